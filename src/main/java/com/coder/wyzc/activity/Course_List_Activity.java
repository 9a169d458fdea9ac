/*
 * Shows the courses under one major as an expandable list of named groups, with a header pinned at
 * the top of the list. onCreate reads the major's name and id from the launching Intent, wires the
 * back and retry buttons, and starts Course_List_AsyncTask. That task downloads, decodes and
 * parses the course JSON into the parallel lists arrayList_group and arrayList_child. Its
 * onPostExecute then picks the loading, failure, empty or list view and attaches
 * Course_list_Adapter, which reads those same two lists to draw group rows and course rows.
 * Tapping a course opens VideoViewPlayingActivity with that course's fields, and onResume and
 * onPause report page start and end to the analytics agent.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.R;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.views.ScrollHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 专业下的课程列表
 */
public class Course_List_Activity extends Activity{
	/**
	 * Page name passed to the analytics agent in onResume and onPause, so both calls must use the
	 * same string.
	 */
	private final String mPageName = "Course_List_Activity";
	private ImageLoader imageLoader;
	private String major_id,name;
	private ImageView leftImage;//左边的返回图标
	private TextView title;//中间标题
	
	private PublicUtils pu;
	private ScrollHeaderListView course_list;
	private Course_list_Adapter adapter;
	private LinearLayout jiazai_layout,load_fail_layout,no_info_layout;
	private Button load_fail_button;
	
	/**
	 * One map per group holding "id" and "name"; index i here matches index i in arrayList_child.
	 */
	private ArrayList<HashMap<String,String>> arrayList_group;
	/**
	 * Course maps for each group, in the same order as arrayList_group; a group with no "tree"
	 * still gets an empty list, so the indices stay aligned.
	 */
	private ArrayList<ArrayList<HashMap<String,String>>> arrayList_child;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		pu = new PublicUtils(Course_List_Activity.this);
		
		imageLoader = ImageLoader.getInstance(); 
		
		arrayList_group = new ArrayList<HashMap<String,String>>();
		arrayList_child = new ArrayList<ArrayList<HashMap<String,String>>>();
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		major_id = intent.getStringExtra("major_id");
		
		
		//设置左边图标和点事件
		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//设置中间标题
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		//找控件并设置点击监听
		course_list = (ScrollHeaderListView) findViewById(R.id.course_list);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		
		adapter = new Course_list_Adapter();
		
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				load_fail_layout.setVisibility(View.GONE);
				// A failed run may have appended some groups before its exception, and
				// doInBackground only ever appends, so both lists are emptied first to avoid
				// duplicate groups.
				arrayList_group.clear();
				arrayList_child.clear();
				if(Constants.API_LEVEL_11){
					new Course_List_AsyncTask().executeOnExecutor(Constants.exec, major_id);
				}else {
					new Course_List_AsyncTask().execute(major_id);
				}
			}
		});
		
		// executeOnExecutor only exists from API level 11, so older devices fall back to the plain
		// execute call.
		if(Constants.API_LEVEL_11){
			new Course_List_AsyncTask().executeOnExecutor(Constants.exec, major_id);
		}else {
			new Course_List_AsyncTask().execute(major_id);
		}
	}
	
	
	/*
	 * 获取该专业下课程列表
	 */
	private class Course_List_AsyncTask extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false for an empty response, a code other than "1000", a missing "data" field
			// or any parse exception; every one of these leads to the failure layout.
			boolean flag = false;
			// Runs onProgressUpdate on the UI thread with value 1, which shows the loading layout
			// before the network call starts.
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.lessons.example/index.php?a=game&m=Mobile5&m3u8=1&c=getCourseList&major_id="+params[0]+"&deviceId="+pu.getImeiNum()+"&imgWidth=250");
				if(!TextUtils.isEmpty(jsonStrDes)){
					// The raw response is decoded with a fixed key before it is parsed as JSON; an
					// empty response skips parsing and the task returns false.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Only "1000" counts as success; any other code returns false without adding
					// any groups.
					if(code.equals("1000")){
						if(jsonO.has("data")){
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							HashMap<String, String> hashMap;
							for(int i = 0;i < jsonArray.length();i++){
								ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
								hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								
								hashMap.put("id", id);
								hashMap.put("name", name);
								
								// getString throws if "treeid", "name", "pic" or "studyNum" is
								// missing, and the exception aborts the whole parse with false;
								// groups added before that point stay in the lists.
								if(jsonObject.has("tree")){
									String json_tree = jsonObject.getString("tree");
									JSONArray tree_array = new JSONArray(json_tree);
									for(int j = 0;j < tree_array.length();j++){
										HashMap<String, String> hashMap_tree = new HashMap<String, String>();
										JSONObject jsonObject_tree = tree_array.getJSONObject(j);
										String treeid = jsonObject_tree.getString("treeid");
										String tree_name = jsonObject_tree.getString("name");
										String pic = jsonObject_tree.getString("pic");
										String studyNum = jsonObject_tree.getString("studyNum");
										// Null when there is no "teacher" array or it is empty.
										// When the array has several entries, each one overwrites
										// the last, so only the final teacher's name is kept.
										String teacherName = null;
										if(jsonObject_tree.has("teacher")){
											String teacher = jsonObject_tree.getString("teacher");
											JSONArray jsonArray1 = new JSONArray(teacher);
											for(int k = 0;k < jsonArray1.length();k++){
												JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
												teacherName = jsonObject2.getString("teacherName");
											}
										}
										
										hashMap_tree.put("treeid", treeid);
										hashMap_tree.put("tree_name", tree_name);
										hashMap_tree.put("pic", pic);
										hashMap_tree.put("studyNum", studyNum);
										hashMap_tree.put("teacherName", teacherName);
										arrayList.add(hashMap_tree);
									}
								}
								// Group and child list are added together so that position i
								// refers to the same group in both lists.
								arrayList_group.add(hashMap);
								arrayList_child.add(arrayList);
							}
							flag = true;
						}else {
							flag = false;
						}
					}else {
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
			if(values[0] == 1){
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(Course_List_Activity.this == null){
				return;
			}
			// The loading layout is hidden on every outcome. A success that yields no groups shows
			// the "no info" layout, and a failure shows the retry layout.
			jiazai_layout.setVisibility(View.GONE);
			if(result){
				load_fail_layout.setVisibility(View.GONE);
				if(arrayList_group.size() != 0){
					// The pinned header uses the group row layout, so configureQQHeader can fill
					// in the same course_list_group_text view.
					course_list.setHeaderView(LayoutInflater.from(Course_List_Activity.this).inflate(R.layout.course_list_group_item, null));
					course_list.setAdapter(adapter);
					// Every group is expanded once after the adapter is set, so all courses are
					// visible without tapping.
					for (int i = 0; i < arrayList_group.size(); i++) { 
						course_list.expandGroup(i); 
			         }
					course_list.setVisibility(View.VISIBLE);
					no_info_layout.setVisibility(View.GONE);
				}else {
					course_list.setVisibility(View.GONE);
					no_info_layout.setVisibility(View.VISIBLE);
				}
			}else {
				course_list.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	
	/**
	 * Serves arrayList_group and arrayList_child to the expandable list and supplies the pinned
	 * header state and content to ScrollHeaderListView.
	 */
	class Course_list_Adapter extends BaseExpandableListAdapter implements ScrollHeaderListView.QQHeaderAdapter{

		public int getGroupCount() {
			return arrayList_group.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Throws if groupPosition is outside arrayList_child, so it depends on both lists
			// staying the same length.
			return arrayList_child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return arrayList_group.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return arrayList_child.get(groupPosition).get(childPosition);
		}

		/**
		 * All groups and children report id 0, which matches hasStableIds returning false.
		 */
		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Reused views are only re-labelled, because every row shares the same single text
				// field.
				convertView = LayoutInflater.from(Course_List_Activity.this).inflate(R.layout.course_list_group_item, null);
			}
			TextView course_list_group_text = (TextView) convertView.findViewById(R.id.course_list_group_text);
			
			String name = (String) ((HashMap<String, String>)getGroup(groupPosition)).get("name");
			course_list_group_text.setText(name);
			return convertView;
		}
		
		/**
		 * Builds a course row from the child map and attaches a click listener bound to that row's
		 * values on every bind, so a recycled view never opens the previous course.
		 */
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(Course_List_Activity.this).inflate(R.layout.search_result_item, null);
			}
			RelativeLayout search_result_zong_layout = (RelativeLayout) convertView.findViewById(R.id.search_result_zong_layout);
			ImageView course_img = (ImageView) convertView.findViewById(R.id.course_img);
			TextView course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
			TextView teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
			TextView study_text = (TextView) convertView.findViewById(R.id.study_text);
			
			final HashMap<String, String> hashMap = (HashMap<String, String>)getChild(groupPosition, childPosition);
			final String treeid = hashMap.get("treeid");
			final String tree_name = hashMap.get("tree_name");
			final String title = hashMap.get("title");
			final String pic = hashMap.get("pic");
			final String studyNum = hashMap.get("studyNum");
			final String teacherName = hashMap.get("teacherName");
			
			course_name_text.setText(tree_name);
			// pic is a path relative to the site root; the image loader uses its default course
			// options for the placeholder and failure image.
			imageLoader.displayImage("http://www.lessons.example/"+pic, course_img, ImageLoaderOptions.courseDefaultOptions);
			// A teacher name that is empty, null or longer than 3 characters is shown as "暂无". For
			// example, a 2-character name is shown as is, while a 4-character name becomes "暂无".
			if(!TextUtils.isEmpty(teacherName)){
				if(teacherName.length() > 3){
					teacher_name.setText("暂无");
				}else {
					teacher_name.setText(teacherName);
				}
			}else {
				teacher_name.setText("暂无");
			}
			study_text.setText(studyNum);
			
			search_result_zong_layout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					
					// "flag" set to "online" plus the course fields are the extras handed to the
					// player screen.
					Intent intent = new Intent(Course_List_Activity.this,VideoViewPlayingActivity.class);
					intent.putExtra("flag", "online");
					intent.putExtra("treeid", treeid);
					intent.putExtra("tree_name", tree_name);
					intent.putExtra("pic", pic);
					intent.putExtra("studyNum", studyNum);
					intent.putExtra("teacherName", teacherName);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 0:隐藏头部 1:显示头部 2:头部被上推
		public int getQQHeaderState(int groupPosition, int childPosition) {
			// A negative group position hides the header. Otherwise, for a group with 3 children,
			// child 2 returns 2 (header pushed up), child -1 of a collapsed group returns 0, and
			// any other position returns 1. For a group with 0 children, childCount - 1 is -1, so
			// position -1 returns 2 before the collapsed check is reached.
			if (groupPosition < 0) {
				return 0;
			}
			int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !course_list.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Fills the pinned header with the name of the group currently at the top; alpha and
		 * childPosition are not used.
		 */
		public void configureQQHeader(View convertView, int groupPosition,
				int childPosition, int alpha) {
			TextView course_list_group_text = (TextView) convertView.findViewById(R.id.course_list_group_text);
			
			course_list_group_text.setText((CharSequence) arrayList_group.get(groupPosition).get("name"));
		}

		/**
		 * Group click status is neither stored nor read; getGroupClickStatus always reports 0.
		 */
		public void setGroupClickStatus(int groupPosition, int status) {
			
		}

		public int getGroupClickStatus(int groupPosition) {
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the page timing and session on every resume; onPause ends them with the same page
		// name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
