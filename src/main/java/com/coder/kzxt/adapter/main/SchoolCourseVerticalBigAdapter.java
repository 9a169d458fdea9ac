package com.coder.kzxt.adapter.main;

import android.app.Activity;

import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.wyzc.activity.R;

import java.util.List;

/** The courses of a home module as wide rows: a large cover beside the title. */
public class SchoolCourseVerticalBigAdapter extends SchoolCourseVerticalAdapter {

	public SchoolCourseVerticalBigAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean, List<CourseResult.DataBean.ListBean> data) {
		super(mContext, configBean, data);
	}

	@Override
	protected int layoutFor(int position) {
		return R.layout.item_course_horizontal_big;
	}
}
