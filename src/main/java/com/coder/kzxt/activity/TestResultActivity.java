/*
 * Fetches a submitted paper's result and shows a score line plus one list row per question.
 * Result_Task stores the response's questions array in the field that ResultAdapter reads on every
 * call, then installs a new adapter, so the list follows the last successful load. Each row uses
 * TestPageActivity.join to print the user's answer and the correct answer as comma lists, and
 * colours the mark green or red from the server's status.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A done paper's result (extra resultId): the score, and each question with the user's answer as the server marked it. */
public class TestResultActivity extends Activity {
	private PublicUtils pu;
	private String resultId, publicCourse;
	/**
	 * Replaced by the server's array on each successful load; ResultAdapter reads this field
	 * directly.
	 */
	private JSONArray questions = new JSONArray();
	private ListView result_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result);
		pu = new PublicUtils(this);
		resultId = getIntent().getStringExtra("resultId");
		publicCourse = getIntent().getStringExtra("publicCourse");
		// A missing extra falls back to "0", so the query always carries a value.
		if (publicCourse == null) {
			publicCourse = "0";
		}
		result_list = (ListView) findViewById(R.id.result_list);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the failure view before retrying; onPreExecute shows the loading view
				// again.
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				new Result_Task().executeOnExecutor(Constants.exec);
			}
		});
		new Result_Task().executeOnExecutor(Constants.exec);
	}

	private class Result_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;
		private JSONObject data;

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getTestResultAction?&resultId="
						+ resultId + "&publicCourse=" + publicCourse + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
				// An empty body counts as a network failure; code stays null, so the retry view is
				// shown.
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				// The body is decoded with a fixed key before parsing; any decode or parse error
				// lands in the catch and yields false.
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
				((TextView) findViewById(R.id.title)).setText(data.optString("title"));
				((TextView) findViewById(R.id.result_score)).setText(getResources().getString(R.string.my_score)
						+ data.optString("score") + "/" + data.optString("totalScore"));
				questions = data.optJSONArray("questions");
				// A new adapter binds the list to the newly loaded array.
				result_list.setAdapter(new ResultAdapter());
			} else if ("2001".equals(code) || "2004".equals(code)) {
				DialogUtil.restartLogin(TestResultActivity.this);
			} else {
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(TestResultActivity.this, msg);
				}
			}
		}
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return questions.length();
		}

		@Override
		public Object getItem(int position) {
			return questions.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent; recycled rows have every view refilled below, so no
				// old content is left.
				convertView = LayoutInflater.from(TestResultActivity.this).inflate(R.layout.item_test_result, null);
			}
			JSONObject q = questions.optJSONObject(position);
			// Only the first stem part is shown; a missing or empty stem leaves just the number,
			// such as "3. ".
			JSONArray stem = q.optJSONArray("stem");
			((TextView) convertView.findViewById(R.id.result_stem)).setText((position + 1) + ". "
					+ (stem == null || stem.length() == 0 ? "" : stem.optJSONObject(0).optString("content")));
			((TextView) convertView.findViewById(R.id.result_mine)).setText(getResources().getString(R.string.my_answer)
					+ TestPageActivity.join(q.optJSONArray("myAnswer")));
			((TextView) convertView.findViewById(R.id.result_key)).setText(getResources().getString(R.string.answer_key)
					+ TestPageActivity.join(q.optJSONArray("answer")));
			// Any status other than "right" shows as wrong in red; the mark reads earned over full
			// score, such as "2/5".
			boolean right = q.optString("status").equals("right");
			((TextView) convertView.findViewById(R.id.result_mark)).setText(getResources().getString(right ? R.string.right : R.string.wrong)
					+ " " + q.optString("getScore") + "/" + q.optString("score"));
			((TextView) convertView.findViewById(R.id.result_mark)).setTextColor(getResources().getColor(right ? R.color.font_green : R.color.font_red));
			return convertView;
		}
	}
}
