/*
 * Loads a paper's summary, fills the info views, and only then enables the start button, whose
 * label and enabled state follow the server's status. Start opens TestPageActivity with request 1,
 * passing the paper id, name, course flag and the time limit from the summary. When that screen
 * returns result 2 after a submit, this screen also finishes with 2 so its caller can reload. name
 * and limitedTime are shared between the load task and the start click.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** A test paper's summary (extras name, testId, publicCourse) and its start; result 2 after a submit so the lists reload. */
public class TestpaperFirstActivity extends Activity {
	private PublicUtils pu;
	/**
	 * "0" means no time limit; the value stays until the summary supplies another.
	 */
	private String name, testId, publicCourse, limitedTime = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testpaper_first);
		pu = new PublicUtils(this);
		name = getIntent().getStringExtra("name");
		testId = getIntent().getStringExtra("testId");
		publicCourse = getIntent().getStringExtra("publicCourse");
		if (publicCourse == null) {
			publicCourse = "0";
		}
		((TextView) findViewById(R.id.title)).setText(name);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Disabled until the summary loads, so the test cannot start with the default time limit
		// or an unknown status.
		findViewById(R.id.paper_start).setEnabled(false);
		findViewById(R.id.paper_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestpaperFirstActivity.this, TestPageActivity.class);
				intent.putExtra("testId", testId);
				intent.putExtra("name", name);
				intent.putExtra("publicCourse", publicCourse);
				intent.putExtra("limitedTime", limitedTime);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				new Info_Task().executeOnExecutor(Constants.exec);
			}
		});
		new Info_Task().executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as back from the test screen, keeps this page open.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
	}

	/** Loads the paper's summary. */
	private class Info_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;
		private JSONObject data;

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getTestpaperInfoAction?&testId="
						+ testId + "&publicCourse=" + publicCourse + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
				// An empty body counts as a network failure; code stays null, so the retry view is
				// shown.
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				// The body is decoded with a fixed key before parsing; any error lands in the
				// catch and yields false.
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				if (code.equals("1000") && jsonO.has("data")) {
					data = jsonO.getJSONObject("data");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (isFinishing()) {
				return;
			}
			findViewById(R.id.jiazai_layout).setVisibility(View.GONE);
			if (ok) {
				// An absent limitedTime defaults to "0", which shows the no-limit text.
				limitedTime = data.optString("limitedTime", "0");
				// Falls back to the server's title when the caller gave no name; the start click
				// then passes that title on.
				if (TextUtils.isEmpty(name)) {
					name = data.optString("title");
					((TextView) findViewById(R.id.title)).setText(name);
				}
				((TextView) findViewById(R.id.paper_course)).setText(data.optString("courseTitle"));
				((TextView) findViewById(R.id.paper_count)).setText(getResources().getString(R.string.question_count) + data.optString("itemCount"));
				((TextView) findViewById(R.id.paper_score)).setText(getResources().getString(R.string.total_score) + data.optString("totalScore"));
				((TextView) findViewById(R.id.paper_time)).setText(limitedTime.equals("0") ? getResources().getString(R.string.no_time_limit)
						: getResources().getString(R.string.limited_time) + limitedTime);
				((TextView) findViewById(R.id.paper_start)).setText(data.optString("status").equals("doing") ? R.string.goon_test : R.string.start_test);
				// Status "doing" shows the continue label and any other status the start label;
				// "finished" leaves the button disabled.
				findViewById(R.id.paper_start).setEnabled(!data.optString("status").equals("finished"));
			} else if ("2001".equals(code) || "2004".equals(code)) {
				// Codes 2001 and 2004 lead to the login prompt instead of the retry view.
				DialogUtil.restartLogin(TestpaperFirstActivity.this);
			} else {
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(TestpaperFirstActivity.this, msg);
				}
			}
		}
	}
}
