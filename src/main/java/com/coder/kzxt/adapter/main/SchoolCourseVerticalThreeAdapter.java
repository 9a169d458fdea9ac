package com.coder.kzxt.adapter.main;

import android.app.Activity;

import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.wyzc.activity.R;

import java.util.List;

/** Three courses of a home module: the first large and upright, the next two as wide rows. */
public class SchoolCourseVerticalThreeAdapter extends SchoolCourseVerticalAdapter {

	public SchoolCourseVerticalThreeAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean, List<CourseResult.DataBean.ListBean> data) {
		super(mContext, configBean, data);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	protected int layoutFor(int position) {
		return position == 0 ? R.layout.item_course_vertical : R.layout.item_course_horizontal_big;
	}
}
