/*
 * Loads paged operation-log entries, each a log text plus a timestamp, for the course, class and
 * number passed in the launching intent, and shows them in a pull-to-refresh list. onCreate reads
 * the intent extras, wires the listeners and starts the first page task. Each
 * SignRelateOperation_Task downloads and decrypts one page off the main thread and parses it into
 * its own list, then on the main thread either replaces or extends signRecordData, which the
 * adapter reads. The shared page and totalpage fields drive paging, and the task's callbacks
 * toggle the loading, failure, no-network and empty overlays.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRelateOperation_Activity extends Activity {
	
	private PublicUtils pu;
	/**
	 * Rows read by the adapter, each a map with "log" and "signDate" keys; replaced on a
	 * first-page load and appended to on load-more.
	 */
	private ArrayList<Map<String, String>> signRecordData = new ArrayList<Map<String, String>>();
	private ListView listView;
	private PullToRefreshListView pullListView;
	private SignRelateOperationAdapter signdapter;
	private LinearLayout sign_no_operator_record;
	private String number;
	private String classId;
	private String courseId;
	private String userName;
	private ImageView leftImage;
	/**
	 * Sent as the userType query parameter; stays "student" unless PublicUtils reports user type
	 * 2.
	 */
	private String userType = "student";
	
	/**
	 * Page count from the last parsed response; pull-up fetches another page only while this
	 * exceeds page.
	 */
	private int totalpage;
	/**
	 * One-based number of the latest requested page; the reload button re-requests this same page.
	 */
	private int page = 1;
	
	// 网络提示
	private RelativeLayout network_set_layout;
	// 服务器加载失败的界面
	private LinearLayout load_fail_layout;
	// 加载提示的界面
	private LinearLayout jiazai_layout;
	// 重新加载按钮
	private Button load_fail_button;
	private String publicCourse;
	
	private TextView no_info_text ;
	private ImageView no_info_img ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signrelateoperation);
		pu = new PublicUtils(SignRelateOperation_Activity.this);
		userName=pu.getUname();
		// 接收参数
		courseId = getIntent().getStringExtra("courseId") != null ? getIntent()
				.getStringExtra("courseId") : "";
		classId = getIntent().getStringExtra("classId") != null ? getIntent()
				.getStringExtra("classId") : "";
		number = getIntent().getStringExtra("number") != null ? getIntent()
				.getStringExtra("number") : "";
				// Only type 2 maps to teacher; 0 and any other value keep the student default.
				if(pu.getUserType() != 0){
					if( pu.getUserType() == 2){
						userType = "teacher";
					}
				}
		publicCourse = getIntent().getStringExtra("publicCourse") != null ? getIntent()
				.getStringExtra("publicCourse") : "";
		
		
		
		// 初始化控件
		initView();
		// 设置监听
		initListener();
		// 执行异步函数，下载数据
		new SignRelateOperation_Task(false).execute(String.valueOf(page));
		// 创建适配器
		signdapter = new SignRelateOperationAdapter();
		// 设置adapter
		listView.setAdapter(signdapter);
		
	}

	private void initView() {
		leftImage = (ImageView) findViewById(R.id.leftImage);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.operate_record));
		
		
		sign_no_operator_record = (LinearLayout) findViewById(R.id.sign_no_operator_record);
		
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		// More pages load when the list is scrolled to its end rather than by a pull-up gesture;
		// this is switched off at the last page and back on by pull-down.
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullLoadEnabled(false);
		listView = pullListView.getRefreshableView();
		listView.setDivider(null);
		
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		
		
	}
	
	private void initListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignRelateOperation_Activity.this.finish();
			}
		});
		
		// 点击跳转到网络设置页面手动设置网络连接
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Constants.API_LEVEL_11 chooses between the general settings screen and the
				// wireless settings screen.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			}
		});
		
		// 点击重新加载网络
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Error overlays are hidden before retrying; the non-load-more task shows the
				// loading overlay itself.
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				new SignRelateOperation_Task(false).execute(String.valueOf(page));
			}
		});
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				page=1;
				pullListView.setScrollLoadEnabled(true);
				new SignRelateOperation_Task(false).execute(String.valueOf(page));
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上啦加载更多数据
				if(totalpage>page){
					page++;
					// Load-more tasks run on Constants.exec instead of the default serial
					// executor.
					new SignRelateOperation_Task(true).executeOnExecutor(Constants.exec, String.valueOf(page));	
				}else {
					pullListView.setScrollLoadEnabled(false);
				}
					
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**操作记录适配器
	 */
	private class SignRelateOperationAdapter extends BaseAdapter {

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

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(SignRelateOperation_Activity.this).inflate(R.layout.item_mycollection, null);
			}
			TextView relateContent  = (TextView)convertView.findViewById(R.id.mycollection_content);
			TextView relateTime = (TextView)convertView.findViewById(R.id.mycollection_root);
			TextView relateDate = (TextView)convertView.findViewById(R.id.mycollection_date);
			// The date view of the shared row layout is hidden; the formatted timestamp goes in
			// the time view.
			relateDate.setVisibility(View.GONE);
			Map<String, String> temPositon=signRecordData.get(position);
			String logInfo= temPositon.get("log");
			String signDate = temPositon.get("signDate");
			// Android's JSONObject.getString turns a JSON null into the text "null", so both empty
			// and "null" values get a placeholder message.
			if(TextUtils.isEmpty(logInfo) || TextUtils.equals(logInfo, "null")){
				relateContent.setText("系统返回操作错误");
			}else {
				relateContent.setText(logInfo);
			}
			if(TextUtils.isEmpty(signDate) || TextUtils.equals(signDate, "null")){
				relateTime.setText("返回操作时间错误");
			}else {
				// signDate must be a numeric string; it is parsed to a long and formatted by
				// DateUtil.getDateSecond.
				relateTime.setText(DateUtil.getDateSecond(Long.valueOf(signDate)));
			}
			return convertView;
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
	
	
	
	
	/** 加载操作记录异步任务
	 */
	private class SignRelateOperation_Task extends
			AsyncTask<String, Integer, Boolean> {
		
		/**
		 * True for pull-up pages, whose rows are appended; false for first loads, retries and
		 * pull-down, which replace the list and show the loading overlay.
		 */
		private boolean isload_more = false;
		/**
		 * Filled only in doInBackground and handed over in onPostExecute, so the activity's list
		 * is changed only on the main thread.
		 */
		private ArrayList<Map<String, String>> tempSignRecordData = new ArrayList<Map<String, String>>();

		private SignRelateOperation_Task(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 lets onProgressUpdate show the loading overlay on the main thread
			// for non-load-more tasks.
			this.publishProgress(1);
			try {

				// The query carries the intent extras, the user id, the OAuth token pair, the
				// device id, userType, publicCourse and the page from params[0].
				String jsonStr_des = new CCM_File_down_up()
						.read_Json_NoThread(Constants.BASE_URL
								+ "getOperationDetaiListInTeacherAction?&courseId="
								+ courseId+ "&classId="
								+ classId + "&number="
								+ number +  "&mid="+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&userType=" + userType+"&publicCourse="+publicCourse+"&page=" + params[0]);
				if (!TextUtils.isEmpty(jsonStr_des)) {
					// The response body is encrypted; Decrypt_Utils.decode with a fixed key yields
					// the JSON text.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStr_des);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// totalPage is read before the code check, so it updates for any parsable
					// response; a missing or non-numeric value throws and the load counts as
					// failed.
					totalpage=Integer.valueOf(jsonO.getString("totalPage"));
					// Only code "1000" with a non-empty data string counts as success; any other
					// code leaves flag false.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							if (!TextUtils.isEmpty(jsonDec)) {
								JSONArray arrayData = new JSONArray(jsonDec);
								for (int i = 0; i < arrayData.length(); i++) {
									JSONObject object = arrayData
											.getJSONObject(i);
									Map<String, String> dataMap=new HashMap<String, String>();
									String logInfo = object
											.getString("log");
									String signDate  =object.getString("signDate");
									dataMap.put("log", logInfo);
									dataMap.put("signDate", signDate);
									tempSignRecordData.add(dataMap);
								}
								// Success is reported even for an empty array; onPostExecute then
								// shows the no-record view.
								flag = true;
							}
						}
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
				if (!isload_more) {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view updates once the activity is finishing.
			if (!isFinishing()) {
				if (isload_more) {
					signRecordData.addAll(tempSignRecordData);
				} else {
					// The field now refers to the task's list, and the adapter reads the field, so
					// notifyDataSetChanged shows the new rows.
					signRecordData = tempSignRecordData;
				}
				jiazai_layout.setVisibility(View.GONE);
				if (result) {//获取数据成功
					network_set_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
					// Both completion calls are made so whichever gesture started the load is
					// ended.
					pullListView.onPullDownRefreshComplete();
					pullListView.onPullUpRefreshComplete();
					signdapter.notifyDataSetChanged();
					// Example: page 1 of totalpage 1 marks no more data; page 1 of 3 keeps loading
					// enabled.
					if(page==totalpage){
						pullListView.setHasMoreData(false);
					}else{
						pullListView.setHasMoreData(true);
					}
					if (signRecordData.size() == 0) {
						sign_no_operator_record.setVisibility(View.VISIBLE);
						pullListView.setVisibility(View.GONE);
					} else {
						sign_no_operator_record.setVisibility(View.GONE);
						pullListView.setVisibility(View.VISIBLE);
					}
				} else {//获取数据失败
					// The network settings bar appears only without a connection; the reload
					// overlay appears on every failure.
					if (!NetworkUtil.isNetworkAvailable(SignRelateOperation_Activity.this)) {
						network_set_layout.setVisibility(View.VISIBLE);
					}
					load_fail_layout.setVisibility(View.VISIBLE);
					sign_no_operator_record.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
			}
		}

	}

}
