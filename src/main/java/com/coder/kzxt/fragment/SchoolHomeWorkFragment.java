/*
 * Shows the signed-in user's homework papers as a two-level list, with one group per course and
 * one child row per paper. A background task reads a server URL, decrypts the reply, and parses it
 * into two parallel lists that the expandable adapter reads by position. On the UI thread the task
 * swaps in those lists and switches between the loading, failure, empty and list views. Tapping a
 * paper opens the paper screen for result, and result code 2 on request 1 clears the lists and
 * reloads them. The first load comes from lazyLoad.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.TestResultActivity;
import com.coder.kzxt.activity.TestpaperFirstActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolHomeWorkFragment extends BaseFragment{
	private View v;
	private PullToRefreshExpandableListView pullExlistview;
	private ExpandableListView my_listview;
	private HomeworkAdapter adapter;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private LinearLayout no_info_layout;
	private Button load_fail_button;
	
	private PublicUtils pu;

	/**
	 * One list of paper maps per course, kept index-aligned with courseList so that group i's
	 * children are data.get(i); the task adds exactly one entry, possibly empty, for every course
	 * it adds.
	 */
	private ArrayList<List<Map<String,String>>> data; 
	/**
	 * One map per course with the keys courseTitleString, courseImageString and teacherName, which
	 * the group views read.
	 */
	private ArrayList<Map<String, String>> courseList;
	
	private ImageLoader imageLoader;

	/**
	 * Set by lazyLoad once it has started a load, so later lazyLoad calls start no further task.
	 */
	private boolean isPrepared = false;
	/**
	 * Becomes true only when a task finishes with a true result; lazyLoad also checks it.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Passed as the publicCourse extra to both result and paper screens; it is never changed here.
	 */
	private String isCenter = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		data = new ArrayList<List<Map<String,String>>>();
		courseList = new ArrayList<Map<String, String>>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in v and reused, so later calls skip the lookups and list
		// setup.
		if(v==null){
			v = inflater.inflate(R.layout.activity_mypercenterexpandablelistview, container,false);
			jiazai_layout = (LinearLayout)v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout)v.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout)v.findViewById(R.id.no_info_layout);
			load_fail_button = (Button)v.findViewById(R.id.load_fail_button);
			pullExlistview = (PullToRefreshExpandableListView)v.findViewById(R.id.my_listview);
			
			pullExlistview = (PullToRefreshExpandableListView)v.findViewById(R.id.my_listview);
			my_listview = pullExlistview.getRefreshableView();
			
			// Pull-down refresh, scroll loading and pull-up loading are all switched off; reloads
			// come only from the retry button or the returned result code.
			pullExlistview.setPullRefreshEnabled(false);//不可下拉刷新
			pullExlistview.setScrollLoadEnabled(false);
			pullExlistview.setPullLoadEnabled(false);
			
			// Removing the group indicator leaves the arrow image in each group row as the only
			// expand marker.
			my_listview.setGroupIndicator(null);
			my_listview.setDivider(null);
		}
		initListener();
        // A reused v may still be attached to its previous container, and adding it to a new one
        // would throw, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();  
        if (parent != null) {  
            parent.removeView(v);  
        }
		return v;
	}

	/**
	 * Called on every onCreateView, so the retry button's listener is simply replaced each time.
	 */
	private void initListener() {
        load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// On API 11 and above the task runs on the shared Constants.exec executor;
				// otherwise plain execute is used.
				if(Constants.API_LEVEL_11) {
					new HomeWork_Task().executeOnExecutor(Constants.exec, new String[] {});
				}else {
					new HomeWork_Task().execute(new String[] {});
				}

			}
		});
	}
	
	/**
	 * Request code 1 is the one used when a paper row starts the paper screen; only result code 2
	 * from it triggers a reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1)
		{
			if (resultCode == 2)
			{
				// The list is hidden and both lists are emptied before the new task runs;
				// onPostExecute later installs fresh lists and a new adapter.
				my_listview.setVisibility(View.GONE);
				courseList.clear();
				data.clear();
				new HomeWork_Task().execute(new String[]{});
			}
		}
	}
	
	/**
	 * Hides the loading layout only if it is currently on screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(jiazai_layout.isShown()){
			jiazai_layout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Reads the fragment's courseList and data fields directly, so it must be rebuilt after those
	 * references are swapped, as onPostExecute does.
	 */
	class HomeworkAdapter extends BaseExpandableListAdapter{
		
		/**
		 * Assigns the shared ImageLoader instance to the fragment's field again; onCreate has
		 * already done the same.
		 */
		public HomeworkAdapter(){
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getGroupCount() {
			return courseList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on data having an entry for every course index, which the task guarantees by
			// adding an empty list when a course has no papers.
			return data.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return courseList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).get(childPosition);
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				final ViewGroup parent) {
			
			// A recycled row is reused as is, and its fields and click listener are set again
			// below.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mylistview_image, null);
			}

			ImageView item_myListview_item_view = (ImageView)convertView.findViewById(R.id.item_myListview_item_view);
			TextView item_myListview_item_text = (TextView)convertView.findViewById(R.id.item_myListview_item_text);
			TextView item_myListview_item_name = (TextView)convertView.findViewById(R.id.item_myListview_item_name);
			final ImageView item_myListview_item_jiantou = (ImageView)convertView.findViewById(R.id.item_myListview_item_jiantou);
			
			// The course image path from the reply is prefixed with Constants.URLHeader to make
			// the URL loaded into the row.
			imageLoader.displayImage(Constants.URLHeader+courseList.get(groupPosition).get("courseImageString"),item_myListview_item_view,ImageLoaderOptions.courseOptions);
			item_myListview_item_text.setText(courseList.get(groupPosition).get("courseTitleString"));
			item_myListview_item_name.setText(getResources().getString(R.string.lecturer)+courseList.get(groupPosition).get("teacherName"));
			
			// The whole row toggles its group by hand and swaps the arrow image so the arrow
			// matches the new expanded state.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (my_listview.isGroupExpanded(groupPosition))
					{
						my_listview.collapseGroup(groupPosition);
						item_myListview_item_jiantou.setImageResource(R.drawable.sliding_jiantou);
					}
					else
					{
						my_listview.expandGroup(groupPosition);
						item_myListview_item_jiantou.setImageResource(R.drawable.sliding_jiantoushow);
					}
				}
			});
			return convertView;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			// Each child row is one paper map produced by the task, with the keys resultId,
			// testStatus, title, paperName, updateTime, testId and limit.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mylistview_item, null);
			}
			
			final Map<String,String> dataTest = data.get(groupPosition).get(childPosition);
			RelativeLayout item_myListview_item_layout = (RelativeLayout)convertView.findViewById(R.id.item_myListview_item_layout);
			TextView item_myListview_item_content = (TextView)convertView.findViewById(R.id.item_myListview_item_content);
			TextView item_myListview_item_type = (TextView)convertView.findViewById(R.id.item_myListview_item_type);
			TextView item_myListview_item_root = (TextView)convertView.findViewById(R.id.item_myListview_item_root);
			TextView item_myListview_item_date = (TextView)convertView.findViewById(R.id.item_myListview_item_date);

			// Statuses 1 to 3 use the style_lv colour and status 6 uses bg_gray. Statuses 4 and 5
			// use style_hong, and their click only shows the same text as a toast.
			String testStatus = dataTest.get("testStatus");
			if(testStatus.equals("1")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.style_lv));
				item_myListview_item_type.setText(getResources().getString(R.string.check_test_result));
			}else if(testStatus.equals("2")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.style_lv));
				item_myListview_item_type.setText(getResources().getString(R.string.do_work));
			}else if(testStatus.equals("3")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.style_lv));
				item_myListview_item_type.setText(getResources().getString(R.string.goon_test));
			}else if(testStatus.equals("4")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.style_hong));
				item_myListview_item_type.setText(getResources().getString(R.string.not_publish_result));
			}else if(testStatus.equals("5")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.style_hong));
				item_myListview_item_type.setText(getResources().getString(R.string.test_over_time));
			}else if(testStatus.equals("6")){
				item_myListview_item_type.setBackgroundColor(getResources().getColor(R.color.bg_gray));
				item_myListview_item_type.setText(getResources().getString(R.string.not_begin));
			}
			// Titles longer than six characters are cut. For example, "Algebra Quiz" (12
			// characters) is shown as "Algebr...".
			if (dataTest.get("title").length() <= 6)
			{
				item_myListview_item_content.setText(dataTest.get("title"));
			}
			else
			{
				item_myListview_item_content.setText(dataTest.get("title").subSequence(0, 6)+"...");
			}
			item_myListview_item_root.setText(getResources().getString(R.string.file_come_from)+dataTest.get("paperName"));
			// A limit of "0" shows the no-time-limit text; any other value parses updateTime,
			// filled from the reply's startTime, as a long and formats it.
			if (dataTest.get("limit").equals("0"))
			{
				item_myListview_item_date.setText(getResources().getString(R.string.no_time_limit));
			}
			else
			{
				item_myListview_item_date.setText(DateUtil.getDateSecond(Long.valueOf(dataTest.get("updateTime"))));
			}
			// Statuses 2 and 3 open the paper screen for result with request code 1, so
			// onActivityResult can reload the list afterwards; status 1 opens the result screen
			// without expecting a result.
			if(testStatus.equals("2") || testStatus.equals("3")){
				item_myListview_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),TestpaperFirstActivity.class);
						intent.putExtra("name", dataTest.get("title"));
						intent.putExtra("testId", dataTest.get("testId"));
						intent.putExtra("publicCourse", isCenter);
						startActivityForResult(intent, 1);
					}
				});
			}else if(testStatus.equals("1")){
				item_myListview_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),TestResultActivity.class);
						intent.putExtra("resultId", dataTest.get("resultId"));
						intent.putExtra("publicCourse", isCenter);
						startActivity(intent);
					}
				});
			}else if(testStatus.equals("4")){
				item_myListview_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(), getResources().getString(R.string.not_publish_result), Toast.LENGTH_SHORT).show();
					}
				});
			}else if(testStatus.equals("5")){
				item_myListview_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(), getResources().getString(R.string.test_over_time), Toast.LENGTH_SHORT).show();
					}
				});
			}else if(testStatus.equals("6")){
				item_myListview_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(), getResources().getString(R.string.not_begin), Toast.LENGTH_SHORT).show();
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
	
	/**
	 * Loads and parses the homework list off the UI thread into its own temporary lists, which
	 * replace the fragment's lists only in onPostExecute.
	 */
	private class HomeWork_Task extends AsyncTask<String, Integer, Boolean>
	{

		private ArrayList<List<Map<String,String>>> tempData = new ArrayList<List<Map<String,String>>>(); 
		private ArrayList<Map<String, String>> tempCourseList = new ArrayList<Map<String, String>>();
		String code;
		String msg = "";
		@Override
		protected Boolean doInBackground(String... params)
		{
			// Stays true for any parsed reply whose code is neither 2004 nor 2001. For example,
			// code "3000" gives true with no courses, which leads to the empty view.
			boolean flag;
			// Progress value 1 makes onProgressUpdate show the loading layout on the UI thread
			// before the request starts.
			publishProgress(1);
			try
			{
				CCM_File_down_up cfd = new CCM_File_down_up();

				// A blocking read on this background thread; the query carries the user id, OAuth
				// token and secret, device id, type=1 and publicCourse=0.
				String jsonStrDes = cfd.read_Json_NoThread(
						Constants.BASE_URL+"getMyTestpaterAction?&mid="
								+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret()
								+ "&type=1&deviceId="+pu.getImeiNum()+"&publicCourse=0" );
				if (!TextUtils.isEmpty(jsonStrDes))
				{
					// The response body is decrypted with the fixed key first; the result must be
					// a JSON object with code and msg, or getString throws and the catch sets flag
					// to false.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Only code 1000 fills the temporary lists; codes 2004 and 2001 report
					// progress values 2 and 3 instead.
					if (code.equals("1000"))
					{
						if (jsonO.has("data"))
						{
							String jsonDec = jsonO.getString("data");
							if (!TextUtils.isEmpty(jsonDec))
							{
								JSONArray array = new JSONArray(jsonDec);
								for (int i = 0; i < array.length(); i++)
								{
									JSONObject object = array.getJSONObject(i);
									Map<String,String> imageMap = new HashMap<String,String>();
									String courseTitleString = object
											.getString("title");
									String courseImageString = object
											.getString("middlePicture");
									String teacherName = object
											.getString("teacherName");
									imageMap.put("courseTitleString",
											courseTitleString);
									imageMap.put("courseImageString",
											courseImageString);
									imageMap.put("teacherName", teacherName);
									// Each course map is added before its papers are read. If
									// parsing the papers throws, courseList ends one longer than
									// data, and onPostExecute still installs both.
									tempCourseList.add(imageMap);
									
									String testpaper = object
											.getString("testpaper");
									if (!TextUtils.isEmpty(testpaper))
									{
										JSONArray testpaperArray = new JSONArray(testpaper);
										ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
										for (int j = 0; j < testpaperArray.length(); j++)
										{
											JSONObject testpaperObject = testpaperArray
													.getJSONObject(j);
											Map<String, String> dataMap = new HashMap<String, String>();
											String resultIdString = testpaperObject
													.getString("id");
											String testStatusString = testpaperObject
													.getString("testStatus");
											String titleString = testpaperObject
													.getString("title");
											String paperNameString = testpaperObject
													.getString("paperName");
											String updateTimeString = testpaperObject
													.getString("startTime");
											String testIdString = testpaperObject
													.getString("testId");
											String limit = testpaperObject.getString("limit");
											
											dataMap.put("resultId", resultIdString);
											dataMap.put("testStatus", testStatusString);
											dataMap.put("title", titleString);
											dataMap.put("paperName",paperNameString );
											dataMap.put("updateTime", updateTimeString);
											dataMap.put("testId", testIdString);
											dataMap.put("limit", limit);
											
											dataList.add(dataMap);
										}
										tempData.add(dataList);
									}
									else
									{
										// A course with an empty testpaper string still gets an
										// empty child list, which keeps data aligned with
										// courseList.
										tempData.add(new ArrayList<Map<String, String>>());
									}
								}
							}
						}

					}else if(code.equals("2004")){
						publishProgress(2);
					}else if(code.equals("2001")){//重复登陆
						publishProgress(3);
					}
					flag = !code.equals("2004") && !code.equals("2001");
				}
				else
				{
					flag = false;
				}
			}
			catch (Exception e)
			{
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		/**
		 * Runs on the UI thread. Values 2 and 3 both clear the stored user info and differ only in
		 * the toast text.
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if (values[0] == 1)
			{
				jiazai_layout.setVisibility(View.VISIBLE);
			}
			else if (values[0] == 2)
			{
				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
			}else if(values[0] == 3){
				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Runs on the UI thread and skips all work if the fragment has no activity or the activity
		 * is finishing.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
			// The temporary lists replace the fragment's lists on failure too, so they hold
			// whatever was parsed before the failure.
			data = tempData;
			courseList = tempCourseList;
			jiazai_layout.setVisibility(View.GONE);
			// On success the list is shown only if at least one course was parsed; otherwise the
			// empty view is shown.
			if (result)
			{
				mHasLoadedOnce = true;
				load_fail_layout.setVisibility(View.GONE);
				if(courseList.size() == 0){
					no_info_layout.setVisibility(View.VISIBLE);
					my_listview.setVisibility(View.GONE);
				}else{
					adapter = new HomeworkAdapter();
					my_listview.setAdapter(adapter);
					no_info_layout.setVisibility(View.GONE);
					my_listview.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				my_listview.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
				// For codes 2001 and 2004 the login flag is set to "0" and the restart-login
				// dialog is shown. Other failures show the server msg, or the network text when
				// msg is empty.
				if("2001".equals(code)|| "2004".equals(code))
				{
					pu.setIsLogin("0");
					DialogUtil.restartLogin(getActivity());
				}else
				{
					if (!TextUtils.isEmpty(msg))
					{
						PublicUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
					}else
					{
						PublicUtils.showToast(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/**
	 * Called by BaseFragment. It starts the first load only when the fragment is visible, no load
	 * has started yet, and none has yet succeeded.
	 */
	@Override
	protected void lazyLoad() {
		// isPrepared is set only after execute is called, so the next call, even before the task
		// ends, starts no second task.
		if (!isPrepared && isVisible && !mHasLoadedOnce) {
			new HomeWork_Task().execute(new String[] {});
			isPrepared = true;
		}
	}
}
