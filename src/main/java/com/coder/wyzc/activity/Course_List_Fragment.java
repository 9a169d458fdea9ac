/*
 * Fetches the course list for one major and shows it as a two-level list that stays expanded:
 * category groups with their courses as children. The major id must be set with setTextString
 * before the view is created. onCreateView passes it to a Course_List_AsyncTask, and the retry
 * button starts a new task with the same id. The task parses into its own group and child lists,
 * and onPostExecute appends them to the fragment lists that Course_list_Adapter was built with.
 * Group i of arrayList_group_all therefore pairs with child list i of arrayList_child_all. Tapping
 * a course opens Course_Catalogue_Activity with that row's fields.
 */
package com.coder.wyzc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coder.wyzc.adapter.Course_list_Adapter;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表界面
 */
public class Course_List_Fragment extends Fragment {
	
	private PublicUtils pu;
	private View v;
	//分离的listView
	private ExpandableListView classify_list;
	//父节点
	private ArrayList<HashMap<String, String>> arrayList_group_all;
	//子节点
	private ArrayList<ArrayList<HashMap<String, String>>> arrayList_child_all;
	//加载布局
	private LinearLayout classify_jiazai_layout;
	/**
	 * Holds references to arrayList_group_all and arrayList_child_all, so appending to those lists
	 * and calling notifyDataSetChanged updates the display.
	 */
	private Course_list_Adapter adapter;
	//尚无专业介绍
	private LinearLayout no_info_layout;
	//网络布局
	private RelativeLayout network_set_layout; 
	private LinearLayout load_fail_layout;
	/**
	 * Major id copied from textString in onCreateView and reused by every retry.
	 */
	private  String major_id;
	//重新加载
	private Button load_fail_button;
	private String textString;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		UILApplication.getInstance().addActivity(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.course_list, container, false);
		
			//获取专业id
			major_id = getTextString();
	
		// Both lists are recreated on each onCreateView, before the adapter is built over them.
		arrayList_group_all = new ArrayList<HashMap<String,String>>();
		arrayList_child_all = new ArrayList<ArrayList<HashMap<String,String>>>();
		//获取各个控件
		classify_list = (ExpandableListView)v.findViewById(R.id.classify_list);
		classify_jiazai_layout = (LinearLayout)v.findViewById(R.id.classify_jiazai_layout);
		network_set_layout = (RelativeLayout)v.findViewById(R.id.network_set_layout);  
		load_fail_layout = (LinearLayout)v.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button)v.findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout)v.findViewById(R.id.no_info_layout);		
		adapter = new Course_list_Adapter(getActivity(), arrayList_group_all, arrayList_child_all);
		classify_list.setAdapter(adapter);
		// Returning true consumes group clicks, so the groups expanded after loading cannot be
		// collapsed by tapping.
		classify_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		classify_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				//进行界面跳转
				//获取子节点对应的信息
				ArrayList<HashMap<String, String>> list = arrayList_child_all.get(groupPosition);
				// groupPosition selects the child list at the same index in arrayList_child_all.
				// That index matches group order because the task adds one child list per group.
				HashMap<String, String> hashmap = list.get(childPosition);
				String levelId  = hashmap.get("levelId");
				String treeid = hashmap.get("treeid");
				String tree_name = hashmap.get("tree_name");  //教程标题
				String title = hashmap.get("title");
				String pic = hashmap.get("pic"); //图片
				String level = hashmap.get("level"); //等级
				String studyNum = hashmap.get("studyNum");   //学习人数
				String teacherName = hashmap.get("teacherName"); //老师名称
				Intent intent = new Intent(getActivity(),Course_Catalogue_Activity.class);
				//传递数据
				intent.putExtra("levelId", levelId);
				intent.putExtra("treeid", treeid);
				intent.putExtra("tree_name", tree_name);
				intent.putExtra("title", title);
				intent.putExtra("pic", pic);
				intent.putExtra("level", level);
				intent.putExtra("studyNum", studyNum);
				intent.putExtra("teacherName", teacherName);
				// Started for a result with request code 1. Returning false leaves the click
				// unconsumed.
				startActivityForResult(intent, 1);
				return false;
			}
		});
		
		
		//手机网络不动
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断系统版本是否不低于API 11
				if(Constants.API_LEVEL_11){
					//系统设置
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}else{
					//网络设置
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		
		//开始异步
		if(Constants.API_LEVEL_11){
			// On API 11 and above the task runs on Constants.exec with major_id as its only
			// parameter; older platforms use execute().
			new Course_List_AsyncTask().executeOnExecutor(Constants.exec, major_id);
		}else{
			new Course_List_AsyncTask().execute(major_id);
		}
		
		//点击重新加载数据
		load_fail_button.setOnClickListener(new View.OnClickListener() {
					
			// Retry reuses major_id. A failed load appends nothing, so on success the results land
			// in lists that are still empty.
			@Override
			public void onClick(View v) {
				//隐藏网络设置和加载失败界面
				network_set_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				//开始异步
				if(Constants.API_LEVEL_11){
					new Course_List_AsyncTask().executeOnExecutor(Constants.exec, major_id);
				}else{
					new Course_List_AsyncTask().execute(major_id);
				}
				
			}
		});
		return v;
	}
	
	private class Course_List_AsyncTask extends AsyncTask<String, Integer, Boolean>{

		/**
		 * Per-task buffers, so a parse that fails midway never leaves partial data in the lists
		 * the adapter shows.
		 */
		private ArrayList<HashMap<String, String>> arrayList_group = new ArrayList<HashMap<String,String>>();
		private ArrayList<ArrayList<HashMap<String, String>>> arrayList_child = new ArrayList<ArrayList<HashMap<String,String>>>();
	
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				CCM_File_down_up file = new CCM_File_down_up();
				String jsonStrDes;
				// Only the major id and the value from pu.getImeiNum() are sent with this request.
				jsonStrDes = file.read_Json_NoThread("http://www.wyzc.com/index.php?a=game&m=Mobile3&m3u8=1&c=getCourseList&major_id="
						+ params[0] + "&deviceId=" + pu.getImeiNum());
				if(!TextUtils.isEmpty(jsonStrDes)){
						String jsonStr =  Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
						JSONObject o2 = new JSONObject(jsonStr);
						String code = o2.getString("code");
						// Any code other than "1000", or a missing data field, sets flag false and
						// shows the failure views. An empty data array, by contrast, succeeds with
						// no groups.
						if(code.equals("1000") && o2.has("data")){
							String jsonDec = o2.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);
							for (int i = 0; i < jsonArray.length(); i++) {
								ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String id = jsonObject.getString("id");  //id
								String name = jsonObject.getString("name");  //分类名称
								hashMap.put("id", id);
								hashMap.put("name", name);
								// Each group is added before its tree is parsed, and a child list
								// is added for every group, empty if there is no tree. This keeps
								// the two lists the same length.
								arrayList_group.add(hashMap);
								if(jsonObject.has("tree")){
									String json_tree = jsonObject.getString("tree");
									JSONArray tree_array = new JSONArray(json_tree);
									for (int j = 0; j < tree_array.length(); j++) {
										HashMap<String, String> hashMap_tree = new HashMap<String, String>();
										JSONObject jsonObject_tree = tree_array.getJSONObject(j);
										String treeid = jsonObject_tree.getString("treeid");
										String tree_name = jsonObject_tree.getString("name");  //标题
										String pic = jsonObject_tree.getString("pic"); //图片
										String level = jsonObject_tree.getString("level"); //等级
										String studyNum = jsonObject_tree.getString("studyNum");  //学习人数
										// teacherName stays null when there is no teacher array.
										// With several teachers, the loop leaves the name from the
										// last entry.
										String teacherName = null;
										if(jsonObject_tree.has("teacher")){
											String teacher = jsonObject_tree.getString("teacher");
											JSONArray jsonArray1 = new JSONArray(teacher);
											for (int k = 0; k < jsonArray1.length(); k++) {
												JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
												teacherName = jsonObject2.getString("teacherName"); //老师名字
											}
										}
										hashMap_tree.put("treeid", treeid);
										hashMap_tree.put("tree_name", tree_name);
										hashMap_tree.put("pic", pic);
										hashMap_tree.put("level", level);
										hashMap_tree.put("studyNum", studyNum);
										hashMap_tree.put("teacherName", teacherName);
										arrayList.add(hashMap_tree);
									}
								}
								arrayList_child.add(arrayList);
							}
								flag  = true;
						}else{
								flag = false;
						}
					}
				}catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			return flag;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress value 1, sent once at the start of doInBackground, shows the loading
			// layout.
			if(values[0]==1){
				classify_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			classify_jiazai_layout.setVisibility(View.GONE);
			if(result){
					// Appends rather than replaces, keeping group and child lists aligned index
					// for index.
					arrayList_group_all.addAll(arrayList_group);
					arrayList_child_all.addAll(arrayList_child);
					adapter.notifyDataSetChanged();
					// Every group is expanded after the data change. Together with the group click
					// listener, this keeps all courses visible.
					final int groupCount = classify_list.getCount();  
					for (int i = 0; i < groupCount; i++){  
						classify_list.expandGroup(i);  
					}
					network_set_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
					
					// A successful load with zero groups hides the list and shows the
					// no-information layout.
					if(arrayList_group_all.size()==0){
						classify_list.setVisibility(View.GONE);
						no_info_layout.setVisibility(View.VISIBLE);
					}else{
						classify_list.setVisibility(View.VISIBLE);
						no_info_layout.setVisibility(View.GONE);
					}
			}else{
				classify_list.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.VISIBLE);
				load_fail_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	

	/**
	 * Returns the major id that onCreateView sends with the request.
	 */
	public String getTextString() {
		return textString;
	}

	/**
	 * Must be called before the fragment's view is created; later changes affect neither the
	 * current nor any retried request.
	 */
	public void setTextString(String textString) {
		this.textString = textString;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
