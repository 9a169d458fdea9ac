/*
 * Loads a list of coin-use rules from the server in the background and shows each rule's
 * description and its daily upper limit in a list. onCreateView inflates the layout, binds the
 * adapter and starts a Consume_Exlain_AsyncTask. The retry button hides the failure views and
 * starts another task. The task builds its rows off the UI thread and stores them in list2.
 * onPostExecute copies that reference into arrayList, which the adapter reads, and then chooses
 * between the list, the empty notice and the failure views.
 */
package com.coder.wyzc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Consume_Explain_Fragment extends Fragment{
	
	private View v;
	private ListView comsume_explain_list;  //消费说明
	private Consume_Exlain_Adapter adapter;
	/**
	 * Rows the adapter reads. This field is replaced wholesale in onPostExecute rather than
	 * changed in place, so the adapter must be notified after each swap.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private LinearLayout consume_jiazai_layout;   //加载中
	private LinearLayout no_info_layout;         //没有信息
	private PublicUtils pu;
	//网络设置和加载失败控件
	private RelativeLayout network_set_layout;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	/**
	 * Hand-off slot written by doInBackground and read by onPostExecute. It keeps its previous
	 * rows when a load fails before the assignment.
	 */
	private ArrayList<HashMap<String, String>> list2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UILApplication.getInstance().addActivity(getActivity());
		pu = new PublicUtils(getActivity());
		arrayList = new ArrayList<HashMap<String,String>>();
		list2 = new ArrayList<HashMap<String,String>>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_consume_explain, container, false);
		
		//实例化控件
		comsume_explain_list = (ListView)v.findViewById(R.id.comsume_explain_list);
		consume_jiazai_layout = (LinearLayout)v.findViewById(R.id.consume_jiazai_layout);
		no_info_layout = (LinearLayout)v.findViewById(R.id.no_info_layout);
		//网络设置和加载失败控件
		network_set_layout = (RelativeLayout)v.findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout)v.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button)v.findViewById(R.id.load_fail_button);
		
		adapter = new Consume_Exlain_Adapter();
		comsume_explain_list.setAdapter(adapter);
		
		//手机网络不动
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			
			// Tapping the network hint opens system settings: the general screen when
			// Constants.API_LEVEL_11 holds, and the wireless screen otherwise.
			@Override
			public void onClick(View v) {
				//判断系统版本是否不低于API 11
				if(Constants.API_LEVEL_11){
					//系统设置
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}else{
					//网络设置
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		
		//开启异步
		if(Constants.API_LEVEL_11){
			// On API 11 and above the task runs on the Constants.exec executor; older platforms
			// use plain execute().
			new Consume_Exlain_AsyncTask().executeOnExecutor(Constants.exec);
		}else{
			new Consume_Exlain_AsyncTask().execute();
		}
		
		//点击重新加载数据
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			// Retry hides both failure views and starts a fresh task. An AsyncTask instance can
			// run only once, so a new one is created each time.
			@Override
			public void onClick(View v) {
				//隐藏网络设置和加载失败界面
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				
				//开启异步
				if(Constants.API_LEVEL_11){
					new Consume_Exlain_AsyncTask().executeOnExecutor(Constants.exec);
				}else{
					new Consume_Exlain_AsyncTask().execute();
				}
				
			}
		});
		
		return v;
	}
	
	//异步
	private class Consume_Exlain_AsyncTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean flag = false;
			// Rows are gathered in a local list and published to list2 only after parsing
			// finishes, so a JSON error midway leaves list2 untouched.
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String,String>>();
			// publishProgress(1) makes onProgressUpdate show the loading layout on the UI thread.
			publishProgress(1);
			try{
				CCM_File_down_up file = new CCM_File_down_up();
				String jsonStrDes;
				// The request carries the user id, both OAuth token values and the value from
				// pu.getImeiNum() as query parameters.
				jsonStrDes = file.read_Json_NoThread("http://www.wyzc.com/index.php?a=game&m=Mobile3&m3u8=1&c=getGoldRule&mid="
							+ String.valueOf(pu.getUid()) + "&oauth_token="
							+ pu.getOauth_token()
							+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
				// An empty or null response skips everything and leaves flag false, so the failure
				// views appear.
				if(!TextUtils.isEmpty(jsonStrDes)){
						// The body is decoded with a fixed key before parsing. The result must be
						// a JSON object with a code field, or the exception path runs.
						String jsonStr =  Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
						JSONObject o2 = new JSONObject(jsonStr);
						String code = o2.getString("code");
						// Only code "1000" with a data field yields rows. Any other code still
						// reaches flag = true with rows empty, so the screen shows the no-info
						// layout rather than the failure views.
						if(code.equals("1000") && o2.has("data")){
							String jsonDec = o2.getString("data");
							JSONObject jsonOdata = new JSONObject(jsonDec);
							if(jsonOdata.has("useGoldRule")){
								String useGoldRule = jsonOdata.getString("useGoldRule");
								// useGoldRule is read as a string and parsed again. Each element
								// needs intro, coin_num, upper_limit and trade_type, or getString
								// throws and the whole load fails.
								JSONArray jsonArray = new JSONArray(useGoldRule);
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String intro = jsonObject.getString("intro");
									String coin_num = jsonObject.getString("coin_num");
									String upper_limit = jsonObject.getString("upper_limit");
									String trade_type = jsonObject.getString("trade_type");
									hashMap.put("intro", intro);
									hashMap.put("coin_num", coin_num);
									hashMap.put("upper_limit", upper_limit);
									hashMap.put("trade_type", trade_type);
									rows.add(hashMap);
								}
							}
						}
						list2 = rows;
						flag = true;
				}
			}catch(Exception e){
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(values[0]==1){
				consume_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The loading layout is hidden and arrayList is swapped to list2 on every outcome.
			// After a failure, list2 still holds the last successful rows, or the initial empty
			// list.
			consume_jiazai_layout.setVisibility(View.GONE);
			arrayList = list2;
			adapter.notifyDataSetChanged();
			if(result){
				comsume_explain_list.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// A success with zero rows, for example from a code other than "1000", shows the
				// empty notice.
				if(arrayList.size()  != 0){
					no_info_layout.setVisibility(View.GONE);
				}else{
					no_info_layout.setVisibility(View.VISIBLE);
				}
			}else{
				comsume_explain_list.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reads the fragment's arrayList field on every call, so after notifyDataSetChanged it
	 * reflects whichever list was last swapped in.
	 */
	class Consume_Exlain_Adapter extends BaseAdapter{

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
			if(convertView == null){
				// Row views are inflated once and reused through convertView; the TextViews are
				// looked up again on each bind.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.consume_explain_fragment, null);
			}
			TextView consume_explain_text = (TextView)convertView.findViewById(R.id.consume_explain_text);
			TextView consume_max_value  = (TextView)convertView.findViewById(R.id.consume_max_value);
		    HashMap<String, String> hashMap = arrayList.get(position);
			
		    String intro = hashMap.get("intro"); //介绍
		    String coinNum = hashMap.get("coin_num"); //金贝
		    String upper_limit = hashMap.get("upper_limit"); //消费上限
		    String tradeType = hashMap.get("trade_type"); //交易类型
		    
		    consume_explain_text.setText(intro);
		    // An upper_limit of "0" is shown as unlimited. Any other value, for example "50", is
		    // shown as "50/日".
		    if(upper_limit.equals("0")){
		    	consume_max_value.setText("无限制");
		    }else{
		    	consume_max_value.setText(upper_limit + "/日");
		    }
			return convertView;
		}
	}
}
