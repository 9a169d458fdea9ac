/*
 * Grades one submitted test result: the teacher types a score, and ReviewAsyncTask sends it to
 * reviewTestResultAction with the user's credentials, resultId and the publicCourse flag. On
 * success a broadcast tells the work list to refresh, then the screen closes. The intent extras
 * are read once in onCreate and held in fields that the background request reads later. A loading
 * layer covers the screen while the request runs.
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
 * 批阅学员提交的作业/试卷：给出分数，保存后通知作业列表刷新
 */
public class CheckStuWorkActivity extends Activity {
	private PublicUtils pu;
	/**
	 * resultId names the result being graded; isCenter holds the publicCourse extra and is sent
	 * back unchanged as the publicCourse parameter.
	 */
	private String resultId, isCenter;
	private EditText score_edit;
	private View jiazai_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_stu_work);
		pu = new PublicUtils(this);
		resultId = getIntent().getStringExtra("resultId");
		isCenter = getIntent().getStringExtra("publicCourse");
		String status = getIntent().getStringExtra("status");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.stu_name)).setText(getIntent().getStringExtra("nickname"));
		((TextView) findViewById(R.id.work_status)).setText("finished".equals(status) ? R.string.work_finished_plain : R.string.work_reviewing);
		score_edit = (EditText) findViewById(R.id.score_edit);
		jiazai_layout = findViewById(R.id.jiazai_layout);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.submit_score).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or all-space score is refused with a toast; any other trimmed text is
				// sent as it is, with no number check here.
				if (TextUtils.isEmpty(score_edit.getText().toString().trim())) {
					PublicUtils.makeToast(CheckStuWorkActivity.this, getString(R.string.give_score));
					return;
				}
				new ReviewAsyncTask(score_edit.getText().toString().trim()).executeOnExecutor(Constants.exec);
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

	private class ReviewAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private final String score;
		private BaseResult beanResult;

		ReviewAsyncTask(String score) {
			this.score = score;
		}

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "reviewTestResultAction?"
					+ "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&resultId=" + resultId + "&score=" + score
					+ "&deviceId=" + pu.getImeiNum() + "&publicCourse=" + isCenter);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only a reply code of 1000 counts as success; for any other code beanResult is kept
			// so onPostExecute can show its message.
			return beanResult.getCode() == 1000;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			jiazai_layout.setVisibility(View.GONE);
			PublicUtils.makeToast(CheckStuWorkActivity.this, result ? getString(R.string.mark_success) : beanResult.getMsg());
			if (result) {
				// The broadcast carries the action "com.coder.kzxt.activity.TeaCheckWorkActivity",
				// so a receiver registered for that action can reload its list; it is sent only on
				// success, just before the screen closes.
				sendBroadcast(new Intent("com.coder.kzxt.activity.TeaCheckWorkActivity"));
				finish();
			}
		}
	}
}
