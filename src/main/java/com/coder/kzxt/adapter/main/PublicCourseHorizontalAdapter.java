/*
 * Binds public courses to rows of one layout: the cover, the title, the lesson count with its
 * suffix and the student count with its suffix. A click opens the video player on the course,
 * passing its id, title, cover and public flag. The data list sits in the inherited data field and
 * is read by position on each bind.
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

/** Public (cloud) courses as rows: cover, title, lessons and students. */
public class PublicCourseHorizontalAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
	private Activity mContext;
	private ImageLoader imageLoader;

	public PublicCourseHorizontalAdapter(Activity mContext, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_public_course_horizontal);
		ImageView courseImg = mViewHolder.findViewById(R.id.courseImg);
		TextView courseName = mViewHolder.findViewById(R.id.courseName);
		TextView studyTime = mViewHolder.findViewById(R.id.studyTime);
		TextView comeFrom = mViewHolder.findViewById(R.id.comeFrom);
		// The bean is final so the click listener can still read it after the bind returns.
		final CourseResult.DataBean.ListBean bean = data.get(position);
		imageLoader.displayImage(bean.getCoverImage(), courseImg, ImageLoaderOptions.courseOptions);
		courseName.setText(bean.getCourseTitle());
		// The count comes first and the resource text is added after it, so 12 lessons shows as
		// "12" followed by the course_hours string.
		studyTime.setText(bean.getLessonNum() + mContext.getResources().getString(R.string.course_hours));
		comeFrom.setText(bean.getStudentNum() + mContext.getResources().getString(R.string.num_of_study));
		// The listener is replaced on every bind, so a reused row opens the course it shows now.
		mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
				// The intent has no gotoLive or class id, so the player gets only the course
				// fields below.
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
