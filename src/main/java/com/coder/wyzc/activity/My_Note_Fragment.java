/*
 * Shows the signed-in user's notes as a paged, pull-to-refresh list, fetched from a web service.
 * onCreateView wires the list, its adapter and the retry and settings panels, then starts a
 * MyAsyncTask for page 1. Each task fetches and decodes one page in the background and parses it
 * into string maps in list2. On the UI thread it then assigns list2 to arrayList, which
 * MyNoteAdapter and the row click handler both read. The mode string given to each task ("0" first
 * load or retry, "1" load more, "2" pull refresh) decides whether the loading panel shows and
 * whether new rows are appended or replace the list.
 */
package com.coder.wyzc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Note_Fragment extends Fragment {
	private View v;
	/**
	 * arrayList is what the adapter and click handler read; list2 is built by the background task
	 * and only becomes arrayList in onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> arrayList,list2;
	private CustomListView my_note_listview;
	private MyNoteAdapter adapter;
	/**
	 * Number of the last page requested; set back to 1 after a successful non-load-more fetch and
	 * incremented before each load-more request.
	 */
	private int page=1;
	private PublicUtils pu;
	private Dialog dialog;
	/**
	 * Taken from the response's totalPages when present; load more continues only while totalpage
	 * > page.
	 */
	private int totalpage;
	private RelativeLayout network_set_layout;
	private LinearLayout load_fail_layout;
	private LinearLayout jiazai_layout,no_info_layout;
	private Button load_fail_button;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UILApplication.getInstance().addActivity(getActivity());
		pu=new PublicUtils(getActivity());
		// Created here so that getCount returns 0, not a null failure, before the first fetch
		// finishes.
		arrayList=new ArrayList<HashMap<String,String>>();
		list2=new ArrayList<HashMap<String,String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.my_note_list, container, false);
		my_note_listview=(CustomListView)v.findViewById(R.id.my_note_listview);
		jiazai_layout=(LinearLayout)v.findViewById(R.id.jiazai_layout);
		no_info_layout=(LinearLayout)v.findViewById(R.id.no_info_layout);
		network_set_layout=(RelativeLayout)v.findViewById(R.id.network_set_layout);
		load_fail_layout=(LinearLayout)v.findViewById(R.id.load_fail_layout);
		load_fail_button=(Button)v.findViewById(R.id.load_fail_button);
		
		my_note_listview.setDivider(null);
		adapter=new MyNoteAdapter();
		my_note_listview.setAdapter(adapter);
		// Pull refresh uses mode "2", which keeps jiazai_layout hidden and rebuilds the list from
		// page 1 instead of appending.
		my_note_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// API_LEVEL_11 selects executeOnExecutor on Constants.exec; otherwise the default
				// execute is used.
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask("2").executeOnExecutor(Constants.exec,String.valueOf(1));
				} else {
					new MyAsyncTask("2").execute(String.valueOf(1));
				}
			}
		});
		my_note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Positions run one ahead of the data, so a click at position 1 reads arrayList
				// index 0.
				HashMap<String, String> hashMap=arrayList.get(position-1);
				String id = hashMap.get("id");
				String ctime = hashMap.get("ctime");
				String treeid = hashMap.get("treeid");
				String content = hashMap.get("content");
				String tid = hashMap.get("tid");
				String video_id = hashMap.get("video_id");
				String uid = hashMap.get("uid");
				String type = hashMap.get("type");
				String video_time = hashMap.get("video_time");
				String shotPic = hashMap.get("shotPic");
				String style = hashMap.get("style");
				String treename = hashMap.get("treename");
				String commentNum = hashMap.get("commentNum");
				// Every field of the row is passed as a string extra under the same key it has in
				// the map.
				Intent intent=new Intent(getActivity(),NoteDetaiActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("ctime", ctime);
				intent.putExtra("treeid", treeid);
				intent.putExtra("content", content);
				intent.putExtra("tid", tid);
				intent.putExtra("video_id", video_id);
				intent.putExtra("uid", uid);
				intent.putExtra("type", type);
				intent.putExtra("video_time", video_time);
				intent.putExtra("shotPic", shotPic);
				intent.putExtra("style", style);
				intent.putExtra("treename", treename);
				intent.putExtra("commentNum", commentNum);
				startActivity(intent);
			}
		});
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The API_LEVEL_11 path opens the general settings screen; the other path opens
				// the wireless settings screen.
				if (Constants.API_LEVEL_11 ) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							startActivity(intent);
				}else {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			}
		});
		// The first load uses mode "0", the only mode that shows the full loading panel.
		if (Constants.API_LEVEL_11) {
			new MyAsyncTask("0").executeOnExecutor(Constants.exec,String.valueOf(1));
		} else {
			new MyAsyncTask("0").execute(String.valueOf(1));
		}
		
		// Retry hides the network and empty panels and reloads page 1 in mode "0".
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				network_set_layout.setVisibility(View.GONE);
				no_info_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask("0").executeOnExecutor(Constants.exec,String.valueOf(1));
				} else {
					new MyAsyncTask("0").execute(String.valueOf(1));
				}
			}
		});
		return v;
	}

	/**
	 * Takes the page number as a string. It returns true once a non-empty response has been
	 * decoded and parsed, even when the server code is an error. It returns false on an empty
	 * response or any exception.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String isload_more;
		public MyAsyncTask(String isload_more) {
			this.isload_more = isload_more;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 lets onProgressUpdate choose, on the UI thread, whether to show the
			// loading panel.
			publishProgress(1);
			try {
				// The request carries the user id, both OAuth tokens and the device id from
				// PublicUtils, asks for 10 notes per page (preNum), and sends the page in p.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.learnsite.example/index.php?a=game&m=Mobile3&m3u8=1&c=myNote&mid=" + pu.getUid()+ "&oauth_token="+ pu.getOauth_token() + "&oauth_token_secret="+ pu.getOauth_token_secret() + "&preNum=10" + "&p="+ params[0]+"&deviceId="+pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is encoded and is decoded with a fixed key before JSON
					// parsing.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
				    String code = jsonO.getString("code");
				    // Load more starts from a copy of the current rows so the new page is
				    // appended; other modes start empty, so page 1 replaces everything.
				    if (isload_more.equals("1")) {
				    	list2=new ArrayList<HashMap<String,String>>(list2);
				    } else {
				    	list2=new ArrayList<HashMap<String,String>>();
				    }
				    if (jsonO.has("totalPages")) {
				    	totalpage = jsonO.getInt("totalPages");//总计页数
				    }
				    // Rows are parsed only when code is "1000" and data exists. Codes "2004" and
				    // "2001" trigger login handling. Any of these codes still leaves flag true, so
				    // the UI treats the call as a success.
				    if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray jsonArray=new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap=new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id=jsonObject.getString("id");
							String ctime=jsonObject.getString("ctime");
							String treeid=jsonObject.getString("treeid");
							String content=jsonObject.getString("content");
							String tid=jsonObject.getString("tid");
							String video_id=jsonObject.getString("video_id");
							String uid=jsonObject.getString("uid");
							String type=jsonObject.getString("type");
							// video_time is read as a long, so a non-numeric value throws and
							// fails the whole page.
							long video_time=jsonObject.getLong("video_time");
							String shotPic=jsonObject.getString("shotPic");
							String style=jsonObject.getString("style");
							String treename=jsonObject.getString("treename");
							String commentNum=jsonObject.getString("commentNum");
							
							hashMap.put("id", id);
							// A ctime that reads as the text "null" is stored as ten zeros, so
							// getView's Long.parseLong still gets a number (0).
							if (ctime.equals("null")) {
								hashMap.put("ctime","0000000000");
							}else {
								hashMap.put("ctime", ctime);
							}
							hashMap.put("treeid", treeid);
							hashMap.put("content", content);
							hashMap.put("tid", tid);
							hashMap.put("video_id", video_id);
							hashMap.put("uid", uid);
							hashMap.put("type", type);
							if (TextUtils.isEmpty(String.valueOf(video_time))||String.valueOf(video_time).equals("null")) {
								hashMap.put("video_time","0");
							} else {
								hashMap.put("video_time",String.valueOf(video_time));
							}
							hashMap.put("shotPic", shotPic);
							hashMap.put("style", style);
							hashMap.put("treename", treename);
							hashMap.put("commentNum", commentNum);
							list2.add(hashMap);
						}
				    } else if (code.equals("2004")){
						publishProgress(2);
					} else if (code.equals("2001")) {
						publishProgress(3);
					}
				    flag = true;
				}
			} catch (Exception e) {
				 // Network, decode, JSON and missing-key errors all end here and make the result
				 // false.
				 flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				// Only mode "0" shows the loading panel; modes "1" and "2" hide it.
				if (!isload_more.equals("2")&!isload_more.equals("1")) {
					jiazai_layout.setVisibility(View.VISIBLE);
				}else {
					jiazai_layout.setVisibility(View.GONE);
				}
			} else if(values[0] == 2) {
					// Code "2004" clears the stored user info and shows a long toast.
					pu.clearUserInfo();
					Toast.makeText(getActivity(), "\u68c0\u6d4b\u60a8\u7684\u8d26\u53f7\u5df2\u7ecf\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002", Toast.LENGTH_LONG).show();
			}else if(values[0] == 3) {
					// Code "2001" also clears the stored user info, with a different toast.
					pu.clearUserInfo();
					Toast.makeText(getActivity(), "\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7\u3002", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On every outcome the loading panel is hidden, the refresh is ended, and list2 is
			// published to the adapter.
			jiazai_layout.setVisibility(View.GONE);
			my_note_listview.onRefreshComplete();
			arrayList=list2;
			adapter.notifyDataSetChanged();
			if (result) {
				if (isload_more.equals("1")) {
					my_note_listview.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}
				if (!isload_more.equals("1")) {
					// After a first load or refresh, the next load more asks for page 2.
					page = 1;
					my_note_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// An empty result hides the list, shows the empty panel and disables load more.
				if (arrayList.size()==0) {//判斷为空
					my_note_listview.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
					my_note_listview.setCanLoadMore(false);
				} else {
					my_note_listview.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					my_note_listview.setCanLoadMore(true);
					// Registered again after each successful fetch. With totalpage 3 and page 1,
					// two calls request pages 2 and 3; a third finds 3 > 3 false and calls
					// onLoadMoreComplete_full.
					my_note_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
						
						@Override
						public void onLoadMore() {
							if (totalpage > page) {
								if (Constants.API_LEVEL_11) {
									new MyAsyncTask("1").executeOnExecutor(
											Constants.exec, String.valueOf(++page));
								} else {
									new MyAsyncTask("1").execute(String.valueOf(++page));
								}
							}else {
								my_note_listview.onLoadMoreComplete_full();
							}
						}
					});
				}
				} else {
					// On failure the list is hidden and the network and load-failure panels are
					// shown, with load more disabled.
					my_note_listview.setVisibility(View.GONE);
					network_set_layout.setVisibility(View.VISIBLE);
					load_fail_layout.setVisibility(View.VISIBLE);
					my_note_listview.setCanLoadMore(false);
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
		// A dialog still showing is dismissed before the fragment is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the arrayList field on each call, so reassigning arrayList and then calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	class MyNoteAdapter extends BaseAdapter{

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
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is given.
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.my_note_list_item, null);
			}
			TextView course_name_text=(TextView)convertView.findViewById(R.id.course_name_text);
			TextView note_content_text=(TextView)convertView.findViewById(R.id.note_content_text);
			TextView note_time_text=(TextView)convertView.findViewById(R.id.note_time_text);
			TextView comment_number_text=(TextView)convertView.findViewById(R.id.comment_number_text);
			HashMap<String, String> hashMap=arrayList.get(position);
			String id = hashMap.get("id");
			String ctime = hashMap.get("ctime");
			String treeid = hashMap.get("treeid");
			String content = hashMap.get("content");
			String tid = hashMap.get("tid");
			String video_id = hashMap.get("video_id");
			String uid = hashMap.get("uid");
			String type = hashMap.get("type");
			String video_time = hashMap.get("video_time");
			String shotPic = hashMap.get("shotPic");
			String style = hashMap.get("style");
			String treename = hashMap.get("treename");
			String commentNum = hashMap.get("commentNum");
			course_name_text.setText(treename);
			DateUtil.getStandardTime(Long.parseLong(video_time));
			note_content_text.setText(content);
			// The ctime text is parsed as a long and formatted, and only the first ten characters
			// of the formatted date are shown, so that date string must be at least ten characters
			// long.
			note_time_text.setText(DateUtil.getDateString(Long.parseLong(ctime)).substring(0,10));
			// The comment count is shown inside a label wrapper, e.g. a count of 5 is shown in its
			// parentheses as 5.
			comment_number_text.setText("评论("+commentNum+")");
			return convertView;
		}
		
	}
}
