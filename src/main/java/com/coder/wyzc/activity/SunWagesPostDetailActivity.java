/*
 * Lists the companies that posted salaries for one position, named by the "career_name" and
 * "career_id" extras. initViews shows the position as the title and attaches a PostDetail_Adapter.
 * It registers this activity as CareerDao's listener, calls shaiGetCompanyByCareer with the career
 * id and shows the loading dialog. Results arrive through requestCareerSuccess or
 * requestCareerFailure, which read the static CareerDao.list; success assigns it to the static
 * PostDetail_Adapter.list and refreshes the view. The post-salary button sends the user to login
 * or to SunWagesCommitActivity, depending on the getIsLogin value.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.PostDetail_Adapter;
import com.coder.wyzc.db.CareerDao;
import com.coder.wyzc.implement.CareerImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

/**
 * 爆工资职位详细页面
 *
 */
public class SunWagesPostDetailActivity extends Activity implements
		View.OnClickListener, CareerImp {

	private Button back_btn; // 返回按钮
	private Button sun_btn; // 爆工资按钮

	private TextView career_tv; // 职位
	private PublicUtils pu;

	private ListView listview;
	private PostDetail_Adapter postDetail_Adapter;
	private CareerDao careerDao;

	private String career_name;
	private String career_id;

	private Dialog dialog;

	private TextView nothing_text;

	private RelativeLayout sunwages_post_detail_title_rllt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_wages_post_detail);
		initViews();
	}

	private void initViews() {
		dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");

		Intent ii = getIntent();
		career_name = ii.getStringExtra("career_name");
		// getStringExtra yields null when the key is absent; career_id is passed to the request
		// unchanged.
		career_id = ii.getStringExtra("career_id");

		sunwages_post_detail_title_rllt = (RelativeLayout) findViewById(R.id.sunwages_post_detail_title_rllt);

		pu = new PublicUtils(SunWagesPostDetailActivity.this);

		nothing_text = (TextView) findViewById(R.id.nothing_text);
		back_btn = (Button) findViewById(R.id.sunwages_post_detail_top_back_btn);
		sun_btn = (Button) findViewById(R.id.sunwages_post_detail_top_home_btn);

		back_btn.setOnClickListener(this);
		sun_btn.setOnClickListener(this);

		career_tv = (TextView) findViewById(R.id.sunwages_post_detail_title);
		career_tv.setText(career_name);

		postDetail_Adapter = new PostDetail_Adapter(this);

		listview = (ListView) findViewById(R.id.sunwages_post_detail_listview);
		// Attached before any data exists; rows appear once requestCareerSuccess calls
		// notifyDataSetChanged.
		listview.setAdapter(postDetail_Adapter);

		careerDao = new CareerDao(this);
		// Must be set before shaiGetCompanyByCareer so results reach requestCareerSuccess or
		// requestCareerFailure on this instance.
		careerDao.careerImp = this;

		careerDao.shaiGetCompanyByCareer(career_id);

		// Shown after the request starts; both callbacks dismiss it.
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sunwages_post_detail_top_back_btn: // 返回
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sunwages_post_detail_top_home_btn: // 爆工资
			Intent intent = new Intent();
			// "empty" or an empty string from getIsLogin opens LoginActivity with type "sunwages";
			// any other value opens the salary form directly.
			if (pu.getIsLogin().equals("empty")
					|| pu.getIsLogin().equals("")) {
				intent.setClass(SunWagesPostDetailActivity.this,
						LoginActivity.class);
				intent.putExtra("type", "sunwages");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				intent.setClass(SunWagesPostDetailActivity.this,
						SunWagesCommitActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void requestCareerSuccess() {
		dialog.dismiss();

		// Assigns the DAO's list object itself to the adapter's static field, so both read the
		// same rows.
		PostDetail_Adapter.list = CareerDao.list;
		postDetail_Adapter.notifyDataSetChanged();

		// Only a non-null empty list shows nothing_text; a null list takes the else branch and
		// leaves an empty ListView visible.
		if (PostDetail_Adapter.list != null
				&& PostDetail_Adapter.list.size() == 0) {
			nothing_text.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			nothing_text.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void requestCareerFailure() {
		dialog.dismiss();
		// The failure text is set only for a non-null empty list; otherwise the ListView stays
		// visible with whatever CareerDao.list holds.
		if (CareerDao.list != null && CareerDao.list.size() == 0) {
			nothing_text.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			nothing_text.setText("加载失败");
		} else {
			nothing_text.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with StatService.onPause below so the statistics library can time the visit to
		// this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

}
