/*
 * Wires three rows so that each opens My_Collection_Activity with the matching type constant.
 * Leaving by the back image or the back key sets result 1 before finishing.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/** My collections: courses, questions and answers, test questions; each row opens My_Collection_Activity of that kind. */
public class My_Collection_Choice_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_choice);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.my_collection));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed so the back image also sets result 1.
				onBackPressed();
			}
		});
		row(R.id.collection_course_layout, My_Collection_Activity.TYPE_COURSE);
		row(R.id.collection_ask_layout, My_Collection_Activity.TYPE_ASK);
		row(R.id.collection_test_layout, My_Collection_Activity.TYPE_QUESTION);
	}

	/**
	 * type is final so the listener can capture it, and each row gets its own listener.
	 */
	private void row(int id, final String type) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(My_Collection_Choice_Activity.this, My_Collection_Activity.class);
				intent.putExtra("type", type);
				// Started without asking for a result, so returning here changes nothing on this
				// screen.
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}
}
