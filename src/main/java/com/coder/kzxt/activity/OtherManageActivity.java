/*
 * Shows one class taken from the serialized CourseClassBean in the launching intent: its name, its
 * size with a count suffix, and an open or closed status. It also offers two entries, one to the
 * lecture screen and one to the sign-in record screen. Both entries pass the class id, the course
 * id and the publicCourse flag from the same bean, with the ids converted to strings. Baidu
 * StatService is told of each resume and pause.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.wyzc.activity.R;

/**
 * 班级的其他管理：班级信息，进入上课页面和上课记录
 */
public class OtherManageActivity extends Activity {
	/**
	 * This is read once from the intent extra "bean" in onCreate and used by the labels and by
	 * both click handlers.
	 */
	private CourseClassBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_manage);
		// The bean is used immediately to fill the labels, so the launching intent is expected to
		// carry it under "bean".
		bean = (CourseClassBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.title)).setText(R.string.other_manage);
		((TextView) findViewById(R.id.class_name)).setText(bean.getClassName());
		((TextView) findViewById(R.id.class_num)).setText(bean.getClassNum() + "人");
		((TextView) findViewById(R.id.class_status)).setText("1".equals(bean.getStatus()) ? R.string.class_status_on : R.string.class_status_off);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.lecture_entry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherManageActivity.this, LectureClassActivity.class);
				intent.putExtra("className", bean.getClassName());
				// The ids are passed as strings through String.valueOf, so the receiving screens
				// read them as string extras.
				intent.putExtra("classId", String.valueOf(bean.getId()));
				intent.putExtra("courseId", String.valueOf(bean.getCourseId()));
				intent.putExtra("courseName", bean.getClassName());
				intent.putExtra("publicCourse", bean.getPublicCourse());
				startActivity(intent);
			}
		});
		findViewById(R.id.sign_record_entry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record screen gets the same class id, course id and publicCourse values as
				// the lecture screen, but not the class name.
				Intent intent = new Intent(OtherManageActivity.this, SignClassRecordActivity.class);
				intent.putExtra("classId", String.valueOf(bean.getId()));
				intent.putExtra("courseId", String.valueOf(bean.getCourseId()));
				intent.putExtra("publicCourse", bean.getPublicCourse());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
