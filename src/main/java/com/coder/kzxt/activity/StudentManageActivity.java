/*
 * Loads the members of one course class from the server in a background task and shows them in a
 * list, with each student's actions handled by StudentManageAdapter. The intent extras courseId,
 * classId, publicCourse and an optional class list are read first, because both the adapter and
 * the request URL need them. studentList is shared with the adapter, so the task clears and
 * refills that same list and then notifies the adapter instead of replacing it. On leaving, back()
 * asks the adapter whether anything changed and sets the result from that answer.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.StudentManageAdapter;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.StudentBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学员管理：一个班级的学员，可查看学员信息、移出班级；有学员变动时返回1000让上一页刷新
 */
public class StudentManageActivity extends Activity {
	private PublicUtils pu;
	private int courseId, classId;
	/**
	 * Raw publicCourse extra, which may be null when absent. It is passed to the adapter and
	 * appended to the request query.
	 */
	private String isCenter;
	/**
	 * Null when the caller sent no arrayList extra; that decides which adapter constructor is used
	 * below.
	 */
	private List<CourseClassBean> courseClassList;
	/**
	 * The same instance is handed to the adapter, so it must only be cleared and refilled, never
	 * reassigned, or the adapter would keep drawing the old list.
	 */
	private List<StudentBean> studentList = new ArrayList<StudentBean>();
	private StudentManageAdapter adapter;
	private ListView student_listview;
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout;
	private TextView no_info_text;
	private Button load_fail_button;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_manage);
		pu = new PublicUtils(this);
		courseId = getIntent().getIntExtra("courseId", 0);
		classId = getIntent().getIntExtra("classId", 0);
		isCenter = getIntent().getStringExtra("publicCourse");
		courseClassList = (List<CourseClassBean>) getIntent().getSerializableExtra("arrayList");
		((TextView) findViewById(R.id.title)).setText(R.string.student_manage);
		student_listview = (ListView) findViewById(R.id.student_listview);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_text = (TextView) findViewById(R.id.no_info_text);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		// With a class list the adapter gets it as an extra argument; otherwise the shorter
		// constructor is used.
		if (courseClassList != null) {
			adapter = new StudentManageAdapter(this, courseId, classId, studentList, courseClassList, isCenter);
		} else {
			adapter = new StudentManageAdapter(this, courseId, classId, studentList, isCenter);
		}
		student_listview.setAdapter(adapter);
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the failure view before retrying; the task's onPreExecute shows the
				// loading view again.
				load_fail_layout.setVisibility(View.GONE);
				new StudentListAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
		// The first load starts as soon as the views and the adapter exist.
		new StudentListAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void back() {
		// When the adapter reports no change, no result is set and the caller sees the default
		// canceled result.
		if (adapter.getIsRefresh()) {
			setResult(1000);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back() so the result is set exactly as for the
		// title-bar arrow; returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics need onResume and onPause to be called in pairs.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/** 班级学员列表 */
	private class StudentListAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Rows are collected here off the UI thread and copied into studentList only in
		 * onPostExecute, so the adapter's list is never changed in the background.
		 */
		private List<StudentBean> temp = new ArrayList<StudentBean>();
		/**
		 * Both start empty, so onPostExecute can compare them even when no response was parsed.
		 */
		private String code = "", msg = "";

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Requests page 1 with preNum=100; no later page is ever requested, so at most that
			// first page is listed.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
					+ "getCourseMemberListAction?mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum()
					+ "&preNum=100&page=1&courseId=" + courseId + "&classId=" + classId + "&publicCourse=" + isCenter);
			// An empty response counts as a network failure; code stays empty, so onPostExecute
			// shows the retry view.
			if (TextUtils.isEmpty(jsonStrDes)) {
				return false;
			}
			try {
				// The body is decoded with a fixed key before JSON parsing; any decode or parse
				// error lands in the catch and yields false.
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Only code 1000 with a data array counts as success; for any other code, code and
				// msg are kept for onPostExecute.
				if (code.equals("1000") && jsonO.has("data")) {
					JSONArray data = jsonO.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						StudentBean s = new StudentBean();
						s.setUserId(o.getString("userId"));
						s.setUserName(o.getString("userName"));
						s.setUserFace(o.getString("userFace"));
						s.setGender(o.getString("gender"));
						s.setClassName(o.getString("className"));
						// studNum is optional and defaults to empty. Every other field is read
						// with getString, so one missing field throws and the whole list fails to
						// load.
						s.setStudNum(o.optString("studNum", ""));
						temp.add(s);
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The activity may already be closing when the response arrives; its views are not
			// touched then.
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				studentList.clear();
				studentList.addAll(temp);
				adapter.notifyDataSetChanged();
				// A successful load with zero members shows the empty-state view instead of a
				// blank list.
				no_info_layout.setVisibility(studentList.isEmpty() ? View.VISIBLE : View.GONE);
				no_info_text.setText(R.string.no_info);
			} else if (code.equals("2001") || code.equals("2004")) {
				DialogUtil.restartLogin(StudentManageActivity.this);
			} else {
				load_fail_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(StudentManageActivity.this, msg);
				}
			}
		}
	}
}
