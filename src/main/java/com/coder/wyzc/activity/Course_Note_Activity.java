/*
 * Loads the notes attached to one video, ten per page, from a remote service and lists them,
 * opening a detail screen when a note is tapped. Each load runs in CourseNoteAsyncTask, and its
 * mode string picks the behaviour: "0" for the first load or a retry, "1" for the next page, "2"
 * for a reload from page one. The background step appends parsed notes to arrayList_note, and on
 * success the UI step copies that list into arrayList, which CourseNoteAdapter reads. The fields
 * page and totalpage are shared across tasks to decide when paging stops, and each outcome toggles
 * among the list, empty, loading and failure layouts.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 课程笔记
 */
public class Course_Note_Activity extends Activity {

	private String video_id;//视频的id
	/**
	 * Last page requested; it starts at 1, is advanced before a load-more and is stepped back if
	 * that load fails.
	 */
	private int page = 1;//分页
	private Button course_note_title_button;
	private LinearLayout jiazai_layout;//加载布局
	private CourseNoteAdapter adapter;//适配器
	private CustomListView course_note_listview;//自定义控件刷新
	/**
	 * Rows the adapter shows; each successful load replaces it with a copy of arrayList_note.
	 */
	private ArrayList<HashMap<String, String>> arrayList;//存放课程笔记的集合
	/**
	 * Accumulates parsed notes across tasks; only a mode "2" task clears it before parsing.
	 */
	private ArrayList<HashMap<String, String>> arrayList_note;//存放课程笔记
	private Dialog dialog;
	private PublicUtils pu;//工具类
	private RelativeLayout network_set_layout;//网络设置布局
	private LinearLayout load_fail_layout;//加载失败布局
	private LinearLayout no_info_layout;//无消息布局
	private Button load_fail_button;//重新刷新按钮
	/**
	 * Page count from the latest response, written on the background thread and compared with page
	 * in the load-more listener.
	 */
	private int totalpage;//总页数
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_note);
		UILApplication.getInstance().addActivity(Course_Note_Activity.this);//加入到activity销毁机制中
		pu = new PublicUtils(Course_Note_Activity.this);
		
		video_id = getIntent().getStringExtra("video_id");//获得视频的id
		/*
		 * 初始化操作
		 */
		arrayList = new ArrayList<HashMap<String,String>>();
		arrayList_note = new ArrayList<HashMap<String,String>>();
		course_note_title_button = (Button) findViewById(R.id.course_note_title_button);
		course_note_title_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Course_Note_Activity.this.finish();
			}
		});

		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		
		adapter = new CourseNoteAdapter();
		course_note_listview = (CustomListView) findViewById(R.id.course_note_listview);
		course_note_listview.setCanRefresh(false);//这个自定义的listview禁止刷新
		course_note_listview.setAdapter(adapter);
		// When a refresh is reported, this listener reloads page 1 in mode "2".
		course_note_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// When Constants.API_LEVEL_11 is set, the task runs on the shared Constants.exec
				// executor; otherwise plain execute() uses AsyncTask's default executor.
				if (Constants.API_LEVEL_11) {
					new CourseNoteAsyncTask("2").executeOnExecutor(Constants.exec,video_id,String.valueOf(1));
				}else{
					new CourseNoteAsyncTask("2").execute(video_id,String.valueOf(1));
				}
				
			}
		});
		/*
		 * 给listview加载监听
		 */
		course_note_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {//去笔记详情
				// Here position is one higher than the arrayList index, so the first data row is
				// at position 1.
				HashMap<String, String> hashMap = arrayList.get(position-1);
				String id1 = hashMap.get("id");
				String ctime = hashMap.get("ctime");
				String treeid = hashMap.get("treeid");
				String content = hashMap.get("content");
				String tid = hashMap.get("tid");
				// This local shadows the activity's video_id field with the note's own value.
				String video_id = hashMap.get("video_id");
				String uid = hashMap.get("uid");
				String type = hashMap.get("type");
				String video_time = hashMap.get("video_time");
				String shotPic = hashMap.get("shotPic");
				String style = hashMap.get("style");
				String treename = hashMap.get("treename");
				String commentNum = hashMap.get("commentNum");
				String username = hashMap.get("username");
				String userface = hashMap.get("userface");
				// Thirteen of the note's fields travel to the detail screen as string extras.
				Intent intent = new Intent(Course_Note_Activity.this,NoteDetaiActivity.class);
				intent.putExtra("id", id1);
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
		/*
		 * 给网络设置按钮添加监听
		 */
		network_set_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag picks either the general settings screen or the wireless settings
				// screen.
				if (Constants.API_LEVEL_11) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
				
			}
		});
		
		// First load of page 1 in mode "0", which shows the loading layout while it runs.
		if (Constants.API_LEVEL_11) {
			new CourseNoteAsyncTask("0").executeOnExecutor(Constants.exec,video_id,String.valueOf(1));
		} else {
			new CourseNoteAsyncTask("0").execute(video_id,String.valueOf(1));
		}
		
		load_fail_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The failure views are hidden before page 1 is retried in mode "0", so the
				// loading layout shows alone.
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new CourseNoteAsyncTask("0").executeOnExecutor(Constants.exec,video_id,String.valueOf(1));
				} else {
					new CourseNoteAsyncTask("0").execute(video_id,String.valueOf(1));
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	
	
	
	/**
	 * Renders arrayList rows into my_note_list_item views, reusing convertView when the list hands
	 * one back.
	 */
	class CourseNoteAdapter extends BaseAdapter{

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
				convertView = LayoutInflater.from(Course_Note_Activity.this).inflate(R.layout.my_note_list_item, null);
			}
			// Child views are looked up on every call because no holder is cached on the reused
			// view.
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
			String username = hashMap.get("username");
			String userface = hashMap.get("userface");
			
			// Course names over 20 characters are cut: a 25-character name shows its first 20
			// characters followed by "...".
			if (treename.length() > 20) {
				course_name_text.setText(treename.substring(0, 20)+"...");
			} else {
				course_name_text.setText(treename);
			}
			DateUtil.getStandardTime(Long.parseLong(video_time));
			note_content_text.setText(content);
			// ctime must be numeric; doInBackground replaces a missing or "null" ctime with
			// "0000000000" so parseLong never sees text, and only the first ten characters of the
			// formatted date are shown.
			note_time_text.setText(DateUtil.getDateString(Long.parseLong(ctime)).substring(0, 10));
			comment_number_text.setText("评论("+commentNum+")");
			return convertView;
		}
		
		
		
	}
	/*
	 * 获得笔记数据的异步
	 */
	private class CourseNoteAsyncTask extends AsyncTask<String, Integer, Boolean>{
		/**
		 * Mode flag: "0" for an initial load or retry, "1" for the next page, "2" for a reload
		 * from page 1.
		 */
		private String isload_more;

		public CourseNoteAsyncTask(String isload_more){
			this.isload_more = isload_more;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Triggers onProgressUpdate on the UI thread so the loading layout is set before the
			// request goes out.
			publishProgress(1);
			try {
				// params[0] is the video id and params[1] the page number; the device id from
				// PublicUtils is appended as well.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=getVideoNote&video_id="+params[0]+
						"&preNum=10&p="+params[1]+"&deviceId="+pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					
					// A reload starts a fresh list, so page 1 replaces the earlier notes instead
					// of extending them; the other modes append.
					if (isload_more.equals("2")) {
						arrayList_note = new ArrayList<HashMap<String,String>>();
					}
					// totalPages is read before code is checked, so a response without it throws
					// and the task reports failure.
					totalpage = jsonO.getInt("totalPages");
					// Only code "1000" together with a data array counts as success; any other
					// response leaves flag false.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray jsonArray = new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getString throws when any of these keys is absent, and the catch
							// below then fails the whole page.
							String id = jsonObject.getString("id");
							String ctime = jsonObject.getString("ctime");
							String treeid = jsonObject.getString("treeid");
							String content = jsonObject.getString("content");
							String tid = jsonObject.getString("tid");
							String video_id = jsonObject.getString("video_id");
							String uid = jsonObject.getString("uid");
							String type = jsonObject.getString("type");
							String video_time = jsonObject.getString("video_time");
							String shotPic = jsonObject.getString("shotPic");
							String style = jsonObject.getString("style");
							String treename = jsonObject.getString("treename");
							String commentNum = jsonObject.getString("commentNum");
							String username = jsonObject.getString("username");
							String userface = jsonObject.getString("userface");
							
							hashMap.put("id", id);
							// A missing or "null" ctime becomes "0000000000" so the adapter can
							// parse it as a number.
							if (ctime.equals("null") || TextUtils.isEmpty(ctime)) {
								hashMap.put("ctime", "0000000000");
							} else {
								hashMap.put("ctime", ctime);
							}
							
							hashMap.put("treeid", treeid);
							hashMap.put("content", content);
							hashMap.put("tid", tid);
							hashMap.put("video_id", video_id);
							hashMap.put("uid", uid);
							hashMap.put("type", type);
							// A missing or "null" video_time becomes "0", so the adapter's
							// parseLong gets a number.
							if (TextUtils.isEmpty(video_time) || video_time.equals("null")) {
								hashMap.put("video_time", "0");
							} else {
								hashMap.put("video_time", video_time);
							}
							
							hashMap.put("shotPic", shotPic);
							hashMap.put("style", style);
							hashMap.put("treename", treename);
							hashMap.put("commentNum", commentNum);
							hashMap.put("username", username);
							hashMap.put("userface", userface);
							arrayList_note.add(hashMap);
						}
						
						flag = true;
					}
				}
				
			} catch (Exception e) {
				// Any network, decoding or JSON error ends up here and reports failure.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Modes "1" and "2" keep the full-screen loading layout hidden; only mode "0" shows
			// it.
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
			// The loading layout is hidden and the refresh state is ended whatever the outcome.
			jiazai_layout.setVisibility(View.GONE);
			course_note_listview.onRefreshComplete();
			if (result) {
				// arrayList becomes a copy, so later appends to arrayList_note by another task
				// don't change what the adapter holds until the next success.
				arrayList = new ArrayList<HashMap<String,String>>(arrayList_note);
				adapter.notifyDataSetChanged();
				if (isload_more.equals("1")) {
					course_note_listview.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
				}
				if (isload_more.equals("2")) {
					// A reload resets paging to page 1.
					page = 1;
					course_note_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// An empty result swaps the list for the no-info layout and turns load-more off.
				if (arrayList.size() == 0) {
					course_note_listview.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
					course_note_listview.setCanLoadMore(false);
				} else {
					course_note_listview.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					course_note_listview.setCanLoadMore(true);
					// Each successful load installs a fresh load-more listener.
					course_note_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
						
						@Override
						public void onLoadMore() {
							// Example: with totalpage 3, pages 2 and 3 are requested in turn; once
							// page reaches 3, the list is told there is nothing more.
							if (totalpage > page) {
								page = page + 1 ;
								if (Constants.API_LEVEL_11) {
									new CourseNoteAsyncTask("1").executeOnExecutor(Constants.exec,video_id,String.valueOf(page));
								} else {
									new CourseNoteAsyncTask("1").execute(video_id,String.valueOf(page));
								}
								
							} else {//没有更多了
								course_note_listview.onLoadMoreComplete_full();
							}
						}
					});
				}
			} else {
				// A failed page load steps page back so the same page is asked for next time, and
				// the existing rows stay on screen: if page 2 fails, page returns to 1 and the
				// next load-more requests 2 again.
				if (isload_more.equals("1")) {
					page = page - 1;
					course_note_listview.onLoadMoreComplete();
					return;
				}
				// A failure in any other mode hides the list and shows the network-settings and
				// retry layouts.
				course_note_listview.setVisibility(View.GONE);
				course_note_listview.setCanLoadMore(false);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

}
