/*
 * Shows a paged list of notes for the "treeid" passed in the launching intent, and opens a detail
 * screen for a tapped note. MyAsyncTask fetches one page from the remote endpoint, decodes and
 * parses it into string maps in list2 on a background thread, and onPostExecute swaps list2 into
 * arrayList, which MyNoteAdapter reads. The mode string passed to MyAsyncTask selects the
 * behaviour: "0" for the first load and the retry button, "2" for pull-to-refresh, and "1" for
 * load-more. The page and totalpage fields, shared across tasks, decide whether another page is
 * requested.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.baidu.mobstat.StatService;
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

public class All_Note_Activity extends Activity {
	private Button back_title_button,load_fail_button;
	private CustomListView all_note_listview;
	private String treeid;
	/**
	 * arrayList is the only list the adapter reads and is changed only on the UI thread; list2 is
	 * the working list that doInBackground fills before it is assigned to arrayList.
	 */
	private ArrayList<HashMap<String, String>> arrayList,list2;
	private PublicUtils pu;
	private LinearLayout jiazai_layout,no_info_layout,load_fail_layout;
	private RelativeLayout network_set_layout;
	private MyNoteAdapter adapter;
	/**
	 * page is the last page requested, and totalpage is the "totalPages" value from the latest
	 * response; load-more compares the two.
	 */
	private int page = 1,totalpage;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_note);
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(All_Note_Activity.this);
		// Used as the treeid parameter of every list request.
		treeid = getIntent().getStringExtra("treeid");
		
		back_title_button = (Button) findViewById(R.id.back_title_button);
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				All_Note_Activity.this.finish();
			}
		});
		
		arrayList = new ArrayList<HashMap<String,String>>();
		list2 = new ArrayList<HashMap<String,String>>();
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		all_note_listview = (CustomListView) findViewById(R.id.all_note_listview);
		adapter = new MyNoteAdapter();
		all_note_listview.setDivider(null);
		all_note_listview.setAdapter(adapter);
		
		all_note_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refresh always requests page 1; on API level 11 and up the task runs on the
				// shared Constants.exec executor instead of the default one.
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask("2").executeOnExecutor(Constants.exec,
							String.valueOf(1));
				} else {
					new MyAsyncTask("2").execute(String.valueOf(1));
				}
			}
		});
		
		all_note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is reduced by one before indexing arrayList, so list view position 1
				// maps to the first record.
				HashMap<String, String> hashMap = arrayList.get(position-1);
				String id1 = hashMap.get("id");
				String ctime = hashMap.get("ctime");
				String treeid1 = hashMap.get("treeid");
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
				
				
				// Every field of the record is passed as a string extra under the same key it has
				// in the map.
				Intent intent = new Intent(All_Note_Activity.this, NoteDetaiActivity.class);
				intent.putExtra("id", id1);
				intent.putExtra("ctime", ctime);
				intent.putExtra("treeid", treeid1);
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
		
		// 无网络时，设置网络
		network_set_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					// On API level 11 and up this opens the general settings screen, and on older
					// versions the wireless settings screen.
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		// 得到网络数据
		if (Constants.API_LEVEL_11) {
			new MyAsyncTask("0").executeOnExecutor(Constants.exec,
					String.valueOf(1));
		} else {
			new MyAsyncTask("0").execute(String.valueOf(1));
		}
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides both error layouts and repeats the first load from page 1 in mode
				// "0".
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask("0").executeOnExecutor(Constants.exec,
							String.valueOf(1));
				} else {
					new MyAsyncTask("0").execute(String.valueOf(1));
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu mobstat statistics are paired with onPause so the SDK can measure time spent on
		// this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private String isload_more;

		public MyAsyncTask(String isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			// The progress value 1 lets onProgressUpdate set the loading layout on the UI thread
			// before the network call starts.
			publishProgress(1);
			try {
				CCM_File_down_up cFile_down_up = new CCM_File_down_up();
				// Each request asks for 10 notes on page params[0], and the call blocks this
				// background thread until the response arrives.
				String jsonStrDes = cFile_down_up
						.read_Json_NoThread("http://www.course-site.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1&c=allNote&treeid="
								+ treeid
								+ "&mid=" + pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token() + "&"
								+ "oauth_token_secret="
								+ pu.getOauth_token_secret()
								+ "&preNum=" + 10 + "&p=" + params[0]
								+ "&deviceId=" + pu.getImeiNum());// 笔记列表
				// The result stays false unless the response is non-empty, decodes to JSON with
				// code "1000", and contains "data"; any exception, including a missing key, also
				// returns false.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (isload_more.equals("2")) {
						// A refresh starts from an empty list, so its page 1 replaces everything
						// shown; in mode "0" list2 is used as is.
						list2 = new ArrayList<HashMap<String, String>>();
					} else if (isload_more.equals("1")) {
						// Load-more copies the current list before appending, because after the
						// previous swap list2 and arrayList are the same object, and appending in
						// place would change the adapter's data from the background thread.
						list2 = new ArrayList<HashMap<String, String>>(list2);
					}
					// totalPages is read before the code check, so a response without it throws
					// and the task returns false.
					totalpage = jsonO.getInt("totalPages");
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								
								String id = jsonObject.getString("id");
								String ctime = jsonObject.getString("ctime");
								String treeid = jsonObject.getString("treeid");
								String content = jsonObject.getString("content");
								String tid = jsonObject.getString("tid");
								String video_id = jsonObject.getString("video_id");
								String uid = jsonObject.getString("uid");
								String type = jsonObject.getString("type");
								// getLong throws if the value cannot be read as a number, and that
								// failure fails the whole page.
								long video_time = jsonObject.getLong("video_time");
								String shotPic = jsonObject.getString("shotPic");
								String style = jsonObject.getString("style");
								String treename = jsonObject.getString("treename");
								String commentNum = jsonObject.getString("commentNum");
								
								hashMap.put("id", id);
								// A literal "null" time is replaced by ten zeros so that
								// Long.parseLong in getView yields 0 instead of throwing.
								if (ctime.equals("null")) {
									hashMap.put("ctime", "0000000000");
								}else {
									hashMap.put("ctime", ctime);
								}
								
								hashMap.put("treeid", treeid);
								hashMap.put("content", content);
								hashMap.put("tid", tid);
								hashMap.put("video_id", video_id);
								hashMap.put("uid", uid);
								hashMap.put("type", type);
								if (TextUtils.isEmpty(String.valueOf(video_time))|| String.valueOf(video_time).equals("null")) {
									hashMap.put("video_time", "0");
								}else {
									hashMap.put("video_time", String.valueOf(video_time));
								}
								hashMap.put("shotPic", shotPic);
								hashMap.put("style", style);
								hashMap.put("treename", treename);
								hashMap.put("commentNum", commentNum);
								
								list2.add(hashMap);
							}
							result = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The loading layout is shown only for mode "0"; it stays hidden for refresh and
			// load-more.
			if (values[0] == 1) {
				if (isload_more.equals("2") || isload_more.equals("1")) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			jiazai_layout.setVisibility(View.GONE);
			// The refresh header is cleared after every task, whatever its mode or result.
			all_note_listview.onRefreshComplete();// 去除头部
			// A failed load-more falls back to the list already shown, so the copy with a partial
			// page is dropped.
			if (!result && isload_more.equals("1")) {
				list2 = arrayList;
			}
			// The swap runs on the UI thread right before notifyDataSetChanged, so the adapter
			// never sees list2 while it is being filled.
			arrayList = list2;
			adapter.notifyDataSetChanged();
			if (result) {

				if (isload_more.equals("1")) {
					all_note_listview.onLoadMoreComplete();// 去除底部
					adapter.notifyDataSetChanged();
				}
				if (isload_more.equals("2")) {
					// A refresh fetched page 1, so later load-more requests count again from page
					// 2.
					page = 1;
					all_note_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}

				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// An empty result hides the list, shows the no-info layout, and turns off
				// load-more.
				if (arrayList.size() == 0) {
					all_note_listview.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
					all_note_listview.setCanLoadMore(false);
				} else {
					all_note_listview.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					all_note_listview.setCanLoadMore(true);
					// The load-more listener is set again after each successful load; it reads the
					// current page and totalpage each time it fires.
					all_note_listview
							.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

								@Override
								public void onLoadMore() {
									// page is incremented before the request. For example, with
									// page 1 and totalpage 3 it requests page 2 and page becomes
									// 2; once page reaches 3, onLoadMoreComplete_full is called
									// instead.
									if (totalpage > page) {
										int movepage = page + 1;
										page++;
										if (Constants.API_LEVEL_11) {
											new MyAsyncTask("1")
													.executeOnExecutor(
															Constants.exec,
															String.valueOf(movepage));// 加载第几页
										} else {
											new MyAsyncTask("1")
													.execute(String
															.valueOf(movepage));// 加载第几页
										}
									} else {
										all_note_listview
												.onLoadMoreComplete_full();
									}
								}
							});
				}
			} else if (isload_more.equals("1")) {
				// Undoes the increment from onLoadMore so the next attempt asks for the same page.
				// For example, a failed page 3 sets page back to 2.
				page--;
				all_note_listview.onLoadMoreComplete();
			} else {
				// A failed first load or refresh hides the list and shows the network-settings and
				// retry layouts.
				all_note_listview.setVisibility(View.GONE);
				all_note_listview.setCanLoadMore(false);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Each call reads the arrayList field directly, so the list assigned in onPostExecute is shown
	 * on the next notifyDataSetChanged.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				// A row layout is inflated only when no recycled view is passed in; otherwise the
				// old row is refilled.
				convertView = LayoutInflater.from(All_Note_Activity.this).inflate(R.layout.my_note_list_item, null);
			}
			TextView course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
			TextView note_content_text = (TextView) convertView.findViewById(R.id.note_content_text);
			TextView note_time_text = (TextView) convertView.findViewById(R.id.note_time_text);
			TextView comment_number_text = (TextView) convertView.findViewById(R.id.comment_number_text);
			
			HashMap<String, String> hashMap = arrayList.get(position);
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
			
			// Names longer than 20 characters keep their first 20 and get "..."; a 25-character
			// name shows 20 characters plus the ellipsis.
			if (treename.length()>20) {
				course_name_text.setText(treename.substring(0, 20)+"...");
			}else {
				course_name_text.setText(treename);
			}
			
			DateUtil.getStandardTime(Long.parseLong(video_time));
			
			note_content_text.setText(content);
			// The stored ctime must parse as a long, which the "null" replacement in
			// doInBackground guarantees for that case; only the first ten characters of the
			// formatted date are shown.
			note_time_text.setText(DateUtil.getDateString(Long.parseLong(ctime)).substring(0, 10));
			comment_number_text.setText("评论("+commentNum+")");
			
			return convertView;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the activity's window is torn down.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}

}
