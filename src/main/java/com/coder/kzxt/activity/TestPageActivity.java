/*
 * Loads a paper's questions in one request, shows them one at a time, and keeps the user's answers
 * in memory until a single submit request sends them. Questions_Task fills questions, resultId and
 * answers, seeding answers from each question's myAnswer. show(i) then draws question i and binds
 * its widgets to that question's list in answers, so edits change the map directly. Submit_Task
 * sends the whole map with resultId, so it depends on a successful load. In preview the widgets
 * are disabled, the key and analysis are shown, and the submit button stays hidden.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A test paper's questions one by one: answering them and submitting (result 2), or, with showType "preview",
 * a teacher's look at the questions and their keys (extra resultId holds the paper's testId) without answering.
 */
public class TestPageActivity extends Activity {
	private PublicUtils pu;
	/**
	 * resultId comes from the load response and names the answer sheet for submit; it stays empty
	 * until then.
	 */
	private String testId, publicCourse, resultId = "";
	private boolean preview;
	private JSONArray questions = new JSONArray();
	/**
	 * Maps each question id to its chosen keys, or to one written text. Each list is shared with
	 * the widgets that edit it.
	 */
	private final Map<String, ArrayList<String>> answers = new HashMap<String, ArrayList<String>>();
	/**
	 * Index of the question on screen; prev and next move it by one.
	 */
	private int index = 0;
	private LinearLayout answerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_page);
		pu = new PublicUtils(this);
		preview = "preview".equals(getIntent().getStringExtra("showType"));
		// In preview the paper id arrives in the resultId extra, so testId holds the paper id in
		// both modes.
		testId = getIntent().getStringExtra(preview ? "resultId" : "testId");
		publicCourse = getIntent().getStringExtra("publicCourse");
		// A missing extra falls back to "0", so the query always carries a value.
		if (publicCourse == null) {
			publicCourse = "0";
		}
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title)).setText(name == null ? "" : name);
		answerLayout = (LinearLayout) findViewById(R.id.test_answer_layout);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.test_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index - 1);
			}
		});
		findViewById(R.id.test_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(index + 1);
			}
		});
		findViewById(R.id.test_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Submit_Task().executeOnExecutor(Constants.exec);
			}
		});
		// Stays hidden until show() reaches the last question outside preview.
		findViewById(R.id.test_submit).setVisibility(View.GONE);
		new Questions_Task().executeOnExecutor(Constants.exec);
	}

	private String auth() {
		// Shared query tail with the user id, tokens and device id; each URL supplies its own
		// action and '?' before it.
		return "&publicCourse=" + publicCourse + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
				+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum();
	}

	private JSONObject request(String url) throws Exception {
		String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(url);
		// Returns null on an empty response, which the tasks treat as a network failure. The body
		// is decoded with a fixed key before parsing.
		return TextUtils.isEmpty(jsonStrDes) ? null : new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
	}

	private static String text(JSONArray parts) {
		StringBuilder b = new StringBuilder();
		// Joins the content of each part in order; for example, parts with content "2+" and "3"
		// give "2+3". A null array gives an empty string.
		for (int i = 0; parts != null && i < parts.length(); i++) {
			b.append(parts.optJSONObject(i).optString("content"));
		}
		return b.toString();
	}

	private ArrayList<String> answerOf(String id) {
		ArrayList<String> a = answers.get(id);
		// On first use an empty list is created and stored, so anything a caller adds to the
		// returned list is already in the map.
		if (a == null) {
			a = new ArrayList<String>();
			answers.put(id, a);
		}
		return a;
	}

	/** Shows question i: its stem, and options to tick or a box to write in. */
	private void show(int i) {
		// Out-of-range indexes, such as prev on the first question, are ignored, and the current
		// question stays on screen.
		if (i < 0 || i >= questions.length()) {
			return;
		}
		index = i;
		final JSONObject q = questions.optJSONObject(i);
		final String id = q.optString("id");
		final String type = q.optString("type");
		((TextView) findViewById(R.id.test_index)).setText((i + 1) + "/" + questions.length());
		((TextView) findViewById(R.id.test_stem)).setText("(" + q.optString("score") + "分) " + text(q.optJSONArray("stem")));
		answerLayout.removeAllViews();
		// mine is the live list in answers; the listeners below edit it, so nothing has to be
		// saved when moving to another question.
		final ArrayList<String> mine = answerOf(id);
		ArrayList<String[]> options = new ArrayList<String[]>();
		// True/false questions get two fixed options with keys 1 and 0; every other type takes its
		// options from metas.choices.
		if (type.equals("determine")) {
			options.add(new String[] {"1", getResources().getString(R.string.judge_right)});
			options.add(new String[] {"0", getResources().getString(R.string.judge_wrong)});
		} else {
			JSONArray choices = q.optJSONObject("metas") == null ? null : q.optJSONObject("metas").optJSONArray("choices");
			for (int c = 0; choices != null && c < choices.length(); c++) {
				JSONObject choice = choices.optJSONObject(c);
				options.add(new String[] {choice.optString("key"), choice.optString("key") + ". " + text(choice.optJSONArray("content"))});
			}
		}
		// No options at all means a written answer; the text box is the only input, and its whole
		// text is stored as the list's single element.
		if (options.isEmpty()) {
			EditText edit = new EditText(this);
			edit.setText(mine.isEmpty() ? "" : mine.get(0));
			edit.setEnabled(!preview);
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit replaces the list with the full current text.
					mine.clear();
					mine.add(s.toString());
				}
			});
			answerLayout.addView(edit);
		}
		for (final String[] option : options) {
			CheckBox box = new CheckBox(this);
			box.setText(option[1]);
			// Checked state is set before the listener is attached, so restoring saved ticks fires
			// no listener.
			box.setChecked(mine.contains(option[0]));
			box.setEnabled(!preview);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only choice and uncertain_choice allow several ticks; any other type with
					// options keeps a single answer.
					boolean single = !type.equals("choice") && !type.equals("uncertain_choice");
					if (isChecked && single) {
						mine.clear();
						mine.add(option[0]);
						// Redrawing the question clears the other boxes. For example, with A
						// ticked, ticking B sets mine to [B], and the rebuild checks only B.
						show(index);
					} else if (isChecked) {
						mine.add(option[0]);
					} else {
						mine.remove(option[0]);
					}
				}
			});
			answerLayout.addView(box);
		}
		TextView key = (TextView) findViewById(R.id.test_key);
		key.setVisibility(preview ? View.VISIBLE : View.GONE);
		// The key text is built in both modes but is visible only in preview.
		key.setText(getResources().getString(R.string.answer_key) + join(q.optJSONArray("answer")) + "\n"
				+ getResources().getString(R.string.analysis) + text(q.optJSONArray("analysis")));
		findViewById(R.id.test_prev).setEnabled(i > 0);
		findViewById(R.id.test_next).setEnabled(i < questions.length() - 1);
		// Submit appears only on the last question and only outside preview; with 5 questions that
		// is index 4.
		findViewById(R.id.test_submit).setVisibility(!preview && i == questions.length() - 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Joins the array values with commas, so ["A","C"] gives "A,C" and null gives an empty string.
	 * It is package-visible so TestResultActivity formats answers the same way.
	 */
	static String join(JSONArray a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; a != null && i < a.length(); i++) {
			b.append(i == 0 ? "" : ",").append(a.optString(i));
		}
		return b.toString();
	}

	private void failed(String code, String msg) {
		// Codes 2001 and 2004 lead to the login prompt. Any other failure shows the server's msg,
		// or the network message when msg is empty or null, as after a network failure.
		if ("2001".equals(code) || "2004".equals(code)) {
			DialogUtil.restartLogin(this);
		} else {
			PublicUtils.makeToast(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_inAvailable) : msg);
		}
	}

	/** Starts (or goes on with) the user's answer sheet, or loads the paper for a preview. */
	private class Questions_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;
		private JSONObject data;

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Preview calls previewTestpaperAction; otherwise startTestpaperAction starts or
				// continues the sheet. Both take testId.
				JSONObject jsonO = request(Constants.BASE_URL + (preview ? "previewTestpaperAction" : "startTestpaperAction")
						+ "?&testId=" + testId + auth());
				if (jsonO == null) {
					return false;
				}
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
			if (!ok) {
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
				failed(code, msg);
				return;
			}
			// Saved for Submit_Task, which needs it to address the answer sheet.
			resultId = data.optString("resultId");
			// The server's title is used only when the caller gave no name.
			if (TextUtils.isEmpty(((TextView) findViewById(R.id.title)).getText())) {
				((TextView) findViewById(R.id.title)).setText(data.optString("title"));
			}
			questions = data.optJSONArray("questions");
			// Seeds answers with what the server already holds for each question, so a continued
			// sheet shows the earlier ticks and text.
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.optJSONObject(i);
				JSONArray mine = q.optJSONArray("myAnswer");
				for (int j = 0; mine != null && j < mine.length(); j++) {
					answerOf(q.optString("id")).add(mine.optString(j));
				}
			}
			show(0);
		}
	}

	/** Sends the answers; the server scores them. */
	private class Submit_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				JSONObject sheet = new JSONObject();
				// Builds an object keyed by question id; for example, {"12":["A","C"],"13":["1"]}
				// means two ticks on question 12 and "right" on question 13.
				for (Map.Entry<String, ArrayList<String>> e : answers.entrySet()) {
					sheet.put(e.getKey(), new JSONArray(e.getValue()));
				}
				JSONObject jsonO = request(Constants.BASE_URL + "submitTestpaperAction?&resultId=" + resultId + auth()
						+ "&answers=" + URLEncoder.encode(sheet.toString(), "UTF-8"));
				if (jsonO == null) {
					return false;
				}
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Success needs code 1000 and a data field, as in the load request.
				return code.equals("1000") && jsonO.has("data");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (isFinishing()) {
				return;
			}
			if (ok) {
				PublicUtils.makeToast(TestPageActivity.this, getResources().getString(R.string.submit_success));
				// Result 2 lets the summary screen finish and pass 2 on to its caller.
				setResult(2);
				finish();
			} else {
				failed(code, msg);
			}
		}
	}
}
