/*
 * Shows the cities of one province, chosen by the area_id passed in the launching intent, and
 * records the user's pick for the screen that launched it. onCreate reads the province details
 * from the intent, attaches CityAdapter over arrayList_all, and starts Povince_AsyncTask. That
 * task fetches, decrypts and parses the city list off the main thread, then swaps it into
 * arrayList_all and refreshes the adapter. Tapping a city writes both the city and the province
 * details into shared preferences, sets result code 1 and finishes, so the caller reads the
 * selection from preferences rather than from a result intent.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市级列表
 */
public class CityActivity extends Activity{
	private ListView city_listview;
	private Button back_city_title_button;
	private CityAdapter adapter;
	/**
	 * Backing list for CityAdapter; it starts empty and is replaced as a whole by the task's list
	 * on success, never filled in place.
	 */
	private ArrayList<HashMap<String, String>> arrayList_all;
	private PublicUtils pu;
	private String area_id;
	private SharedPreferences sp;
	/**
	 * Row index of the chosen province in the caller's list, defaulting to 0 when the extra is
	 * absent; it is written back to preferences so the caller can mark that row.
	 */
	private int povince_arg;
	private String povince_pid;
	private String povince_title;
	private String povince_area_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		UILApplication.getInstance().addActivity(this);
		
		pu = new PublicUtils(this);
		sp = getSharedPreferences(Constants.share_pre_name, 0);
		// Province id sent as the pid query parameter of the city request.
		area_id = getIntent().getStringExtra("area_id");
		povince_arg = getIntent().getIntExtra("povince_position", 0);	
		
		povince_pid = getIntent().getStringExtra("povince_pid");
		povince_title = getIntent().getStringExtra("povince_title");
		povince_area_id = getIntent().getStringExtra("povince_area_id");
		
		back_city_title_button=(Button) findViewById(R.id.back_city_title_button);
		back_city_title_button.setOnClickListener(new View.OnClickListener() { // 返回键

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		city_listview=(ListView) findViewById(R.id.city_listview);
		arrayList_all = new ArrayList<HashMap<String, String>>();
		adapter = new CityAdapter();
		city_listview.setAdapter(adapter);
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, String> hashMap = arrayList_all.get(arg2);
				
				String pid = hashMap.get("pid");
				String title = hashMap.get("title");
				String area_id = hashMap.get("area_id");
				// Each value is committed in its own synchronous editor transaction, so all of
				// them are stored before finish() returns control to the caller.
				sp.edit().putString("city_pid", pid).commit();
				sp.edit().putString("city_title", title).commit();
				sp.edit().putString("city_area_id", area_id).commit();
				
				sp.edit().putInt("povince_position", povince_arg).commit();	
				// isback set to true tells the province list to show the picked city beside the
				// row at povince_position when it redraws.
				sp.edit().putBoolean("isback", true).commit();	
				
				sp.edit().putString("povince_pid", povince_pid).commit();
				sp.edit().putString("povince_title", povince_title).commit();
				sp.edit().putString("povince_area_id", povince_area_id).commit();
				
				// The province screen checks for result code 1 together with request code 2 before
				// it refreshes its list.
				CityActivity.this.setResult(1);
				finish();
			}
		});
		// When the flag is set, the task runs on the shared Constants.exec executor through
		// executeOnExecutor, which exists from API 11; otherwise the default execute() is used.
		if (Constants.API_LEVEL_11) {
			new Povince_AsyncTask().executeOnExecutor(Constants.exec, new String[] { area_id });
		} else {
			new Povince_AsyncTask().execute(new String[] { area_id });
		}
	}
	
	/**
	 * Loads the cities for params[0]; rows are built in the task's own arrayList and handed to the
	 * activity only in onPostExecute, on the main thread.
	 */
	private class Povince_AsyncTask extends AsyncTask<String, Integer, Boolean>{
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		private Dialog dialog;
		private String sex;
		private String motto;
		private String uname;
		private String location;
		private String email;

		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 makes onProgressUpdate open the loading dialog on the main thread
			// before the blocking network call starts.
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("https://www.course-portal.example/index.php?a=game&m=Mobile3&m3u8=1&c=getCitys&pid=" + params[0]
						+ "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId="
						+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is encrypted and is decoded with a fixed key before JSON
					// parsing.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.v("devlog", "获取城市信息:" + jsonStr);
					
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Only code "1000" with a data array fills the list; any other code still
					// returns true, so the activity shows an empty list. Example:
					// {"code":"1000","data":[{"pid":"5","title":"X","area_id":"9"}]} yields one
					// row titled X.
					if(code.equals("1000")){
						boolean isHas_data = jsonO.has("data");
						if (isHas_data) {
							String dataStr = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(dataStr);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// getString throws if any of these keys is missing; the catch then
								// returns false and the whole result is dropped.
								String pid = jsonObject.getString("pid");
								String title = jsonObject.getString("title");
								String area_id = jsonObject.getString("area_id");
								
								hashMap.put("pid", pid);
								hashMap.put("title", title);
								hashMap.put("area_id", area_id);
								arrayList.add(hashMap);
							}
						}
					}
					return true;
				}
				// An empty or null response counts as failure and leaves the list unchanged.
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			switch (values[0]) {
			case 1:
				// The dialog is skipped when the activity is already finishing, so it may stay
				// null; onPostExecute checks for that.
				if (!CityActivity.this.isFinishing()) {
					dialog = MyPublicDialog.createLoadingDialog(CityActivity.this, "加载中...");
					dialog.show();
				}
				break;

			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result){
				// On failure the previous list is kept and nothing is shown beyond the printed
				// stack trace.
				arrayList_all = arrayList;
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Renders each city's title into the shared povince_list_item row layout, reusing the recycled
	 * view when one is given.
	 */
	class CityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrayList_all.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList_all.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = arg1;
			if(view==null){
				view = LayoutInflater.from(CityActivity.this).inflate(R.layout.povince_list_item, null);
			}
			TextView povince_text = (TextView) view.findViewById(R.id.povince_text);
			HashMap<String, String> hashMap = arrayList_all.get(arg0);
			String area_id = hashMap.get("area_id");
			String title = hashMap.get("title");
			String pid = hashMap.get("pid");
			
			povince_text.setText(title);
			return view;
		}
		
	}
}
