/*
 * Shows the details of one live lesson: the teacher's photo, name and introduction, a header list
 * of live or upcoming sessions, and an expandable list of recorded sessions that loads more pages
 * as the user scrolls. CourseParticularsAsyncTask fetches and parses one page from the server and
 * stores the results in fragment fields. Its onPostExecute then copies them into the lists the
 * adapters display and chooses which layouts are shown. Clicks are not played here: they become
 * Handler messages sent to the hosting VideoLiveActivity, so onAttach must run before any click or
 * load result is handled.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.coder.kzxt.activity.VideoClassActivity;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.adapter.MyBaseExpandableListAdapter;
import com.coder.kzxt.entity.ChildItem;
import com.coder.kzxt.entity.GroupItem;
import com.coder.kzxt.entity.VideoClass;
import com.coder.kzxt.entity.VideoPlayData;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程处,下面的详细信息。文本列表框
 */
public class LiveLessonDetails_Fragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> ,ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * Root view, inflated once and reused when the fragment's view is recreated.
	 */
	private View v;
	private TextView liveTitle,isPlay,moreLesson;
	private ImageView liveLessonDetails_typeImg, liveLessonDetails_img,
			liveLessonDetails_teacherImg;
	private TextView liveLessonDetails_time;
	private TextView liveLessonDetails_teacherName,
			liveLessonDetails_teacherPresentation,
			liveLessonDetails_timeLayout_day,
			liveLessonDetails_timeLayout_year;
	private PullToRefreshExpandableListView expandableListView;
	/**
	 * Group rows and their child lists, kept at matching indexes; the adapter reads these same
	 * list objects, so they are changed in place and never reassigned after initDatas.
	 */
	private List<GroupItem> groupData;
	private List<List<ChildItem>> childData;
	private ExpandableListView mView;
	private MyBaseExpandableListAdapter myAdapter;
	/**
	 * Current record page, starting at 1; it goes up before a load-more request and back down if
	 * that request fails.
	 */
	private int page = 1;
	private String publicCourse,publicCourse1;

	private String teacherUid = "";
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout,layoutMore,historyLesson;
	private Button load_fail_button;
	private View view1;
	private ImageView no_info_img;
	private String createUid;
	private String createUid1;
    private String userName = "";
	private String about = "";
	private String userFace = "";
	private MyListView headListView;
	private String classId = "";
	/**
	 * Live sessions shown in the header list; each successful load that returns any live sessions
	 * replaces its whole contents.
	 */
	private List<VideoClass> listClass = new ArrayList<VideoClass>();
	/**
	 * Record page count from the last successful response; scroll loading stops once page equals
	 * it.
	 */
	private int totalpage;
	/**
	 * Handler taken from the hosting activity in onAttach; every outgoing event (21, 22, 23) is
	 * posted to it.
	 */
	private Handler handler;
	private List<VideoPlayData> videoData = new ArrayList<VideoPlayData>();
	private List<UserInfo> teacherListData ;
	/**
	 * These single-value fields are overwritten for each entry of liveList, so after parsing they
	 * hold the values of the last live session.
	 */
	private String liveLessonId,liveLessonId1;
	private PublicUtils pu;
	private String shareUrl;

	private String chatRoomId;
	private String roomId;
	private String liveUrl;
	private String chatRoomStatus;
	private String courseId,aboutBegin1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PublicUtils supplies the user id, OAuth tokens and device id for the request and stores
		// the Wi-Fi choice made in onChildClick.
		pu = new PublicUtils(getActivity());
		// The lists must exist before any task runs, because onPreExecute clears them.
		initDatas();
	}
	@Override
	protected void lazyLoad() {
		
	}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			IntentFilter filter = new IntentFilter();

			filter.addAction("click");
			// Views and arguments are set up only on the first call; later calls reuse the cached
			// view and its state.
			if (v == null)
			{
				v = inflater.inflate(R.layout.livelesson_fragment, container, false);
				initview();
			}
			initEvents();
			// The first page is requested on every view creation, but only when a network is
			// available; otherwise nothing is loaded and the load-failure layout stays hidden.
			if (NetworkUtil.isNetworkAvailable(getActivity()))
				new CourseParticularsAsyncTask(false).executeOnExecutor(Constants.exec,"1");
			
				// The cached view may still be attached to the old container, and Android does not
				// allow a view to have two parents, so it is detached first.
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent != null) {
					parent.removeView(v);
				}
			return v;
		}
	@SuppressLint("InflateParams")
	private void initview() {
		jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
		 RelativeLayout network_set_layout=(RelativeLayout) v.findViewById(R.id.network_set_layout);
		 network_set_layout.setVisibility(View.GONE);
		no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
		
		no_info_img = (ImageView) v.findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_videolesson);
		load_fail_layout.setVisibility(View.GONE);

		view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.livelessondetail_head, null);
		liveLessonDetails_teacherImg = (ImageView) view1
				.findViewById(R.id.liveLessonDetails_teacherImg);
		liveLessonDetails_teacherName = (TextView) view1
				.findViewById(R.id.liveLessonDetails_teacherName);
		liveLessonDetails_teacherPresentation = (TextView) view1
				.findViewById(R.id.liveLessonDetails_teacherPresentation);
		headListView = (MyListView) view1.findViewById(R.id.head_list);
		layoutMore = (LinearLayout) view1.findViewById(R.id.more);
		historyLesson=(LinearLayout)view1.findViewById(R.id.historyLesson);
		headListView.setSelector(new ColorDrawable(0));
		moreLesson=(TextView)view1.findViewById(R.id.moreLesson1);
		// Each argument falls back to an empty string, so the request URL never contains a null
		// value.
		createUid = getArguments().getString("createUid")!= null ? getArguments()
				.getString("createUid") : "";
		classId = getArguments().getString("classId") != null ? getArguments()
				.getString("classId") : "";
		liveLessonId = getArguments().getString("liveLessonId")!= null ? getArguments()
				.getString("liveLessonId") : "";
		publicCourse=getArguments().getString("publicCourse")!= null ? getArguments()
				.getString("publicCourse") : "";
		expandableListView = (PullToRefreshExpandableListView) v
				.findViewById(R.id.expandlist);
		// The header view must be added to the inner ExpandableListView before an adapter is set
		// on it, so it scrolls above the recorded groups.
		mView = (ExpandableListView) expandableListView.getRefreshableView();
		mView.addHeaderView(view1);
		mView.setDivider(null);
		mView.setSelector(new ColorDrawable(0));
		mView.setGroupIndicator(null);
		expandableListView.setOnRefreshListener(this);
		// Only scroll-to-bottom loading is used; pull-down refresh and pull-up gestures are
		// switched off.
		expandableListView.setScrollLoadEnabled(true);
		expandableListView.setPullRefreshEnabled(false);
		expandableListView.setPullLoadEnabled(false);
		teacherListData=new ArrayList<UserInfo>();
	}

	private void initEvents() {
		mView.setOnGroupClickListener(this);

		headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 int Begin=listClass.get(position).getAboutBegin();
				 // Only sessions with aboutBegin 0 or 1 send the play event; other values do
				 // nothing when clicked.
				 if(listClass.get(position).getAboutBegin()==0||listClass.get(position).getAboutBegin()==1)//正在直播或者即将开始
   			    sendPlayData();
			}
		});

		mView.setOnChildClickListener(this);

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				load_fail_layout.setVisibility(View.GONE);

				// Retries from page 1 as a fresh load, which clears the existing groups in
				// onPreExecute.
				new CourseParticularsAsyncTask(false).executeOnExecutor(Constants.exec,"1");

			}
		});
		
		// Opens the full session list, passing the same ids this fragment was created with.
		moreLesson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent lessonIntent = new Intent(
						getActivity(),
						VideoClassActivity.class);
				lessonIntent.putExtra("createUid", createUid);
				lessonIntent.putExtra("liveLessonId", liveLessonId);
				lessonIntent.putExtra("publicCourse", publicCourse);
				lessonIntent.putExtra("classId", classId);
				startActivity(lessonIntent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with totalpage 3, scrolling at page 3 turns scroll loading off; at page 2 it
		// moves to page 3 and requests it.
		if (totalpage == page) {
			expandableListView.setScrollLoadEnabled(false);
		} else {
			page++;

			new CourseParticularsAsyncTask(true).executeOnExecutor(Constants.exec,page+"");

		}

	}

	/**
	 * Loads one page of lesson details. With isload_more false it starts over, clearing the
	 * groups; with true it appends a page to them.
	 */
	public class CourseParticularsAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private boolean isload_more = false;
		/**
		 * Parsed results are kept in these task fields, off the UI thread, and onPostExecute moves
		 * them into the fragment's lists.
		 */
		private JSONObject data;
		private JSONArray liveList, recordList;
		private JSONArray teacherList;
		private ArrayList<GroupItem> groupData1;
		private List<List<ChildItem>> childData1;
		String code="";
		private List<VideoClass> liveClass;

		@Override
		protected void onPreExecute() {
			// A fresh load empties the groups before fetching, and the adapter is told at once so
			// the list is never drawn from stale indexes.
			if (!isload_more) {
				groupData.clear();
				childData.clear();
				if (myAdapter != null)
					myAdapter.notifyDataSetChanged();
			}
		}

		private CourseParticularsAsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			// Sends progress value 1 to onProgressUpdate on the UI thread, which shows the loading
			// state before the network call.
			publishProgress(1);
		
			try {
				
				// Builds the request for the requested page (params[0]) with a page size of 20,
				// the teacher, lesson and publicCourse from the arguments, and the user's
				// credentials.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
						+ "getLiveDetailtAction"
						+ "&mid=" + pu.getUid() + "&oauth_token="
						+ pu.getOauth_token() + "&oauth_token_secret="
						+ pu.getOauth_token_secret() + "&page="+params[0]
						+"&pageNum="+20
						+"&teacherUid="+createUid
						+"&liveId="+liveLessonId
						+"&publicCourse="+publicCourse
						+ "&deviceId="+pu.getImeiNum()
						+ "&isNewVersion=1");
				if(!TextUtils.isEmpty(jsonStrDes))
				{
					// The response body is decoded with Decrypt_Utils before it is parsed as JSON;
					// an empty response skips this and returns false.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getInt("code")+"";
					// Only code 1000 counts as success; any other code is kept in code so
					// onPostExecute can check it for a login failure.
					if (code.equals("1000")) {
						data = jsonO.getJSONObject("data");
						teacherUid = data.getString("teacherUid");
	                    userName=data.getString("teacher");
						about=data.getString("about");
						userFace=data.getString("userFace");
						liveList = data.getJSONArray("liveList");
						recordList = data.getJSONArray("recordList");
						teacherList=data.getJSONArray("teacherList");
						// The page count comes from recordTotalPage, so the live list does not
						// affect when scroll loading stops.
						totalpage = data.getInt("recordTotalPage");
						// Each record entry becomes one group, and its "list" array becomes that
						// group's children in the same order.
						if (recordList.length() > 0) {
							for (int i = 0; i < recordList.length(); i++) {
								List<ChildItem> childItems = new ArrayList<ChildItem>();
								String title = recordList.getJSONObject(i)
										.getString("title");
								String startTime = recordList.getJSONObject(i)
										.getString("readyStartTime");
								String endTime = recordList.getJSONObject(i)
										.getString("readyEndTime");
								GroupItem groupItem = new GroupItem(title,
										startTime, endTime);

								JSONArray jsonArray = recordList
										.getJSONObject(i).getJSONArray("list");

								for (int j = 0; j < jsonArray.length(); j++) {
									ChildItem child = new ChildItem(jsonArray
											.getJSONObject(j).getString("title"),
											jsonArray.getJSONObject(j).getString(
													"friendTm"),
											jsonArray.getJSONObject(j).getString(
													"mediaUri"),
											jsonArray.getJSONObject(j).getString(
													"id"), 0,"");
									childItems.add(child);
								}

								// The group and child lists are created together on the first
								// group, so they stay null together when there are no records;
								// onPostExecute relies on this.
								if (groupData1 == null) {
									groupData1 = new ArrayList<GroupItem>();
									childData1 = new ArrayList<List<ChildItem>>();
								}
								childData1.add(childItems);
								groupData1.add(groupItem);
							}
						}
						if(liveList.length()>0)
						{
							liveClass = new ArrayList<VideoClass>();
							for(int i=0;i<liveList.length();i++)
							{
								String readyStartTime=liveList.getJSONObject(i).getString("readyStartTime");
								String readyEndTime=liveList.getJSONObject(i).getString("readyEndTime");
								String liveTitle=liveList.getJSONObject(i).getString("liveTitle");
								String identifier=liveList.getJSONObject(i).getString("identifier");
								
								// The share URL is taken from the first live session only, and
								// only when it has that key.
								if(liveList.getJSONObject(i).has("shareUrl")&&i==0)
								shareUrl=liveList.getJSONObject(i).getString("shareUrl");
                                String isFree=liveList.getJSONObject(i).getString("viewRange");
								int liveStatus=liveList.getJSONObject(i).getInt("liveStatus")
								,aboutBegin=liveList.getJSONObject(i).getInt("aboutBegin");
								aboutBegin1=aboutBegin+"";
								liveLessonId1 = liveList.getJSONObject(i).getString(
										"id");
								createUid1 = liveList.getJSONObject(i).getString(
										"createUid");
								publicCourse1 = liveList.getJSONObject(i).getString(
										"publicCourse");
								courseId=liveList.getJSONObject(i).getString(
										"courseId");
								liveUrl=liveList.getJSONObject(i).getString(
										"liveUrl");
								chatRoomStatus=liveList.getJSONObject(i).getString(
										"chatRoomStatus");
								roomId=liveList.getJSONObject(i).getString(
										"roomId");
								chatRoomId=liveList.getJSONObject(i).getString(
										"chatRoomId");
								VideoPlayData videoPlayData=new VideoPlayData(liveTitle, liveLessonId1,createUid1, publicCourse1,courseId,liveUrl,chatRoomStatus, roomId,chatRoomId,identifier,aboutBegin1);
								// videoData is appended to on every load and is never cleared.
								videoData.add(videoPlayData);
								VideoClass className = new VideoClass( liveTitle,
										readyStartTime, readyEndTime,liveStatus,aboutBegin, isFree);
								liveClass.add(className);
							}
						}
						// The teacher list is replaced only when the response has teachers; an
						// empty array leaves the previous teachers in place.
						if(teacherList.length()>0)//老师数据
						{
							teacherListData.clear();
							for(int i=0;i<teacherList.length();i++)
							{
								UserInfo userInfo=new UserInfo();
								userInfo.setIdentifier(teacherList.getJSONObject(i).getString("identifier"));
								userInfo.setNick(teacherList.getJSONObject(i).getString("userName"));
								userInfo.setUserFace(teacherList.getJSONObject(i).getString("userFace"));
								userInfo.setNameCard(teacherList.getJSONObject(i).getString("nameCard"));
								teacherListData.add(userInfo);
							}
						}
						
						
						flag = true;
					} else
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
			// The full-screen loading layout appears only on a fresh load; a load-more keeps the
			// current list visible.
			if (values[0] == 1) {
				if (!isload_more)
					jiazai_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The loading layout is hidden on success and failure alike.
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				// liveClass stays null when liveList was empty, so listClass then keeps its
				// earlier contents.
				if (liveClass != null) {
					listClass.clear();
					listClass.addAll(liveClass);
				}
				if (groupData1 != null) {
					groupData.addAll(groupData1);
					childData.addAll(childData1);
				}
				expandableListView.setVisibility(View.VISIBLE);
				// The share URL goes to the activity as message 23 with the URL in its Bundle.
				if(!TextUtils.isEmpty(shareUrl))
				{
					Message msg = new Message();
					msg.what = 23;
					Bundle bundle = new Bundle();
					bundle.putString("shareUrl", shareUrl);
					msg.setData(bundle);
					handler.sendMessage(msg);
					
				}
				
				HeadAdapter headAdapter=new HeadAdapter();
				// Fewer than three live sessions hide the "more" row; no live sessions hide the
				// whole header section.
				if(listClass.size()>0){
				   if(listClass.size()<3)
			    	layoutMore.setVisibility(View.GONE);
				   headListView.setAdapter(headAdapter);
				}else{
					LinearLayout headMore=(LinearLayout)view1.findViewById(R.id.head_more1);
					headMore.setVisibility(View.GONE);
				}
				
				// 给扩展组件赋值
				if( groupData.size() == 0
						&& listClass.size() != 0) {
					// When there are live sessions but no recorded groups, an empty adapter is
					// set, scroll loading is turned off and the history section is hidden.
					myAdapter = new MyBaseExpandableListAdapter(
							getActivity(), groupData, childData);
					expandableListView.setScrollLoadEnabled(false);
					mView.setAdapter(myAdapter);
					historyLesson.setVisibility(View.GONE);
				}

				// The no-data layout appears only when both the live and recorded lists are empty.
				if (listClass.size() == 0 & groupData.size() == 0) {
					no_info_layout.setVisibility(View.VISIBLE);
				} else {
					no_info_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
				}
				if( groupData.size() == 0
						&& listClass.size() != 0)
				{
					historyLesson.setVisibility(View.GONE);
				}
				// A fresh load with groups sets a new adapter. A load-more with groups refreshes
				// the existing adapter and ends the pull-up state.
				if (!isload_more & groupData.size() > 0) {
					historyLesson.setVisibility(View.VISIBLE);
					myAdapter = new MyBaseExpandableListAdapter(
							getActivity(), groupData, childData);
					mView.setAdapter(myAdapter);
				} else if (isload_more & groupData.size() > 0) {
					historyLesson.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
					myAdapter.notifyDataSetChanged();
					isload_more = false;
					expandableListView.onPullUpRefreshComplete();
				}
				// The teacher header is refreshed from the fields parsed in doInBackground.
				initSetRecommend(teacherUid,userName,about,userFace);
			} else {
				// A failed load-more steps the page back, so the next scroll asks for the same
				// page again.
				if (isload_more) {
					page--;
					expandableListView.onPullUpRefreshComplete();
				} else {
				load_fail_layout.setVisibility(View.VISIBLE);
				no_info_layout.setVisibility(View.GONE);
				expandableListView.setVisibility(View.GONE);
				}
				// Codes 2001 and 2004 send the user to log in again, whichever kind of load
				// failed.
				if (code.equals("2001") || code.equals("2004")){
					DialogUtil.restartLogin(getActivity());
				}
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child is read from the adapter before anything else, so a dialog button can still
		// use it after this method returns.
		ChildItem childItem = (ChildItem)myAdapter.getChild(groupPosition, childPosition);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// On a mobile connection the user must confirm the data use first; the choice is saved
			// through setWifiClose before playback is requested.
			if (!NetworkUtil.isWifiNetwork(getActivity())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				// 提示框标题
				builder.setTitle(getResources().getString(R.string.dialog_livelesson_prompt));
				// 提示框显示信息
				builder.setMessage(getResources().getString(
						R.string.no_wifi_to_flow));

				builder.setPositiveButton(getResources().getString(R.string.password_dialog_ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pu.setWifiClose(true);
								sendData(childItem.getMediaUri(),childItem.getTitle(),childItem.getId());
							}

						});
				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pu.setWifiClose(false);
								dialog.dismiss();
							}

						});

				AlertDialog dlg = builder.create();
				dlg.show();

			} else {
				sendData(childItem.getMediaUri(),childItem.getTitle(),childItem.getId());
			}

		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable),
					Toast.LENGTH_SHORT).show();
		}
		// The clicked child is marked 1 and all others 0, even when playback was not started
		// because there is no network.
		for (int j = 0; j < childData.size(); j++) {
			for (int i = 0; i < childData.get(j).size(); i++) {
				childData.get(j).get(i).setClick(0);
			}
		}

		childData.get(groupPosition).get(childPosition).setClick(1);

		myAdapter.notifyDataSetChanged();

		// Returning true tells the list that the child click has been handled.
		return true;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}
	
	/**
	 * 数据初始化方法
	 */
	private void initDatas() {
		groupData = new ArrayList<GroupItem>();
		childData = new ArrayList<List<ChildItem>>();
	}
	/**
	 * Builds the header list rows from listClass; row count and contents follow that list
	 * directly.
	 */
	public class HeadAdapter extends BaseAdapter{
		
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

			// A new row is inflated for every call without reusing convertView, and the widgets
			// are stored in fragment fields that are overwritten for each row.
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
			TextView isFree=(TextView)view.findViewById(R.id.viewRange1);
			liveTitle.setText(listClass.get(position).getLiveTitle());
			// Start and end times are parsed with Long.valueOf, so they must be numeric strings
			// once trimmed.
			liveLessonDetails_time.setText(DateUtil.getDateTime(Long
					.valueOf(listClass.get(position).getReadyStartTime().trim()))
					+ "—"
					+ DateUtil.getDateTime(Long.valueOf(listClass.get(position).getReadyEndTime().trim())));
			liveLessonDetails_timeLayout_day
					.setText(DateUtil.getDateMouthOrDay(Long.valueOf(listClass
							.get(position).getReadyStartTime().trim())));
			liveLessonDetails_timeLayout_year.setText(DateUtil
					.getDateYear(Long.valueOf(listClass
							.get(position).getReadyStartTime().trim())));
			// viewRange "1" shows the label on the row; any other value hides it.
			if(listClass.get(position).getIsFree().equals("1"))
			isFree.setVisibility(View.VISIBLE);
			else
			isFree.setVisibility(View.GONE);
			// aboutBegin 0 is shown as live in red with the live icon; every other value is shown
			// as starting soon in blue.
			if (listClass.get(position).getAboutBegin() == 0) {// 直播中
				isPlay.setText("正在直播");
				isPlay.setTextColor(getResources().getColor(R.color.font_red));
				liveLessonDetails_typeImg
						.setImageResource(R.drawable.livelesson_ing);
				liveLessonDetails_img.setImageResource(R.drawable.select_red);
			} else// 即将开始
			{
				isPlay.setText("即将开始");
				isPlay.setTextColor(getResources().getColor(R.color.font_blue));
				liveLessonDetails_img.setImageResource(R.drawable.select_point);
			}

			return view;
		}

	}
	/**
	 * Creates the list if it does not exist yet and returns the fragment's own list, so later
	 * loads change what the caller holds.
	 */
	public List<UserInfo> getTeacherLists() {
		if(teacherListData==null)
		{
			teacherListData=new ArrayList<UserInfo>();
		}
		return teacherListData;
	}
	public void initSetRecommend(String teacherUid,String userName,String about,String userFace) {
		ImageLoader imageLoaderUserface = ImageLoader.getInstance();
		imageLoaderUserface.displayImage(userFace,
				liveLessonDetails_teacherImg, ImageLoaderOptions.headerOptions);
		// getResources needs the fragment to be attached, so placeholder text is set only when
		// isAdded is true.
		if (TextUtils.isEmpty(userName))
			{
				if(this.isAdded())
				liveLessonDetails_teacherName.setText(getResources().getString(
						R.string.name_wrong));
			}
		else
			liveLessonDetails_teacherName.setText(((String) userName.trim()));

		if (TextUtils.isEmpty(about))
			{
				if(this.isAdded())
				liveLessonDetails_teacherPresentation.setText(getResources().getString(
						R.string.no_introduce));
			}
		else
			liveLessonDetails_teacherPresentation.setText(((String) about.trim()));
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes VideoLiveActivity the only host this fragment can attach to; any other
		// activity throws a ClassCastException.
		VideoLiveActivity mActivity=(VideoLiveActivity)activity;
		handler = mActivity.getHandler();
	}

	private void sendData(String uri,String name,String id) {
		// Pending play requests (message 21) are removed first, so only the latest child the user
		// picked stays queued.
		if (handler.hasMessages(21))
			handler.removeMessages(21);
		Message msg = new Message();
		msg.what = 21;
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri);
		bundle.putString("name", name);
		bundle.putString("id", id);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	private void sendPlayData() {
		// Like sendData, this drops any queued message 22 before sending a new one, here with no
		// data attached.
		if (handler.hasMessages(22))
			handler.removeMessages(22);
		Message msg = new Message();
		msg.what = 22;
		handler.sendEmptyMessage(22);
	}

}
