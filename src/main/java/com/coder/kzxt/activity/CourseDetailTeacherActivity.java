/*
 * Shows the classes under one course, taken from the "Bean" extra, and lets the teacher open the
 * course's members. onCreate wires the views and starts the first ClassListAsyncTask. The retry
 * button, and any return with request code 1000, each start a new fetch. The task builds its own
 * temp list off the UI thread and copies it into classList, the list CourseDetailAdapter reads,
 * only in onPostExecute. That way the adapter never sees a list being filled. The loading, failure
 * and empty layouts are switched from each task's outcome.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.CourseDetailAdapter;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.MyCourseBean;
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
 * 我的教学-课程详情：课程下的班级，每个班级可进入作业、考试、学员、签到、其他管理和上课
 */
public class CourseDetailTeacherActivity extends Activity {
	private MyCourseBean bean;
	private PublicUtils pu;
	private ImageView leftImage;
	private TextView title, course_members, no_info_text;
	private ListView class_listview;
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout;
	private Button load_fail_button;
	/**
	 * This is the same instance handed to the adapter; it is only cleared and refilled, never
	 * reassigned, so the adapter keeps reading it.
	 */
	private List<CourseClassBean> classList = new ArrayList<CourseClassBean>();
	private CourseDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_teacher);
		pu = new PublicUtils(this);
		// The extra must be present: the title, the members intent and the request URL all read
		// from this bean.
		bean = (MyCourseBean) getIntent().getSerializableExtra("Bean");
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		course_members = (TextView) findViewById(R.id.course_members);
		class_listview = (ListView) findViewById(R.id.class_listview);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_text = (TextView) findViewById(R.id.no_info_text);
		title.setText(bean.getCourseName());
		adapter = new CourseDetailAdapter(this, classList);
		class_listview.setAdapter(adapter);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		course_members.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseDetailTeacherActivity.this, GiveClassMemberActivity.class);
				// The course id and publicCourse flag are passed on, so the member screen works on
				// the same course.
				intent.putExtra("courseId", bean.getCourseId());
				intent.putExtra("publicCourse", bean.getPublicCourse());
				startActivity(intent);
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The failure layout is hidden before retrying; the new task's onPreExecute shows
				// the loading layout.
				load_fail_layout.setVisibility(View.GONE);
				new ClassListAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
		new ClassListAsyncTask().executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1000 reloads the class list, whatever its result code.
		if (requestCode == 1000) {
			new ClassListAsyncTask().executeOnExecutor(Constants.exec);
		}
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

	/** 课程下的班级列表 */
	private class ClassListAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Each task instance has its own list, so every fetch starts empty and a failed one never
		 * touches classList.
		 */
		private List<CourseClassBean> temp = new ArrayList<CourseClassBean>();
		/**
		 * These start empty so onPostExecute can compare them even when the request failed before
		 * any JSON was parsed.
		 */
		private String code = "", msg = "";

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// This is a blocking GET with the user's credentials, device id and course; an empty
			// reply is treated as a failed fetch.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
					+ "getCourseClassListAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum()
					+ "&courseId=" + bean.getCourseId() + "&publicCourse=" + bean.getPublicCourse());
			if (TextUtils.isEmpty(jsonStrDes)) {
				return false;
			}
			try {
				// The reply body is decoded with the fixed key before it is parsed as JSON.
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Only code "1000" with a data array counts as success; any other code falls
				// through to false and stays in the field for the re-login check.
				if (code.equals("1000") && jsonO.has("data")) {
					JSONArray data = jsonO.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						CourseClassBean c = new CourseClassBean();
						// A missing or mistyped field in any item throws, which makes the whole
						// fetch fail. The items already added to temp are then never shown.
						c.setId(o.getInt("id"));
						c.setCourseId(o.getInt("courseId"));
						c.setClassName(o.getString("className"));
						c.setClassNum(o.getString("classNum"));
						c.setStatus(o.getString("status"));
						c.setTeachers(o.getString("teachersName"));
						c.setPublicCourse(o.getString("publicCourse"));
						temp.add(c);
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
			// A finishing activity gets no view updates.
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				classList.clear();
				classList.addAll(temp);
				adapter.notifyDataSetChanged();
				// A successful but empty list shows the no-info layout, not the failure layout.
				no_info_layout.setVisibility(classList.isEmpty() ? View.VISIBLE : View.GONE);
				no_info_text.setText(R.string.no_info);
			} else if (code.equals("2001") || code.equals("2004")) {
				DialogUtil.restartLogin(CourseDetailTeacherActivity.this);
			} else {
				load_fail_layout.setVisibility(View.VISIBLE);
				// The server's message is toasted only when there is one; after a failed fetch msg
				// is still "".
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(CourseDetailTeacherActivity.this, msg);
				}
			}
		}
	}
}
