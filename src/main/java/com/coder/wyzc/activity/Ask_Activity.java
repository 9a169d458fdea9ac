/*
 * Collects a question title and body and posts them with the user's uid and tokens and the treeid
 * taken from the launching intent. A blank title is refused before any request is made. The task
 * returns an empty string on success or an error message otherwise. On success the screen finishes
 * with RESULT_OK.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONObject;

/** Asks a question on the lesson being played (extras treeid, tid, video_id, video_time): a title and its text. */
public class Ask_Activity extends Activity {
	private PublicUtils pu;
	private EditText title_edit, content_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_ask);
		pu = new PublicUtils(this);
		title_edit = (EditText) findViewById(R.id.ask_title_edit);
		content_edit = (EditText) findViewById(R.id.ask_content_edit);
		findViewById(R.id.ask_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ask_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = title_edit.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					PublicUtils.showToast(Ask_Activity.this, "问题标题不能为空", 0);
					return;
				}
				// Title and body go in as params[0] and params[1]. Both are trimmed, and the body
				// may be empty.
				new AskAsyncTask().executeOnExecutor(Constants.exec, title, content_edit.getText().toString().trim());
			}
		});
	}

	private class AskAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				String json = new CCM_File_down_up().read_Json_Post_Ask(
						"http://www.courses.example/index.php?a=game&m=Mobile", "subQuestion", String.valueOf(pu.getUid()),
						getIntent().getStringExtra("treeid"), params[0], params[1], "0", "0", pu.getOauth_token(),
						pu.getOauth_token_secret(), pu.getImeiNum());
				JSONObject o = new JSONObject(json);
				// An empty string means success. Otherwise the result is the server's msg, or the
				// default failure text when msg is absent.
				return o.getString("code").equals("1000") ? "" : o.optString("msg", "提问失败");
			} catch (Exception e) {
				// Any network or parse failure maps to the same default failure text.
				return "提问失败";
			}
		}

		@Override
		protected void onPostExecute(String err) {
			// err cannot be null here, because every path of doInBackground returns a string.
			if (err.length() == 0) {
				PublicUtils.showToast(Ask_Activity.this, "提问成功", 0);
				setResult(RESULT_OK);
				finish();
			} else {
				PublicUtils.showToast(Ask_Activity.this, err, 0);
			}
		}
	}
}
