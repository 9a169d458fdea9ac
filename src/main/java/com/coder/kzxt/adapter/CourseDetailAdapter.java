/*
 * Lists the classes of a course for a teacher, one row per CourseClassBean, with class details and
 * shortcuts to per-class management screens. getViewHolder fills the row from the bean at the
 * given position and sets a new click listener on each shortcut. Each listener captures that bean
 * and passes its ids and public-course flag as extras. Three shortcuts start their screen with
 * startActivityForResult on the hosting Activity using request code 1000, so all of their results
 * arrive under that one code.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.LectureClassActivity;
import com.coder.kzxt.activity.OtherManageActivity;
import com.coder.kzxt.activity.SignManageActivityNew;
import com.coder.kzxt.activity.StudentManageActivity;
import com.coder.kzxt.activity.TeaCheckWorkActivity;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends HolderBaseAdapter<CourseClassBean> {

	/**
	 * Held as an Activity, not a plain Context, because startActivityForResult is called on it.
	 */
	private Activity mContext;

	public CourseDetailAdapter(Activity context, List<CourseClassBean> courseClassList) {
		mContext = context;
		// data is the list field inherited from HolderBaseAdapter; the list is stored as passed,
		// not copied.
		data = courseClassList;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_course_detail);
		ImageView class_img = (ImageView) mViewHolder.findViewById(R.id.class_img);
		TextView course_detail_class_name = (TextView) mViewHolder.findViewById(R.id.class_name);
		TextView course_detail_class_status = (TextView) mViewHolder.findViewById(R.id.class_status);
		TextView course_detail_class_teacher = (TextView) mViewHolder.findViewById(R.id.class_teacher);
		TextView course_detail_class_study_num = (TextView) mViewHolder.findViewById(R.id.class_learner_number);

		TextView work_management = (TextView) mViewHolder.findViewById(R.id.work_management);
		TextView test_page_management = (TextView) mViewHolder.findViewById(R.id.test_page_management);
		TextView student_management = (TextView) mViewHolder.findViewById(R.id.student_management);
		TextView sign_management = (TextView) mViewHolder.findViewById(R.id.sign_management);

		RelativeLayout other_management = (RelativeLayout) mViewHolder.findViewById(R.id.other_management);

		LinearLayout ll_class_detail = (LinearLayout)mViewHolder.findViewById(R.id.ll_class_detail);

		final CourseClassBean bean = data.get(position);
		PublicUtils.SetClassImage(class_img, bean.getId());
		course_detail_class_name.setText(bean.getClassName());
		course_detail_class_teacher.setText(mContext.getResources().getString(R.string.create_user) + bean.getTeachersName());
		// The class size is a string and is shown as is, with a unit suffix appended.
		course_detail_class_study_num.setText(bean.getClassNum()+"人");

		// The status is trimmed before being passed to PublicUtils to set the label.
		PublicUtils.setTeachingClassStatus(course_detail_class_status, bean.getStatus().trim());

		// A class id of 0 hides the other-management entry; any non-zero id shows it again, which
		// a recycled row needs.
		if(bean.getId() == 0){
			other_management.setVisibility(View.GONE);
		}else{
			other_management.setVisibility(View.VISIBLE);
		}

		// The homework and test-paper shortcuts open the same screen and differ only in workType,
		// 1 here and 0 below.
		work_management.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeaCheckWorkActivity.class);
				intent.putExtra("courseId", bean.getCourseId());
				intent.putExtra("classId", bean.getId());
				intent.putExtra("workType", 1);
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});

		test_page_management.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeaCheckWorkActivity.class);
				intent.putExtra("courseId", bean.getCourseId());
				intent.putExtra("classId", bean.getId());
				intent.putExtra("workType", 0);
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});

		student_management.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the other classes of the course: a copy of data with this bean removed
				// (the first equal element), so the adapter's own list is unchanged; the
				// Serializable cast works because ArrayList implements it.
				List<CourseClassBean> courseClassList = new ArrayList<CourseClassBean>();
				courseClassList.addAll(data);
				courseClassList.remove(bean);

				Intent intent = new Intent(mContext, StudentManageActivity.class);
				intent.putExtra("courseId", bean.getCourseId());
				intent.putExtra("classId",bean.getId());
				intent.putExtra("arrayList",(Serializable)courseClassList);
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivityForResult(intent, 1000);

			}
		});

		sign_management.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size is compared as trimmed text, so " 0 " blocks sign-in management with a
				// toast (duration 1 is Toast.LENGTH_LONG), while an empty string passes through.
				if(bean.getClassNum().trim().equals("0")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.cla_no_per),1).show();
					return;
				}
				Intent intent = new Intent(mContext, SignManageActivityNew.class);
				// The whole bean goes as an extra, which requires CourseClassBean to be
				// Serializable or Parcelable.
				intent.putExtra("bean", bean);
				mContext.startActivityForResult(intent, 1000);
			}
		});

		other_management.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherManageActivity.class);
				intent.putExtra("bean", bean);
				mContext.startActivityForResult(intent, 1000);
			}
		});

		ll_class_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the ids are sent as strings, unlike the int extras of the management
				// screens, and flag is fixed to online.
				Intent intent = new Intent(mContext,LectureClassActivity.class);
				intent.putExtra("className", bean.getClassName());
				intent.putExtra("classId", String.valueOf(bean.getId()));
				intent.putExtra("flag", "online");
				intent.putExtra("courseId", String.valueOf(bean.getCourseId()));
				intent.putExtra("courseName", bean.getClassName());
				intent.putExtra("publicCourse", bean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});

		return mViewHolder;
	}

}
