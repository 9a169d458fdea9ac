/*
 * Fetches a class's timetable once from getClassTimeTableAction and shows each entry with
 * courseName as the title and time and room below it; nothing reloads it afterwards.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A class's timetable: one row a lesson, by weekday and section. */
public class ClassTimeTableActivity extends ClassBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a final local variable because the anonymous task reads it on its own thread.
		final String classId = getIntent().getStringExtra("classId");
		initList(R.string.class_table, null, "courseName", "time", "room");
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassTimeTableAction") + "&classId=" + classId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				showRows(rows(new JSONArray(json.getString("data"))));
			}
		}.executeOnExecutor(Constants.exec);
	}
}
