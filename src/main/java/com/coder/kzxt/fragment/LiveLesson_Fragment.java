/*
 * Shows a course's live lessons as a header list of current or upcoming sessions above an
 * expandable list of recorded sessions, both filled from a paged network request.
 * CourseParticularsAsyncTask downloads and parses one page on a background thread into its own
 * lists. On the UI thread it appends recorded groups to groupData/childData, replaces
 * listClass/videoData, and switches between the loading, empty and failure layouts. Tapping a
 * header row goes through playVideo and sendPlayData to open VideoLiveActivity. Tapping a recorded
 * item posts message 21 to the host activity's handler. The host must be VideoViewPlayingActivity,
 * because onAttach casts to it and takes its handler.
 */
package com.coder.kzxt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.activity.VideoPlayClassActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.adapter.MyBaseExpandableListAdapter;
import com.coder.kzxt.entity.ChildItem;
import com.coder.kzxt.entity.GroupItem;
import com.coder.kzxt.entity.VideoClass;
import com.coder.kzxt.entity.VideoPlayData;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener, for scroll-to-end paging, and as the child click
 * listener of the recorded list.
 */
public class LiveLesson_Fragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, ExpandableListView.OnChildClickListener {
	private LinearLayout jiazai_layout;// 加载
	private PullToRefreshExpandableListView expandableListView;
	private View v;
	private LinearLayout load_fail_layout;// 加载失败页面
	private Button load_fail_button;// 加载失败页面按钮
	private LinearLayout no_info_layout;// 没有数据页面
	private ImageView no_info_img;// 没有数据页面图片
	private PublicUtils pu;
	/**
	 * groupData and childData are parallel: childData.get(i) holds the items of groupData.get(i).
	 * The adapter holds these same list objects, so they are only cleared or appended, never
	 * reassigned.
	 */
	private List<GroupItem> groupData;
	private List<List<ChildItem>> childData;
	private ExpandableListView mView;
	private MyBaseExpandableListAdapter myAdapter;

	/**
	 * Header view holding the live-session list. It is removed from mView after a failed first
	 * load and added back on the next success, which headRemoved tracks.
	 */
	private View view1;
	private MyListView headListView;
	private HeadAdapter headAdapter;
	private TextView moreLesson;
	private LinearLayout Layout;
	private LinearLayout historyLesson;

	/**
	 * These row views are reassigned by HeadAdapter.getView for every row it builds, so after
	 * layout they point at the last row built.
	 */
	private ImageView liveLessonDetails_typeImg;
	private ImageView liveLessonDetails_img;
	private TextView isPlay;
	private TextView liveTitle;
	private TextView liveLessonDetails_time;
	private TextView liveLessonDetails_timeLayout_day;
	private TextView liveLessonDetails_timeLayout_year;

	private String treeid;
	private String iscenter = "";
	/**
	 * Scratch fields written by the background parse for each data item; after a parse they hold
	 * the last item's values.
	 */
	private String aboutBegin1;
	private String liveLessonId;
	private String createUid;
	private String publicCourse;
	private String courseId;
	private String liveUrl;
	private String chatRoomStatus;
	private String isJoinStudy;
	private String roomId;
	private String chatRoomId;

	/**
	 * listClass and videoData are parallel: the same index describes the same header row, and the
	 * header click uses its position in both.
	 */
	private List<VideoClass> listClass = new ArrayList<VideoClass>();
	private List<VideoPlayData> videoData = new ArrayList<VideoPlayData>();
	/**
	 * Set in onAttach and cleared in onDestroy; onPostExecute treats null as "fragment gone" and
	 * drops its results.
	 */
	VideoViewPlayingActivity mActivity;
	private String classId = "";
	/**
	 * Page last requested; onPullUpToRefresh increments it before loading and a failed load-more
	 * decrements it again.
	 */
	int page = 1;// 当前页
	int totalPage = 1;// 总页数

	/**
	 * The stored value is forwarded by the "more" link and checked by sendPlayData, where "2"
	 * shows a tip dialog instead of opening the live room.
	 */
	public void setJoinStudyStaus(String joinStatus) {
		this.isJoinStudy = joinStatus;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists are created here, before onCreateView, so the adapter built in initview
		// receives non-null lists.
		pu = new PublicUtils(getActivity());
		initDatas();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and then reused, so views, adapters and loaded data
		// survive view re-creation. Listeners are set again on every call, replacing the previous
		// ones.
		if (v == null) {
			v = inflater.inflate(R.layout.livelesson_fragment, container, false);
			initview();
		}
		initEvents();
		// A reused view may still be attached to its old container; Android refuses to add a view
		// that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initview() {
		jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
		jiazai_layout.setVisibility(View.VISIBLE);
		load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
		RelativeLayout network_set_layout = (RelativeLayout) v
				.findViewById(R.id.network_set_layout);
		network_set_layout.setVisibility(View.GONE);
		no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
		no_info_img = (ImageView) v.findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_videolesson);
		view1 = (LayoutInflater.from(getActivity())).inflate(
				R.layout.headview, null);
		headListView = (MyListView) view1.findViewById(R.id.list_head);
		headListView.setSelector(new ColorDrawable(0));
		Layout = (LinearLayout) view1.findViewById(R.id.more_layout);
		Layout.setVisibility(View.GONE);
		moreLesson = (TextView) view1.findViewById(R.id.moreLesson);
		historyLesson = (LinearLayout) view1.findViewById(R.id.history_layout);
		historyLesson.setVisibility(View.GONE);
		// Without arguments every value becomes "". With arguments, a missing key gives null from
		// getString. iscenter keeps "" unless publicCourse is present.
		Bundle args = getArguments();
		treeid = args != null ? args.getString("treeid") : "";
		classId = args != null ? args.getString("courseClassId") : "";
		isJoinStudy = args != null ? args.getString("isJoinStudy") : "";
		if (args != null && args.getString("publicCourse") != null)
			iscenter = args.getString("publicCourse");
		expandableListView = (PullToRefreshExpandableListView) v
				.findViewById(R.id.expandlist);
		// The header is added to the inner ExpandableListView before setAdapter, an order older
		// Android ListView versions require.
		mView = (ExpandableListView) expandableListView.getRefreshableView();
		mView.addHeaderView(view1);
		mView.setDivider(null);
		mView.setGroupIndicator(null);
		mView.setSelector(new ColorDrawable(0));
		// Pull-down and pull-up gestures are off and only scroll-to-end loading is on, so
		// onPullUpToRefresh is what runs when the user reaches the bottom.
		expandableListView.setOnRefreshListener(this);
		// 开启加载更多
		expandableListView.setScrollLoadEnabled(true);
		// 下拉刷新、上拉加载关闭
		expandableListView.setPullRefreshEnabled(false);
		expandableListView.setPullLoadEnabled(false);
		headAdapter = new HeadAdapter();
		headListView.setAdapter(headAdapter);
		myAdapter = new MyBaseExpandableListAdapter(getActivity(), groupData,
				childData);
		mView.setAdapter(myAdapter);

	}

	private void initEvents() {
		mView.setOnChildClickListener(this);
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry after a failed load: it clears the recorded lists, resets to page 1 and
				// loads as a first load, so the spinner shows. Header rows are replaced only if
				// the new response has data items.
				load_fail_layout.setVisibility(View.GONE);
				groupData.clear();
				childData.clear();
				myAdapter.notifyDataSetChanged();
				page = 1;
				new CourseParticularsAsyncTask(false)
						.executeOnExecutor(Constants.exec, new String[] { "1" });
			}
		});
		moreLesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						VideoPlayClassActivity.class);
				intent.putExtra("treeid", treeid);
				intent.putExtra("iscenter", iscenter);
				intent.putExtra("isJoinStudy", isJoinStudy);
				intent.putExtra("classId", classId);
				startActivity(intent);
			}
		});
		headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A header row is playable when the user has joined ("1") or the session is free
				// ("1"). Even then, only aboutBegin 0 or 1 proceeds to playVideo; any other value
				// shows the live_no_sta toast.
				if (pu.getIsJoin().equals("1")
						|| listClass.get(position).getIsFree().equals("1")) {
					if (listClass.get(position).getAboutBegin() == 0
							|| listClass.get(position).getAboutBegin() == 1)
						playVideo(position);
					else
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.live_no_sta),
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(getActivity(), "您还未加入课程",
							Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void initDatas() {
		groupData = new ArrayList<GroupItem>();
		childData = new ArrayList<List<ChildItem>>();
	}

	/* 是否已网络请求的标志 */
	private boolean mHasLoadedOnce = false;
	private boolean isPrepared;
	private boolean headRemoved = false;

	@Override
	protected void lazyLoad() {
		// Sets isPrepared the first time it runs while visible and before any load has completed.
		// It starts no request itself.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		isPrepared = true;
	}

	/**
	 * Reads listClass directly, so its count is always listClass.size(). Every row is inflated
	 * fresh, without reusing convertView.
	 */
	public class HeadAdapter extends BaseAdapter {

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
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.head_item, null);

			liveTitle = (TextView) view
					.findViewById(R.id.liveLessonDetails_title1);
			isPlay = (TextView) view
					.findViewById(R.id.liveLessonDetails_videoType1);
			liveLessonDetails_typeImg = (ImageView) view
					.findViewById(R.id.liveLessonDetails_typeImg1);
			liveLessonDetails_typeImg.setVisibility(View.GONE);
			liveLessonDetails_typeImg.setVisibility(View.VISIBLE);
			liveLessonDetails_img = (ImageView) view
					.findViewById(R.id.liveLessonDetails_img1);
			liveLessonDetails_time = (TextView) view
					.findViewById(R.id.liveLessonDetails_time1);
			liveLessonDetails_timeLayout_day = (TextView) view
					.findViewById(R.id.liveLessonDetails_timeLayout_day1);
			liveLessonDetails_timeLayout_year = (TextView) view
					.findViewById(R.id.liveLessonDetails_timeLayout_year1);
			TextView isFree = (TextView) view.findViewById(R.id.viewRange1);

			liveTitle.setText(listClass.get(position).getLiveTitle());
			// Start and end times are numeric strings, trimmed and parsed with Long.valueOf, then
			// formatted by DateUtil and joined as "start—end". A non-numeric value throws
			// NumberFormatException while the row is built.
			liveLessonDetails_time.setText(DateUtil.getDateTime(Long
					.valueOf(listClass.get(position).getReadyStartTime()
							.trim()))
					+ "—"
					+ DateUtil.getDateTime(Long.valueOf(listClass
							.get(position).getReadyEndTime().trim())));
			liveLessonDetails_timeLayout_day.setText(DateUtil
					.getDateMouthOrDay(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim())));// 直播日期
			liveLessonDetails_timeLayout_year.setText(DateUtil
					.getDateYear(Long.valueOf(listClass.get(position)
							.getReadyStartTime().trim())));
			// isFree holds the server's viewRange value; only "1" shows the free label.
			if (listClass.get(position).getIsFree().equals("1")) {
				isFree.setVisibility(View.VISIBLE);
			} else {
				isFree.setVisibility(View.GONE);
			}
			// aboutBegin 0 gets red live text, the live icon and the red marker. Every other value
			// gets blue will-begin text, and the type icon keeps its layout default.
			if (listClass.get(position).getAboutBegin() == 0) {
				isPlay.setText(R.string.liveing);
				isPlay.setTextColor(getResources().getColor(R.color.font_red));
				liveLessonDetails_typeImg
						.setImageResource(R.drawable.livelesson_ing);
				liveLessonDetails_img.setImageResource(R.drawable.select_red);
			} else {
				isPlay.setText(R.string.will_begin);
				isPlay.setTextColor(getResources().getColor(R.color.font_blue));
				liveLessonDetails_img.setImageResource(R.drawable.select_point);
			}
			return view;
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down completes at once without reloading anything.
		expandableListView.onPullDownRefreshComplete();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with page 1 and totalPage 3, page becomes 2 and page 2 is requested. Once page
		// equals totalPage, scroll loading is switched off instead; setClassId switches it back
		// on.
		if (totalPage == page)
			expandableListView.setScrollLoadEnabled(false);
		else {
			page += 1;
			new CourseParticularsAsyncTask(true).executeOnExecutor(
					Constants.exec, new String[] { "" + page });
		}
	}

	/**
	 * 课程直播列表 网络请求
	 */
	public class CourseParticularsAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Results are parsed into these task-local fields on the background thread and are merged
		 * into the adapter lists only in onPostExecute, on the UI thread.
		 */
		private JSONArray recordList;
		private JSONArray data;
		private ArrayList<GroupItem> groupData1;
		private List<List<ChildItem>> childData1;
		private List<VideoClass> listClass1;
		private List<VideoPlayData> videoData1;
		private boolean isload_more = false;
		private String code = "";
		private String msg = "";

		/**
		 * True for scroll-triggered pages after the first; false for the first load, a retry and a
		 * class change.
		 */
		private CourseParticularsAsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Runs onProgressUpdate on the UI thread so the loading state shows before the
			// blocking network call.
			publishProgress(1);
			try {

				CCM_File_down_up cfd = new CCM_File_down_up();
				// Blocking GET on this worker thread; each page asks for 20 items, and the page
				// number comes from params[0].
				String jsonStrDes = cfd.read_Json_NoThread(Constants.BASE_URL
						+ "getCourseLiveListAction?mid=" + pu.getUid()
						+ "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret()
						+ "&page=" + params[0] + "&classId=" + classId
						+ "&pageNum=" + 20 + "&publicCourse=" + iscenter
						+ "&courseId=" + treeid + "&deviceId=" + pu.getImeiNum()
						+ "&isNewVersion=1");

				// An empty response leaves flag false and code "", so it is shown as a failure
				// without a re-login prompt.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The body is decrypted with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// totalPage is read before the code check, so any response that has it updates
					// paging. A missing field throws JSONException, which becomes a failure.
					totalPage = jsonO.getInt("totalPage");

					// Only code "1000" counts as success. Both the "data" and "recordList" arrays
					// must then be present, or the parse throws.
					if (code.equals("1000")) {
						data = jsonO.getJSONArray("data");
						recordList = jsonO.getJSONArray("recordList");
						// Each recordList entry becomes one GroupItem with a parallel list of
						// ChildItems built from its "list" array; each child starts with click
						// state 0.
						if (recordList.length() > 0) {
							for (int i = 0; i < recordList.length(); i++) {
								List<ChildItem> childItems = new ArrayList<ChildItem>();
								String title = recordList.getJSONObject(i)
										.getString("title");
								String readyStartTime = recordList
										.getJSONObject(i).getString(
												"readyStartTime");
								String readyEndTime = recordList
										.getJSONObject(i).getString(
												"readyEndTime");
								JSONArray jsonArray = recordList
										.getJSONObject(i).getJSONArray("list");
								GroupItem groupItem = new GroupItem(title,
										readyStartTime, readyEndTime);
								for (int j = 0; j < jsonArray.length(); j++) {
									ChildItem childData1 = new ChildItem(
											jsonArray.getJSONObject(j)
													.getString("title"),
											jsonArray.getJSONObject(j)
													.getString("friendTm"),
											jsonArray.getJSONObject(j)
													.getString("mediaUri"),
											jsonArray.getJSONObject(j)
													.getString("id"),
											0,
											jsonArray.getJSONObject(j)
													.getString("isFree")

									);
									childItems.add(childData1);
								}
								// Created on the first group only, so an empty recordList leaves
								// groupData1 null and onPostExecute appends nothing.
								if (groupData1 == null) {
									groupData1 = new ArrayList<GroupItem>();
									childData1 = new ArrayList<List<ChildItem>>();
								}
								// The two lists are added in the same order, which keeps their
								// indexes parallel.
								childData1.add(childItems);
								groupData1.add(groupItem);

							}
						}

						// Header lists are created only for a non-empty data array. An empty array
						// leaves listClass1 null, so the current header rows are kept rather than
						// cleared.
						if (data.length() != 0) {
							int i = 0;
							listClass1 = new ArrayList<VideoClass>();
							videoData1 = new ArrayList<VideoPlayData>();
							for (i = 0; i < data.length(); i++) {
								String readyStartTime = data.getJSONObject(i)
										.getString("readyStartTime"); // 直播开始时间

								String readyEndTime = data.getJSONObject(i)
										.getString("readyEndTime");// 直播结束时间
								String liveTitle = data.getJSONObject(i)
										.getString("liveTitle");// 直播主标题
								String identifier = data.getJSONObject(i)
										.getString("identifier");// 主持人id
								int liveStatus = data.getJSONObject(i).getInt(
										"liveStatus");// 课程直播状态
								int aboutBegin = data.getJSONObject(i).getInt(
										"aboutBegin");// 是否即将开始
								// Kept as a string because sendPlayData compares it with "0" and
								// "1".
								aboutBegin1 = aboutBegin + "";
								liveLessonId = data.getJSONObject(i).getString(
										"id");// 直播id
								createUid = data.getJSONObject(i).getString(
										"createUid");// 课程直播创建者的id
								publicCourse = data.getJSONObject(i).getString(
										"publicCourse");// 是否为中心公开课
								courseId = data.getJSONObject(i).getString(
										"courseId");// 课程id
								liveUrl = data.getJSONObject(i).getString(
										"liveUrl");// 直播url地址
								chatRoomStatus = data.getJSONObject(i)
										.getString("chatRoomStatus");// 聊天室是否关闭
								roomId = data.getJSONObject(i).getString(
										"roomId");// 直播间id
								chatRoomId = data.getJSONObject(i).getString(
										"chatRoomId");// 聊天室id
								Log.v("LiveLesson", "聊天室id" + chatRoomId);

								String isFree = data.getJSONObject(i)
										.getString("viewRange");
								// A VideoClass (display) and a VideoPlayData (launch parameters)
								// are built from the same item and added at the same index.
								VideoClass className = new VideoClass(
										liveTitle, readyStartTime, readyEndTime,
										liveStatus, aboutBegin, isFree);
								VideoPlayData videoPlayData = new VideoPlayData(
										liveTitle, liveLessonId, createUid,
										publicCourse, courseId, liveUrl,
										chatRoomStatus, roomId, chatRoomId,
										identifier, aboutBegin1);
								videoData1.add(videoPlayData);
								listClass1.add(className);
							}

						}
						// Success even when both arrays are empty; onPostExecute then shows the
						// no-info page.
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
			// The spinner is shown only for a first load; a load-more leaves the list visible. The
			// failure page is always hidden when a request starts.
			if (!isload_more)
				jiazai_layout.setVisibility(View.VISIBLE);
			load_fail_layout.setVisibility(View.GONE);
		}

		/**
		 * result 返回数据 doInBackground 的返回值
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// After onDestroy the result is dropped entirely, and mHasLoadedOnce is not set.
			if (mActivity == null)
				return;
			load_fail_layout.setVisibility(View.GONE);
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				// Recorded groups accumulate page after page, while header rows are replaced
				// wholesale.
				if (groupData1 != null) {
					groupData.addAll(groupData1);
					childData.addAll(childData1);
				}
				if (listClass1 != null) {
					listClass.clear();
					videoData.clear();
					listClass.addAll(listClass1);
					videoData.addAll(videoData1);
				}
				// Restores the header taken out by an earlier failed first load.
				if (headRemoved) {
					mView.addHeaderView(view1);
					headRemoved = false;
				}
				headAdapter.notifyDataSetChanged();
				myAdapter.notifyDataSetChanged();
				// The no-info page appears only when both the header rows and the recorded groups
				// are empty.
				if (headAdapter.getCount() == 0
						&& myAdapter.getGroupCount() == 0) {
					expandableListView.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
				} else {
					expandableListView.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
				}
				// The "more" link needs at least 3 header rows; for example, 2 rows keep it
				// hidden.
				if (headAdapter.getCount() < 3) {
					Layout.setVisibility(View.GONE);
				} else {
					Layout.setVisibility(View.VISIBLE);
				}
				if (myAdapter.getGroupCount() == 0) {
					historyLesson.setVisibility(View.GONE);
				} else {
					historyLesson.setVisibility(View.VISIBLE);
				}

				if (isload_more) {
					isload_more = false;
					expandableListView.onPullUpRefreshComplete();
				}
			} else {
				// A failed load-more rolls page back so the next scroll requests the same page
				// again, and the shown content stays. A failed first load removes the header and
				// shows the failure page instead.
				if (isload_more) {
					page--;
					expandableListView.onPullUpRefreshComplete();
				} else {
				mView.removeHeaderView(view1);
				headRemoved = true;
				load_fail_layout.setVisibility(View.VISIBLE);
				no_info_layout.setVisibility(View.GONE);
				expandableListView.setVisibility(View.GONE);
				}
				// Codes 2001 and 2004 trigger the re-login dialog after either kind of failure.
				if (code.equals("2001") || code.equals("2004")) {
					DialogUtil.restartLogin(getActivity());
				}
			}
			mHasLoadedOnce = true;
		}
	}

	/**
	 * Checks login first, then network, then Wi-Fi. On mobile data a dialog asks the user first;
	 * confirming records setWifiClose(true), cancelling records false. i indexes videoData, which
	 * lines up with the clicked header row.
	 */
	private void playVideo(int i) {
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("from", "close_login");
			getActivity().startActivityForResult(intent, 1);

		} else if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (!NetworkUtil.isWifiNetwork(getActivity())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(
						R.string.dialog_livelesson_prompt));
				builder.setMessage(getResources().getString(
						R.string.no_wifi_to_flow));
				builder.setPositiveButton(
						getResources().getString(
								R.string.password_dialog_ensure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								pu.setWifiClose(true);
								// When the signed-in user's id equals the session's identifier,
								// the myself_not_live toast shows instead of joining.
								if (!MySelfInfo.getInstance().getId()
										.equals(videoData.get(i).getIdentifier())) {
									sendPlayData(videoData.get(i).getLiveTitle(),
											videoData.get(i).getLiveLessonId(),
											videoData.get(i).getCreateUid(),
											videoData.get(i).getPublicCourse(),
											videoData.get(i).getCourseId(),
											videoData.get(i).getLiveUrl(),
											videoData.get(i)
													.getChatRoomStatus(),
											videoData.get(i).getRoomId(),
											videoData.get(i).getChatRoomId(),
											videoData.get(i).getIdentifier(),
											videoData.get(i).getAboutBegin());
								} else {
									Toast.makeText(
											getActivity(),
											getResources()
													.getString(R.string.myself_not_live),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				builder.setNegativeButton(getResources().getString(
						R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						pu.setWifiClose(false);
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				if (!MySelfInfo.getInstance().getId()
						.equals(videoData.get(i).getIdentifier())) {
					sendPlayData(videoData.get(i).getLiveTitle(),
							videoData.get(i).getLiveLessonId(), videoData
									.get(i).getCreateUid(), videoData.get(i)
									.getPublicCourse(), videoData.get(i)
									.getCourseId(), videoData.get(i)
									.getLiveUrl(), videoData.get(i)
									.getChatRoomStatus(), videoData.get(i)
									.getRoomId(), videoData.get(i)
									.getChatRoomId(), videoData.get(i)
									.getIdentifier(), videoData.get(i)
									.getAboutBegin());
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.myself_not_live),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Handles recorded items. Not logged in opens login with request code 1 and returns false.
	 * Otherwise a joined user, or a non-joined user on a free item ("1"), can play when a network
	 * is available. Other paths toast and return false.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		final ChildItem childItem = (ChildItem) myAdapter.getChild(
				groupPosition, childPosition);

		if (TextUtils.isEmpty(pu.getIsLogin())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("from", "close_login");
			getActivity().startActivityForResult(intent, 1);
			return false;
		} else {
			if (pu.getIsJoin().equals("1")) {
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					if (!NetworkUtil.isWifiNetwork(getActivity())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(getResources().getString(
								R.string.dialog_livelesson_prompt));
						builder.setMessage(getResources().getString(
								R.string.no_wifi_to_flow));
						builder.setPositiveButton(
								getResources().getString(
										R.string.password_dialog_ensure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										pu.setWifiClose(true);
										sendData(childItem.getMediaUri(),
												childItem.getTitle(),
												childItem.getId());
									}
								});
						builder.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										pu.setWifiClose(false);
										dialog.dismiss();
									}
								});
						// Showing the dialog does not block, so the selection marking below runs
						// before the user answers.
						AlertDialog dlg = builder.create();
						dlg.show();
					} else {
						sendData(childItem.getMediaUri(), childItem.getTitle(),
								childItem.getId());
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable),
							Toast.LENGTH_SHORT).show();

					return false;
				}
			} else {
				if (childItem.getIsFree().equals("1")) {
					if (NetworkUtil.isNetworkAvailable(getActivity())) {
						if (!NetworkUtil.isWifiNetwork(getActivity())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(getResources().getString(
									R.string.dialog_livelesson_prompt));
							builder.setMessage(getResources().getString(
									R.string.no_wifi_to_flow));
							builder.setPositiveButton(
									getResources().getString(
											R.string.password_dialog_ensure),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											pu.setWifiClose(true);
											sendData(childItem.getMediaUri(),
													childItem.getTitle(),
													childItem.getId());
										}
									});
							builder.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											pu.setWifiClose(false);
											dialog.dismiss();
										}
									});
							AlertDialog dlg = builder.create();
							dlg.show();
						} else {
							sendData(childItem.getMediaUri(),
									childItem.getTitle(), childItem.getId());
						}
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
						return false;
					}
				} else {
					Toast.makeText(getActivity(), "您还未加入课程",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// Resets the click flag on every child and then sets 1 on the tapped one, so only the
			// chosen child keeps click 1.
			for (int i = 0; i < childData.size(); i++) {
				for (int j = 0; j < childData.get(i).size(); j++) {
					childData.get(i).get(j).setClick(0);
				}
			}
			childData.get(groupPosition).get(childPosition).setClick(1);
			myAdapter.notifyDataSetChanged();
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Clearing mActivity turns any pending task's onPostExecute into a no-op. All queued
		// messages and callbacks on the activity's handler are removed, not only message 21.
		mActivity = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();

	}

	private Handler handler;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Attaching to any other activity type throws ClassCastException.
		mActivity = (VideoViewPlayingActivity) act;
		handler = mActivity.getHandler();
	}

	/**
	 * 设置班级id并重新加载
	 *
	 * @param classId
	 */
	public void setClassId(String classId) {
		// An empty id is only stored. A non-empty id clears all four lists, resets page to 1,
		// re-enables scroll loading and loads page 1. It uses expandableListView, so it must be
		// called after onCreateView.
		this.classId = classId;
		if (!TextUtils.isEmpty(classId)) {
			videoData.clear();
			groupData.clear();
			childData.clear();
			listClass.clear();
			page = 1;
			expandableListView.setScrollLoadEnabled(true);
			new CourseParticularsAsyncTask(false).executeOnExecutor(
					Constants.exec, new String[] { "" + 1 });
		}
	}

	// 通知播放页播放所选视频
	private void sendData(String uri, String name, String id) {
		// Drops any still-queued message 21, so the handler receives only the latest selection
		// with its uri, name and id.
		if (handler.hasMessages(21)) {
			handler.removeMessages(21);
		}
		Message msg = new Message();
		msg.what = 21;
		Bundle b = new Bundle();
		b.putString("uri", uri);
		b.putString("name", name);
		b.putString("id", id);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	private void sendPlayData(String liveName, String liveLessonId,String createUid, String publicCourse, String courseId,
			String liveUrl, String chatRoomStatus, String roomId,
			String chatRoomId, String identifier, String aboutBegin) {

		// Checked in order: not logged in opens login; isJoinStudy "2" shows a tip; an IM session
		// not yet logged in shows a wait toast. Only then can aboutBegin "0" or "1" open
		// VideoLiveActivity, with request code 10.
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		} else if (!TextUtils.isEmpty(isJoinStudy)&&isJoinStudy.equals("2")) {
			DialogUtil.tipShowTextDialog(getActivity(), getResources()
					.getString(R.string.look_class_live_tip));
		} else if (!pu.getIsImLogin()) {
			PublicUtils.makeToast(getActivity(), "请稍后，正在登录直播间。。。");
		} else {
			if (TextUtils.equals(aboutBegin, "1")
					|| TextUtils.equals(aboutBegin, "0")) {
				Intent intent = new Intent(getActivity(),
						VideoLiveActivity.class);
				intent.putExtra("liveLessonId", liveLessonId);
				intent.putExtra("createUid", createUid);
				intent.putExtra("publicCourse", publicCourse);
				intent.putExtra("courseId", courseId);
				intent.putExtra("isLive", true);
				intent.putExtra("liveUrl", liveUrl);
				intent.putExtra("liveTitle", liveName);
				intent.putExtra("chatRoomStatus", chatRoomStatus);
				intent.putExtra("aboutBegin", aboutBegin);
				intent.putExtra("isJoinStudy", isJoinStudy);
				intent.putExtra("classId", classId);
				intent.putExtra("id_status", 0);
				/******************* im相关 *******************/
				MySelfInfo.getInstance().setIdStatus(0);
				// The host id and room number are set globally before launch. roomId goes through
				// Integer.parseInt, which throws NumberFormatException for a non-numeric value.
				CurLiveInfo.setHostID(identifier);
				CurLiveInfo.setRoomNum(Integer.parseInt(roomId));
				intent.putExtra("chatRoomId", chatRoomId);
				startActivityForResult(intent, 10);
			} else
				Toast.makeText(
						getActivity(),
						getActivity().getResources()
								.getString(R.string.live_no_sta),
						Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 6013 and 6014 from the live screen (request 10) both show the same error
		// dialog.
		if (requestCode == 10 && resultCode == 6013) {
			DialogUtil.showErrDialog(getActivity());
		} else if (requestCode == 10 && resultCode == 6014) {
			DialogUtil.showErrDialog(getActivity());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
