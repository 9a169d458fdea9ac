/*
 * Shows the current user's shake sign-in records for one course, class and number. onCreate reads
 * the ids from the Intent and starts SignRecord_Task, which fetches and parses the list off the UI
 * thread. onPostExecute then appends the parsed rows to signRecordData and refreshes
 * MySignRecordAdapter, whose rows read fields from those maps. The title bar offers a back arrow
 * (result 1) and a link to SignRelateOperation_Activity with the same ids. A failed load shows a
 * retry button and a network-settings shortcut.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomListView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [跟进设置签到记录信息（摇一摇签到）的界面]<br/>
 */
public class My_ShakeSignRecord_Activity extends Activity {
	private ImageView leftImage;
	private PublicUtils pu;
	private LinearLayout jiazai_layout, no_info_layout, load_fail_layout;
	private RelativeLayout network_set_layout;
	private Button load_fail_button;
	private CustomListView mySignRecord_listview;
	/**
	 * Rows backing the adapter. Each map is keyed by the JSON field names copied in
	 * doInBackground. It is only changed in onPostExecute and read in the adapter, both on the UI
	 * thread.
	 */
	private ArrayList<Map<String, String>> signRecordData = new ArrayList<Map<String, String>>();
	private MySignRecordAdapter myAdapter;
	private String courseId, classId;
	private String number;

	/**
	 * Sent to the server as publicCourse and forwarded unchanged to SignRelateOperation_Activity.
	 */
	private String isCenter;
	private TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysignrecord);
		pu = new PublicUtils(this);
		courseId = getIntent().getStringExtra("courseId");
		classId = getIntent().getStringExtra("classId");
		number = getIntent().getStringExtra("number");
		// A missing extra becomes "0", so the query string never carries the text null for
		// publicCourse.
		isCenter = getIntent().getStringExtra("publicCourse") == null ? "0"
				: getIntent().getStringExtra("publicCourse");
		initView();
		initListener();
		// myAdapter is assigned after the task starts. This works because onPostExecute is posted
		// to the UI thread and cannot run before onCreate returns.
		new SignRecord_Task().execute();
		myAdapter = new MySignRecordAdapter();
		mySignRecord_listview.setAdapter(myAdapter);
	}

	/**
	 * [初始化UI控件]<br/>
	 */
	private void initView() {
		leftImage = (ImageView) findViewById(R.id.leftImage);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.signin_record));
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(getResources().getString(R.string.operate_record));
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		mySignRecord_listview = (CustomListView) findViewById(R.id.mySignRecord_listview);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
	}

	/**
	 * [初始化监听事件]<br/>
	 */
	private void initListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 is returned both here and on the hardware back key.
				setResult(1);
				finish();
			}
		});
		network_set_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Constants.API_LEVEL_11 decides between the general settings screen and the
				// wireless settings screen.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the failure panels before a new load. The loading layout is shown again by
				// the task's own progress update.
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				new SignRecord_Task().execute();
			}
		});

		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same course, class, number and publicCourse values this screen loaded
				// with.
				Intent intent = new Intent(My_ShakeSignRecord_Activity.this,
						SignRelateOperation_Activity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("classId", classId);
				intent.putExtra("publicCourse", isCenter);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * [异步加载-获取个人签到记录]<br/>
	 */
	private class SignRecord_Task extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Server status code, read later by onPostExecute to spot a lost login (2001 or 2004). It
		 * stays empty if the response was empty or the decode or parse threw before the code was
		 * read.
		 */
		String code = "";
		// read off the UI thread, shown on it
		ArrayList<Map<String, String>> loaded = new ArrayList<Map<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 makes onProgressUpdate show jiazai_layout on the UI thread while
			// the request runs.
			publishProgress(1);
			boolean flag;
			try {
				String jsonStr;
				CCM_File_down_up dd = new CCM_File_down_up();
				// The query carries the user id, OAuth token pair and device id from PublicUtils,
				// plus the ids read in onCreate.
				String jsonStrDes = dd
						.read_Json_NoThread(Constants.BASE_URL
								+ "getUserSignInListAction?&courseId="
								+ courseId + "&classId=" + classId + "&number="
								+ number + "&mid=" + pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token()
								+ "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&publicCourse="
								+ isCenter);
				// An empty response counts as failure and leaves code empty, so no re-login prompt
				// follows.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response is passed through Decrypt_Utils.decode before it can be parsed
					// as JSON.
					jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					// Only code "1000" with a non-empty data string returns true. An empty array
					// "[]" still returns true with zero rows, and onPostExecute then shows
					// no_info_layout.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							if (!TextUtils.isEmpty(jsonDec)) {
								JSONArray arrayData = new JSONArray(jsonDec);
								for (int i = 0; i < arrayData.length(); i++) {
									JSONObject object = arrayData
											.getJSONObject(i);
									Map<String, String> dataMap = new HashMap<String, String>();
									// Every field is read with getString, so a row missing any of
									// them throws JSONException and the catch below returns false.
									String courseId = object
											.getString("courseId");
									String classId = object
											.getString("classId");
									String number = object.getString("number");
									String signInNum = object
											.getString("signInNum");
									String unSignInNum = object
											.getString("unSignInNum");
									String totalNum = object
											.getString("totalNum");
									String stm = object.getString("stm");
									String friendStm = object
											.getString("friendStm");
									String etm = object.getString("etm");
									String friendEtm = object
											.getString("friendEtm");
									String publicCourse = object
											.getString("publicCourse");
									String signRange = object
											.getString("signRange");
									String signTime = object
											.getString("signTime");
									String isSignIn = object
											.getString("isSignIn");
									String online = object.getString("online");
									String inRange = object.getString("inRange");
									String log = object.getString("log");
									String userSignInTime = object.getString("userSignInTime");

									dataMap.put("isSignIn", isSignIn);
									dataMap.put("online", online);
									dataMap.put("inRange", inRange);
									dataMap.put("log", log);
									dataMap.put("courseId", courseId);
									dataMap.put("classId", classId);
									dataMap.put("number", number);
									dataMap.put("signInNum", signInNum);
									dataMap.put("unSignInNum", unSignInNum);
									dataMap.put("totalNum", totalNum);
									dataMap.put("stm", stm);
									dataMap.put("friendStm", friendStm);
									dataMap.put("etm", etm);
									dataMap.put("friendEtm", friendEtm);
									dataMap.put("publicCourse", publicCourse);
									dataMap.put("signRange", signRange);
									dataMap.put("signTime", signTime);
									dataMap.put("userSignInTime", userSignInTime);
									loaded.add(dataMap);
								}
								flag = true;
							} else {
								flag = false;
							}
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!My_ShakeSignRecord_Activity.this.isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				// Rows are appended rather than replaced, and this happens before the result is
				// checked.
				signRecordData.addAll(loaded);
				myAdapter.notifyDataSetChanged();
				if (result) {
					network_set_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
					// Example: success with 0 rows hides the list and shows no_info_layout; 3 rows
					// show the list.
					if (signRecordData.size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
						mySignRecord_listview.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						mySignRecord_listview.setVisibility(View.VISIBLE);
					}
				} else {
					// Codes 2001 and 2004 clear the stored login flag and prompt a new login. The
					// failure panels below are still shown.
					if (code.equals("2001") || code.equals("2004")) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(My_ShakeSignRecord_Activity.this);
					}
					// The network-settings bar appears only when no network is available. The
					// retry panel appears for every failure.
					if (!NetworkUtil.isNetworkAvailable(My_ShakeSignRecord_Activity.this)) {
						network_set_layout.setVisibility(View.VISIBLE);
					}
					load_fail_layout.setVisibility(View.VISIBLE);
					mySignRecord_listview.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * [个人签到的Adapter]<br/>
	 */
	private class MySignRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return signRecordData.size();
		}

		@Override
		public Object getItem(int position) {
			return signRecordData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one. The child views are looked up
			// again on each call.
			if (null == convertView) {
				convertView = LayoutInflater.from(
						My_ShakeSignRecord_Activity.this).inflate(
						R.layout.sign_record_item, null);
			}
			TextView tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
			TextView tv_already_sign = (TextView) convertView
					.findViewById(R.id.tv_already_sign);
			// 线下是否签到
			TextView is_off_line = (TextView) convertView
					.findViewById(R.id.is_off_line);
			TextView sign_time = (TextView) convertView
					.findViewById(R.id.sign_time);
			TextView is_range = (TextView) convertView
					.findViewById(R.id.sign_isRange);
			Map<String, String> temPositon = signRecordData.get(position);
			final String online = temPositon.get("online");
			final String isRange = temPositon.get("inRange");
			final String sign_start_time = temPositon.get("friendStm");
			final String userSignTime = temPositon.get("userSignInTime");
			final String isSignIn = temPositon.get("isSignIn");
			String log = temPositon.get("log");
			tv_sign_time.setText(sign_start_time);
			// A marker shows only when the value is non-empty and not "1". For example, online "0"
			// shows is_off_line, while "1", empty or null hides it; inRange works the same way for
			// is_range.
			if(!TextUtils.isEmpty(online) && !TextUtils.equals(online,"1")){
				is_off_line.setVisibility(View.VISIBLE);
			}else{
				is_off_line.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(isRange) && !TextUtils.equals(isRange,"1")){
				is_range.setVisibility(View.VISIBLE);
			}else{
				is_range.setVisibility(View.GONE);
			}
			// isSignIn is parsed as an integer. A value of 1 or more shows the green signed text
			// and formats userSignInTime, parsed as a long, through DateUtil.getDateAndSecond. Any
			// lower value shows the gray text and clears the time.
			if(Integer.valueOf(isSignIn) >=1){
				tv_already_sign.setText(getResources().getString(R.string.signed));
				tv_already_sign.setTextColor(getResources().getColor(R.color.font_green));
				sign_time.setText(DateUtil.getDateAndSecond(Long.valueOf(userSignTime)));
			}else{
				tv_already_sign.setText(getResources().getString(R.string.signed_not));
				tv_already_sign.setTextColor(getResources().getColor(R.color.font_gray));
				sign_time.setText("");
			}
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the StatService analytics SDK.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
