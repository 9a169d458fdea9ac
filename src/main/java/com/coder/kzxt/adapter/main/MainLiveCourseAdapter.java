/*
 * Builds the live module of the home page as one view. getView returns null when there is no data.
 * Otherwise it inflates a grid for style keys that start with LIVE_ZHENG_FOUR and a list for any
 * other key, and hands the same module config and data to the inner adapter. It then sets the
 * module title and makes "load more" open the live course list.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.activity.LiveCourseListActivity;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

import java.util.List;

/** The live module of the home page: live lessons as a grid or as large rows, by the module's style. */
public class MainLiveCourseAdapter {
	private static final String LIVE_ZHENG_FOUR_1 = "LIVE_ZHENG_FOUR_1";//正的四个一样
	private static final String LIVE_ZHENG_FOUR_2 = "LIVE_ZHENG_FOUR_2";
	private static final String LIVE_HENGXIANG_TWO_1 = "LIVE_HENGXIANG_TWO_1";//横向的大的列表
	private static final String LIVE_HENGXIANG_TWO_2 = "LIVE_HENGXIANG_TWO_2";

	/**
	 * Holds the text "LIVE_ZHENG_FOUR_1,LIVE_HENGXIANG_TWO_1": the styles joined by commas into
	 * one string, not a list.
	 */
	public static String showTeacherAndNumber = LIVE_ZHENG_FOUR_1 + "," + LIVE_HENGXIANG_TWO_1;
	/**
	 * All four live style keys, joined by commas in the same way.
	 */
	public static String types = LIVE_ZHENG_FOUR_1 + "," + LIVE_ZHENG_FOUR_2 + "," + LIVE_HENGXIANG_TWO_1 + "," + LIVE_HENGXIANG_TWO_2;

	private Activity mContext;
	private List<CourseResult.DataBean.ListBean> data;
	private ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean;

	public MainLiveCourseAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean moduleType, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		this.data = data;
		this.configBean = moduleType;
	}

	public View getView() {
		// A null return means the module has nothing to show, so the caller must check for it
		// before adding the view.
		if (data == null || data.size() == 0) {
			return null;
		}
		View view;
		// The prefix test covers both LIVE_ZHENG_FOUR_1 and _2. The LIVE_HENGXIANG keys, and any
		// unknown key, fall through to the list.
		if (configBean.getStyleKey().startsWith("LIVE_ZHENG_FOUR")) {
			view = View.inflate(mContext, R.layout.item_main_mygridview, null);
			MyGridView gridView = (MyGridView) view.findViewById(R.id.myGridView);
			gridView.setAdapter(new CourseLiveVerticalAdapter(mContext, configBean, data));
		} else {
			view = View.inflate(mContext, R.layout.item_main_mylist, null);
			MyListView listView = (MyListView) view.findViewById(R.id.myListView);
			listView.setAdapter(new CourseLiveVerticalBigAdapter(mContext, configBean, data));
		}
		((TextView) view.findViewById(R.id.moduleTitle)).setText(configBean.getModuleName());
		view.findViewById(R.id.loadMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list screen gets the module's name as its title.
				mContext.startActivity(new Intent(mContext, LiveCourseListActivity.class).putExtra("title", configBean.getModuleName()));
			}
		});
		return view;
	}
}
