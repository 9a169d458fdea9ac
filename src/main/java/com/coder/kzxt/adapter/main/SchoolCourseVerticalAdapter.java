/*
 * Binds the courses of one home module to cells, loading the cover and setting the title. Student
 * and lesson counts show only when the module's style key appears in one of three style strings
 * kept by other adapters. Subclasses pick the layout per position through layoutFor. A click opens
 * the video player on the course.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.adapter.HolderBaseAdapter;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The courses of a home module as cells: cover above the title; the module's style says whether student and lesson numbers show. */
public class SchoolCourseVerticalAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
	protected Activity mContext;
	/**
	 * The module config is protected so subclasses can reach it, and its style key decides whether
	 * the counts show.
	 */
	protected ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean;
	private ImageLoader imageLoader;

	public SchoolCourseVerticalAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		this.configBean = configBean;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * The hook gives one layout for every position. Subclasses override it to give a wide row, or
	 * a different layout for the first item.
	 */
	protected int layoutFor(int position) {
		return R.layout.item_course_vertical;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		// The layout comes from the hook, so every layout must hold the courseImg, courseName,
		// studentNumber and lessonNum ids found below.
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, layoutFor(position));
		ImageView courseImg = mViewHolder.findViewById(R.id.courseImg);
		TextView courseName = mViewHolder.findViewById(R.id.courseName);
		TextView studentNumber = mViewHolder.findViewById(R.id.studentNumber);
		TextView lessonNum = mViewHolder.findViewById(R.id.lessonNum);
		final CourseResult.DataBean.ListBean bean = data.get(position);
		imageLoader.displayImage(bean.getCoverImage(), courseImg, ImageLoaderOptions.courseOptions);
		courseName.setText(bean.getCourseTitle());
		String key = configBean.getStyleKey();
		// Each string is a comma-joined list, and contains tests for a substring, so the key only
		// has to appear somewhere inside one of the strings.
		boolean show = MainNominateAdapter.showTeacherAndNumber.contains(key) || MainNewCourseAdapter.showTeacherAndNumber.contains(key)
				|| MainMyCourseAdapter.showTeacherAndNumber.contains(key);
		// Both views are set in both cases, because a reused cell that hid them once must show
		// them again.
		studentNumber.setVisibility(show ? View.VISIBLE : View.GONE);
		lessonNum.setVisibility(show ? View.VISIBLE : View.GONE);
		// The text is filled even when hidden, so the view is ready if the style changes.
		studentNumber.setText(bean.getStudentNum() + mContext.getResources().getString(R.string.num_of_study));
		lessonNum.setText(bean.getLessonNum() + mContext.getResources().getString(R.string.course_hours));
		mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
				intent.putExtra("flag", "online");
				intent.putExtra("treeid", bean.getCourseId());
				intent.putExtra("tree_name", bean.getCourseTitle());
				intent.putExtra("pic", bean.getCoverImage());
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});
		return mViewHolder;
	}
}
