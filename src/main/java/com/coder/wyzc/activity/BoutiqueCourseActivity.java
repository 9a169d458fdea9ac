/*
 * Shows a grid of courses for one channel. It reads a channel id from the launching intent and
 * asks the DAO to load that channel's course tree, with this activity registered as the callback,
 * while a loading dialog is showing. On success the DAO's static list is copied into the adapter's
 * list. On failure a toast is shown, and in both cases the dialog is dismissed. Tapping a grid
 * item opens the course detail screen for that course.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.BoutipueCourseAdapter;
import com.coder.wyzc.db.BoutiqueCourseDao;
import com.coder.wyzc.implement.BoutiqueCourseImp;
import com.coder.wyzc.model.BoutiqueCourseMdl;
import com.coder.wyzc.utils.AnimationUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

import java.util.ArrayList;
import java.util.List;

//精品课程表

public class BoutiqueCourseActivity extends Activity implements
		BoutiqueCourseImp {

	/**
	 * Backing list handed to the adapter; it stays empty until requestBoutiqueCourseSuccess copies
	 * the DAO's results into it.
	 */
	private List<BoutiqueCourseMdl> list = new ArrayList<BoutiqueCourseMdl>();
	private BoutiqueCourseDao boutiqueCourseDao;
	private GridView gv;
	private BoutipueCourseAdapter adapter;
	private Dialog dialog;
	private String channel_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique_course);

		initViews();
	}

	private void initViews() {
		AnimationUtil.set(R.anim.push_left_in, R.anim.push_left_out);
		
		// CourseCenterActivity passes "" for its default first page or a channel id string for a
		// chosen category; empty or missing means channel 0.
		channel_id = getIntent().getStringExtra("fenlei_channel_id");
		
		gv = (GridView) findViewById(R.id.boutique_gv);
		adapter = new BoutipueCourseAdapter(this, list);
		gv.setAdapter(adapter);

		// gv点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked course is read from the DAO's static list, the same list that
				// requestBoutiqueCourseSuccess copied into the grid.
				BoutiqueCourseMdl boutiqueCourseMdl = BoutiqueCourseDao.list
						.get(position);

				Intent intent = new Intent(BoutiqueCourseActivity.this,
						CourseDetailActivity.class);

				intent.putExtra("boutique", boutiqueCourseMdl);
				intent.putExtra("tag", 1);
				intent.putExtra("xuexi_number", boutiqueCourseMdl.getStatrt_number());

				BoutiqueCourseActivity.this.startActivity(intent);
				BoutiqueCourseActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		boutiqueCourseDao = new BoutiqueCourseDao(this);
		// Registered before the request below so the DAO can report back through
		// requestBoutiqueCourseSuccess or requestBoutiqueCourseFailure.
		boutiqueCourseDao.boutiqueCourseImp = this;

		dialog = MyPublicDialog.createLoadingDialog(this, "请稍候...");
		dialog.show();
		
		if (TextUtils.isEmpty(channel_id)) {
			boutiqueCourseDao.getTreeByCid(0);
		} else {
			// Integer.parseInt throws NumberFormatException if the extra is not a plain integer
			// string.
			boutiqueCourseDao.getTreeByCid(Integer.parseInt(channel_id));
		}
	}

	@Override
	public void requestBoutiqueCourseSuccess() {

		// addAll appends, so each success adds the DAO's current items after any already shown.
		list.addAll(BoutiqueCourseDao.list);
		adapter.notifyDataSetChanged();

		dialog.dismiss();
	}

	@Override
	public void requestBoutiqueCourseFailure() {

		dialog.dismiss();
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	// 统计
	@Override	
	protected void onResume() {
		super.onResume();

		StatService.onResume(this); // 统计activity 时间
	}

	// 统计
	@Override
	protected void onPause() {
		super.onPause();

		/**
		 * 统计activity 时间
		 */
		StatService.onPause(this);
	}

}
