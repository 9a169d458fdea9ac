/*
 * Publishes a homework or an exam to a class. The screen takes the paper and course ids from the
 * intent and reads a time limit and a number of open days. When both fields are filled,
 * PublishAsyncTask builds a publish request whose open window starts now and ends that many days
 * later. On server code 1000 it shows a toast, sends a broadcast with this class's name as its
 * action and finishes. Otherwise it shows the server's message.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/**
 * 发布作业/考试：限时和开放天数，发布后广播通知作业列表刷新
 */
public class PublishWorkActivity extends Activity {
	private PublicUtils pu;
	private String testId, courseId, isCenter;
	/**
	 * A value of 1, which is also the default when the extra is missing, selects the homework
	 * title; any other value selects the exam title.
	 */
	private int workType;
	private EditText limited_time, open_days;
	private View jiazai_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_work);
		pu = new PublicUtils(this);
		testId = getIntent().getStringExtra("testId");
		courseId = getIntent().getStringExtra("courseId");
		isCenter = getIntent().getStringExtra("publicCourse");
		workType = getIntent().getIntExtra("workType", 1);
		((TextView) findViewById(R.id.title)).setText(workType == 1 ? R.string.publish_work : R.string.publish_examination);
		((TextView) findViewById(R.id.work_name)).setText(getIntent().getStringExtra("title"));
		limited_time = (EditText) findViewById(R.id.limited_time);
		open_days = (EditText) findViewById(R.id.open_days);
		jiazai_layout = findViewById(R.id.jiazai_layout);
		// Both fields start filled with defaults of 2 and 7, so pressing publish at once sends
		// those values.
		limited_time.setText("2");
		open_days.setText("7");
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty fields are checked here; the text is trimmed later, in onPreExecute.
				if (TextUtils.isEmpty(limited_time.getText()) || TextUtils.isEmpty(open_days.getText())) {
					PublicUtils.makeToast(PublishWorkActivity.this, getString(R.string.not_perfect));
					return;
				}
				new PublishAsyncTask().executeOnExecutor(Constants.exec);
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

	private class PublishAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private BaseResult beanResult;
		private String limited, days;

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
			// The field values are read on the UI thread before the background work starts, and
			// doInBackground uses only these copies.
			limited = limited_time.getText().toString().trim();
			days = open_days.getText().toString().trim();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Times are in epoch seconds. With 7 days, end = start + 7 * 86400 = start + 604800.
			long start = System.currentTimeMillis() / 1000;
			long end = start + Long.parseLong(days) * 86400;
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "publishClassTestAction?"
					+ "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&id=&testId=" + testId + "&courseId=" + courseId
					+ "&limitedTime=" + limited + "&startTime=" + start + "&endTime=" + end
					+ "&deviceId=" + pu.getImeiNum() + "&publicCourse=" + isCenter);
			// The task succeeds only when the parsed code is 1000; otherwise beanResult keeps the
			// message for the toast.
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			return beanResult.getCode() == 1000;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				PublicUtils.makeToast(PublishWorkActivity.this, getString(R.string.publish_success));
				// The action string is this class's full name, so the work list can listen for it
				// and refresh.
				sendBroadcast(new Intent("com.coder.kzxt.activity.PublishWorkActivity"));
				finish();
			} else {
				PublicUtils.makeToast(PublishWorkActivity.this, beanResult.getMsg());
			}
		}
	}
}
