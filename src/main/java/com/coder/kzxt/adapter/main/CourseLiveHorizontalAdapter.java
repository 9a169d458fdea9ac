/*
 * Binds live lessons to rows of one layout, filling the cover, course, lesson title, lecturer and
 * viewer count from each bean. A click on a row opens the video player on that course, with extras
 * marking it as a live entry of a class. The data list is kept in the inherited data field, and
 * each getViewHolder call reads it by position.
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
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Live lessons as rows: cover, course, lesson title, lecturer and viewers. */
public class CourseLiveHorizontalAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
	private Activity mContext;
	private ImageLoader imageLoader;

	public CourseLiveHorizontalAdapter(Activity mContext, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_live_course_horizontal);
		ImageView courseImg = mViewHolder.findViewById(R.id.courseImg);
		TextView courseName = mViewHolder.findViewById(R.id.courseName);
		TextView liveTitle = mViewHolder.findViewById(R.id.liveTitle);
		TextView courseTeacher = mViewHolder.findViewById(R.id.courseTeacher);
		TextView personNum = mViewHolder.findViewById(R.id.personNum);
		// The bean is final so the click listener below can read it after this call returns.
		final CourseResult.DataBean.ListBean bean = data.get(position);
		imageLoader.displayImage(bean.getCoverImage(), courseImg, ImageLoaderOptions.courseOptions);
		courseName.setText(bean.getCourseTitle());
		liveTitle.setText(bean.getLiveTitle());
		// The lecturer label comes first, then the teacher's name.
		courseTeacher.setText(mContext.getResources().getString(R.string.lecturer) + bean.getTeacher());
		personNum.setText(bean.getViewUserNum());
		// The listener is set again on every bind, so a row that is reused opens the course it
		// shows now, not the one it showed before.
		mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
				// Unlike the public and school course rows, this intent also carries gotoLive
				// "live" and the class id, beside the course id, title, cover and public flag.
				intent.putExtra("flag", "online");
				intent.putExtra("treeid", bean.getCourseId());
				intent.putExtra("tree_name", bean.getCourseTitle());
				intent.putExtra("pic", bean.getCoverImage());
				intent.putExtra("gotoLive", "live");
				intent.putExtra("courseClassId", bean.getClassId());
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});
		return mViewHolder;
	}
}
