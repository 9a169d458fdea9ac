/*
 * Shows the classes that the teacher's sent notices went to; the list loads once on open and again
 * from the retry button. NoticeListAsyncTask fetches and decodes the server reply in the
 * background and fills a private temp list. Only on the UI thread does it swap that list into the
 * shared list behind SpinnerAdapter. The loading, failure and no-data layouts are switched from
 * the task's result. Leaving by the back image or the back key both return result 1.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.SpinnerAdapter;
import com.coder.kzxt.entity.CourseClassBean;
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
 * 已发通知：老师发出的通知，每行是收到通知的班级
 */
public class AlreadySendNotificationActivity extends Activity {
	private PublicUtils pu;
	private List<CourseClassBean> list = new ArrayList<CourseClassBean>();
	private SpinnerAdapter adapter;
	/**
	 * Overlay states: onPostExecute first hides the loading view, then shows at most one of the
	 * failure or empty views.
	 */
	private View jiazai_layout, load_fail_layout, no_info_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_send_notification);
		pu = new PublicUtils(this);
		((TextView) findViewById(R.id.title)).setText(R.string.already_send_notification);
		((TextView) findViewById(R.id.no_info_text)).setText(R.string.no_notification);
		jiazai_layout = findViewById(R.id.jiazai_layout);
		load_fail_layout = findViewById(R.id.load_fail_layout);
		no_info_layout = findViewById(R.id.no_info_layout);
		adapter = new SpinnerAdapter(this, list);
		((ListView) findViewById(R.id.notification_listview)).setAdapter(adapter);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the failure view before retrying; the task's onPreExecute then shows the
				// loading view.
				load_fail_layout.setVisibility(View.GONE);
				new NoticeListAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
		new NoticeListAsyncTask().executeOnExecutor(Constants.exec);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	private class NoticeListAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Parsed rows land here first, so the adapter's list is only changed on the UI thread.
		 */
		private List<CourseClassBean> temp = new ArrayList<CourseClassBean>();
		/**
		 * Both stay empty when the reply is empty or cannot be parsed. onPostExecute then falls
		 * through to the generic failure branch and shows no toast.
		 */
		private String code = "", msg = "";

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
					+ "getSendNoticeListAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
			if (TextUtils.isEmpty(jsonStrDes)) {
				return false;
			}
			try {
				// The reply is decoded with Decrypt_Utils and the fixed key before JSON parsing.
				// Any decode or parse error is caught below and yields false.
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// Code 1000 without a data key still counts as failure. Every item must carry
				// classId, courseId and className, or the whole load fails and no partial list is
				// shown.
				if (code.equals("1000") && jsonO.has("data")) {
					JSONArray data = jsonO.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						CourseClassBean c = new CourseClassBean();
						c.setId(o.getInt("classId"));
						c.setCourseId(o.getInt("courseId"));
						c.setClassName(o.getString("className"));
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
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				list.clear();
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				no_info_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (code.equals("2001") || code.equals("2004")) {
				DialogUtil.restartLogin(AlreadySendNotificationActivity.this);
			} else {
				load_fail_layout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					PublicUtils.makeToast(AlreadySendNotificationActivity.this, msg);
				}
			}
		}
	}
}
