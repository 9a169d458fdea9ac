package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.entity.ClassMsgsHd;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClassActivity extends Activity {

	private Button back_class_title_button, add_class_title_button, load_fail_button;
	private ListView class_listview;
	private ArrayList<HashMap<String, String>> arrayList;
	private MyClassAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SharedPreferences sp;
	private PublicUtils pu;
	private LinearLayout class_jiazai_layout, load_fail_layout, close_class_layouts, add_class_layouts;
	private RelativeLayout network_set_layout;

	private static final int CONNECTION = 0;
	private static final int BREAK_CONNECTION = 11;
	private Boolean isconnection = false;
	private NotificationManager mNotificationManager;
	private long thread_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_my_class);
		// 保持亮屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.my_course_def).showImageForEmptyUri(R.drawable.my_course_def)
				.showImageOnFail(R.drawable.my_course_def).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		imageLoader = ImageLoader.getInstance();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		sp = getSharedPreferences(Constants.share_pre_name, Activity.MODE_PRIVATE);
		back_class_title_button = (Button) findViewById(R.id.back_class_title_button);
		add_class_title_button = (Button) findViewById(R.id.add_class_title_button);
		class_listview = (ListView) findViewById(R.id.class_listview);
		class_jiazai_layout = (LinearLayout) findViewById(R.id.class_jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		close_class_layouts = (LinearLayout) findViewById(R.id.close_class_layouts);
		add_class_layouts = (LinearLayout) findViewById(R.id.add_class_layouts);
		add_class_title_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyClassActivity.this, Select_Class_Activity.class);
				startActivityForResult(intent, 1);
			}
		});
		back_class_title_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		arrayList = new ArrayList<HashMap<String, String>>();
		pu = new PublicUtils(this);
		adapter = new MyClassAdapter();
		class_listview.setAdapter(adapter);
		class_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, String> hashMap = arrayList.get(arg2);
				hashMap.put("noReadNum", "0");
				adapter.notifyDataSetChanged();
				String id = hashMap.get("id");
				String treeId = hashMap.get("treeid");
				String name = hashMap.get("name");
				sp.edit().putBoolean("is_refresh_class" + id, true).commit();
				Intent intent = new Intent(MyClassActivity.this, Class_Interaction_Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivityForResult(intent, 1);
			}
		});
		network_set_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			}
		});
		if (Constants.API_LEVEL_11) {
			new ClassAsyncTask(true).executeOnExecutor(Constants.exec);
		} else {
			new ClassAsyncTask(true).execute();
		}

		Intent intent = new Intent();
		intent.setAction("android.intent.action.CANCEL_NEW_MSG_HINT");
		sendBroadcast(intent);
		load_fail_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new ClassAsyncTask(true).executeOnExecutor(Constants.exec);
				} else {
					new ClassAsyncTask(true).execute();
				}
			}
		});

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			arrayList.clear();
			if (Constants.API_LEVEL_11) {
				new ClassAsyncTask(false).executeOnExecutor(Constants.exec);
			} else {
				new ClassAsyncTask(false).execute();
			}

		} else if (requestCode == 1 && resultCode == 2) {
			String string_back_class_id = data.getStringExtra("back_class_id");
			sp.edit().putBoolean("is_refresh_class" + string_back_class_id, false).commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Constants.API_LEVEL_11) {
				new ClassQuitcTask(true).executeOnExecutor(Constants.exec);
			} else {
				new ClassQuitcTask(true).execute();
			}
			isconnection = true;
			setResult(1);
			finish();
		} else {
			isBack = false;
		}
		return isBack;
	}

	class MyClassAdapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(MyClassActivity.this).inflate(R.layout.w_class_item_layout, null);
			}
			ImageView class_img = (ImageView) convertView.findViewById(R.id.class_img);
			TextView class_name_text = (TextView) convertView.findViewById(R.id.class_name_text);
			TextView class_member_number = (TextView) convertView.findViewById(R.id.class_member_number);
			ImageView unknown_msg_img = (ImageView) convertView.findViewById(R.id.unknown_msg_img);
			HashMap<String, String> hashMap = arrayList.get(position);
			String id = hashMap.get("id");
			String treeId = hashMap.get("treeid");
			String name = hashMap.get("name");
			String notice = hashMap.get("notice");
			String img = hashMap.get("img");
			String onlineNum = hashMap.get("onlineNum");
			String totalNum = hashMap.get("totalNum");
			String lastRecvTm = hashMap.get("lastRecvTm");
			String noReadNum = hashMap.get("noReadNum");
			class_name_text.setText(name);
			class_member_number.setText(onlineNum);
			imageLoader.displayImage(img, class_img, options);
			if (noReadNum.equals("0")) {
				unknown_msg_img.setVisibility(View.GONE);
			} else {
				unknown_msg_img.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	private class ClassAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private Boolean iscon;
		private ArrayList<HashMap<String, String>> list;
		private String code;

		public ClassAsyncTask(Boolean iscon) {
			this.iscon = iscon;
			list = new ArrayList<HashMap<String, String>>();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=getChatClass&mid=" + pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						if (!TextUtils.isEmpty(jsonDec)) {
							JSONObject jsonOdata = new JSONObject(jsonDec);
							if (jsonOdata.has("allClassInfo")) {
								String jsonDec_class_info = jsonOdata.getString("allClassInfo");
								JSONArray jsonArray = new JSONArray(jsonDec_class_info);
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObjectarr = jsonArray.getJSONObject(i);
									String id = jsonObjectarr.getString("id");
									String treeid = jsonObjectarr.getString("treeid");
									String name = jsonObjectarr.getString("name");
									String notice = jsonObjectarr.getString("notice");
									String img = jsonObjectarr.getString("img");
									String onlineNum = jsonObjectarr.getString("onlineNum");
									String totalNum = jsonObjectarr.getString("totalNum");
									String lastRecvTm = jsonObjectarr.getString("lastRecvTm");
									String noReadNum = jsonObjectarr.getString("noReadNum");
									hashMap.put("id", id);
									hashMap.put("treeid", treeid);
									hashMap.put("name", name);
									hashMap.put("notice", notice);
									hashMap.put("img", img);
									hashMap.put("onlineNum", onlineNum);
									hashMap.put("totalNum", totalNum);
									hashMap.put("lastRecvTm", lastRecvTm);
									hashMap.put("noReadNum", noReadNum);
									list.add(hashMap);
								}
							}
						}
					}else if(code.equals("2004")){
						publishProgress(2);
					}
					else if(code.equals("2001")){
						publishProgress(3);
					}
					else if(code.equals("1001")){
						
					}
					flag = true;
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
			if(values[0]==1){
				class_jiazai_layout.setVisibility(View.VISIBLE);
			}else if(values[0]==2){
				pu.clearUserInfo();
				Toast.makeText(getApplicationContext(), "\u68c0\u6d4b\u60a8\u7684\u8d26\u53f7\u5df2\u7ecf\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002", Toast.LENGTH_LONG).show();
			}else if(values[0]==3){
				pu.clearUserInfo();
				Toast.makeText(getApplicationContext(), "\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7\u3002", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			class_jiazai_layout.setVisibility(View.GONE);
			if (result) {
				class_listview.setVisibility(View.VISIBLE);
				close_class_layouts.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				arrayList = list;
				adapter.notifyDataSetChanged();
				if (iscon) {
					Message message = new Message();
					message.what = CONNECTION;
					connectionHandler.sendMessage(message);
				}
				if(arrayList.size()!=0){
					add_class_layouts.setVisibility(View.GONE);
				}else {
					if(code.equals("2004")){
						
					}else if(code.equals("2001")){
						
					}else if(code.equals("1001")){
						close_class_layouts.setVisibility(View.VISIBLE);
					}else {
						close_class_layouts.setVisibility(View.GONE);
						add_class_layouts.setVisibility(View.VISIBLE);
						add_class_layouts.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyClassActivity.this, Select_Class_Activity.class);
								startActivityForResult(intent, 1);
							}
						});
					}
				}
				mNotificationManager.cancel(2);
			} else {
				class_listview.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.VISIBLE);
			}
		}

	}

	private Handler connectionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION:
				String lastTime = pu.getLastTime();
				if (!TextUtils.isEmpty(lastTime)) {
					if (Constants.API_LEVEL_11) {
						new ConnectionAsyncTask().executeOnExecutor(Constants.exec, lastTime);
					} else {
						new ConnectionAsyncTask().execute(lastTime);
					}
				} else {
					if (Constants.API_LEVEL_11) {
						new ConnectionAsyncTask().executeOnExecutor(Constants.exec, "");
					} else {
						new ConnectionAsyncTask().execute("");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private class ConnectionAsyncTask extends AsyncTask<String, Integer, Boolean> {
		ArrayList<HashMap<String, String>> connection_arrayList = new ArrayList<HashMap<String, String>>();
		ArrayList<ClassMsgsHd> timely_ClassMsgs = new ArrayList<ClassMsgsHd>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				thread_id = Thread.currentThread().getId();
				//取出当前线程id存储到sp里，以便之后判断是否是同一线程
				sp.edit().putLong("threadid", thread_id).commit();
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=poll&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&lastMsgTmStr=" + params[0] + "&deviceId=" + pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONObject jsonOdata = new JSONObject(jsonDec);
						String recvMsgList = jsonOdata.getString("recvMsgList");
						pu.setLastTime(recvMsgList);
						if (jsonOdata.has("classMsgArr")) {
							String jsonDec_class_info = jsonOdata.getString("classMsgArr");
							JSONArray jsonArray = new JSONArray(jsonDec_class_info);
							for (int i = 0; i < jsonArray.length(); i++) {
								int num = 0;
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObjectarr = jsonArray.getJSONObject(i);
								String id = jsonObjectarr.getString("classId");
								String msgList = jsonObjectarr.getString("msgList");

								JSONArray jsonArray_msgList = new JSONArray(msgList);
								for (int j = 0; j < jsonArray_msgList.length(); j++) {
									num++;
									ArrayList<HashMap<String, String>> list_msg = new ArrayList<HashMap<String, String>>();
									JSONObject msg_object = jsonArray_msgList.getJSONObject(j);
									String msgType = msg_object.getString("msgType");
									if (msgType.equals("3")) {
										ClassMsgsHd ClassMsgs = new ClassMsgsHd();
										ClassMsgs.setId(id);
										hashMap.put("noReadNum", String.valueOf(num));
										hashMap.put("onlineNum", "");
										String uid = msg_object.getString("uid");
										String ctm = msg_object.getString("ctm");
										ClassMsgs.setUid(uid);
										ClassMsgs.setCtm(DateUtil.getDateString(Long.parseLong(ctm.substring(0, ctm.length() - 6))));
										if (uid.equals(String.valueOf(pu.getUid()))) {
											// 0代表自己写的
											ClassMsgs.setSource_type("0");
										} else {
											// 1代表别人写的
											ClassMsgs.setSource_type("1");
										}
										String data = msg_object.getString("data");
										JSONObject json_data = new JSONObject(data);
										String type = json_data.getString("type");
										ClassMsgs.setType(type);
										if (type.equals("0")) {
											String minfo = json_data.getString("minfo");
											JSONObject json_info = new JSONObject(minfo);
											String uname = json_info.getString("uname");
											String photo = json_info.getString("photo");
											ClassMsgs.setUname(uname);
											ClassMsgs.setPhoto(photo);
											ClassMsgs.setQid("");
											ClassMsgs.setMsgTitle("");
											String msg = json_data.getString("msg");
											if (!TextUtils.isEmpty(msg)) {
												JSONArray jsonArray_msg = new JSONArray(msg);
												for (int k = 0; k < jsonArray_msg.length(); k++) {
													HashMap<String, String> hashMap_msg = new HashMap<String, String>();
													JSONObject jsonObject_msg = jsonArray_msg.getJSONObject(k);
													String type_msg = jsonObject_msg.getString("type");
													String content = jsonObject_msg.getString("content");
													hashMap_msg.put("type_msg", type_msg);
													hashMap_msg.put("content", content);
													list_msg.add(hashMap_msg);
													ClassMsgs.setList_msg(list_msg);
												}
											} else {
												HashMap<String, String> hashMap_msg = new HashMap<String, String>();
												hashMap_msg.put("type_msg", "");
												hashMap_msg.put("content", "");
												list_msg.add(hashMap_msg);
												ClassMsgs.setList_msg(list_msg);
											}

										} else if (type.equals("1")) {
											String minfo = json_data.getString("minfo");
											String msgTitle = json_data.getString("msgTitle");
											String qid = json_data.getString("qid");
											JSONObject json_info = new JSONObject(minfo);
											String uname = json_info.getString("uname");
											String photo = json_info.getString("photo");
											ClassMsgs.setUname(uname);
											ClassMsgs.setPhoto(photo);
											ClassMsgs.setQid(qid);
											ClassMsgs.setMsgTitle(msgTitle);
											String msg = json_data.getString("msg");
											if (!TextUtils.isEmpty(msg)) {
												JSONArray jsonArray_msg = new JSONArray(msg);
												for (int k = 0; k < jsonArray_msg.length(); k++) {
													HashMap<String, String> hashMap_msg = new HashMap<String, String>();
													JSONObject jsonObject_msg = jsonArray_msg.getJSONObject(k);
													String type_msg = jsonObject_msg.getString("type");
													String content = jsonObject_msg.getString("content");
													hashMap_msg.put("type_msg", type_msg);
													hashMap_msg.put("content", content);
													list_msg.add(hashMap_msg);
													ClassMsgs.setList_msg(list_msg);
												}
											} else {
												HashMap<String, String> hashMap_msg = new HashMap<String, String>();
												hashMap_msg.put("type_msg", "");
												hashMap_msg.put("content", "");
												list_msg.add(hashMap_msg);
												ClassMsgs.setList_msg(list_msg);
											}
										}
										timely_ClassMsgs.add(ClassMsgs);
									} else if (msgType.equals("1")) {
										String onlineNum = msg_object.getString("onlineNum");
										hashMap.put("onlineNum", onlineNum);
										hashMap.put("noReadNum", "0");
									}
								}
								hashMap.put("id", id);
								connection_arrayList.add(hashMap);

							}
						}
						flag = true;
					} else {
						flag = false;
					}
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
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (connection_arrayList.size() != 0) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						String id = hashMap.get("id");
						String noReadNum = hashMap.get("noReadNum");
						String onlineNum = hashMap.get("onlineNum");
						for (int j = 0; j < connection_arrayList.size(); j++) {
							HashMap<String, String> hashMap2 = connection_arrayList.get(j);
							String con_id = hashMap2.get("id");
							String con_noReadNum = hashMap2.get("noReadNum");
							String con_onlineNum = hashMap2.get("onlineNum");
							if (id.equals(con_id)) {
								boolean refresh_class = sp.getBoolean("is_refresh_class" + id, false);
								if (!refresh_class) {
									if (!TextUtils.isEmpty(con_noReadNum) && !TextUtils.isEmpty(noReadNum)) {
										int int1 = Integer.parseInt(noReadNum);
										int int2 = Integer.parseInt(con_noReadNum);
										hashMap.put("noReadNum", String.valueOf(int1 + int2));
									}
									// 这里设置改课程的在线人数，如果为空，则继续保留之前的在线人数。
									if (!TextUtils.isEmpty(con_onlineNum)) {
										hashMap.put("onlineNum", con_onlineNum);
									}
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
					if(timely_ClassMsgs!=null){
						if(timely_ClassMsgs.size()>0){
							//判断是否是同一线程。
							long last_thread_id = sp.getLong("threadid", 0);
							if (last_thread_id == thread_id) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CLASS_NEW_MSG");
								Bundle bundle = new Bundle();
								bundle.putSerializable("lists", timely_ClassMsgs);
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}
							
						}
					}
				}
			}
			if (!isconnection) {
				Message message = new Message();
				message.what = CONNECTION;
				connectionHandler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

	}

	private class ClassQuitcTask extends AsyncTask<String, Integer, Boolean> {

		public ClassQuitcTask(Boolean iscon) {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=changeStatus&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&status=0");
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000")) {
						flag = true;
					} else {
						flag = false;
					}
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
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}
	@Override
	protected void onDestroy() {
		isconnection = true;
		super.onDestroy();
	}

}
