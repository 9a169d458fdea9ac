/*
 * Shows recommended courses in a grid backed by RecommendCourseAdapter. initViews sets the
 * transition animations through AnimationUtil, wires the grid, and asks RecommendationCourseDao
 * for data with this activity as its callback. The data travels through static fields: on success
 * the DAO's static listData is assigned to the adapter's static list and the grid is redrawn.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.RecommendCourseAdapter;
import com.coder.wyzc.db.RecommendationCourseDao;
import com.coder.wyzc.implement.RecommendCourseImp;
import com.coder.wyzc.utils.AnimationUtil;
import com.coder.wyzc.utils.PublicUtils;

public class RecommendationCourseActivity extends Activity implements RecommendCourseImp{
	private RecommendationCourseDao recommendationCourseDao;
	private GridView gv;
	private RecommendCourseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendation_course);
		initViews();
	}

	/**
	 * 初始化UI
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		AnimationUtil.set(R.anim.push_left_in, R.anim.push_left_out);
		gv = (GridView) findViewById(R.id.recommend_gv);
		adapter = new RecommendCourseAdapter(this);
		gv.setAdapter(adapter);
		// Tapping any course only shows a toast; no other screen is opened.
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PublicUtils.showToast(RecommendationCourseActivity.this, "优惠课程", 0);
			}
		});
		//加载套餐数据
		recommendationCourseDao = new RecommendationCourseDao(this);
		// The callback is a public field on the DAO, so it must be set before getPackage starts
		// the request.
		recommendationCourseDao.recommendCourseImp = this;
		recommendationCourseDao.getPackage(0);
	}
	@Override
	public void requestRecommendCourseSuccess() {
		// Both fields are static, so the adapter ends up holding the same list object the DAO
		// filled.
		RecommendCourseAdapter.list = RecommendationCourseDao.listData;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestRecommendCourseFailure() {
		// Only a toast; the grid keeps whatever it showed before.
		PublicUtils.showToast(this, "网络连接超时", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause for Baidu Mobile Statistics.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
