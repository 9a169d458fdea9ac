/*
 * Shows the static introduction layout, embedded as the first page of the course detail pager.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;

public class CourseIntroActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_intro);
	}

}
