/*
 * Lists the positions posted for one company, named by the "company_name" and "company_id" extras.
 * initViews shows the title and attaches a CompanyDetail_Adapter. It registers this activity as
 * HotPostDao's listener, calls shaiGetCareer and shows the loading dialog. Results arrive through
 * requestPostSuccess or requestPostFailure, which read the static HotPostDao.list; success hands
 * that list to the static CompanyDetail_Adapter.list, so the rows live in class-wide fields rather
 * than in this activity. The post-salary button sends the user to login or to
 * SunWagesCommitActivity, depending on the getIsLogin value.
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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.CompanyDetail_Adapter;
import com.coder.wyzc.db.HotPostDao;
import com.coder.wyzc.implement.HotPostImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

/**
 * 爆工资公司攻职位页面
 */
public class SunWagesCompanyDetailActivity extends Activity implements
		View.OnClickListener, HotPostImp {

	private Button back_btn; // 返回按钮
	private Button sun_btn; // 爆工资按钮

	private TextView company_tv; // 公司名
	private PublicUtils pu;

	private ListView listview;
	private CompanyDetail_Adapter companyPostDetail_Adapter;
	private HotPostDao hotPostDao;

	private String company_name;
	private String company_id;

	private Dialog dialog;

	private TextView nothing_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_wages_company_detail);
		initViews();
	}

	private void initViews() {
		dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");

		Intent ii = getIntent();
		company_name = ii.getStringExtra("company_name");
		company_id = ii.getStringExtra("company_id");
		pu = new PublicUtils(SunWagesCompanyDetailActivity.this);

		nothing_text = (TextView) findViewById(R.id.nothing_text);
		back_btn = (Button) findViewById(R.id.sunwages_company_detail_top_back_btn);
		sun_btn = (Button) findViewById(R.id.sunwages_company_detail_top_home_btn);

		back_btn.setOnClickListener(this);
		sun_btn.setOnClickListener(this);

		company_tv = (TextView) findViewById(R.id.sunwages_company_detail_title);
		company_tv.setText(company_name);

		companyPostDetail_Adapter = new CompanyDetail_Adapter(this);

		listview = (ListView) findViewById(R.id.sunwages_company_detail_listview);
		// The adapter is attached before its list is filled; rows appear once requestPostSuccess
		// calls notifyDataSetChanged.
		listview.setAdapter(companyPostDetail_Adapter);

		hotPostDao = new HotPostDao(this);
		// Set before shaiGetCareer so the DAO's result reaches requestPostSuccess or
		// requestPostFailure on this instance.
		hotPostDao.hotPostImp = this;

		// Passes an empty string, 15 and the company id as given; company_id is null if the extra
		// was missing.
		hotPostDao.shaiGetCareer("", 15, company_id);

		// Shown after the request starts; both callbacks dismiss it.
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sunwages_company_detail_top_back_btn: // 返回
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sunwages_company_detail_top_home_btn: // 爆工资
			Intent intent = new Intent();
			// "empty" or an empty string from getIsLogin routes to LoginActivity with type
			// "sunwages"; any other value opens the salary form.
			if (pu.getIsLogin().equals("empty")
					|| pu.getIsLogin().equals("")) {
				intent.setClass(SunWagesCompanyDetailActivity.this,
						LoginActivity.class);
				intent.putExtra("type", "sunwages");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				intent.setClass(SunWagesCompanyDetailActivity.this,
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
	public void requestPostSuccess(int code) {
		dialog.dismiss();

		// The adapter now reads the DAO's own list object, not a copy.
		CompanyDetail_Adapter.list = HotPostDao.list;
		companyPostDetail_Adapter.notifyDataSetChanged();

		// A null list fails this test and falls to the else branch, so the ListView stays visible
		// with no rows.
		if (CompanyDetail_Adapter.list != null
				&& CompanyDetail_Adapter.list.size() == 0) {
			nothing_text.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			nothing_text.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void requestPostFailure() {
		dialog.dismiss();

		// "加载失败" appears only when the list exists and is empty; a null or non-empty list leaves
		// the ListView showing.
		if (HotPostDao.list != null && HotPostDao.list.size() == 0) {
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

		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}
}
