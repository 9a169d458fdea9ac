/*
 * Shows one question and its answers, loaded by Detail_Task, and lets the user answer it, collect
 * or uncollect it, and adopt an answer. Post_Task sends an answer or a collect toggle, and on
 * success it reruns Detail_Task so the screen matches the server. AdopTask reports back through
 * requestSuccess and requestError. Detail_Task writes questionUid, questionStatus and favorite
 * straight onto the activity, and showStatus and the adapter read them to set the labels and
 * decide who may adopt. The result field records the last successful change, and onBackPressed
 * passes it to the caller only when it is nonzero.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.asyntask.utils.AdopTask;
import com.coder.kzxt.entity.AnswerInfo;
import com.coder.kzxt.interfaces.AdoptInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question with its answers: answering it, the asker adopting an answer (AdopTask), collecting it.
 * Result 1 when it was answered or an answer adopted (the Q&A lists reload), 2 when its collection changed.
 */
public class QuestionDetaiActivity extends Activity implements AdoptInterface {
	private PublicUtils pu;
	private String courseId, questionId, isCenter, username;
	/**
	 * These are the defaults until the first load: an empty questionUid makes isAsker false,
	 * status "0" counts as unresolved, and favorite "0" makes the first collect tap send "1".
	 */
	private String questionUid = "", questionStatus = "0", favorite = "0";
	private ArrayList<AnswerInfo> answers = new ArrayList<AnswerInfo>();
	private AnswerAdapter adapter;
	private ListView answer_list;
	private EditText send_edit;
	private TextView collect_text;
	/**
	 * 0 means nothing changed, 1 means an answer was posted or adopted, and 2 means the collect
	 * flag was toggled. A later success overwrites an earlier one, so answering and then
	 * collecting leaves 2.
	 */
	private int result = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		pu = new PublicUtils(this);
		courseId = getIntent().getStringExtra("courseId");
		questionId = getIntent().getStringExtra("questionId");
		isCenter = getIntent().getStringExtra("isCenter");
		username = getIntent().getStringExtra("username");
		// isCenter goes into every request as publicCourse and into the follow-up screen, so a
		// missing extra becomes "0".
		if (isCenter == null) {
			isCenter = "0";
		}
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.question_detail));
		answer_list = (ListView) findViewById(R.id.answer_list);
		send_edit = (EditText) findViewById(R.id.send_edit);
		send_edit.setHint(R.string.answer_hint);
		collect_text = (TextView) findViewById(R.id.collect_text);
		adapter = new AnswerAdapter();
		answer_list.setAdapter(adapter);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = send_edit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					PublicUtils.makeToast(QuestionDetaiActivity.this, getResources().getString(R.string.content_empty));
				} else {
					// The trimmed text is URL-encoded and appended after auth() as the extra query
					// part; empty text only shows a toast.
					new Post_Task("answerQuestionAction", "&content=" + encode(content)).executeOnExecutor(Constants.exec);
				}
			}
		});
		collect_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current flag: "1" when favorite is not "1", otherwise
				// "0". The favorite field itself changes only when the reload after success brings
				// back the server's value.
				new Post_Task("collectQuestionAction", favorite.equals("1") ? "0" : "1").executeOnExecutor(Constants.exec);
			}
		});
		answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QuestionDetaiActivity.this, QuestionAskDetaiActivity.class);
				intent.putExtra("isCenter", isCenter);
				intent.putExtra("courseId", courseId);
				intent.putExtra("questionId", questionId);
				// The tapped row's answer id and author name go to the follow-up screen along with
				// the course and question.
				intent.putExtra("answerId", answers.get(position).getAnswerId());
				intent.putExtra("username", answers.get(position).getUsername());
				startActivity(intent);
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				// The failure panel is hidden before retrying, so the loading panel from
				// onPreExecute shows instead.
				new Detail_Task().executeOnExecutor(Constants.exec);
			}
		});
		new Detail_Task().executeOnExecutor(Constants.exec);
	}

	/**
	 * Returns s unchanged if URLEncoder throws.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Builds the query part shared by the detail and answer requests: course, question, public
	 * flag, user id, OAuth token pair and device id. It begins with "&", so the URL ends up with
	 * "?&" after the action name.
	 */
	private String auth() {
		return "&courseId=" + courseId + "&questionId=" + questionId + "&publicCourse=" + isCenter + "&mid=" + pu.getUid()
				+ "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
				+ "&deviceId=" + pu.getImeiNum();
	}

	/**
	 * Compares the logged-in uid, as a string, with the question's uid. This is false until a load
	 * has filled questionUid.
	 */
	private boolean isAsker() {
		return questionUid.equals(String.valueOf(pu.getUid()));
	}

	@Override
	public void requestSuccess(int position) {
		answers.get(position).setIsAdopt("1");
		questionStatus = "1";
		result = 1;
		showStatus();
		adapter.notifyDataSetChanged();
		PublicUtils.makeToast(this, getResources().getString(R.string.adopt_success));
	}

	@Override
	public void requestError(String msg) {
		PublicUtils.makeToast(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_inAvailable) : msg);
	}

	/**
	 * Refreshes the two labels that depend on server flags; it runs after each successful load and
	 * each adoption.
	 */
	private void showStatus() {
		((TextView) findViewById(R.id.question_status)).setText(getResources().getString(
				questionStatus.equals("1") ? R.string.resolved : R.string.to_be_solved));
		collect_text.setText(favorite.equals("1") ? R.string.favorited : R.string.favorite);
	}

	@Override
	public void onBackPressed() {
		// Only a nonzero result is passed on; otherwise the caller gets the default result.
		if (result != 0) {
			setResult(result);
		}
		finish();
	}

	/** Loads the question and its answers. */
	private class Detail_Task extends AsyncTask<String, Integer, Boolean> {
		private String code, msg;
		private String title, content;
		/**
		 * title, content and list are filled in the background and applied in onPostExecute.
		 * questionUid, questionStatus and favorite are written directly to the activity during
		 * parsing.
		 */
		private ArrayList<AnswerInfo> list = new ArrayList<AnswerInfo>();

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getQuestionDetailAction?" + auth());
				// A null or empty body fails with code still null, so onPostExecute shows the
				// retry panel.
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Any code other than "1000", or a reply with no data, fails. The code is kept so
				// that onPostExecute sends 2001 and 2004 to the login prompt.
				if (!code.equals("1000") || !jsonO.has("data")) {
					return false;
				}
				JSONObject data = jsonO.getJSONObject("data");
				JSONObject q = data.getJSONObject("question");
				title = q.getString("title");
				content = q.getString("content");
				questionUid = q.getString("uid");
				questionStatus = q.getString("questionStatus");
				favorite = q.getString("isFavorite");
				// getJSONArray throws when answers is absent, and the catch turns that into a
				// failed load.
				JSONArray array = data.getJSONArray("answers");
				for (int i = 0; i < array.length(); i++) {
					list.add(answer(array.getJSONObject(i)));
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Once the activity is finishing, no views are touched.
			if (isFinishing()) {
				return;
			}
			findViewById(R.id.jiazai_layout).setVisibility(View.GONE);
			if (ok) {
				((TextView) findViewById(R.id.question_title)).setText(title);
				((TextView) findViewById(R.id.question_content)).setText(content);
				// The list is replaced rather than merged, so a reload after answering shows
				// exactly the server's current answers. The adapter reads this field on every
				// call.
				answers = list;
				adapter.notifyDataSetChanged();
				showStatus();
			} else if ("2001".equals(code) || "2004".equals(code)) {
				DialogUtil.restartLogin(QuestionDetaiActivity.this);
			} else {
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds one AnswerInfo. The six getString fields throw if absent, which fails the whole load;
	 * isAdopt and askNum default to "0", and a missing imgs array leaves no images.
	 */
	static AnswerInfo answer(JSONObject o) throws Exception {
		AnswerInfo a = new AnswerInfo();
		a.setAnswerId(o.getString("answerId"));
		a.setUid(o.getString("uid"));
		a.setUsername(o.getString("username"));
		a.setUserface(o.getString("userface"));
		a.setContent(o.getString("content"));
		a.setCtime(o.getString("ctime"));
		a.setIsAdopt(o.optString("isAdopt", "0"));
		a.setAskNum(o.optString("askNum", "0"));
		JSONArray imgs = o.optJSONArray("imgs");
		for (int j = 0; imgs != null && j < imgs.length(); j++) {
			a.getImgs().add(imgs.getString(j));
		}
		return a;
	}

	/** Posts an answer, or collects the question (extra: type 1) or lets it go (0), then reloads. */
	private class Post_Task extends AsyncTask<String, Integer, Boolean> {
		/**
		 * action picks the endpoint. For answers, extra is a query suffix; for collecting, it is
		 * the bare "1" or "0" flag.
		 */
		private final String action, extra;
		private String code, msg;

		Post_Task(String action, String extra) {
			this.action = action;
			this.extra = extra;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes;
				// Collecting goes through its own CCM_File_down_up call, with only deviceId in the
				// URL and the other values as arguments. Answering is a plain read of auth() plus
				// extra.
				if (action.equals("collectQuestionAction")) {
					jsonStrDes = new CCM_File_down_up().collectQuestionAction(Constants.BASE_URL + action + "?deviceId=" + pu.getImeiNum(),
							String.valueOf(pu.getUid()), courseId, questionId, extra, pu.getOauth_token(), pu.getOauth_token_secret(), isCenter);
				} else {
					jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + action + "?" + auth() + extra);
				}
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Only code 1000 succeeds; code and msg are kept so onPostExecute can pick the
				// failure path.
				return code.equals("1000");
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
				// An answer clears the input box and sets result 1, while a collect toggle sets
				// result 2. Either way, Detail_Task reloads the status, favorite flag and answer
				// list from the server.
				if (action.equals("answerQuestionAction")) {
					send_edit.setText("");
					result = 1;
				} else {
					result = 2;
				}
				new Detail_Task().executeOnExecutor(Constants.exec);
			} else if ("2001".equals(code) || "2004".equals(code)) {
				DialogUtil.restartLogin(QuestionDetaiActivity.this);
			} else {
				// Other failures show msg, or the network message when msg is empty or null, as
				// when no reply came.
				requestError(msg);
			}
		}
	}

	/**
	 * Reads the activity's answers field on every call, so swapping that list and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private class AnswerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field, the visibility and the click listener are set again
			// on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(QuestionDetaiActivity.this).inflate(R.layout.item_question_answer, null);
			}
			final AnswerInfo a = answers.get(position);
			ImageLoader.getInstance().displayImage(a.getUserface(), (ImageView) convertView.findViewById(R.id.answer_head),
					ImageLoaderOptions.headerOptions);
			((TextView) convertView.findViewById(R.id.answer_user)).setText(a.getUsername());
			((TextView) convertView.findViewById(R.id.answer_content)).setText(a.getContent());
			((TextView) convertView.findViewById(R.id.answer_ask_num)).setText(getResources().getString(R.string.ask_num) + " " + a.getAskNum());
			convertView.findViewById(R.id.answer_adopted).setVisibility(a.getIsAdopt().equals("1") ? View.VISIBLE : View.GONE);
			View adopt = convertView.findViewById(R.id.answer_adopt);
			// Adopt shows only while the question is unresolved, only to the asker or a user of
			// type 2, and never on the user's own answer. For example, asker uid 7 viewing an
			// answer by uid 9 with status "0" sees it; once status is "1", nobody does.
			boolean canAdopt = questionStatus.equals("0") && (isAsker() || pu.getUserType() == 2)
					&& !a.getUid().equals(String.valueOf(pu.getUid()));
			adopt.setVisibility(canAdopt ? View.VISIBLE : View.GONE);
			adopt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is passed so that requestSuccess can mark this answer. The
					// role is "teacher" for user type 2 and "student" otherwise.
					new AdopTask(QuestionDetaiActivity.this, courseId, questionId, isCenter, a.getAnswerId(), "",
							QuestionDetaiActivity.this, pu.getUserType() == 2 ? "teacher" : "student", position)
							.executeOnExecutor(Constants.exec);
				}
			});
			return convertView;
		}
	}
}
