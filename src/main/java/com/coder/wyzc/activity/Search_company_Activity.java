/*
 * Shows the companies or jobs that match a search term passed in by the launching screen. onCreate
 * reads the "search_name" and "type" extras, sets the title, and starts MyAsyncTask with "1" for
 * companies or "2" for jobs. The task posts the term to the server, parses the JSON reply into
 * arrayList, and onPostExecute attaches MyAdapter and shows either the list or the empty-state
 * text. arrayList is shared by the task, which fills it, and the adapter, which reads it. Each row
 * opens a company or a job detail screen, chosen by the same type extra.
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

public class Search_company_Activity extends Activity {

	private ListView sunwages_company_detail_listview;
	private Button sunwages_company_detail_top_back_btn;
	private Button sunwages_company_detail_top_home_btn;
	private TextView sunwages_company_detail_title_tv;
	private TextView nothing_text;
	private PublicUtils pu;
	private String search_name;
	private String type;

	/**
	 * One map per result row, keyed by the JSON field names of the reply; MyAsyncTask fills it and
	 * MyAdapter reads it.
	 */
	private ArrayList<HashMap<String, String>> arrayList;

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_company);

		pu = new PublicUtils(this);
		arrayList = new ArrayList<HashMap<String, String>>();
		// SunWagesActivity's search button sets both extras; it sends type as "search_company" or
		// "search_jobs".
		search_name = getIntent().getStringExtra("search_name");
		type = getIntent().getStringExtra("type");

		sunwages_company_detail_top_back_btn = (Button) findViewById(R.id.sunwages_company_detail_top_back_btn);
		sunwages_company_detail_top_home_btn = (Button) findViewById(R.id.sunwages_company_detail_top_home_btn);
		sunwages_company_detail_listview = (ListView) findViewById(R.id.sunwages_company_detail_listview);
		sunwages_company_detail_title_tv = (TextView) findViewById(R.id.sunwages_company_detail_title_tv);
		nothing_text = (TextView) findViewById(R.id.nothing_text);

		adapter = new MyAdapter();

		sunwages_company_detail_top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		});

		sunwages_company_detail_top_home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A login value of "empty" or blank sends the user to LoginActivity, tagged with a
				// "sunwages" type extra; any other value opens the wage submission screen
				// directly.
				if (pu.getIsLogin().equals("empty") || pu.getIsLogin().equals("")) {
					intent.setClass(Search_company_Activity.this, LoginActivity.class);
					intent.putExtra("type", "sunwages");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					intent.setClass(Search_company_Activity.this, SunWagesCommitActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

			}
		});

		// A type other than these two sets no title and starts no request, so no adapter is ever
		// attached.
		if (type.equals("search_company")) {
			sunwages_company_detail_title_tv.setText("热门公司");
			new MyAsyncTask().execute("1");
		} else if (type.equals("search_jobs")) {
			sunwages_company_detail_title_tv.setText("热门职位");
			new MyAsyncTask().execute("2");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Its only parameter is "1" for companies or "2" for jobs. It returns true only when the reply
	 * has code "1000" and a "data" array that parses row by row.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private Dialog dialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// publishProgress runs onProgressUpdate on the UI thread, so the loading dialog
			// appears before the network call starts.
			publishProgress(1);
			// The list is cleared first, so a failed or rejected request leaves it empty and
			// onPostExecute shows nothing_text.
			arrayList.clear();
			try {
				String jsonStr;
				if (params[0].equals("1")) {
					jsonStr = new CCM_File_down_up().read_Json_Post_Company("http://www.company.example/index.php?a=game&m=Mobile", "shaiGetCompany", search_name, "", pu.getImeiNum());
					Log.v("wages_debug", "获得热门公司信息:" + jsonStr);
				} else {
					jsonStr = new CCM_File_down_up().read_Json_Post_Company("http://www.company.example/index.php?a=game&m=Mobile", "shaiGetCareer", search_name, "", pu.getImeiNum());
					Log.v("wages_debug", "获得热门职位信息:" + jsonStr);
				}
				// Expected reply shape: {"code":"1000","data":[...]}. Any other code, or a missing
				// "data" key, leaves flag false and the list empty. "data" is read as a string and
				// then parsed again as an array.
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject jsonO = new JSONObject(jsonStr);
					if (jsonO.getString("code").equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							// A row that lacks one of the required keys throws JSONException
							// inside the loop. Rows already added stay in arrayList, but flag
							// remains false.
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								String gongzi_avg = jsonObject.getString("gongzi_avg");
								String gongzi_count = jsonObject.getString("gongzi_count");
								// Company rows store three extra fields. Job rows store only id,
								// name, gongzi_avg and gongzi_count.
								if (params[0].equals("1")) {
									String career_count = jsonObject.getString("career_count");
									String ctime = jsonObject.getString("ctime");
									String area_id = jsonObject.getString("area_id");
									hashMap.put("career_count", career_count);
									hashMap.put("ctime", ctime);
									hashMap.put("area_id", area_id);
								}
								hashMap.put("id", id);
								hashMap.put("name", name);
								hashMap.put("gongzi_avg", gongzi_avg);
								hashMap.put("gongzi_count", gongzi_count);

								arrayList.add(hashMap);
							}
							flag = true;
						}
					}

				}
			} catch (Exception e) {
				// Any parse or network exception ends the task with false. The rows collected so
				// far are kept.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				dialog = MyPublicDialog.createLoadingDialog(Search_company_Activity.this, "加载中...");
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The adapter is attached only here, after parsing has finished. The boolean result is
			// not consulted: the choice of view depends only on the row count, so a failed call
			// that kept 2 rows still shows those 2 rows.
			sunwages_company_detail_listview.setAdapter(adapter);
			if (dialog != null && dialog.isShowing())
				dialog.cancel();

			if (arrayList.size() == 0) {
				nothing_text.setVisibility(View.VISIBLE);
				sunwages_company_detail_listview.setVisibility(View.GONE);
			} else {
				nothing_text.setVisibility(View.GONE);
				sunwages_company_detail_listview.setVisibility(View.VISIBLE);
			}
		}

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
			if (convertView == null) {
				// Recycled row views are reused as they are; their child views are still looked up
				// on every bind.
				convertView = LayoutInflater.from(Search_company_Activity.this).inflate(R.layout.hot_company_listview_item, null);
			}
			TextView hot_company_tv = (TextView) convertView.findViewById(R.id.hot_company_tv);
			TextView hot_company_tv1 = (TextView) convertView.findViewById(R.id.hot_company_tv1);
			RelativeLayout list_gongsi_layout = (RelativeLayout) convertView.findViewById(R.id.list_gongsi_layout);

			HashMap<String, String> hashMap = arrayList.get(position);
			final String name = hashMap.get("name");
			String gongzi_count = hashMap.get("gongzi_count");
			final String id = hashMap.get("id");

			hot_company_tv.setText(name);
			// The second line shows the raw gongzi_count string followed by a fixed suffix, e.g.
			// "12" becomes "12个人晒过".
			hot_company_tv1.setText(gongzi_count + "个人晒过");

			// A new listener is set on every bind, so a recycled row captures the name and id of
			// its current position.
			list_gongsi_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The destination is chosen from the activity's type extra. Companies get
					// company_name/company_id; anything else gets career_name/career_id.
					if (type.equals("search_company")) {
						Intent intent = new Intent(Search_company_Activity.this, SunWagesCompanyDetailActivity.class);
						intent.putExtra("company_name", name);
						intent.putExtra("company_id", id);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(Search_company_Activity.this, SunWagesPostDetailActivity.class);
						intent.putExtra("career_name", name);
						intent.putExtra("career_id", id);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}

				}
			});
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so Baidu Mobile Stats can time the page
		// visit.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
