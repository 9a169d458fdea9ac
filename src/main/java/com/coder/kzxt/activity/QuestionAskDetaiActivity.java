/*
 * Shows one answer and its follow-up asks in a list, and posts new asks. AskList_Task fetches the
 * answer and its asks, and Ask_Task sends one ask and appends the server's copy. Both build their
 * URL from auth(), fetch and decode it through request(), and send error codes to failed(), which
 * opens the re-login dialog for 2001 or 2004 and otherwise shows a toast. The adapter exists only
 * after the list has loaded once, and new asks are appended to it.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.adapter.QuestionAskDetailAdapter;
import com.coder.kzxt.entity.AnswerInfo;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** An answer and its follow-up asks (QuestionAskDetailAdapter); asking one more. */
public class QuestionAskDetaiActivity extends Activity {
	private PublicUtils pu;
	private String isCenter, courseId, questionId, answerId, username;
	private QuestionAskDetailAdapter adapter;
	private ListView ask_list;
	private EditText send_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_ask_detail);
		pu = new PublicUtils(this);
		isCenter = getIntent().getStringExtra("isCenter");
		courseId = getIntent().getStringExtra("courseId");
		questionId = getIntent().getStringExtra("questionId");
		answerId = getIntent().getStringExtra("answerId");
		username = getIntent().getStringExtra("username");
		// When the intent has no isCenter, "0" is used so that the query never carries a null
		// publicCourse.
		if (isCenter == null) {
			isCenter = "0";
		}
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(username) ? getResources().getString(R.string.answer_detail) : username);
		ask_list = (ListView) findViewById(R.id.ask_list);
		send_edit = (EditText) findViewById(R.id.send_edit);
		send_edit.setHint(R.string.ask_hint);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = send_edit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					PublicUtils.makeToast(QuestionAskDetaiActivity.this, getResources().getString(R.string.content_empty));
				} else {
					new Ask_Task(content).executeOnExecutor(Constants.exec);
				}
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				new AskList_Task().executeOnExecutor(Constants.exec);
			}
		});
		new AskList_Task().executeOnExecutor(Constants.exec);
	}

	/**
	 * These query fields are shared by both requests. Each caller prefixes the action name and
	 * "?", so the string starts with "&".
	 */
	private String auth() {
		return "&courseId=" + courseId + "&questionId=" + questionId + "&answerId=" + answerId + "&publicCourse=" + isCenter
				+ "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
				+ pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum();
	}

	private JSONObject request(String url) throws Exception {
		String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(url);
		// An empty response becomes null, and each caller treats null as a failure with no code or
		// message.
		if (TextUtils.isEmpty(jsonStrDes)) {
			return null;
		}
		// The response is decoded with a fixed key before it is parsed as JSON; a parse error is
		// caught by the calling task.
		return new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
	}

	private void failed(String code, String msg) {
		// Codes 2001 and 2004 open the re-login dialog. Any other code shows msg, or the network
		// message when msg is empty, including when both are null because no response came.
		if ("2001".equals(code) || "2004".equals(code)) {
			DialogUtil.restartLogin(this);
		} else {
			PublicUtils.makeToast(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_inAvailable) : msg);
		}
	}

	/** Loads the answer (first row) and its asks. */
	private class AskList_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg, questionUid;
		/**
		 * The answer is always row 0, and the asks follow in server order; this is how the adapter
		 * can tell the answer from the asks.
		 */
		private ArrayList<AnswerInfo> list = new ArrayList<AnswerInfo>();

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				JSONObject jsonO = request(Constants.BASE_URL + "getAnswerAskListAction?" + auth());
				if (jsonO == null) {
					return false;
				}
				code = jsonO.getString("code");
				// getString throws if code or msg is missing, and the catch below then turns that
				// into a failure.
				msg = jsonO.getString("msg");
				if (!code.equals("1000") || !jsonO.has("data")) {
					return false;
				}
				JSONObject data = jsonO.getJSONObject("data");
				// questionUid is handed to the adapter together with the rows.
				questionUid = data.getString("questionUid");
				list.add(QuestionDetaiActivity.answer(data.getJSONObject("answer")));
				JSONArray asks = data.getJSONArray("asks");
				for (int i = 0; i < asks.length(); i++) {
					list.add(QuestionDetaiActivity.answer(asks.getJSONObject(i)));
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// If the activity is finishing, the task returns early and no views are touched.
			if (isFinishing()) {
				return;
			}
			findViewById(R.id.jiazai_layout).setVisibility(View.GONE);
			if (ok) {
				adapter = new QuestionAskDetailAdapter(QuestionAskDetaiActivity.this, list);
				adapter.setQuestionUid(questionUid);
				ask_list.setAdapter(adapter);
			} else {
				// The retry panel is shown and failed reports the cause; the retry button hides
				// the panel again and starts a new AskList_Task.
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
				failed(code, msg);
			}
		}
	}

	/** Adds one ask; the server's copy of it joins the list. */
	private class Ask_Task extends AsyncTask<String, Integer, Boolean> {
		private final String content;
		private String code, msg;
		private AnswerInfo added;

		Ask_Task(String content) {
			this.content = content;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The content is URL-encoded as UTF-8, so for example a space is sent as "+" and
				// non-ASCII text as %XX escapes.
				JSONObject jsonO = request(Constants.BASE_URL + "askAnswerAction?" + auth() + "&content="
						+ URLEncoder.encode(content, "UTF-8"));
				if (jsonO == null) {
					return false;
				}
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// The server returns the stored ask in data, and that copy, not the typed text, is
				// what gets added to the list.
				if (code.equals("1000") && jsonO.has("data")) {
					added = QuestionDetaiActivity.answer(jsonO.getJSONObject("data"));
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
			// The adapter is null until the list has loaded once, so an ask sent before then is
			// not added and goes to failed. The input is cleared only when the ask is added.
			if (ok && adapter != null) {
				send_edit.setText("");
				adapter.addData(added);
			} else {
				failed(code, msg);
			}
		}
	}
}
