/*
 * Shows a paged list of live lessons for the teacher and live id passed in the launching intent.
 * Setup reads the extras, binds the views and starts a fetch of page 1 only when some network is
 * active. Pull-down clears the list and fetches page 1 again. Scrolling to the bottom fetches the
 * next page until `totalpage` is reached. CourseParticularsAsyncTask builds the request, decodes
 * and parses the JSON off the main thread into its own list, then on the main thread appends those
 * rows to `listClass`, which MyAdapter renders. The fields `page`, `totalpage` and `isDown` are
 * shared between the refresh callbacks and the task.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.VideoClass;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the refresh listener so the pull list calls onPullDownToRefresh and onPullUpToRefresh
 * on this activity.
 */
public class VideoClassActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private ImageView leftImage;

	/**
	 * Backing list for MyAdapter. It is changed only on the main thread: it is cleared in
	 * onPullDownToRefresh and extended in onPostExecute.
	 */
	private List<VideoClass> listClass = new ArrayList<VideoClass>();
	private PullToRefreshListView pullToRefreshListView;
	private ListView refreshableView;
	private LinearLayout jiazai_layout;
	private LinearLayout no_info_layout;
	private ImageView no_info_img;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private RelativeLayout network_set_layout;
	/**
	 * The 1-based page most recently requested. The retry button requests this same page again.
	 */
	private int page = 1;
	/**
	 * Set from the server's totalPage on each successful parse and stays 0 until then. With 0, a
	 * pull-up still compares unequal to page 1 and requests page 2.
	 */
	private int totalpage = 0;
	private String createUid;
	private String classId;
	private String liveLessonId;
	private PublicUtils pu;
	private TextView title;
	private String publicCourse;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play_class);
		// initview must run first, because the listeners in initEvent use the views it looks up.
		initview();
		initEvent();
	}

	private void initEvent() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the failure layout and reloads the current page as a non-load-more
				// task.
				load_fail_layout.setVisibility(View.GONE);
				new CourseParticularsAsyncTask(false).executeOnExecutor(
						Constants.exec, page + "");
			}
		});

		network_set_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// The flag chooses between the general settings screen and the wireless settings
				// screen.
				if (Constants.API_LEVEL_11) {
					intent = new Intent(Settings.ACTION_SETTINGS);
				} else {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				}
				startActivity(intent);
			}
		});

		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row whose aboutBegin is 0 (live now) or 1 (about to start) closes this
				// screen. Rows with any other value do nothing.
				if (listClass.get(position).getAboutBegin() == 0
						|| listClass.get(position).getAboutBegin() == 1) {
					finish();
				}
			}
		});

	}

	private void initview() {
		pu = new PublicUtils(VideoClassActivity.this);
		Intent intent = getIntent();
		// Each missing extra becomes "", so the request URL carries an empty value instead of
		// "null".
		createUid = intent.getStringExtra("createUid") != null ? intent
				.getStringExtra("createUid") : "";
		classId = intent.getStringExtra("classId") != null ? intent
				.getStringExtra("classId") : "";
		liveLessonId = intent.getStringExtra("liveLessonId") != null ? intent
				.getStringExtra("liveLessonId") : "";
		publicCourse = intent.getStringExtra("publicCourse") != null ? intent
				.getStringExtra("publicCourse") : "";

		leftImage = (ImageView) findViewById(R.id.leftImage);

		title = (TextView) findViewById(R.id.title);
		title.setText("直播详情");

		jiazai_layout = (LinearLayout) this.findViewById(R.id.jiazai_layout);
		// The loading layout stays visible until the first task reaches onPostExecute.
		jiazai_layout.setVisibility(View.VISIBLE);

		load_fail_layout = (LinearLayout) this
				.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) this.findViewById(R.id.load_fail_button);

		network_set_layout = (RelativeLayout) this
				.findViewById(R.id.network_set_layout);
		network_set_layout.setVisibility(View.GONE);

		no_info_layout = (LinearLayout) this.findViewById(R.id.no_info_layout);
		no_info_img = (ImageView) this.findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_videolesson);

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.listview_class);
		pullToRefreshListView.setOnRefreshListener(this);

		// With scroll-load on, reaching the bottom of the list triggers onPullUpToRefresh.
		pullToRefreshListView.setScrollLoadEnabled(true);

		refreshableView = pullToRefreshListView.getRefreshableView();

		refreshableView.setCacheColorHint(Color.WHITE);
		// A fully transparent selector, so tapped rows show no highlight.
		refreshableView.setSelector(new ColorDrawable(0x00000000));
		refreshableView.setDivider(null);

		myAdapter = new MyAdapter();
		refreshableView.setAdapter(myAdapter);

		// Only checks that some network is active. With none, the retry layout is shown and no
		// request is made.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		if (networkInfo != null) {
			new CourseParticularsAsyncTask(false).executeOnExecutor(
					Constants.exec, 1 + "");
		} else {
			load_fail_layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// onProgressUpdate of the task started below resets this flag.
		isDown = true;
		// The old rows are dropped and the adapter is notified before the fetch, so the list never
		// shows stale rows mixed with the new page 1.
		listClass.clear();
		myAdapter.notifyDataSetChanged();
		page = 1;
		// Re-enables scroll-load, which is switched off once the last page has been reached.
		pullToRefreshListView.setScrollLoadEnabled(true);
		new CourseParticularsAsyncTask(false).executeOnExecutor(
				Constants.exec, 1 + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the last page is loaded, scroll-load is turned off instead of making a request. For
		// example, with totalpage 3 and page 3, the next pull-up disables it. Otherwise page is
		// advanced before the request is sent.
		if (totalpage == page) {
			pullToRefreshListView.setScrollLoadEnabled(false);
		} else {
			page++;
			new CourseParticularsAsyncTask(true).executeOnExecutor(
					Constants.exec, page + "");
		}
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * A single holder field is reassigned on every getView call to the holder of the row being
		 * bound.
		 */
		Holder holder = null;

		@Override
		public int getCount() {
			return listClass.size();
		}

		@Override
		public Object getItem(int position) {
			return listClass.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their child views cached in the tag. Recycled rows
			// reuse the cached lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listclass, null);
				holder.imagePlay = (ImageView) convertView
						.findViewById(R.id.imagePlay);
				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.listclass_typeImg1);
				holder.classname = (TextView) convertView
						.findViewById(R.id.classname);
				holder.liveLessonDetails_time = (TextView) convertView
						.findViewById(R.id.beginTime);
				holder.ispaly = (TextView) convertView.findViewById(R.id.ispaly);
				holder.liveLessonDetails_timeLayout_day = (TextView) convertView
						.findViewById(R.id.timeLayout_day1);
				holder.liveLessonDetails_timeLayout_year = (TextView) convertView
						.findViewById(R.id.timeLayout_year2);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.classname.setText(listClass.get(position).getLiveTitle());
			// Start and end times are numeric strings, trimmed and parsed with Long.valueOf, so a
			// non-numeric value throws NumberFormatException. The range is shown as "start—end".
			holder.liveLessonDetails_time.setText(DateUtil
					.getDateTime(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim()))
					+ "—"
					+ DateUtil.getDateTime(Long.valueOf(listClass.get(position)
							.getReadyEndTime().trim())));
			holder.liveLessonDetails_timeLayout_day.setText(DateUtil
					.getDateMouthOrDay(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim())));// 默认时间
			holder.liveLessonDetails_timeLayout_year.setText(DateUtil
					.getDateYear(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim())));// 默认年份

			// aboutBegin 0 gives red "live now" styling and 1 gives blue "about to start" styling.
			// For any other value only typeImg is set, and the text and play image keep whatever
			// the view already had.
			if (listClass.get(position).getAboutBegin() == 0) {
				holder.typeImg.setImageResource(R.drawable.livelesson_ing);
				holder.imagePlay.setImageResource(R.drawable.select_red);

				holder.ispaly.setText("正在直播");
				holder.ispaly.setTextColor(getApplicationContext()
						.getResources().getColor(R.color.font_red));
			} else {
				holder.typeImg.setImageResource(R.drawable.livelesson_no);
				if (listClass.get(position).getAboutBegin() == 1) {
					holder.ispaly.setText("即将开始");
					holder.imagePlay.setImageResource(R.drawable.select_point);
					holder.ispaly
							.setTextColor(getResources().getColor(R.color.font_blue));
				}
			}

			return convertView;
		}

		private class Holder {

			ImageView typeImg, imagePlay;
			TextView classname, ispaly;
			TextView liveLessonDetails_time, liveLessonDetails_timeLayout_day,
					liveLessonDetails_timeLayout_year;

		}
	}

	/**
	 * The task's single parameter is the page number as a string. isload_more marks a scroll-load
	 * as opposed to a first load or refresh.
	 */
	public class CourseParticularsAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private boolean isload_more = false;
		/**
		 * Rows are collected here off the main thread. They are merged into listClass only in
		 * onPostExecute, so the adapter's list changes only on the main thread.
		 */
		private List<VideoClass> listClass1 = new ArrayList<VideoClass>();
		private JSONObject data;
		private JSONArray liveList;
		/**
		 * Stays "" if the request or parsing fails before a code is read, so the relogin check in
		 * onPostExecute does not match.
		 */
		private String code = "";

		private CourseParticularsAsyncTask(boolean isload_more) {
			super();
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			// Runs onProgressUpdate on the main thread before the network call starts.
			publishProgress(1);
			StringBuffer url = new StringBuffer();
			url.append(Constants.BASE_URL);
			url.append("getLiveDetailtAction");
			url.append("&mid=" + pu.getUid());
			url.append("&oauth_token=" + pu.getOauth_token());
			url.append("&oauth_token_secret=" + pu.getOauth_token_secret());
			url.append("&page=" + params[0]);
			// The request asks for 20 rows per page.
			url.append("&pageNum=20");
			url.append("&teacherUid=" + createUid);
			url.append("&liveId=" + liveLessonId);
			url.append("&publicCourse=" + publicCourse);
			url.append("&deviceId=" + pu.getImeiNum());
			url.append("&isNewVersion=0");
			url.append("&isPagerLive=1");

			try {
				CCM_File_down_up cdu = new CCM_File_down_up();
				String jsonStrDes = cdu.read_Json_NoThread(url.toString());
				// An empty response leaves isSuccess false, which leads to the failure UI.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);

					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getInt("code") + "";
					// Only code 1000 counts as success. Any other code returns false but keeps the
					// code so onPostExecute can react to it.
					if (code.equals("1000")) {
						listClass1.clear();
						data = jsonO.getJSONObject("data");
						liveList = data.getJSONArray("liveList");
						// Written on the background thread and read by onPullUpToRefresh on the
						// main thread.
						totalpage = data.getInt("totalPage");
						VideoClass videoClass = null;
						// An empty liveList still counts as success and adds no rows.
						if (liveList.length() > 0) {
							for (int i = 0; i < liveList.length(); i++) {
								String readyStartTime = liveList.getJSONObject(i)
										.getString("readyStartTime");
								String readyEndTime = liveList.getJSONObject(i)
										.getString("readyEndTime");
								String liveTitle = liveList.getJSONObject(i)
										.getString("liveTitle");
								String isFree = liveList.getJSONObject(i).getString(
										"isFree");
								int liveStatus = liveList.getJSONObject(i).getInt(
										"liveStatus");
								int aboutBegin = liveList.getJSONObject(i).getInt(
										"aboutBegin");
								videoClass = new VideoClass(liveTitle,
										readyStartTime, readyEndTime, liveStatus,
										aboutBegin, isFree);

								if (!isload_more) {
									listClass1.add(videoClass);
								} else {
									listClass1.add(videoClass);
								}
							}

						}
						isSuccess = true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
			return isSuccess;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress value 1 is the only one published. A first load or refresh clears isDown; a
			// load-more hides the loading layout.
			if (values[0] == 1) {
				if (!isload_more) {
					if (isDown) {
						isDown = false;
					}
				} else {
					jiazai_layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			jiazai_layout.setVisibility(View.GONE);
			// On success both the pull-down and pull-up indicators are completed, whichever one
			// started the task.
			if (result) {
				// 提示刷新完成并恢复刷新icon
				pullToRefreshListView.onPullDownRefreshComplete();
				// 上拉执行
				pullToRefreshListView.onPullUpRefreshComplete();

				if (data.length() == 0 || data == null) {// 返回数据为空时显示无信息布局
					no_info_layout.setVisibility(View.VISIBLE);
				} else {
					load_fail_layout.setVisibility(View.GONE);
				}

				Log.i("TAG000", result + "@1");
				no_info_layout.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				// Appends this page's rows. After a pull-down the list was already cleared, so it
				// then holds page 1 only.
				listClass.addAll(listClass1);
				if (!isload_more) {
					myAdapter.notifyDataSetChanged();
				} else {
					myAdapter.notifyDataSetChanged();
					isload_more = false;
				}
			} else {
				// On failure the list is hidden and both the retry layout and the network-settings
				// entry are shown.
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
				no_info_layout.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
				// Codes 2001 and 2004 send the user to the relogin flow.
				if (code.equals("2001") || code.equals("2004")) {
					DialogUtil.restartLogin(VideoClassActivity.this);
				}
			}
		}
	}

	/**
	 * Set by a pull-down and cleared when the resulting task publishes progress.
	 */
	boolean isDown = false;

	@Override
	public void onPause() {
		// StatService pause and resume calls are paired with the activity lifecycle for page
		// statistics.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
}
