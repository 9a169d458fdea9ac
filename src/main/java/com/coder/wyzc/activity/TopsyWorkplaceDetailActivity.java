/*
 * Loads one article through TopsyWorkplaceDetailDao and shows its title, source with author, time
 * and HTML content. onCreate sets the dao's callback, starts the request with the jing_id extra
 * and shows a loading dialog, which both callbacks dismiss. Success reads the first item of the
 * dao's static list, and the back button and the back key both close with the right-slide
 * animation.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.TopsyWorkplaceDetailDao;
import com.coder.wyzc.implement.TopsyWorkplaceDetailImp;
import com.coder.wyzc.model.TopsyWorkplaceDetailMdl;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

/**
 * 职场文章详细: the article whose id the caller passes as jing_id
 */
public class TopsyWorkplaceDetailActivity extends Activity implements TopsyWorkplaceDetailImp {

	private TextView title_tv;
	private TextView from_tv;
	private TextView time_tv;
	private TextView content_tv;
	private Dialog dialog;
	private TopsyWorkplaceDetailDao topsyWorkplaceDetailDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topsy_workplace_detail);
		Button back_btn = (Button) findViewById(R.id.topsy_detail_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		title_tv = (TextView) findViewById(R.id.topsy_detail_title_tv);
		from_tv = (TextView) findViewById(R.id.topsy_detail_from_tv);
		time_tv = (TextView) findViewById(R.id.topsy_detail_time_tv);
		content_tv = (TextView) findViewById(R.id.topsy_detail_content_tv);

		dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");
		topsyWorkplaceDetailDao = new TopsyWorkplaceDetailDao(this);
		topsyWorkplaceDetailDao.topsyWorkplaceDetailImp = this;
		// The id is sent as text; a missing jing_id becomes "0".
		topsyWorkplaceDetailDao.detail(String.valueOf(getIntent().getIntExtra("jing_id", 0)));
		// Shown after the request starts; each of the two callbacks dismisses it.
		dialog.show();
	}

	@Override
	public void requestTopsyWorkplaceDetailSuccess(int code, String msg) {
		dialog.dismiss();
		// Shown only when the code is 1000 and the list has at least one item; otherwise the
		// server's msg, or 加载失败 when msg is null, goes to a toast.
		if (code == 1000 && !TopsyWorkplaceDetailDao.topsyWorkplaceDetailMdl_list.isEmpty()) {
			TopsyWorkplaceDetailMdl m = TopsyWorkplaceDetailDao.topsyWorkplaceDetailMdl_list.get(0);
			title_tv.setText(m.getTitle());
			from_tv.setText(m.getFrom() + "  " + m.getUsername());
			time_tv.setText(m.getCtime());
			// The content is HTML and is rendered as styled text instead of raw tags.
			content_tv.setText(Html.fromHtml(m.getContent()));
		} else {
			PublicUtils.showToast(this, msg == null ? "加载失败" : msg, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void requestTopsyWorkplaceDetailFailure() {
		dialog.dismiss();
		PublicUtils.showToast(this, "网络连接超时", Toast.LENGTH_SHORT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the animation applies to the finish that super starts.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the stats count time on this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
