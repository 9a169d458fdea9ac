/*
 * Home screen fragment that loads banners, up to seven course categories and a combined course
 * list in one background request, then shows them in a list whose header holds an auto-scrolling
 * banner pager and a category grid. The view tree and adapters are built once in onCreateView, and
 * lazyLoad starts the first BoutiqueCourseTask. The task fills its own lists off the main thread
 * and swaps them into the shared fields only in onPostExecute, then refreshes both adapters. A
 * refresh broadcast clears the banner dots and runs the task again; clicks open course, category
 * or settings screens and count category clicks.
 */
package com.coder.wyzc.activity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.activity.BaseFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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

import com.coder.wyzc.adapter.ImagePagerAdapter;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.utils.PostCateClickNumPlaytimeTask;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.TextUitl;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.AutoScrollViewPager;
import com.coder.kzxt.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class MainFragment extends BaseFragment {
	/**
	 * Root view, inflated once and kept across onCreateView calls so the loaded content survives
	 * the view being recreated.
	 */
	private View v;
	private ListView my_listview;
	private View headerView;
	private AutoScrollViewPager viewpa;
	private LinearLayout viewGroup;
	private RelativeLayout category_ly;//课程分类
	private MyGridView category_gv;//课程分类
	private PublicUtils pu;
	/**
	 * Banner indicator dots, one per banner, rebuilt in onPostExecute; MyOnPageChangeListener
	 * indexes into it with the same count as arraylist_carousel.
	 */
	private ImageView[] iv;
	/**
	 * Taken from the host activity in onAttach; the refresh receiver sends it an empty message 0.
	 */
	private Handler handler;
	/**
	 * Set once lazyLoad has registered the refresh receiver and started the first load, so
	 * lazyLoad does nothing on later calls.
	 */
	private boolean isPrepared;
	/**
	 * Set only after a load succeeds; lazyLoad also returns early once this is true.
	 */
	private boolean mHasLoadedOnce;
	private RelativeLayout network_set_layout;
	private LinearLayout main_jiazai_layout;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private ImageLoader imageLoader;
	/**
	 * Holds "mytree" courses first, then "tree" courses, in the order the task parsed them.
	 */
	private ArrayList<HashMap<String, String>> arrayList_boutique;//精品课程
	private ArrayList<HashMap<String, String>> arraylist_category;//课程分类
	private ArrayList<HashMap<String, String>> arraylist_carousel;//轮播
	private BoutiqueCourseAdapter courseAdapter;
	private CategoryAdapter cateAdapter;
	/**
	 * Registered in lazyLoad and unregistered in onDestroy only when non-null, so a fragment that
	 * never loaded does not try to unregister.
	 */
	private MyBroadcastReciver myBroadcast;

	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause.
	 */
	private final String mPageName = "MainFragment";
	public MainFragment() {
		// Required empty public constructor
	}
	
	/**
	 * Registers the host activity with the application, then creates the helpers and empty lists
	 * that the adapters read before any data arrives.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		UILApplication.getInstance().addActivity(getActivity());
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		arrayList_boutique = new ArrayList<HashMap<String, String>>();
		arraylist_category = new ArrayList<HashMap<String, String>>();
		arraylist_carousel = new ArrayList<HashMap<String, String>>();
	}
	
	/**
	 * Inflates the layout only on the first call and wires the header, adapters and state layouts;
	 * listeners are set again on every call, all bound to the cached views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(v == null){
			v = inflater.inflate(R.layout.main_frament, container, false);
			my_listview = (ListView) v.findViewById(R.id.my_listview);
			
			// The header is added before setAdapter, which matters on older platform versions that
			// reject addHeaderView after an adapter is set.
			headerView = getActivity().getLayoutInflater().inflate(R.layout.main_list_viewpager, null);
			viewpa = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
			viewGroup = (LinearLayout) headerView.findViewById(R.id.viewGroup);
			category_ly = (RelativeLayout) headerView.findViewById(R.id.category_ly);
			category_gv = (MyGridView) headerView.findViewById(R.id.category_gv);
			cateAdapter = new CategoryAdapter();
			category_gv.setAdapter(cateAdapter);
			//设置listview头部
			my_listview.addHeaderView(headerView, null, false);
			// Adapters read the fragment fields directly, so replacing those fields and calling
			// notifyDataSetChanged is enough to show new data.
			courseAdapter = new BoutiqueCourseAdapter();
			my_listview.setAdapter(courseAdapter);
			
			network_set_layout = (RelativeLayout) v.findViewById(R.id.network_set_layout);//设置网络
			main_jiazai_layout = (LinearLayout) v.findViewById(R.id.main_jiazai_layout);//动画加载
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);//加载失败
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);//重新加载
			// Starts the first load only if the lazyLoad guard passes; otherwise loading waits for
			// a later lazyLoad call.
			lazyLoad();
		}
		
		// The grid has one extra cell after the categories; its position equals
		// arraylist_category.size() and opens the full category screen.
		category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: with 7 categories, positions 0 to 6 open a course list and position 7
				// opens the category screen.
				if(arraylist_category.size() == position){
					Intent cate_intent = new Intent(getActivity(), AllCourseCategoryActivity.class);
					startActivity(cate_intent);
				} else {
					HashMap<String, String> map = arraylist_category.get(position);
					Intent intent = new Intent(getActivity(), Course_List_Activity.class);
					intent.putExtra("name", map.get("name"));
					intent.putExtra("major_id", map.get("id"));
					startActivity(intent);
					
					//记录课程分类点击次数
					if(!TextUtils.isEmpty(pu.getIsLogin())){
						// Logged-in case: one record with clickNum 1 for this category is sent
						// right away as JSON.
						ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("clickNum", "1");
						hashMap.put("cateId", map.get("id"));
						arrayList.add(hashMap);
						String jsonInfo = TextUitl.cateClickNumString(arrayList);
						//提交课程分类点击次数
						if(Constants.API_LEVEL_11){
							new PostCateClickNumPlaytimeTask(getActivity(), jsonInfo, "").executeOnExecutor(Constants.exec);
						} else {
							new PostCateClickNumPlaytimeTask(getActivity(), jsonInfo, "").execute();
						}
					} else {
						// Not logged in: the count is kept in the local database and the play time
						// stored with it is left as it was.
						DataBaseDao dao = DataBaseDao.getInstance(getActivity());
						//获取课程分类点击次数和播放时长
						HashMap<String, String> cateClickNumAndPlayTime = dao.queryCateClickNumAndPlayTime(map.get("id"));
						// Example: stored clickNum "4" and playTime "120" become 5 and 120; with
						// no stored count a new row starts at 1 click and 0 play time.
						if(!TextUtils.isEmpty(cateClickNumAndPlayTime.get("clickNum"))){
							int clickNum = Integer.parseInt(cateClickNumAndPlayTime.get("clickNum")) + 1;
							int playTime = Integer.parseInt(cateClickNumAndPlayTime.get("playTime"));
							dao.updateCateClickNumAndPlayTime(map.get("id"), clickNum, playTime);
						} else {
							// The category id must be numeric here, otherwise parseInt throws
							// inside the click handler.
							dao.initCateClickNumAndPlayTimeData(Integer.parseInt(map.get("id")), 1, 0);
						}
					}
				}
			}
		});
		
		// List clicks open the player in online mode with the course's id, name, picture, study
		// count and teacher.
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header view, so course rows start at 1 and list index is
				// position - 1.
				HashMap<String, String> map = arrayList_boutique.get(position - 1);
				String treeId = map.get("treeId");
				String tree_name = map.get("name");
				String pic = map.get("pic");
				String studyNum = map.get("studynum");
				String teacherName = map.get("teacherName");
				Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
				intent.putExtra("flag", "online");
				intent.putExtra("treeid", treeId);
				intent.putExtra("tree_name", tree_name);
				intent.putExtra("pic", pic);
				intent.putExtra("studyNum", studyNum);
				intent.putExtra("teacherName", teacherName);
				// Request code 1; onActivityResult only passes the result to the superclass.
				startActivityForResult(intent, 1);
			}
		});
		
		//启动设置网络
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// API level 11 and up opens the general settings screen, older levels the wireless
				// settings screen.
				if(Constants.API_LEVEL_11){
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		//重新加载
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the failure views before retrying; the loading layout is shown again by
				// the task's progress update.
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				
				if(Constants.API_LEVEL_11){
					new BoutiqueCourseTask().executeOnExecutor(Constants.exec);
				} else {
					new BoutiqueCourseTask().execute();
				}
			}
		});
		
		// A cached view may still sit in the container from an earlier onCreateView; it is
		// detached so the framework can add it again without the child already having a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if(parent != null){
			parent.removeView(v);
		}
		
		return v;
	}

	/**
	 * Runs at most once per fragment: it returns if the receiver is already registered, if the
	 * inherited isVisible flag is false, or after a successful load.
	 */
	@Override
	protected void lazyLoad() {
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		
		// The receiver listens for the refresh action so other screens can force the home data to
		// reload.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.REFRESHMAIN");
		myBroadcast = new MyBroadcastReciver();
		getActivity().registerReceiver(myBroadcast, intentFilter);
		if(Constants.API_LEVEL_11){
			new BoutiqueCourseTask().executeOnExecutor(Constants.exec);
		} else {
			new BoutiqueCourseTask().execute();
		}
		// Set after the task starts so later visibility changes do not register a second receiver
		// or start a second first load.
		isPrepared = true;
	}
	
	/**
	 * The host must be MainBottomTabPagerActivity; any other activity makes this cast throw a
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MainBottomTabPagerActivity ma = (MainBottomTabPagerActivity) activity;
		handler = ma.getHandler();
	}
	
	/**
	 * Page start and end calls pair up with mPageName so time on this screen is tracked per visit.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Stops banner auto-scrolling and removes the receiver before the fragment goes away.
	 */
	public void onDestroy() {
		viewpa.stopAutoScroll();
		if(myBroadcast != null){
			getActivity().unregisterReceiver(myBroadcast);
		}
		super.onDestroy();
	};

	//课程分类适配器
	class CategoryAdapter extends BaseAdapter {

		/**
		 * One cell more than the category count, reserved for the "更多" entry.
		 */
		@Override
		public int getCount() {
			return arraylist_category.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Recycled cells are reused; each call resets both image and text, so a cell that showed
		 * "更多" before is fully overwritten.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_grid_item, null);
			}
			
			ImageView category_img = (ImageView) convertView.findViewById(R.id.category_img);
			TextView category_tx = (TextView) convertView.findViewById(R.id.category_tx);
			// The last position shows a bundled "more" icon; other positions load the category
			// image from its url.
			if(position == arraylist_category.size()){
				category_img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.category_more));
				category_tx.setText("更多");
			} else {
				HashMap<String, String> map = arraylist_category.get(position);
				String url = map.get("url");
				String simpleName = map.get("simpleName");
				
				imageLoader.displayImage(url, category_img, ImageLoaderOptions.headerOptions);
				category_tx.setText(simpleName);
			}
			
			return convertView;
		}
	}
	//课程适配器
	class BoutiqueCourseAdapter extends BaseAdapter {
		
		/**
		 * Row count equals the course list; the header row is not counted here.
		 */
		@Override
		public int getCount() {
			return arrayList_boutique.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_boutique.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.boutique_course_item, null);
			}
			
			TextView course_type = (TextView) convertView.findViewById(R.id.course_type);
			ImageView boutique_course_img = (ImageView) convertView.findViewById(R.id.boutique_course_img);
			ImageView boutique_course_type_img = (ImageView) convertView.findViewById(R.id.boutique_course_type_img);
			TextView boutique_course_name = (TextView) convertView.findViewById(R.id.boutique_course_name);
			TextView boutique_course_study_text = (TextView) convertView.findViewById(R.id.boutique_course_study_text);
			TextView boutique_course_type_text = (TextView) convertView.findViewById(R.id.boutique_course_type_text);
			// Every map is expected to carry all keys set by the task, since equals is called on
			// tree, mytree and type.
			HashMap<String, String> hashMap = arrayList_boutique.get(position);
			String tree = hashMap.get("tree");
			String mytree = hashMap.get("mytree");
			String treeType = hashMap.get("treeType");
			String name = hashMap.get("name");
			String pic = hashMap.get("pic");
			String treeId = hashMap.get("treeId");
			String studynum = hashMap.get("studynum");
			String type = hashMap.get("type");
			// A label row appears only above the first "mytree" course ("我的课程") and the first
			// "tree" course ("为您推荐"); mytree is checked first.
			if(mytree.equals("1")){
				course_type.setVisibility(View.VISIBLE);
				course_type.setText("我的课程");
				Drawable drawable_tree = getResources().getDrawable(R.drawable.main_course_type_my);
				drawable_tree.setBounds(0, 0, drawable_tree.getMinimumWidth(), drawable_tree.getMinimumHeight());
				course_type.setCompoundDrawables(drawable_tree, null, null, null);
				course_type.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.woying_4_dip));
			} else if(tree.equals("1")){
				course_type.setVisibility(View.VISIBLE);
				course_type.setText("为您推荐");
				Drawable drawable_tree = getResources().getDrawable(R.drawable.main_course_type_recommend);
				drawable_tree.setBounds(0, 0, drawable_tree.getMinimumWidth(), drawable_tree.getMinimumHeight());
				course_type.setCompoundDrawables(drawable_tree, null, null, null);
				course_type.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.woying_4_dip));
			} else {
				course_type.setVisibility(View.GONE);
			}
			
			// pic holds a path that is appended to a fixed site prefix to form the image address.
			imageLoader.displayImage("http://www.course-portal.example/" + pic, boutique_course_img, ImageLoaderOptions.courseDefaultOptions);
			// Example: a 25-character name shows its first 20 characters followed by "...", 23
			// characters in all.
			if(name.length() > 20){
				boutique_course_name.setText(name.substring(0, 20) + "...");
			} else {
				boutique_course_name.setText(name);
			}
			boutique_course_study_text.setText(studynum);
			boutique_course_type_text.setText(treeType);
			// Only types "1" and "2" set an icon; other values do not touch the image view.
			if(type.equals("1")){
				boutique_course_type_img.setImageDrawable(getResources().getDrawable(R.drawable.main_shuangbao_img));
			}else if(type.equals("2")){
				boutique_course_type_img.setImageDrawable(getResources().getDrawable(R.drawable.main_jiuzheng_img));
			}
			
			return convertView;
		}
	}
	/**
	 * 获取精品课程信息
	 * 
	 */
	private class BoutiqueCourseTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Results are collected in these task-local lists and reach the fragment fields only in
		 * onPostExecute, so the adapters never read half-built lists.
		 */
		ArrayList<HashMap<String, String>> boutiqueList = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> carouselList = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String,String>>();
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			// Tells the UI thread to show the loading layout before the request starts.
			publishProgress(1);
			boolean flag = false;
			try {
				// The query carries the user id, both oauth token parts and the device id from
				// PublicUtils, plus fixed banner width and type values.
				String geturl = "https://www.course-portal.example/index.php?a=game&m=Mobile5&m3u8=1&c=getIndex&mid="
						+ pu.getUid() + "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&bannerImgWidth=800&type=1";
				
				CCM_File_down_up ccm_File_down_up = new CCM_File_down_up();
				String jsonStrDes = ccm_File_down_up.read_Json_NoThread(geturl);
				// An empty response leaves flag false, which onPostExecute shows as a load
				// failure.
				if(!TextUtils.isEmpty(jsonStrDes)){
					// The response body is decoded with a fixed key before being parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonObject = new JSONObject(jsonStr);
					String code = jsonObject.getString("code");
					// Only code "1000" with a "data" member counts as success; any other code, or
					// a missing "data", returns false.
					if(code.equals("1000")){
						if(jsonObject.has("data")){
							String dataStr = jsonObject.getString("data");
							JSONObject obj = new JSONObject(dataStr);
							if(obj.has("banner")){
								String carouselStr = obj.getString("banner");
								if(!TextUtils.isEmpty(carouselStr)){
									//解析轮播
									JSONArray carousel = new JSONArray(carouselStr);
									// Each banner keeps title, img and url; getString throws if a
									// key is absent, which drops the whole load into the catch
									// block.
									for(int i = 0; i < carousel.length(); i++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject c1 = carousel.getJSONObject(i);
										String title = c1.getString("title");
										String img = c1.getString("img");
										String url = c1.getString("url");
										hashMap.put("title", title);
										hashMap.put("img", img);
										hashMap.put("url", url);
										carouselList.add(hashMap);
									}
								}
							}
							
							if(obj.has("mytree")){
								String boutiqueStr = obj.getString("mytree");
								if(!TextUtils.isEmpty(boutiqueStr)){
									/*获取mytree对象*/
									JSONArray mytree = new JSONArray(boutiqueStr);
									// Each course needs name, pic, treeId, studynum, treeType,
									// teacherName, level and type; level is read only so a missing
									// value fails the load.
									for (int i = 0; i < mytree.length(); i++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject m1 = mytree.getJSONObject(i);
										String name = m1.getString("name");
										String pic = m1.getString("pic");
										String treeId = m1.getString("treeId");
										String studynum = m1.getString("studynum");
										String treeType = m1.getString("treeType");
										String teacherName = m1.getString("teacherName");
										m1.getString("level");
										String type = m1.getString("type");
										hashMap.put("name", name);
										hashMap.put("pic", pic);
										hashMap.put("treeId", treeId);
										hashMap.put("studynum", studynum);
										hashMap.put("treeType", treeType);
										hashMap.put("teacherName", teacherName);
										hashMap.put("type", type);
										hashMap.put("tree", "0");
										// Only the first "mytree" course gets mytree "1", which
										// makes the adapter draw the "我的课程" label above it.
										if(i == 0){
											hashMap.put("mytree", "1");
										} else {
											hashMap.put("mytree", "0");
										}
										boutiqueList.add(hashMap);
									}
								}
							}
							
							if(obj.has("tree")){
								String boutiqueStr = obj.getString("tree");
								if(!TextUtils.isEmpty(boutiqueStr)){
									/*获取tree对象*/
									JSONArray tree = new JSONArray(boutiqueStr);
									for (int i = 0; i < tree.length(); i++) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										JSONObject t1 = tree.getJSONObject(i);
										String name = t1.getString("name");
										String pic = t1.getString("pic");
										String treeId = t1.getString("treeId");
										String studynum = t1.getString("studynum");
										String treeType = t1.getString("treeType");
										String teacherName = t1.getString("teacherName");
										t1.getString("level");
										String type = t1.getString("type");
										hashMap.put("name", name);
										hashMap.put("pic", pic);
										hashMap.put("treeId", treeId);
										hashMap.put("studynum", studynum);
										hashMap.put("treeType", treeType);
										hashMap.put("teacherName", teacherName);
										hashMap.put("type", type);
										hashMap.put("mytree", "0");
										// Same marking for recommended courses: only the first
										// gets tree "1" and the "为您推荐" label.
										if(i == 0){
											hashMap.put("tree", "1");
										} else {
											hashMap.put("tree", "0");
										}
										boutiqueList.add(hashMap);
									}
								}
							}
							
							if(obj.has("category")){
								String categoryStr = obj.getString("category");
								if(!TextUtils.isEmpty(categoryStr)){
									/*获取category*/
									JSONArray category = new JSONArray(categoryStr);
									for (int i = 0; i < category.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject c1 = category.getJSONObject(i);
										String id = c1.getString("id");
										String simpleName = c1.getString("simpleName");
										String url = c1.getString("url");
										String name = c1.getString("name");
										map.put("id", id);
										map.put("simpleName", simpleName);
										map.put("url", url);
										map.put("name", name);
										// At most 7 categories are kept; later ones are parsed and
										// dropped, so the grid shows at most 8 cells with "更多".
										if(categoryList.size() < 7){//获取课程分类时最多显示7条
											categoryList.add(map);
										}
									}
								}
							}
							
							// Success does not require any list to be non-empty; empty results are
							// handled in onPostExecute.
							flag = true;
						}
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				// Any exception, including a missing JSON key or a parse error, turns the whole
				// load into a failure.
				flag = false;
				e.printStackTrace();
			}
			
			return flag;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is the only progress value published, sent at the start of doInBackground.
			if(values[0] == 1){
				main_jiazai_layout.setVisibility(View.VISIBLE);
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view work if the fragment is no longer attached to an activity.
			if(getActivity() != null){
			main_jiazai_layout.setVisibility(View.GONE);
				if(result){
					arrayList_boutique = boutiqueList;
					arraylist_carousel = carouselList;
					arraylist_category = categoryList;
					load_fail_layout.setVisibility(View.GONE);
					network_set_layout.setVisibility(View.GONE);
					// The list is shown when there is at least one course or one banner; with
					// neither it stays hidden even though the load succeeded.
					if(!(arrayList_boutique.size() == 0) || !(arraylist_carousel.size() == 0)){
						my_listview.setVisibility(View.VISIBLE);
						// One dot per banner, the first white and the rest black, matching the
						// first banner shown.
						iv = new ImageView[arraylist_carousel.size()];
						for (int i = 0; i < iv.length; i++) {
							iv[i] = new ImageView(getActivity());
							LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutparams.setMargins(0, 0, (int)getResources().getDimension(R.dimen.woying_6_dip), 0);
							layoutparams.weight = 1;
							iv[i].setLayoutParams(layoutparams);
							if(i == 0){
								iv[i].setBackgroundResource(R.drawable.bannerwhite);
							} else {
								iv[i].setBackgroundResource(R.drawable.bannerblack);
							}
							
							viewGroup.addView(iv[i]);
						}
						
						// A single banner is shown without looping or auto-scroll; two or more
						// loop and advance every 5000 ms.
						if(arraylist_carousel.size() == 1){
							viewpa.setAdapter(new ImagePagerAdapter(getActivity(), arraylist_carousel).setInfiniteLoop(false));
						} else {
							viewpa.setAdapter(new ImagePagerAdapter(getActivity(), arraylist_carousel).setInfiniteLoop(true));
							//设置自动翻页间隔时间
							viewpa.setInterval(5000l);
							viewpa.startAutoScroll();
							// Starts far from zero so the user can swipe backward; example: 4
							// banners start at item 40000, and 40000 % 4 = 0 selects the first
							// banner.
							viewpa.setCurrentItem(arraylist_carousel.size() * 10000);
						}
						
						viewpa.setOnPageChangeListener(new MyOnPageChangeListener());
						
						if(arraylist_category.size() == 0){
							category_ly.setVisibility(View.GONE);
						} else {
							category_ly.setVisibility(View.VISIBLE);
						}
						courseAdapter.notifyDataSetChanged();
						cateAdapter.notifyDataSetChanged();
					} else {
						my_listview.setVisibility(View.GONE);
					}
					// After this, lazyLoad will not load again; only the refresh broadcast or the
					// retry button starts another load.
					mHasLoadedOnce = true;
				} else {
					// Failure hides the list and shows both the failure layout with its retry
					// button and the network settings entry.
					my_listview.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					network_set_layout.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/*刷新首页*/
	private class MyBroadcastReciver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the refresh action is handled; any other action is ignored.
			if(action.equals("android.intent.action.REFRESHMAIN")){
				my_listview.setVisibility(View.GONE);
				//清空多余轮播点，重新加载轮播点
				viewGroup.removeAllViews();
				// Message 0 goes to the host activity's handler before the reload starts.
				handler.sendEmptyMessage(0);
				// Keeps lazyLoad from registering another receiver or starting a second load
				// alongside this refresh.
				isPrepared = true;
				if(Constants.API_LEVEL_11){
					new BoutiqueCourseTask().executeOnExecutor(Constants.exec);
				} else {
					new BoutiqueCourseTask().execute();
				}
			}
		}
		
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the looping pager position back to a banner index; example: with 3 banners,
			// position 30001 gives index 1.
			int newposition = position % arraylist_carousel.size();
			// Lights the dot for the selected banner and darkens all others; iv must have one
			// entry per banner for the index to stay in range.
			for (int i = 0; i < iv.length; i++) {
				iv[newposition].setBackgroundResource(R.drawable.bannerwhite);
				if(newposition != i){
					iv[i].setBackgroundResource(R.drawable.bannerblack);
				}
			}
		}
		
	}

}
