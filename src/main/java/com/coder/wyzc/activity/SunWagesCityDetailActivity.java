/*
 * Shows the companies in one area, each with how many people posted a salary and the average,
 * loaded once when the page is created. onCreate reads the "title" and "area_id" extras, wires the
 * back and post-salary buttons, then starts MyAsyncTask. The task's background step sends the
 * "shaiGetCompany" action with the area id and the getImeiNum value through CCM_File_down_up. It
 * turns each element of the response's "data" array into a string HashMap and appends it to
 * arrayList, the same list MyAdapter reads. onPostExecute attaches the adapter only after loading
 * ends, closes the loading dialog, and switches between the list and the empty-state text.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SunWagesCityDetailActivity extends Activity {

	private ListView sunwages_company_detail_listview;

	private MyAdapter adapter;

	private String title;

	private String area_id;

	private TextView sunwages_company_detail_title;

	private Button sunwages_company_detail_top_back_btn; // 返回按钮
	private Button sunwages_company_detail_top_home_btn; // 爆工资按钮

	private TextView nothing_text;

	private PublicUtils pu;

	/**
	 * Rows shared by MyAsyncTask, which appends to it, and MyAdapter, which reads it; each map
	 * holds the string keys id, gongzi_avg, career_count, gongzi_count and name.
	 */
	private ArrayList<HashMap<String, String>> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city_info);

		arrayList = new ArrayList<HashMap<String, String>>();

		pu = new PublicUtils(this);

		// getStringExtra returns null when the launching Intent lacks the key; area_id is passed
		// to the request unchanged.
		title = getIntent().getStringExtra("title");
		area_id = getIntent().getStringExtra("area_id");

		sunwages_company_detail_listview = (ListView) findViewById(R.id.sunwages_company_detail_listview);
		sunwages_company_detail_title = (TextView) findViewById(R.id.sunwages_company_detail_title);
		sunwages_company_detail_top_back_btn = (Button) findViewById(R.id.sunwages_company_detail_top_back_btn);
		sunwages_company_detail_top_home_btn = (Button) findViewById(R.id.sunwages_company_detail_top_home_btn);
		nothing_text = (TextView) findViewById(R.id.nothing_text);

		sunwages_company_detail_title.setText(title);

		// Created here but attached to the ListView only in onPostExecute, so no rows are drawn
		// while loading.
		adapter = new MyAdapter();

		sunwages_company_detail_top_back_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				});

		sunwages_company_detail_top_home_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// getIsLogin returning "empty" or an empty string sends the user to
						// LoginActivity with type "sunwages"; any other value opens
						// SunWagesCommitActivity directly. Both paths slide left.
						if (pu.getIsLogin().equals("empty")
								|| pu.getIsLogin().equals("")) {
							intent.setClass(SunWagesCityDetailActivity.this,
									LoginActivity.class);
							intent.putExtra("type", "sunwages");
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							intent.setClass(SunWagesCityDetailActivity.this,
									SunWagesCommitActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				});

		// The single empty-string argument is ignored by doInBackground.
		new MyAsyncTask().execute("");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// overridePendingTransition only affects the transition started by the finish just before
		// it, so it must come after that call.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when one is given; inflating with a null parent skips the
			// parent's layout params for the row root.
			if (convertView == null) {

				convertView = LayoutInflater.from(SunWagesCityDetailActivity.this).inflate(
						R.layout.hot_city_item, null);
			}
			TextView company_name_tv = (TextView) convertView
					.findViewById(R.id.company_name_tv);
			TextView company_count_tv = (TextView) convertView
					.findViewById(R.id.company_count_tv);
			TextView company_price_tv2 = (TextView) convertView
					.findViewById(R.id.company_price_tv2);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.gongzi_zong);
			HashMap<String, String> hashMap = arrayList.get(position);

			String gongzi_avg = (String) hashMap.get("gongzi_avg");
			String career_count = (String) hashMap.get("career_count");
			String s = (String) hashMap.get("gongzi_count");
			String name = (String) hashMap.get("name");
			company_name_tv.setText(name);
			// For example, career_count "12" shows as "12个人晒过".
			company_count_tv.setText(career_count + "个人晒过");
			company_price_tv2.setText(gongzi_avg);

			return convertView;
		}

	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private Dialog dialog;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean flag = false;

			// Value 1 makes onProgressUpdate build and show the loading dialog on the UI thread,
			// since this method runs off it.
			publishProgress(1);

			try {
				CCM_File_down_up cCM_File_down_up = new CCM_File_down_up();

				String jsonStr = cCM_File_down_up
						.read_Json_Post_NoThread("http://www.sample-host.example/index.php?a=game&m=Mobile", "shaiGetCompany",
								area_id, pu.getImeiNum());

				Log.v("salarylog", "获取公司工资信息:" + jsonStr);

				// A null or empty response leaves flag false and adds no rows.
				if (!TextUtils.isEmpty(jsonStr)) {

					JSONObject jsonO = new JSONObject(jsonStr);

					String code = jsonO.getString("code");

					// Only code "1000" together with a "data" key counts as success; any other
					// code returns false with no rows. A missing "code" key throws and is caught
					// below.
					if (code.equals("1000") && jsonO.has("data")) {

						String jsonDec = jsonO.getString("data");

						JSONArray jsonArray = new JSONArray(jsonDec);

						for (int i = 0; i < jsonArray.length(); i++) {

							HashMap<String, String> hashMap = new HashMap<String, String>();

							// getString throws if any of the five fields is absent, ending the
							// loop: rows added before that element stay in arrayList while flag
							// stays false.
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							String id = jsonObject.getString("id");
							String gongzi_avg = jsonObject
									.getString("gongzi_avg");
							String career_count = jsonObject
									.getString("career_count");
							String gongzi_count = jsonObject
									.getString("gongzi_count");
							String name = jsonObject.getString("name");

							hashMap.put("id", id);
							hashMap.put("gongzi_avg", gongzi_avg);
							hashMap.put("career_count", career_count);
							hashMap.put("gongzi_count", gongzi_count);
							hashMap.put("name", name);
							arrayList.add(hashMap);

						}

						flag = true;

					}

				}

			} catch (Exception e) {

				// Covers network and JSON errors alike; onPostExecute does not read this flag when
				// choosing what to show.
				flag = false;
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// 1 is the only value published, from doInBackground.
			if (values[0] == 1) {
				dialog = MyPublicDialog.createLoadingDialog(
						SunWagesCityDetailActivity.this, "加载中...");
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			sunwages_company_detail_listview.setAdapter(adapter);

			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}

			// The choice rests on arrayList size alone, so a failed load and an empty result both
			// show nothing_text.
			if (arrayList.size() == 0) {
				nothing_text.setVisibility(View.VISIBLE);
				sunwages_company_detail_listview.setVisibility(View.GONE);
			} else {
				nothing_text.setVisibility(View.GONE);
				sunwages_company_detail_listview.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// StatService.onResume and onPause are paired per page so the statistics library can time
		// the visit.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}
}
