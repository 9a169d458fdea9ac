/*
 * Binds live-course entries into the larger item_course_vertical2 cells, loading covers with
 * courseOptions2. A live status of "3" shows the animated progress bar and the isliving prefix on
 * the title; any other value uses the soonLiving prefix. When the module's style key is in
 * MainLiveCourseAdapter.showTeacherAndNumber, the teacher and viewer count share one text line.
 * Tapping a cell opens VideoViewPlayingActivity in live mode.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.adapter.HolderBaseAdapter;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseLiveVerticalBigAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
	private Activity mContext;
	private PublicUtils pu;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Only its style key is read, to decide whether the teacher line shows.
	 */
	private ConfigResult.DataBean.HomePageConfigBean.ModulesBean homeConfigBean;

	public CourseLiveVerticalBigAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean homeConfigBean, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		// The list is stored by reference, not copied.
		this.data = data;
		this.homeConfigBean = homeConfigBean;
		pu = new PublicUtils(mContext);
		imageLoader = ImageLoader.getInstance();
		// courseOptions2 differs from the options the smaller vertical adapter uses.
		options = ImageLoaderOptions.courseOptions2;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_course_vertical2);
		ImageView courseImg = mViewHolder.findViewById(R.id.courseImg);
		ImageView courseVideoStatus = mViewHolder.findViewById(R.id.coursePriceStatus);
		LinearLayout liveTitleLy = mViewHolder.findViewById(R.id.liveTitleLy);
		TextView liveTitle = mViewHolder.findViewById(R.id.liveTitle);

		TextView courseName = mViewHolder.findViewById(R.id.courseName);
		ProgressBar progressBar = mViewHolder.findViewById(R.id.progress);
		TextView courseTeacher = mViewHolder.findViewById(R.id.courseTeacher);
		final CourseResult.DataBean.ListBean courseLiveBean = data.get(position);

		imageLoader.displayImage(courseLiveBean.getCoverImage(), courseImg, options);
		courseName.setText(courseLiveBean.getCourseTitle());
		liveTitleLy.setVisibility(View.VISIBLE);
		// Alpha 100 out of 255 draws the title strip background at about 39 percent opacity.
		liveTitleLy.getBackground().setAlpha(100);
		// This layout has no separate viewer-count view, so unlike the smaller adapter, only the
		// progress bar and the prefix change here.
		if (courseLiveBean.getLiveStatus().equals("3")) {
			progressBar.setVisibility(View.VISIBLE);
			// The custom live animation replaces the indeterminate drawable only when SDK_INT is
			// above 22.
			if (Build.VERSION.SDK_INT > 22) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.liveing_anim_60);
				progressBar.setIndeterminateDrawable(drawable);
			}
			liveTitle.setText(mContext.getResources().getString(R.string.isliving) + courseLiveBean.getLiveTitle());
		} else {
			progressBar.setVisibility(View.GONE);
			liveTitle.setText(mContext.getResources().getString(R.string.soonLiving)
					+ courseLiveBean.getLiveTitle());
		}

		// The style key must equal an entry in showTeacherAndNumber exactly; otherwise the teacher
		// line is hidden.
		if (MainLiveCourseAdapter.showTeacherAndNumber.contains(homeConfigBean.getStyleKey())) {
			courseTeacher.setVisibility(View.VISIBLE);
			// The line reads: lecturer text, teacher, "  |  ", student_num text, viewer count. For
			// example, a teacher value "A" and a count "12" come after their labels, split by the
			// bar.
			courseTeacher.setText(mContext.getResources().getString(R.string.lecturer) + courseLiveBean.getTeacher()
					+ "  |  " + mContext.getResources().getString(R.string.student_num) + courseLiveBean.getViewUserNum());
		} else {
			courseTeacher.setVisibility(View.GONE);
		}

		// Each bind replaces the row listener, so the intent always carries the current position's
		// course, class and publicCourse values.
		mViewHolder.getConvertView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
				intent.putExtra("flag", "online");
				intent.putExtra("treeid", courseLiveBean.getCourseId());
				intent.putExtra("tree_name", courseLiveBean.getCourseTitle());
				intent.putExtra("pic", courseLiveBean.getCoverImage());
				intent.putExtra("gotoLive", "live");
				intent.putExtra("courseClassId", courseLiveBean.getClassId());
				intent.putExtra("publicCourse", courseLiveBean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});
		return mViewHolder;
	}
}
