/*
 * Lists one course's homework or test papers, chosen by the "type" extra, and routes a tap by the
 * paper's testStatus. Papers_Task fetches the list and flattens the testpaper arrays of every
 * returned entry into one list. On success it replaces papers, which PaperAdapter and the click
 * listener both read directly, so rows and positions match. statusText turns a status code into
 * the label used both in each row and in the toast for papers that cannot be opened. A return from
 * the paper screen with result 2 fetches the list again.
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
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One course's homework or tests (extras type "homework" | "testpaper", courseId, isCenter), each opening as in My exams. */
public class Course_Examination_Activity extends Activity {
	private PublicUtils pu;
	private String type, courseId, isCenter;
	private ArrayList<JSONObject> papers = new ArrayList<JSONObject>();
	private ListView exam_list;
	private PaperAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_examination);
		pu = new PublicUtils(this);
		type = getIntent().getStringExtra("type");
		courseId = getIntent().getStringExtra("courseId");
		isCenter = getIntent().getStringExtra("isCenter");
		// The flag defaults to "0", so the URL and the extras passed on never carry null.
		if (isCenter == null) {
			isCenter = "0";
		}
		((TextView) findViewById(R.id.title)).setText("homework".equals(type) ? R.string.course_homework : R.string.course_testpaper);
		exam_list = (ListView) findViewById(R.id.exam_list);
		adapter = new PaperAdapter();
		exam_list.setAdapter(adapter);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exam_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject p = papers.get(position);
				String status = p.optString("testStatus");
				// Statuses 2 and 3 open the paper to be taken. It is started with request 1 so
				// that its return can trigger a reload.
				if (status.equals("2") || status.equals("3")) {
					Intent intent = new Intent(Course_Examination_Activity.this, TestpaperFirstActivity.class);
					intent.putExtra("name", p.optString("title"));
					intent.putExtra("testId", p.optString("testId"));
					intent.putExtra("publicCourse", isCenter);
					startActivityForResult(intent, 1);
				} else if (status.equals("1")) {
					Intent intent = new Intent(Course_Examination_Activity.this, TestResultActivity.class);
					intent.putExtra("resultId", p.optString("id"));
					intent.putExtra("publicCourse", isCenter);
					startActivity(intent);
				} else {
					PublicUtils.makeToast(Course_Examination_Activity.this, statusText(status));
				}
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				new Papers_Task().executeOnExecutor(Constants.exec);
			}
		});
		new Papers_Task().executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 answered with result 2 reloads the list.
		if (requestCode == 1 && resultCode == 2) {
			new Papers_Task().executeOnExecutor(Constants.exec);
		}
	}

	private String statusText(String status) {
		// A status maps to index status minus one: "1" gives check_test_result, "2" do_work,
		// through "6" not_begin.
		int[] texts = {R.string.check_test_result, R.string.do_work, R.string.goon_test, R.string.not_publish_result,
				R.string.test_over_time, R.string.not_begin};
		// Non-digit input gives -1 and so "". The empty check is needed because isDigitsOnly("")
		// is true. "0" and "7" also fall outside the range and yield "".
		int i = TextUtils.isDigitsOnly(status) && !status.isEmpty() ? Integer.parseInt(status) - 1 : -1;
		return i >= 0 && i < texts.length ? getResources().getString(texts[i]) : "";
	}

	/** The course's papers of the type, from the same list as My exams and My homework. */
	private class Papers_Task extends AsyncTask<String, Integer, Boolean> {
		/**
		 * These stay null until a reply is parsed; onPostExecute calls equals on the literal, so
		 * null is handled.
		 */
		private String code, msg;
		private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getMyTestpaterAction?&mid="
						+ pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
						+ "&type=" + ("homework".equals(type) ? 1 : 0) + "&courseId=" + courseId + "&deviceId=" + pu.getImeiNum()
						+ "&publicCourse=" + isCenter);
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// A non-1000 code or a missing data array ends as a failure, with code kept for
				// the re-login branch.
				if (!code.equals("1000") || !jsonO.has("data")) {
					return false;
				}
				JSONArray courses = jsonO.getJSONArray("data");
				for (int i = 0; i < courses.length(); i++) {
					// Every entry must carry a testpaper array; one missing array throws, and the
					// whole fetch fails.
					JSONArray tests = courses.getJSONObject(i).getJSONArray("testpaper");
					for (int j = 0; j < tests.length(); j++) {
						list.add(tests.getJSONObject(j));
					}
				}
				return true;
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
				// The field is pointed at the task's list rather than copied. The adapter and
				// click listener read the field on each call, so both see the new list.
				papers = list;
				adapter.notifyDataSetChanged();
				findViewById(R.id.no_info_layout).setVisibility(papers.isEmpty() ? View.VISIBLE : View.GONE);
			} else if ("2001".equals(code) || "2004".equals(code)) {
				DialogUtil.restartLogin(Course_Examination_Activity.this);
			} else {
				// Any other failure, including an empty reply or a parse error, shows the retry
				// layout.
				findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Every method reads the outer papers field, so a reassignment in Papers_Task is picked up on
	 * the next notify.
	 */
	private class PaperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return papers.size();
		}

		@Override
		public Object getItem(int position) {
			return papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text view is set on each bind to keep a reused row from
			// showing old values.
			if (convertView == null) {
				convertView = LayoutInflater.from(Course_Examination_Activity.this).inflate(R.layout.item_mylistview_item, null);
			}
			JSONObject p = papers.get(position);
			((TextView) convertView.findViewById(R.id.item_myListview_item_content)).setText(p.optString("title"));
			((TextView) convertView.findViewById(R.id.item_myListview_item_type)).setText(statusText(p.optString("testStatus")));
			((TextView) convertView.findViewById(R.id.item_myListview_item_root)).setText(
					getResources().getString(R.string.file_come_from) + p.optString("paperName"));
			((TextView) convertView.findViewById(R.id.item_myListview_item_date)).setText("");
			return convertView;
		}
	}
}
