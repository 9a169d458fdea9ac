/*
 * Shows a paged list of live lessons for one course and class, and opens the live screen when the
 * user taps a lesson that is live or about to start. CourseParticularsAsyncTask fetches a page on
 * a background thread, decrypts and parses it into two parallel lists: VideoClass rows for display
 * and VideoPlayData rows for launching, which share the same index. A pull-down resets to page 1
 * and a pull-up asks for the next page until totalpage is reached. A tap checks the network and
 * offers a mobile-data prompt, refuses the user's own lesson, then sendPlayData checks login and
 * enrolment before starting VideoLiveActivity with request code 10.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.VideoClass;
import com.coder.kzxt.entity.VideoPlayData;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayClassActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private ImageView leftImage;
	private TextView title;

	private LinearLayout jiazai_layout; // 加载提示布局
	private LinearLayout load_fail_layout; // 加载数据失败布局
	private Button load_fail_button; // 重新加载按钮
	private PullToRefreshListView pullToRefreshListView;
	private ListView refreshableView;
	private MyAdapter myAdapter;

	/**
	 * code holds the last parsed response code and is read on the UI thread to decide on re-login;
	 * the per-lesson fields are overwritten for every parsed row, so after a fetch they hold the
	 * last row's values.
	 */
	private String treeid, classId, isJoinStudy = "", code = "", createUid,
			liveUrl, chatRoomStatus, chatRoomId, roomId, publicCourse,
			courseId, liveLessonId, aboutBegin1, 
			iscenter = "";

	/**
	 * listClass and videoData are parallel: each parsed row appends one entry to each, so a list
	 * position indexes both.
	 */
	private List<VideoClass> listClass = new ArrayList<VideoClass>();
	private List<VideoPlayData> videoData = new ArrayList<VideoPlayData>();

	/**
	 * page is the last page requested; totalpage stays 0 until a response sets it from totalPage.
	 */
	private int page = 1, totalpage = 0;
	private LinearLayout no_info_layout;
	private ImageView no_info_img;

	private RelativeLayout network_set_layout;
	// 获取配置数据
	private PublicUtils pu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play_class);
		initview();
		initEvent();
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network the first fetch is skipped and the failure layout is shown; its
		// retry button issues the request instead.
		if (info != null) {
			new CourseParticularsAsyncTask(false).executeOnExecutor(
					Constants.exec, page + "");
		} else {
			load_fail_layout.setVisibility(View.VISIBLE);
		}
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
				load_fail_layout.setVisibility(View.GONE);
				// Retries the current page as a first load, so the full-screen loading layout is
				// shown.
				new CourseParticularsAsyncTask(false).executeOnExecutor(
						Constants.exec, page + "");
			}
		});
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// aboutBegin 0 means live now and 1 means about to start; any other value only
				// shows the live_no_sta toast.
				if(listClass.get(position).getAboutBegin()==0 || listClass.get(position).getAboutBegin()==1){
					if (NetworkUtil.isNetworkAvailable(VideoPlayClassActivity.this)) {
						// The position is stored on the list's tag so the dialog callback, which
						// runs later, can read which row was tapped.
						refreshableView.setTag(position);
						if (!NetworkUtil
								.isWifiNetwork(VideoPlayClassActivity.this)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									VideoPlayClassActivity.this);
							builder.setTitle(getResources().getString(
									R.string.dialog_livelesson_prompt));
							builder.setMessage(getResources().getString(
									R.string.no_wifi_to_flow));
							builder.setPositiveButton(
									getResources().getString(
											R.string.password_dialog_ensure),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// Records that the user accepted playing over mobile
											// data; Cancel stores false instead.
											pu.setWifiClose(true);
											int po = (Integer) refreshableView
													.getTag();
											// A lesson whose identifier equals the current user's
											// id is not opened; a toast is shown instead.
											if (!MySelfInfo
													.getInstance()
													.getId()
													.equals(videoData.get(po)
															.getIdentifier())) {
												sendPlayData(
														videoData.get(po)
																.getLiveTitle(),
														videoData.get(po)
																.getLiveLessonId(),
														videoData.get(po)
																.getCreateUid(),
														videoData.get(po)
																.getPublicCourse(),
														videoData.get(po)
																.getCourseId(),
														videoData.get(po)
																.getLiveUrl(),
														videoData.get(po)
																.getChatRoomStatus(),
														videoData.get(po)
																.getRoomId(),
														videoData.get(po)
																.getChatRoomId(),
														videoData.get(po)
																.getIdentifier(),
														videoData.get(po)
																.getAboutBegin());
											}else{
												Toast.makeText(VideoPlayClassActivity.this, getResources().getString(R.string.myself_not_live), Toast.LENGTH_SHORT).show();
											}
										}
									});
							builder.setNegativeButton(
									getResources().getString(R.string.cancel),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											pu.setWifiClose(false);
											dialog.dismiss();
								}
							});
							// 使用builder.create();创建一个提示框
							AlertDialog dlg = builder.create();
							dlg.show();
						} else {
							// On Wi-Fi no prompt is needed, so the same own-lesson check and
							// launch run at once.
							int po = (Integer) refreshableView.getTag();
							if (!MySelfInfo.getInstance().getId()
									.equals(videoData.get(po).getIdentifier())) {
								sendPlayData(videoData.get(po).getLiveTitle(),
										videoData.get(po).getLiveLessonId(),
										videoData.get(po).getCreateUid(),
										videoData.get(po).getPublicCourse(),
										videoData.get(po).getCourseId(),
										videoData.get(po).getLiveUrl(),
										videoData.get(po).getChatRoomStatus(),
										videoData.get(po).getRoomId(),
										videoData.get(po).getChatRoomId(),
										videoData.get(po).getIdentifier(),
										videoData.get(po).getAboutBegin());
							}else{
								Toast.makeText(VideoPlayClassActivity.this, getResources().getString(R.string.myself_not_live), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(
								VideoPlayClassActivity.this,
								getResources().getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(VideoPlayClassActivity.this, getResources().getString(R.string.live_no_sta), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Reads the intent extras and binds the views; iscenter keeps its default empty string unless
	 * the extra is present, and it is sent to the server as publicCourse.
	 */
	private void initview() {
		pu = new PublicUtils(this);
		// 获取上个页面传过来的参数值
		Intent intent = getIntent();
		treeid = intent != null ? intent.getStringExtra("treeid") : "";
		classId = intent != null ? intent.getStringExtra("classId") : "";
		isJoinStudy = intent != null ? intent.getStringExtra("isJoinStudy")
				: "";
		if (intent != null) {
			if (intent.getStringExtra("iscenter") != null) {
				iscenter = intent.getStringExtra("iscenter");
			}
		}

		LayoutInflater layoutInflater = LayoutInflater
				.from(VideoPlayClassActivity.this);
		layoutInflater.inflate(R.layout.titlebar_default, null);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		title.setText("直播详情");
		leftImage = (ImageView) findViewById(R.id.leftImage);
		// 加载布局控件
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		// 网络加载失败或网络未连接
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		network_set_layout.setVisibility(View.GONE);

		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_img = (ImageView) findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_videolesson);

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.listview_class);
		// Scroll loading is turned on here; onPullUpToRefresh turns it off at the last page and a
		// pull-down turns it back on.
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setScrollLoadEnabled(true);
		refreshableView = pullToRefreshListView.getRefreshableView();
		refreshableView.setCacheColorHint(getResources().getColor(R.color.white));
		refreshableView.setDivider(null);
		refreshableView.setSelector(new ColorDrawable(0));
		myAdapter = new MyAdapter();
		refreshableView.setAdapter(myAdapter);
	}

	// 下拉更新数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both lists are emptied and the adapter notified at once, so old rows disappear before
		// page 1 arrives.
		videoData.clear();
		listClass.clear();
		myAdapter.notifyDataSetChanged();
		pullToRefreshListView.setScrollLoadEnabled(true);
		// Page 1 is requested with a literal value, and page is reset so that the next pull-up
		// asks for page 2.
		new CourseParticularsAsyncTask(false).executeOnExecutor(Constants.exec,
				1 + "");
		page = 1;
	}

	// 上拉加载数据
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with totalpage 3 and page 1, pulls request pages 2 and 3, and the next pull
		// only disables scroll loading.
		if (totalpage == page) {
			pullToRefreshListView.setScrollLoadEnabled(false);
		} else {
			page++;
			new CourseParticularsAsyncTask(true).executeOnExecutor(
					Constants.exec, page + "");
		}
	}

	/**
	 * Collects one page into its own listClass1 and videoData1 off the UI thread, and merges them
	 * into the shared lists only in onPostExecute, so the adapter never sees a half-filled page.
	 */
	public class CourseParticularsAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		JSONArray data;
		private boolean isload_more;
		List<VideoClass> listClass1 = new ArrayList<VideoClass>();
		List<VideoPlayData> videoData1 = new ArrayList<VideoPlayData>();

		private CourseParticularsAsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 tells the UI thread to update the loading and failure layouts
			// before the request starts.
			publishProgress(1);
			try {

				// 获取直播列表
				CCM_File_down_up read = new CCM_File_down_up();
				// Requests 20 lessons per page for the given course, class and device, with the
				// user's OAuth token and secret.
				String jsonStrDes = read.read_Json_NoThread(Constants.BASE_URL
						+ "getCourseLiveListAction?mid=" + pu.getUid() // 用户id
						+ "&oauth_token=" + pu.getOauth_token() // 用户
						+ "&oauth_token_secret="
						+ pu.getOauth_token_secret() // 用户
						+ "&page=" + params[0] // 分页 第几页
						+ "&pageNum=20" // 每页多少个数据
						+ "&publicCourse=" + iscenter // 是否是课程平台
						+ "&courseId=" + treeid // 课程id
						+ "&classId=" + classId // 班级id
						+ "&deviceId=" + pu.getImeiNum() // 设备id
						+ "&isNewVersion=0");
				// An empty response leaves flag false, which onPostExecute shows as a failure.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getInt("code") + "";
					// totalPage is read before the code check, so a response missing it throws and
					// the whole page counts as failed.
					totalpage = jsonO.getInt("totalPage");
					// Only code 1000 is success; other codes stay in code for the re-login check
					// in onPostExecute.
					if (code.equals("1000")) {
						data = jsonO.getJSONArray("data");
						listClass1.clear();
						if (data.length() != 0) {
							for (int i = 0; i < data.length(); i++) {
								// Every field is read with a throwing getter, so one missing field
								// in any row fails the whole page through the catch below.
								String readyStartTime = data.getJSONObject(i)
										.getString("readyStartTime");
								String readyEndTime = data.getJSONObject(i)
										.getString("readyEndTime");
								String liveTitle = data.getJSONObject(i)
										.getString("liveTitle");
								String identifier = data.getJSONObject(i)
										.getString("identifier");
								String isFree = data.getJSONObject(i).getString("isFree");
								int liveStatus = data.getJSONObject(i)
										.getInt("liveStatus");
								int aboutBegin = data.getJSONObject(i).getInt(
										"aboutBegin");
								aboutBegin1 = aboutBegin + "";
								liveLessonId = data.getJSONObject(i).getString(
										"id");
								createUid = data.getJSONObject(i).getString(
										"createUid");
								publicCourse = data.getJSONObject(i).getString(
										"publicCourse");
								courseId = data.getJSONObject(i).getString(
										"courseId");
								liveUrl = data.getJSONObject(i).getString(
										"liveUrl");
								chatRoomStatus = data.getJSONObject(i).getString(
										"chatRoomStatus");
								roomId = data.getJSONObject(i).getString(
										"roomId");
								chatRoomId = data.getJSONObject(i).getString(
										"chatRoomId");
								VideoClass c = new VideoClass(liveTitle,
										readyStartTime, readyEndTime,
										liveStatus, aboutBegin, isFree);
								VideoPlayData d = new VideoPlayData(liveTitle,
										liveLessonId, createUid, publicCourse,
										courseId, liveUrl, chatRoomStatus,
										roomId, chatRoomId, identifier, aboutBegin1);
								videoData1.add(d);
								if(!isload_more){
									listClass1.add(c);
								}else{
									listClass1.add(c);
								}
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
			if (values[0] == 1) {
				// A first load shows the full-screen loading layout; a load-more keeps it hidden
				// so the list stays visible.
				if (!isload_more) {
					jiazai_layout.setVisibility(View.VISIBLE);
				} else {
					jiazai_layout.setVisibility(View.GONE);
				}
				load_fail_layout.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				videoData.addAll(videoData1);
				listClass.addAll(listClass1);
				// Both refresh states are completed because the task does not know whether a
				// pull-down or pull-up started it.
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				// A successful response with no rows shows the failure layout.
				if ((data == null) | (data.length() == 0)) {
					load_fail_layout.setVisibility(View.VISIBLE);
				} else {
					pullToRefreshListView.onPullDownRefreshComplete();
					jiazai_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
				}

				no_info_layout.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				if (!isload_more) {
					jiazai_layout.setVisibility(View.GONE);
					myAdapter.notifyDataSetChanged();
				} else {
					load_fail_layout.setVisibility(View.GONE);
					myAdapter.notifyDataSetChanged();
					isload_more = false;
				}
			} else {
				// On failure the list is hidden; codes 2001 and 2004 also open the re-login
				// dialog. If the request failed before code was parsed, the value from an earlier
				// request, or the initial empty string, is checked.
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
				no_info_layout.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
				if (code.equals("2001") || code.equals("2004")) {
					DialogUtil.restartLogin(VideoPlayClassActivity.this);
				}
			}
		}

	}

	@Override
	public void onPause() {
		// Reports the page pause and resume to Baidu's StatService for usage statistics.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	/**
	 * Renders listClass rows; one holder per inflated row is kept on the view's tag so recycled
	 * rows skip the findViewById calls.
	 */
	public class MyAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listclass, null);
				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.listclass_typeImg1);
				holder.imagePlay = (ImageView) convertView
						.findViewById(R.id.imagePlay);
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
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.classname.setText(listClass.get(position).getLiveTitle());
			// Start and end times are parsed from trimmed strings as long values, so a non-numeric
			// time throws NumberFormatException while the row is drawn.
			holder.liveLessonDetails_time.setText(DateUtil
					.getDateTime(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim()))
					+ "—"
					+ DateUtil.getDateTime(Long.valueOf(listClass.get(position)
							.getReadyEndTime().trim())));
			holder.liveLessonDetails_timeLayout_day.setText(DateUtil
					.getDateMouthOrDay(Long.valueOf(listClass.get(position).getReadyStartTime().trim())));
			holder.liveLessonDetails_timeLayout_year.setText(DateUtil
					.getDateYear(Long.valueOf(listClass.get(position).getReadyStartTime().trim())));
			// Live lessons get red status styling and upcoming ones (aboutBegin 1) blue; for any
			// other value only the type image is set.
			if (listClass.get(position).getAboutBegin() == 0) {
				holder.typeImg.setImageResource(R.drawable.livelesson_ing);
				holder.imagePlay.setImageResource(R.drawable.select_red);
				holder.ispaly.setText("正在直播");
				holder.ispaly.setTextColor(getResources().getColor(
						R.color.font_red));
			} else {
				holder.typeImg.setImageResource(R.drawable.livelesson_no);
				if (listClass.get(position).getAboutBegin() == 1) {
					holder.ispaly.setText("即将开始");
					holder.imagePlay.setImageResource(R.drawable.select_point);
					holder.ispaly.setTextColor(getResources().getColor(
							R.color.font_blue));
				}
			}
			
			return convertView;
		}

		private class Holder {
			TextView classname, ispaly, liveLessonDetails_time,liveLessonDetails_timeLayout_day,liveLessonDetails_timeLayout_year;
			ImageView typeImg,imagePlay;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 matches the launch in sendPlayData; result codes 6013 and 6014 both show
		// the same error dialog.
		if (requestCode == 10 && resultCode == 6013) {
			DialogUtil.showErrDialog(this);
		} else if (requestCode == 10 && resultCode == 6014) {
			DialogUtil.showErrDialog(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendPlayData(String liveName, String liveLessonId,
			String createUid, String publicCourse, String courseId,
			String liveUrl, String chatRoomStatus, String roomId,
			String chatRoomId, String identifier, String aboutBegin) {
		// An empty login flag sends the user to LoginActivity instead of the live screen.
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// isJoinStudy "2" only shows the look_class_live_tip dialog and does not open the
			// lesson.
			if (!TextUtils.isEmpty(isJoinStudy)
					&& isJoinStudy.equals("2")) {
				getResources().getString(R.string.look_class_live_tip);
				DialogUtil.tipShowTextDialog(this,
						getResources().getString(R.string.look_class_live_tip));
			} else {
				/*
				 * aboutBegin: 0 正在直播，1 即将开始
				 */
				if (TextUtils.equals(aboutBegin, "1") || TextUtils.equals(aboutBegin, "0")) {

					Intent intent = new Intent(this, VideoLiveActivity.class);
					// 正在直播或者即将开始直播
					intent.putExtra("liveLessonId", liveLessonId);
					intent.putExtra("createUid", createUid);
					intent.putExtra("classId", classId);
					intent.putExtra("publicCourse", publicCourse);
					intent.putExtra("courseId", courseId);
					intent.putExtra("isLive", true);
					intent.putExtra("liveUrl", liveUrl);
					intent.putExtra("liveTitle", liveName);
					intent.putExtra("chatRoomStatus", chatRoomStatus);
					intent.putExtra("aboutBegin", aboutBegin);
					intent.putExtra("classId", classId);
					intent.putExtra("id_status", 0);
					// The viewer status 0 is set both as an extra and on MySelfInfo, and the host
					// id and room number are set on CurLiveInfo before the live screen starts.
					MySelfInfo.getInstance().setIdStatus(0);
					CurLiveInfo.setHostID(identifier);
					// roomId is parsed with Integer.parseInt, so a non-numeric room id throws
					// before the activity is started.
					CurLiveInfo.setRoomNum(Integer.parseInt(roomId));
					intent.putExtra("chatRoomId", chatRoomId);
					startActivityForResult(intent, 10);
				} else {
					DialogUtil.tipShowTextDialog(this,
							getResources().getString(R.string.live_no_sta));
				}
			}
		}
	}
}
