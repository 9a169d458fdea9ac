/*
 * Fetches the live lessons from the server in a background task and shows them in an expandable
 * list of up to two groups, "running" then "waiting". Each group has one child row that holds a
 * grid of that group's lessons. onCreate sets up the views and listeners, starts the task and
 * attaches the adapter. The task parses the decoded response into a new list, and on success
 * onPostExecute swaps it into the shared liveCourses field, expands every group and refreshes the
 * adapter. Loading, failure and empty-state layouts are switched around each request, and the
 * failure button is the only way to reload.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ComLiveLessonAdapter;
import com.coder.kzxt.entity.LiveCourses;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyGridView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveLesson_SeeMore_Activity extends Activity {
	private ImageView back_title_button;
	private TextView title;
	private PublicUtils pu;
	private LiveLesson_Adapter adapter;
	/**
	 * Shared between the task and the adapter. It starts empty, so the adapter shows no groups
	 * before the first load. On success it is replaced as a whole rather than filled in place.
	 */
	private ArrayList<LiveCourses> liveCourses;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private ExpandableListView listView;
	private PullToRefreshExpandableListView pullExListView;
	private String msg = "";
	private LinearLayout no_info_layout;
	private ImageView no_info_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_refresh_exlist);
		pu = new PublicUtils(this);
		liveCourses = new ArrayList<LiveCourses>();
		initView();
		initListener();
		// The task is started before the adapter is set. This works because onProgressUpdate and
		// onPostExecute are posted to the main thread, so they cannot run until onCreate has
		// returned and the adapter exists.
		startAsyncTask();
		adapter = new LiveLesson_Adapter();
		listView.setAdapter(adapter);
	}

	private void initView() {
		back_title_button = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.live_course);
		pullExListView = (PullToRefreshExpandableListView) findViewById(R.id.pullExListView);
		// Pull-to-load, scroll-load and pull-to-refresh are all turned off, so a reload happens
		// only through the failure button.
		pullExListView.setPullLoadEnabled(false);
		pullExListView.setScrollLoadEnabled(false);
		pullExListView.setPullRefreshEnabled(false);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_img = (ImageView) findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_videolesson);
		// The inner ExpandableListView gets the adapter and the listeners; the pull wrapper only
		// hosts it.
		listView = (ExpandableListView) pullExListView.getRefreshableView();
		listView.setDivider(null);
		listView.setChildDivider(null);
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		listView.setSelector(R.color.transparent);
		// The group arrow is removed because group clicks are consumed and groups cannot be
		// collapsed.
		listView.setGroupIndicator(null);
	}

	public void startAsyncTask() {
		LiveLesson_AsyncTask task = new LiveLesson_AsyncTask();
		// Runs on the shared Constants.exec executor. The empty params array is fine because
		// doInBackground ignores its arguments.
		task.executeOnExecutor(Constants.exec, new String[0]);
	}

	/**
	 * Holders cache a row's child views in the convertView tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewGroupHolder {
		TextView live_type_tx;
	}

	public class ViewChildHolder {
		MyGridView gridView;
	}

	private void initListener() {
		back_title_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the loading and failure layouts, then starts a new task, since an
				// AsyncTask instance can be executed only once.
				setNetFailGone();
				LiveLesson_AsyncTask task = new LiveLesson_AsyncTask();
				task.executeOnExecutor(Constants.exec, new String[0]);
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the groups expanded after loading stay
				// open.
				return true;
			}
		});

	}

	private void setNetFailGone() {
		jiazai_layout.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.GONE);
	}

	private class LiveLesson_AsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Server result code, read in onPostExecute to decide whether to force a re-login. It
		 * stays "" if the response was empty or parsing failed before "code" was read.
		 */
		private String code = "";
		/**
		 * Filled off the main thread and handed to liveCourses only when the result is true.
		 */
		private ArrayList<LiveCourses> arrayList = new ArrayList<LiveCourses>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Triggers onProgressUpdate on the UI thread to show the loading layout.
			publishProgress(1);
			try {
				CCM_File_down_up ccm = new CCM_File_down_up();
				// The request carries the user id, both OAuth tokens, the device id and
				// isNewVersion=1. The response body is fetched on this background thread.
				String jsonStrDes = ccm.read_Json_NoThread(Constants.BASE_URL
						+ "getAllLiveListAction?&mid=" + pu.getUid()
						+ "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret()
						+ "&isNewVersion=" + 1
						+ "&deviceId=" + pu.getImeiNum());
				// An empty response leaves flag false and code "", which shows the failure layout
				// without a re-login.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.i("tangcy", "-----------直播页面儿数据-------------"
							+ jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					// Only code "1000" is parsed. The "data" field is read as a string and parsed
					// again as its own JSON object.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONObject jsonData = new JSONObject(jsonDec);
							if(jsonData.has("running")){
								String running = jsonData.getString("running");
								JSONArray jsonArray = new JSONArray(running);
								// An empty array adds no group, so there are zero, one or two
								// groups in the order running, waiting. For example, 3 running
								// items and an empty waiting array give one group holding 3 maps.
								if(jsonArray.length()>0){
									LiveCourses liveCourses = new LiveCourses();
									liveCourses.setLiveType(getResources().getString(R.string.liveing));
									liveCourses.setArrayList(josnData(jsonArray));
									arrayList.add(liveCourses);
								}
							}
							if(jsonData.has("waiting")){
								String waiting = jsonData.getString("waiting");
								JSONArray jsonArray = new JSONArray(waiting);
								if(jsonArray.length()>0){
									LiveCourses liveCourses = new LiveCourses();
									liveCourses.setLiveType(getResources().getString(R.string.will_begin));
									liveCourses.setArrayList(josnData(jsonArray));
									arrayList.add(liveCourses);
								}
							}
						}
					}
					// Success depends only on the code. A "1000" with no items gives true with an
					// empty list, which leads to the no-info layout.
					flag = code.equals("1000");
				}
			} catch (Exception e) {
				// Any JSON error, such as a missing "code", ends here with false. code keeps
				// whatever value had been read before the error.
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
			// Skips all view updates if the activity is already finishing when the request
			// completes.
			if (!LiveLesson_SeeMore_Activity.this.isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);// 隐藏加载布局
				// 把要封装到集合中的数据传回给集合
				if (result) {
					// Replacing the reference is enough, because every adapter method reads the
					// field directly.
					liveCourses = arrayList;
					// Expands every group at once, since the user cannot expand them with clicks.
					for (int i = 0; i < liveCourses.size(); i++) {
						listView.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
					load_fail_layout.setVisibility(View.GONE);
					// An empty result with code "1000" shows the no-info image instead of an empty
					// list.
					if (liveCourses.size() == 0) {
						Log.v("tangcy", "ccccccccccccccccccccccccccccccccccc");
						no_info_layout.setVisibility(View.VISIBLE);
					} else {
						no_info_layout.setVisibility(View.GONE);
					}
				} else {
					// For these two codes the stored login flag is cleared and the re-login dialog
					// is shown. The failure layout appears for every failure.
					if (code.equals("2001")
							|| code.equals("2004")) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(LiveLesson_SeeMore_Activity.this);
					}
					load_fail_layout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(LiveLesson_SeeMore_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Copies 20 string fields from each array item into a map. The item's "id" is stored under the
	 * key "liveLessonId". getString throws on a missing key, which stops the loop at that item.
	 * The method then shows the failure layout and a toast and returns the maps collected so far.
	 */
	private ArrayList<HashMap<String, String>> josnData(JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String liveLessonId = jsonObj.getString("id");
				String liveTitle = jsonObj.getString("liveTitle");
				String courseId = jsonObj.getString("courseId");
				String courseClassId = jsonObj.getString("courseClassId");
				String publicCourse = jsonObj.getString("publicCourse");
				String coverImage = jsonObj.getString("coverImage");
				String className = jsonObj.getString("className");
				String courseTitle = jsonObj.getString("courseTitle");
				String viewUserNum = jsonObj.getString("viewUserNum");
				String isFree = jsonObj.getString("isFree");
				String readyStartTime = jsonObj.getString("readyStartTime");
				String readyEndTime = jsonObj.getString("readyEndTime");
				String teacher = jsonObj.getString("teacher");
				String createUid = jsonObj.getString("createUid");
				String liveStatus = jsonObj.getString("liveStatus");
				String aboutBegin = jsonObj.getString("aboutBegin");
				String chatRoomStatus = jsonObj.getString("chatRoomStatus");
				String identifier = jsonObj.getString("identifier");
				String roomId = jsonObj.getString("roomId");
				String chatRoomId = jsonObj.getString("chatRoomId");
				map.put("liveLessonId", liveLessonId);
				map.put("courseClassId", courseClassId);
				map.put("liveTitle", liveTitle);
				map.put("courseId", courseId);
				map.put("publicCourse", publicCourse);
				map.put("className", className);
				map.put("createUid", createUid);
				map.put("liveStatus", liveStatus);
				map.put("aboutBegin", aboutBegin);
				map.put("chatRoomStatus", chatRoomStatus);
				map.put("identifier", identifier);
				map.put("roomId", roomId);
				map.put("chatRoomId", chatRoomId);
				map.put("coverImage", coverImage);
				map.put("courseTitle", courseTitle);
				map.put("viewUserNum", viewUserNum);
				map.put("readyStartTime", readyStartTime);
				map.put("readyEndTime", readyEndTime);
				map.put("teacher", teacher);
				map.put("isFree", isFree);
				list.add(map);
			}
		} catch (Exception e) {
			load_fail_layout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(msg)) {
				Toast.makeText(this,
						getResources().getString(R.string.net_inAvailable),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Ids are always 0 and hasStableIds is false, so the list cannot rely on ids to keep track of
	 * rows between refreshes.
	 */
	private class LiveLesson_Adapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return liveCourses.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly one child, the grid, which shows all of that group's lessons
			// at once.
			return 1;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Indexes the group's lesson list by childPosition. Since the only child is 0, this
			// returns the group's first lesson map.
			return liveCourses.get(groupPosition).getArrayList()
					.get(childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return liveCourses.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Layouts are inflated with a null parent, so the root layout params of the row XML
			// are not applied.
			ViewGroupHolder holder;// 直播
			if (convertView == null) {
				holder = new ViewGroupHolder();
				convertView = LayoutInflater.from(LiveLesson_SeeMore_Activity.this)
						.inflate(R.layout.live_group_item,
								null);
				convertView.setTag(holder);
				holder.live_type_tx = (TextView) convertView
						.findViewById(R.id.live_type_tx);
			} else {
				holder = (ViewGroupHolder) convertView.getTag();
			}
			String livetype = liveCourses.get(groupPosition).getLiveType();
			holder.live_type_tx.setText(livetype);
			// Hides the group title when the group has no lessons, for example when josnData
			// stopped at its first item.
			if (liveCourses.get(groupPosition).getArrayList().size() == 0) {
				holder.live_type_tx.setVisibility(View.GONE);
			} else {
				holder.live_type_tx.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewChildHolder holder;// 直播
			if (convertView == null) {
				convertView = LayoutInflater.from(LiveLesson_SeeMore_Activity.this)
						.inflate(R.layout.live_child_item, null);
				holder = new ViewChildHolder();
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.live_grid);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}
			// A new ComLiveLessonAdapter is built on every bind, including for recycled views. The
			// activity is passed as both of its first two arguments.
			holder.gridView.setAdapter(new ComLiveLessonAdapter(
					LiveLesson_SeeMore_Activity.this, LiveLesson_SeeMore_Activity.this,
					liveCourses.get(groupPosition).getArrayList()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; taps are handled inside the grid.
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService's onResume and onPause calls are kept as a pair so page time is tracked for
		// this activity.
		StatService.onResume(this);// 统计activity
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here and finishes the activity. Repeats from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
