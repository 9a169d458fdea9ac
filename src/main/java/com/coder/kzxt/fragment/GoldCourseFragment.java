/*
 * Shows a paged list of gold-coin courses as an expandable list, with each course as a group and
 * its lessons as children. My_CourseCoin_AsyncTask fetches one page, decodes and parses the JSON
 * into TeaCourse objects with per-lesson maps, and onPostExecute either replaces coinCoursesData
 * (first load, pull-down refresh, retry) or appends to it (scroll load-more) before binding
 * MyCoinCourseAdapter. The fields page and totalpage are shared between the refresh listeners and
 * the task to decide whether another page may be requested. Tapping a lesson passes a network and
 * Wi-Fi check and then reaches OnClickPlay, which picks the target screen by the lesson's type.
 * The first request starts from lazyLoad, and the view tree is built once in onCreateView and
 * reused afterwards.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.TestpaperFirstActivity;
import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.activity.VrVideoActivity;
import com.coder.kzxt.entity.CourseChApter;
import com.coder.kzxt.entity.TeaCourse;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ClassName: GoldCourseFragment
 * @Description:  金币课程
 *
 */
public class GoldCourseFragment extends BaseFragment{

	/**
	 * Caches the inflated root so a repeated onCreateView returns the same tree; views are looked
	 * up only when it is first built.
	 */
	private View v;
	/**
	 * page is the last page requested, counting from 1. totalpage comes from the server's
	 * totalPage and stays 0 until a response carries it.
	 */
	private int page = 1, totalpage;
	/**
	 * Created on the first successful non-empty load and recreated on each full reload; null
	 * before that.
	 */
	private MyCoinCourseAdapter coinAdapter;
	
    /**
     * Courses currently shown. It is null until the first onPostExecute, and the adapter is only
     * created after it is assigned. A full reload replaces it and a load-more extends it.
     */
    private ArrayList<TeaCourse> coinCoursesData;
    /**
     * Only appended to, across every load and refresh; the VR launch in OnClickPlay passes it
     * whole.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> childList=new ArrayList<ArrayList<HashMap<String,String>>>();

	private ExpandableListView my_listview;
	private PullToRefreshExpandableListView pullExlistview;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private LinearLayout no_info_layout;
	private Button load_fail_button;

	private ImageLoader imageLoader;

	private PublicUtils pu;
	
	/**
	 * Created lazily by getTeacherLists and refilled by the task whenever a response lists
	 * teachers.
	 */
	private ArrayList<UserInfo> teacherListData;
	/**
	 * Set by getChildView to the lesson list of the group it last drew.
	 */
	private ArrayList<HashMap<String, String>> classList;
	
	/**
	 * isPrepared turns true once lazyLoad has started the first request, so later visibility
	 * changes do not start it again.
	 */
	private boolean isPrepared = false;
	private boolean mHasLoadedOnce = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here so the task and the click handlers can use it for the user id, tokens, device
		// id and the Wi-Fi choice.
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the cached tree is reused and all findViewById lookups are skipped.
		if (v == null) {
			v = inflater.inflate(R.layout.activity_mypercenterexpandablelistview,container, false);
			jiazai_layout=(LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout=(LinearLayout) v.findViewById(R.id.load_fail_layout);
			no_info_layout=(LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button=(Button) v.findViewById(R.id.load_fail_button);
			pullExlistview=(PullToRefreshExpandableListView) v.findViewById(R.id.my_listview);
			// The pull-to-refresh wrapper hosts the real ExpandableListView. The adapter and
			// expand/collapse calls go to the inner view, and refresh callbacks go to the wrapper.
			my_listview = (ExpandableListView) pullExlistview.getRefreshableView();
			// 刷新模式是否为两个方向
			pullExlistview.setPullRefreshEnabled(true);
			// More pages load by scrolling to the bottom, not by a pull-up gesture. Scroll loading
			// is switched off when the pages run out and back on by pull-down.
			pullExlistview.setScrollLoadEnabled(true);
			pullExlistview.setPullLoadEnabled(false);
			// The list draws no indicator or divider because group rows carry their own ex_ly
			// expand control.
			my_listview.setGroupIndicator(null);
			my_listview.setDivider(null);
		}
		// Runs on every onCreateView, so the same views just get fresh listeners in place of the
		// old ones.
		initListener();

		// A reused view can still be attached to its previous container. Detaching it first avoids
		// the framework error for adding a child that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	
	/**
	 * Wires retry, pull-down refresh and scroll load-more. Each one starts My_CourseCoin_AsyncTask
	 * with the page number as its only string parameter.
	 */
	private void initListener(){
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides both message views so only the loading view shows while the retry runs.
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// A retry always restarts at page 1 as a full reload (false), so its result
				// replaces the list.
				page = 1;
				// Where the flag allows, the task runs on the shared Constants.exec executor;
				// otherwise plain execute is used.
				if(Constants.API_LEVEL_11){
					new My_CourseCoin_AsyncTask(false).executeOnExecutor(Constants.exec,String.valueOf(page));
				}else{
					new My_CourseCoin_AsyncTask(false).execute(String.valueOf(page));
				}
			}
		});
		
		pullExlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				page = 1;
				// Turns scroll loading back on, since reaching the last page switched it off.
				pullExlistview.setScrollLoadEnabled(true);
				new My_CourseCoin_AsyncTask(false).execute(String.valueOf(page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: with totalpage 3 and page 2, page becomes 3 and is requested and
				// appended. The next scroll finds 3 not greater than 3 and disables scroll loading
				// instead.
				if(totalpage>page){
					page++;
					// true marks a load-more, so the loading view stays hidden and the results are
					// appended.
					new My_CourseCoin_AsyncTask(true).executeOnExecutor(Constants.exec,String.valueOf(page));
				}else{
					pullExlistview.setScrollLoadEnabled(false);
				}
			}
		});
	}
	
	
	/**
	 * 
	 * @Description:  获取讲师列表，为空时先创建
	 * @return ArrayList<UserInfo>  
	 */
   public ArrayList<UserInfo> getTeacherLists() {
		// Never returns null. The task clears and refills the returned list, and the VR launch
		// serializes it.
		if(teacherListData==null){
			teacherListData=new ArrayList<UserInfo>();
		}
		return teacherListData;
	}
		
	/**
	 * 
	 * @Description: 准备视频数据
	 * @param @param dataMap
	 * @param @return
	 * @return HashMap<String,String>  
	 * @throws 
	 */
	private HashMap<String, String> preprareVideoInfoMap(HashMap<String, String> dataMap) {
		// Copies a lesson's parsed keys into the keys the player screens read. For example,
		// lessonId "12" becomes id "12". Here tid comes from chapterId, whereas the parsed map's
		// own tid holds the course's id field.
		HashMap<String, String> tempData = new HashMap<String, String>();
		tempData.put("id", dataMap.get("lessonId"));
		tempData.put("tid", dataMap.get("chapterId"));
		tempData.put("name", dataMap.get("videoTitle"));
		tempData.put("url_content", dataMap.get("mediaUri"));
		tempData.put("sort", dataMap.get("number"));

		tempData.put("type", dataMap.get("type"));
		return tempData;
	}
	
	/**
	 * 
	 * @Description: 传入播放信息 数组
	 * @param @param coinData
	 * @param @return
	 * @return ArrayList<CourseChApter>  
	 * @throws 
	 */
	private ArrayList<CourseChApter> preprareVideoInfoList(TeaCourse coinData,HashMap<String, String> hashMap) {
		// Wraps the course as one chapter named after the course. Its list holds only the course's
		// video-type lessons, in server order, with the player-style keys.
		ArrayList<CourseChApter> aptersList = new ArrayList<CourseChApter>();
		ArrayList<HashMap<String, String>> selectList = new ArrayList<HashMap<String, String>>();
		CourseChApter chapter = new CourseChApter();
		chapter.setName(coinData.getCourseName());
		ArrayList<HashMap<String, String>> arrayList=coinData.getClassList();
		for (int i = 0; i < arrayList.size(); i++) {
			// TextUtils.equals accepts a null type, so a lesson without a type is skipped rather
			// than throwing.
			if(TextUtils.equals("video", arrayList.get(i).get("type"))){
				HashMap<String, String> tempData = new HashMap<String, String>();
				tempData.put("id", arrayList.get(i).get("lessonId"));
				tempData.put("tid",arrayList.get(i).get("chapterId"));
				tempData.put("name", arrayList.get(i).get("videoTitle"));
				tempData.put("type", arrayList.get(i).get("type"));
				tempData.put("url_content", arrayList.get(i).get("mediaUri"));
				selectList.add(tempData);
			}
		}
		chapter.setList(selectList);
		aptersList.add(chapter);
		return aptersList;
	}
	
	/**
	 * 
	 * ClassName: MyCoinCourseAdapter
	 * @Description: 金币课程列表适配器
	 *
	 */
	private class MyCoinCourseAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			// Only queried after the adapter is set, and the adapter is only set once
			// coinCoursesData has been assigned.
			return coinCoursesData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return coinCoursesData.get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The task gives every course a lesson list, empty when the server's video text is
			// empty, so this size call has a list to read.
			return coinCoursesData.get(groupPosition).getClassList().size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return coinCoursesData.get(groupPosition).getClassList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift when the data is replaced, so they are not reported
			// as stable.
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup holderGroup;
			// Row views are recycled. A new row gets a holder stored in its tag, and a recycled
			// row reads the holder back instead of repeating the lookups.
			if (convertView == null) {
				holderGroup = new ViewHolderGroup();
				convertView = LayoutInflater.from(
						GoldCourseFragment.this.getActivity()).inflate(
						R.layout.item_main_coingroup, null);
				holderGroup.course_ly = (LinearLayout) convertView
						.findViewById(R.id.course_ly);
				holderGroup.course_img = (ImageView) convertView
						.findViewById(R.id.course_img);
				holderGroup.course_name_text = (TextView) convertView
						.findViewById(R.id.course_name_text);
				holderGroup.study_money = (TextView) convertView
						.findViewById(R.id.study_money);
				holderGroup.study_time = (TextView) convertView
						.findViewById(R.id.study_time);
				holderGroup.ex_ly = (RelativeLayout) convertView
						.findViewById(R.id.ex_ly);
				convertView.setTag(holderGroup);
			} else {
				holderGroup = (ViewHolderGroup) convertView.getTag();
			}
			
			final TeaCourse teaCourse = coinCoursesData.get(groupPosition);
			final String courseName = teaCourse.getCourseName();
			final String coursePic = teaCourse.getCoursePic();
			String publicCourse = teaCourse.getPublicCourse();
			String courseNum = teaCourse.getCourseClassNum();
			final String courseId = teaCourse.getCourseId();
			String coursePrice=teaCourse.getCoursePrice();
			String courseLessonNum =teaCourse.getCourseLessonNum();
			String isgroup=teaCourse.getIsgroup();
			
			imageLoader.displayImage(coursePic, holderGroup.course_img,
					ImageLoaderOptions.courseOptions);
			
			holderGroup.course_name_text.setText(courseName);
			// An empty price shows the free label in green; otherwise the price shows in red after
			// a yuan sign. For example, "30" shows "¥ 30".
			if(PublicUtils.IsEmpty(coursePrice)){
				holderGroup.study_money.setText(getResources().getString(R.string.free));
				holderGroup.study_money.setTextColor(getResources().getColor(R.color.font_green));
			}else{
				holderGroup.study_money.setText("¥ "+coursePrice);
				holderGroup.study_money.setTextColor(getResources().getColor(R.color.font_red));
			}
			
			holderGroup.study_time.setText(courseLessonNum+getResources().getString(R.string.course_hours));
			
			// ex_ly shows only when the course has lessons and isgroup is "0". After expanding,
			// isgroup becomes "1" and ex_ly hides, leaving the collapse control to the last child
			// row's up_ly.
			if(teaCourse.getClassList().size()==0){
				holderGroup.ex_ly.setVisibility(View.GONE);
			}else{
				// The task sets isgroup to "0" on each parsed course, so this equals call has a
				// value to test.
				if(isgroup.equals("0")){
					holderGroup.ex_ly.setVisibility(View.VISIBLE);
				}else{
					holderGroup.ex_ly.setVisibility(View.GONE);
				}
			}
			
			// Tapping the course header opens the player in online mode for the whole course,
			// whichever lesson is involved.
			holderGroup.course_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoldCourseFragment.this.getActivity(),VideoViewPlayingActivity.class);
					intent.putExtra("flag", "online");
					intent.putExtra("treeid", courseId);
					intent.putExtra("tree_name", courseName);
					intent.putExtra("pic", coursePic);
					intent.putExtra("publicCourse", "0");
					startActivity(intent);
				}
			});
			
			holderGroup.ex_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Expands the group, then stores the flag on the TeaCourse itself. The flag
					// therefore survives row recycling, and the redraw hides ex_ly.
					my_listview.expandGroup(groupPosition, true);
					teaCourse.setIsgroup("1");
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holderChild;

			if (convertView == null) {
				holderChild = new ViewHolderChild();
				convertView = LayoutInflater.from(GoldCourseFragment.this.getActivity()).inflate(R.layout.item_main_coinchild, null);
				holderChild.catalogue_content_layout = (RelativeLayout) convertView.findViewById(R.id.catalogue_content_layout);
				holderChild.catalogue_content_img = (ImageView) convertView.findViewById(R.id.catalogue_content_img);
				holderChild.catalogue_content_title = (TextView) convertView.findViewById(R.id.catalogue_content_title);
				holderChild.isPublic = (TextView) convertView.findViewById(R.id.isPublic);
				holderChild.isCoinExchange = (TextView) convertView.findViewById(R.id.isCoinExchange);
				holderChild.video_time_layout = (RelativeLayout) convertView.findViewById(R.id.video_time_layout);
				holderChild.video_all_time = (TextView) convertView.findViewById(R.id.video_all_time);
			    holderChild.exercise_tag = (TextView) convertView.findViewById(R.id.exercise_tag);
				holderChild.up_ly=(RelativeLayout) convertView.findViewById(R.id.up_ly);
				holderChild.fenge_v=convertView.findViewById(R.id.fenge_v);
				convertView.setTag(holderChild);
			} else {
				holderChild = (ViewHolderChild) convertView.getTag();
			}
			
			// Only a group's last child shows up_ly, the control that collapses the group.
			if(isLastChild){
				holderChild.up_ly.setVisibility(View.VISIBLE);
			}else{
				holderChild.up_ly.setVisibility(View.GONE);
			}

			final TeaCourse teaCourse = coinCoursesData.get(groupPosition);
			String groupCourseId = teaCourse.getCourseId();
			String groupCoursePublicCourse = teaCourse.getPublicCourse();
			
			 classList = teaCourse.getClassList();
			final HashMap<String, String> hashMap = classList.get(childPosition);
			
			String lessonId = hashMap.get("lessonId");
			String chapterId = hashMap.get("chapterId");
			String number = hashMap.get("number");
			String free = hashMap.get("free");
			String status = hashMap.get("status");
			String videoTitle = hashMap.get("videoTitle");
			final String type = hashMap.get("type");
			String mediaId = hashMap.get("mediaId");
			String friendTm = hashMap.get("friendTm");
			
			
			// Both optional parts are reset before the type check because a recycled row may come
			// from a lesson of another type.
			holderChild.video_time_layout.setVisibility(View.GONE);
			holderChild.exercise_tag.setVisibility(View.GONE);
			// Chooses the icon by type. Only video lessons show their duration (friendTm), and
			// only practice lessons show the exercise tag.
			if (type.equals("video")) {
				holderChild.catalogue_content_img.setImageResource(R.drawable.study_finsh_img);
				holderChild.video_time_layout.setVisibility(View.VISIBLE);
				holderChild.video_all_time.setText(friendTm);
			} else if (type.equals("text")) {
				holderChild.catalogue_content_img.setImageResource(R.drawable.video_document);
			} else if (type.equals("document")) {
				holderChild.catalogue_content_img.setImageResource(R.drawable.video_pdf);
			} else if (type.equals("practice")) {
				holderChild.catalogue_content_img.setImageResource(R.drawable.video_task);
				holderChild.exercise_tag.setVisibility(View.VISIBLE);
			}else if (type.equals("vr")){
				holderChild.catalogue_content_img.setImageResource(R.drawable.vr_img);
			}

			holderChild.catalogue_content_title.setText(videoTitle);

			// With no network, only a toast is shown. Any type other than practice, document or
			// text asks for confirmation off Wi-Fi before playing, while those three open
			// directly.
			holderChild.catalogue_content_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NetworkUtil.isNetworkAvailable(getActivity())) {
						if (!type.equals("practice") && !type.equals("document") && !type.equals("text")) {
							if(!NetworkUtil.isWifiNetwork(getActivity())){
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(getResources().getString(R.string.dialog_livelesson_prompt));
								builder.setMessage(getResources()
										.getString(R.string.no_wifi_to_flow));
								builder.setPositiveButton(getResources().getString(R.string.password_dialog_ensure), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The user's answer is stored through pu.setWifiClose:
										// true when they go ahead and play, false on cancel.
										pu.setWifiClose(true);
										// Looks the course up by groupPosition at click time
										// rather than using the teaCourse captured when the row
										// was drawn.
										OnClickPlay(coinCoursesData.get(groupPosition),hashMap);
									}
								});
								builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										pu.setWifiClose(false);
										dialog.dismiss();
									}
								});
								AlertDialog dlg = builder.create();
								dlg.show();
							}else{
								OnClickPlay(coinCoursesData.get(groupPosition),hashMap);
							}
						}else{
							OnClickPlay(coinCoursesData.get(groupPosition),hashMap);
						}
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			holderChild.up_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Collapses the group and resets isgroup to "0", so the header shows ex_ly
					// again on redraw.
					my_listview.collapseGroup(groupPosition);
					coinCoursesData.get(groupPosition).setIsgroup("0");
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child taps are handled by listeners on the row layouts, not by the list's own
			// child-click handling.
			return false;
		}
		
	}
	
	/**
	 * 
	 * ClassName: My_CourseCoin_AsyncTask
	 * @Description: 解析金币课程列表
	 *
	 */
	private class My_CourseCoin_AsyncTask extends AsyncTask<String, Integer, Boolean>{

		/**
		 * Decides both whether the loading view shows and whether results replace or extend the
		 * list.
		 */
		private boolean isload_more;
		/**
		 * Filled on the background thread and handed to coinCoursesData only in onPostExecute on
		 * the UI thread.
		 */
		private ArrayList<TeaCourse> tempCoinData;
		/**
		 * Hold the server's code and msg for onPostExecute. code stays null if the request or
		 * decoding fails before it is read.
		 */
		String code,msg;
		
		public My_CourseCoin_AsyncTask(boolean isload_more) {
			super();
			tempCoinData=new ArrayList<TeaCourse>();
			msg="";
			this.isload_more=isload_more;
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(String... params) {
			// The flag ends true whenever a non-empty response is decoded and parsed without an
			// exception, even when code is not "1000". An empty response or any exception leaves
			// it false.
			boolean flag=false;
			// Goes to onProgressUpdate on the UI thread, so the loading view appears before the
			// network call.
			publishProgress(1);
			try {
				// The blocking read runs on this background thread. The query carries the user id,
				// OAuth token and secret, device id, requested page, pageNum=20 and
				// publicCourse=0.
				String jsonStrDes=new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
						+ "getGoldCourseChapterAction?&mid="
						+ pu.getUid()
						+"&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret="+ pu.getOauth_token_secret()
						+ "&deviceId="+ pu.getImeiNum()
						+ "&page="+ params[0]+"&pageNum=20&publicCourse=0");
				if(!TextUtils.isEmpty(jsonStrDes))
				{
					// The response body is decoded with Decrypt_Utils before it is parsed as JSON.
					String jsonStr=Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO =new JSONObject(jsonStr);
					code =jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Courses are parsed only for code "1000" with a data field; for other codes
					// only msg is kept for onPostExecute.
					if(code.equals("1000") && jsonO.has("data")){

						String outsideJsonDec=jsonO.getString("data");
						if(!TextUtils.isEmpty(outsideJsonDec)){
							JSONObject outsideObject=new JSONObject(outsideJsonDec);
							JSONArray teacherList=outsideObject.getJSONArray("teacherList");
							
							// The teacher list is cleared and refilled only when the response has
							// at least one teacher; an empty array keeps the previous teachers.
							if(teacherList.length()>0){
								getTeacherLists().clear();
								for (int i = 0; i <teacherList.length(); i++) {
									UserInfo userInfo=new UserInfo();
									
									userInfo.setNick(teacherList.getJSONObject(i).getString("userName"));
									userInfo.setIdentifier(teacherList.getJSONObject(i).getString("identifier"));
									userInfo.setUserFace(teacherList.getJSONObject(i).getString("userFace"));
									 
									teacherListData.add(userInfo);
								}
							}
							
							// totalPage is optional; when it is missing, totalpage keeps its
							// earlier value.
							if(outsideObject.has("totalPage")){
								totalpage=outsideObject.getInt("totalPage");
							}
							String jsonDec=outsideObject.getString("data");
							// The inner data may be empty or the literal text "null", and both
							// mean no courses on this page.
							if(!TextUtils.isEmpty(jsonDec)&&!jsonDec.equals("null")){
								JSONArray dataArray = new JSONArray(jsonDec);
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataObject = dataArray.getJSONObject(i);
									TeaCourse tempTeaCourse=new TeaCourse();
									
									// getString throws on any missing key, which aborts the whole
									// page and makes the result false.
									String courseId = dataObject.getString("courseId").trim();
									String maxTm = dataObject.getString("maxTm").trim();
									String id = dataObject.getString("id").trim();
									String title = dataObject.getString("title").trim();
									String middlePicture = dataObject.getString("middlePicture").trim();
									String subtitle = dataObject.getString("subtitle").trim();
									String studyNum = dataObject.getString("studyNum").trim();
									String lessonNum = dataObject.getString("lessonNum").trim();
									String price = dataObject.getString("price").trim();
									String pic = dataObject.getString("pic").trim();
									String shareUrl = dataObject.getString("shareUrl").trim();
									String timeLength = dataObject.getString("timeLength").trim();
									
									tempTeaCourse.setCourseId(courseId);
									tempTeaCourse.setCourseName(title);
									tempTeaCourse.setCoursePic(pic);
									tempTeaCourse.setCoursePrice(price);
									// Each course starts as not public and collapsed (isgroup
									// "0").
									tempTeaCourse.setPublicCourse("0");
									tempTeaCourse.setCourseLessonNum(lessonNum);
									tempTeaCourse.setIsgroup("0");
									tempTeaCourse.setCourseShareUrl(shareUrl);
									
									String video=dataObject.getString("video");
									// A course with empty video text gets an empty lesson list, so
									// it has no children and its ex_ly stays hidden.
									if(!TextUtils.isEmpty(video)){
										JSONArray videoArray=new JSONArray(video);
										ArrayList<HashMap<String, String>> arrayVideoList=new ArrayList<HashMap<String,String>>();
										for (int j = 0; j < videoArray.length(); j++) {
											JSONObject videoObject = videoArray.getJSONObject(j);
											HashMap<String, String> hashMap=new HashMap<String, String>();
											String lessonId = videoObject.getString("lessonId").trim();
											String chapterId = videoObject.getString("chapterId").trim();
											String number = videoObject.getString("number").trim();
											String free = videoObject.getString("free").trim();
											String status = videoObject.getString("status").trim();
											String videoTitle = videoObject.getString("title").trim();
											String type = videoObject.getString("type").trim();
											String mediaId = videoObject.getString("mediaId").trim();
											String mediaUri = videoObject.getString("mediaUri").trim();
											String friendTm = videoObject.getString("friendTm").trim();
											hashMap.put("lessonId", lessonId);
											hashMap.put("chapterId", chapterId);
											hashMap.put("number", number);
											hashMap.put("free", free);
											hashMap.put("status", status);
									        hashMap.put("videoTitle", videoTitle);
									        hashMap.put("type", type);
									        hashMap.put("mediaId", mediaId);
									        hashMap.put("mediaUri", mediaUri);
									        hashMap.put("friendTm", friendTm);
									        // Each lesson map carries both the parsed keys and the
									        // player-style keys (sort, id, name, tid,
									        // url_content), plus isGoldBuy fixed to "1".
									        hashMap.put("isGoldBuy", "1");
									        
									        hashMap.put("sort", number);
									        hashMap.put("id", lessonId);
									        hashMap.put("name", videoTitle);
									        hashMap.put("tid", id);
									        hashMap.put("url_content", mediaUri);
									        arrayVideoList.add(hashMap);
										}
										
										tempTeaCourse.setClassList(arrayVideoList);
										// The same list instance is also appended to childList.
										childList.add(arrayVideoList);
									}else{
										tempTeaCourse.setClassList(new ArrayList<HashMap<String,String>>());
									}
									tempCoinData.add(tempTeaCourse);
								}
							}
						}
					}
					flag=true;
				}
			} catch (Exception e) {
				flag=false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 1 is the only progress value published. A load-more keeps the loading view hidden,
			// while a full load shows it.
			if(values[0]==1){
				if(isload_more){
					jiazai_layout.setVisibility(View.GONE);
				}else{
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The task may finish after the fragment has detached or the activity has started
			// finishing; in that case no UI is touched.
			if(getActivity()!=null && !getActivity().isFinishing()){
				jiazai_layout.setVisibility(View.GONE);

				// Data is assigned even when result is false. A failed full reload leaves
				// coinCoursesData as an empty list, while a failed load-more appends nothing.
				if(!isload_more){
					coinCoursesData=tempCoinData;
				}else{
					coinCoursesData.addAll(tempCoinData);
				}
				// Both completion calls run because the task does not track which gesture started
				// it.
				pullExlistview.onPullDownRefreshComplete();
				pullExlistview.onPullUpRefreshComplete();
				// Example: page 2 with totalpage 2 reports no more data. Page 1 with totalpage
				// still 0 reports more data.
				if(page==totalpage){
					pullExlistview.setHasMoreData(false);
				}else{
					pullExlistview.setHasMoreData(true);
				}
				if(result){
					load_fail_layout.setVisibility(View.GONE);
					if(coinCoursesData.size()==0){
						no_info_layout.setVisibility(View.VISIBLE);
						my_listview.setVisibility(View.GONE);
					}else{
						// The adapter is rebuilt on a full reload and reused on load-more, unless
						// none exists yet.
						if(!isload_more || coinAdapter==null){
							coinAdapter = new MyCoinCourseAdapter();
							my_listview.setAdapter(coinAdapter);
						}
						no_info_layout.setVisibility(View.GONE);
						my_listview.setVisibility(View.VISIBLE);
						// After a full reload every group is collapsed so the list matches the
						// fresh data, where each isgroup is "0".
						if(coinAdapter!=null && !isload_more){
							for (int i = 0; i < coinAdapter.getGroupCount(); i++) {
								my_listview.collapseGroup(i);
					        }
						}
						coinAdapter.notifyDataSetChanged();
					}
				}else{
					my_listview.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);

					// Codes 2001 and 2004 reset the login state and send the user to log in again.
					// Otherwise the server's msg is shown, and failing that a generic network
					// message.
					if(code!=null&&(code.equals("2001")||code.equals("2004"))){
						pu.setIsLogin("0");
						DialogUtil.restartLogin(getActivity());
					}else if(!TextUtils.isEmpty(msg)){
						PublicUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
					}else{
						PublicUtils.showToast(getActivity(), getResources().getString(R.string.net_inAvailable),Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
	
	
	/**
	 * Routes by lesson type. Video opens the player in offline mode with the lesson map and the
	 * course's video chapter. Text and document open a web view on mediaUri. Practice opens the
	 * test paper with mediaId as testId. VR opens VrVideoActivity with a bundle. Any other type
	 * does nothing.
	 */
	private void OnClickPlay(TeaCourse coinData,
			final HashMap<String, String> hashMap) {
		final String type = hashMap.get("type");

		if (type.equals("video")) {
			Intent intent = new Intent(GoldCourseFragment.this.getActivity(),VideoViewPlayingActivity.class);
			intent.putExtra("flag", "offline");
			intent.putExtra("treeid", coinData.getCourseId());
			intent.putExtra("treename", hashMap.get("videoTitle"));
			intent.putExtra("shareUrl", coinData.getCourseShareUrl());
			intent.putExtra("pic", coinData.getCoursePic());

			// video_map is the player-key copy of the tapped lesson, and selectMaps is the
			// single-chapter list of the course's video lessons.
			intent.putExtra("video_map", preprareVideoInfoMap(hashMap));
			intent.putExtra("selectMaps", preprareVideoInfoList(coinData,hashMap));
			startActivity(intent);
		} else if (type.equals("text") || type.equals("document")) {
			Intent intent = new Intent(GoldCourseFragment.this.getActivity(),TextView_Link_Activity.class);
			intent.putExtra("title", hashMap.get("videoTitle"));
			intent.putExtra("web_url", hashMap.get("mediaUri"));
			startActivity(intent);
		} else if (type.equals("practice")) {
			// 跳转测试页面
			Intent intent = new Intent(getActivity(),TestpaperFirstActivity.class);
			intent.putExtra("name", hashMap.get("videoTitle"));
			intent.putExtra("testId", hashMap.get("mediaId"));
			intent.putExtra("publicCourse", "0");
			startActivity(intent);
		}else if(type.equals("vr")){
			//1===金币课程
			if(hashMap != null && hashMap.size()>0){
				Intent intent = new Intent(getActivity(), VrVideoActivity.class);
				intent.putExtra("gold",1);
				intent.putExtra("treeid", coinData.getCourseId());
				intent.putExtra("tree_name", coinData.getCourseName());
				intent.putExtra("treepicture", coinData.getCoursePic());
				intent.putExtra("flag", "");
				
				Bundle bundle=new Bundle();
				// Index 0 holds this course's lesson list, and index 1 holds childList with every
				// lesson list loaded so far.
				ArrayList list=new ArrayList();
				list.add(coinData.getClassList());
				list.add(childList);
				
				bundle.putSerializable("teacherList", getTeacherLists());
				bundle.putSerializable("hashMap", preprareVideoInfoMap(hashMap));
				bundle.putParcelableArrayList("videolist",list);
				intent.putExtra("childData", bundle);
				
				startActivity(intent); 
			}
		}
	}
	
	/**
	 * Stored as each group row's tag, so recycled rows skip the view lookups.
	 */
	public class ViewHolderGroup {
		LinearLayout course_ly;
		ImageView course_img;
		TextView course_name_text, study_money, study_time;
		RelativeLayout ex_ly;
	}

	/**
	 * Stored as each child row's tag by getChildView, so recycled rows reuse their looked-up
	 * views.
	 */
	public class ViewHolderChild {
		RelativeLayout catalogue_content_layout;
		ImageView catalogue_content_img;
		TextView course_list_group_text,catalogue_content_title, isPublic, isCoinExchange,exercise_tag;
		RelativeLayout video_time_layout,up_ly;
		TextView video_all_time;
		View fenge_v;
	}
	
	
	@Override
	protected void lazyLoad() {
		// Starts the full page-1 load the first time the fragment becomes visible; setting
		// isPrepared then stops later calls from repeating it.
		if(!isPrepared&&isVisible&&!mHasLoadedOnce){
			new My_CourseCoin_AsyncTask(false).executeOnExecutor(Constants.exec,"1");
			isPrepared=true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
