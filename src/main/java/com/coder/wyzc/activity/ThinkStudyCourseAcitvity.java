/*
 * Lets the user pick up to three course categories they want to study, then hands the picks to
 * SelectStudyStepActivity. onCreate starts AllCategoryAsyncTask, which downloads, decodes and
 * parses the category list. When not logged in, that task marks the categories whose ids are in
 * the locally saved tag string. When logged in, it chains InterestAsyncTask, which also fetches
 * the user's server-side setting (a step value and chosen courses) before marking. The grid
 * adapter, the two tasks and goonNextSet all share arrayList (every category), tagArrayList
 * (current picks) and the tag string kept in PublicUtils, which each tap rewrites.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.wyzc.entity.StudyInterest;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.TextUitl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//选择我想学的课程页面
public class ThinkStudyCourseAcitvity extends Activity {
	
	/**
	 * Page name passed to the analytics agent's page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "ThinkStudyCourseAcitvity";
	
	private ImageView leftImage;
	private TextView title;
	private GridView myGridview;
	private PublicUtils pu;
	private CategoryAdapter  cateAdapter;
	private ImageLoader imageLoader;
	private ArrayList<StudyInterest> arrayList;
	private TextView next_tv;
	/**
	 * Gate for the next button; only goonNextSet assigns it, so it changes whenever a selection
	 * changes or a load completes.
	 */
	private boolean isNext;
	/**
	 * Current picks: capped at 3 by the grid click handler, sent to the next screen, and written
	 * back to the saved tag string on every tap.
	 */
	private ArrayList<StudyInterest> tagArrayList;
	/**
	 * Filled only by InterestAsyncTask from the server's "step" key; it stays null for users who
	 * are not logged in and is passed along as is.
	 */
	private String step;
	
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	
	private LinearLayout jiazai_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_think_study_course);
		pu = new PublicUtils(this);
		// Sets the think-study flag to "1" in PublicUtils as soon as the screen opens, before any
		// data loads.
		pu.setIsThinkStudyTag("1");
		arrayList = new ArrayList<StudyInterest>();
		tagArrayList = new ArrayList<StudyInterest>();
		imageLoader = ImageLoader.getInstance();
		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("选择你想学习的课程");
		myGridview = (GridView) findViewById(R.id.myGridview);
		cateAdapter = new CategoryAdapter();
		myGridview.setAdapter(cateAdapter);
		
		next_tv = (TextView) findViewById(R.id.next_tv);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		
		next_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps before a load finishes, or with nothing selected and no saved tags, do
				// nothing because isNext is still false.
				if (isNext) {
					Intent intent = new Intent(ThinkStudyCourseAcitvity.this,SelectStudyStepActivity.class);
					intent.putExtra("step", step);
					intent.putExtra("studyInterests", tagArrayList);
					// Request code 1 is matched in onActivityResult; the picks travel as a
					// serialized ArrayList extra.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		load_fail_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An AsyncTask instance can run only once, so each retry builds a new task after
				// hiding the failure view.
				load_fail_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new AllCategoryAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
				}else{
					new AllCategoryAsyncTask().execute(new String[0]);
				}
			}
		});
		
		// On API 11 and above the task runs on the shared Constants.exec executor; older platforms
		// use the default execute.
		if (Constants.API_LEVEL_11) {
			new AllCategoryAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
		}else{
			new AllCategoryAsyncTask().execute(new String[0]);
		}
	}
	
	/**
	 * Loads every course category in the background and, once done, either applies local
	 * selections or chains InterestAsyncTask for a logged-in user.
	 */
	private class AllCategoryAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled only in doInBackground and read only in onPostExecute, so the UI list is never
		 * touched off the main thread.
		 */
		ArrayList<StudyInterest> list = new ArrayList<StudyInterest>();
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				String json_url = "http://api.learning.example/index.php?a=game&m=Mobile5&m3u8=1&c=getCourseCategory&deviceId="
						+ pu.getImeiNum();
				CCM_File_down_up cfdu = new CCM_File_down_up();
				String jsonStrDes = cfdu.read_Json_NoThread(json_url);
				// An empty response skips parsing and leaves flag false, which shows the failure
				// view for users who are not logged in.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The body arrives encoded and is decoded with a fixed key before it is parsed
					// as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Only code "1000" together with a "data" key counts as success; any JSON
					// error lands in the catch and also returns false.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray jsonArray = new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							StudyInterest interest = new StudyInterest();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String courseCount = jsonObject.getString("courseCount");
							String name = jsonObject.getString("name");
							String simpleName = jsonObject.getString("simpleName");
							String url = jsonObject.getString("url");
							interest.setId(id);
							interest.setCourseCount(courseCount);
							interest.setName(name);
							interest.setSimpleName(simpleName);
							interest.setUrl(url);
							// Every category starts unselected; the matching against saved or
							// server picks happens later in onPostExecute.
							interest.setIsSet("0");//默认都是没有设置
							list.add(interest);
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
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				// For a logged-in user the loading view is left to InterestAsyncTask, which shows
				// and hides it itself.
				if(TextUtils.isEmpty(pu.getIsLogin())){
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (this != null) {
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					jiazai_layout.setVisibility(View.GONE);
					if (result) {
						arrayList = list;
						//先读取本地保存的兴趣标签，有的话据此设置选中状态
						String thinkStudyTag = pu.getThinkStudyTag();
						if (!TextUtils.isEmpty(thinkStudyTag)) {
							String[] strToArray = TextUitl.strToArray(thinkStudyTag);
							// Each saved id is compared with each category id: if the saved ids
							// are {"3","7"}, categories 3 and 7 get isSet "1" and enter
							// tagArrayList in grid order.
							for (int i = 0; i < arrayList.size(); i++) {
								StudyInterest studyInterest = arrayList.get(i);
								String id = studyInterest.getId();
								for (int j = 0; j < strToArray.length; j++) {
									if (id.equals(strToArray[j])) {
										studyInterest.setIsSet("1");
										tagArrayList.add(studyInterest);
									}
								}
							}
						}
						cateAdapter.notifyDataSetChanged();
						load_fail_layout.setVisibility(View.GONE);
						goonNextSet();
						next_tv.setVisibility(View.VISIBLE);
					}else{
						load_fail_layout.setVisibility(View.VISIBLE);
					}
				}else{
					//网络请求获取最新的
					if (Constants.API_LEVEL_11) {
						// This branch runs whatever result was, passing list (empty if the load
						// failed) as the category set to display.
						new InterestAsyncTask(list).executeOnExecutor(Constants.exec, new String[0]);
					}else{
						new InterestAsyncTask(list).execute(new String[0]);
					}
				}
			}
		}
	}
	
	/**
	 * For a logged-in user, fetches the server's interest setting and then merges it with the
	 * category list passed in from AllCategoryAsyncTask.
	 */
	private class InterestAsyncTask extends AsyncTask<String, Integer, Boolean> {
		ArrayList<StudyInterest> list ;
		
		public InterestAsyncTask(ArrayList<StudyInterest> list) {
			super();
			this.list = list;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				// Unlike the category request, this one carries the user id and both oauth token
				// values from PublicUtils.
				String json_url = "http://api.learning.example/index.php?a=game&m=Mobile5&m3u8=1&c=getInterestSetting&deviceId="
						+ pu.getImeiNum() + "&mid=" + pu.getUid()
						+ "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret();
				CCM_File_down_up cfdu = new CCM_File_down_up();
				String jsonStrDes = cfdu.read_Json_NoThread(json_url);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.v("appdev", "获取设置学习兴趣数据:"+jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONObject jsonObject = new JSONObject(jsonDec);
						if (jsonObject.has("step")) {
							// Writes the outer step field straight from the background thread; the
							// next button reads it later on the main thread.
							step = jsonObject.getString("step");
						}
						if (jsonObject.has("courses")) {
							String courses = jsonObject.getString("courses");
							JSONArray jsonArray = new JSONArray(courses);
							for (int i = 0; i < jsonArray.length(); i++) {
								StudyInterest interest = new StudyInterest();
								JSONObject jsons = jsonArray.getJSONObject(i);
								String id = jsons.getString("id");
								String courseCount = jsons.getString("courseCount");
								String name = jsons.getString("name");
								String simpleName = jsons.getString("simpleName");
								String url = jsons.getString("url");
								interest.setId(id);
								interest.setCourseCount(courseCount);
								interest.setName(name);
								interest.setSimpleName(simpleName);
								interest.setUrl(url);
								// These are separate objects from the grid entries and their isSet
								// is never set here; the grid is marked by id in onPostExecute.
								tagArrayList.add(interest);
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
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (ThinkStudyCourseAcitvity.this != null) {
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					arrayList = list;
					//本地保存的兴趣标签
					String thinkStudyTag = pu.getThinkStudyTag();
					// A non-empty local tag string overrides the server picks: tagArrayList is
					// cleared and rebuilt from the grid's own objects whose ids match.
					if (!TextUtils.isEmpty(thinkStudyTag)) {
						tagArrayList.clear();
						String[] strToArray = TextUitl.strToArray(thinkStudyTag);
						for (int i = 0; i < arrayList.size(); i++) {
							StudyInterest studyInterest = arrayList.get(i);
							String id = studyInterest.getId();
							for (int j = 0; j < strToArray.length; j++) {
								if (id.equals(strToArray[j])) {
									studyInterest.setIsSet("1");
									tagArrayList.add(studyInterest);
								}
							}
						}
					}else{
						// With no local tags, grid entries whose id matches a server course are
						// marked selected, while tagArrayList keeps the server objects.
						for (int i = 0; i < arrayList.size(); i++) {
							StudyInterest studyInterest = arrayList.get(i);
							String id = studyInterest.getId();
							for (int j = 0; j < tagArrayList.size(); j++) {
								String id2 = tagArrayList.get(j).getId();
								if (id.equals(id2)) {
									studyInterest.setIsSet("1");
								}
							}
						}
					}
					cateAdapter.notifyDataSetChanged();
					load_fail_layout.setVisibility(View.GONE);
					goonNextSet();
					next_tv.setVisibility(View.VISIBLE);
				}else{
					load_fail_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * The button turns blue and becomes active when a saved tag string exists or at least one pick
	 * is held; otherwise it is grey and inactive.
	 */
	private void goonNextSet() {
		if (TextUtils.isEmpty(pu.getThinkStudyTag())) {
			if (tagArrayList.size() == 0) {
				next_tv.setBackgroundColor(getResources().getColor(R.color.color_tab_xian_hui));
				isNext = false;
			}else{
				next_tv.setBackgroundColor(getResources().getColor(R.color.lan7_new));
				isNext = true;
			}
		}else{
			next_tv.setBackgroundColor(getResources().getColor(R.color.lan7_new));
			isNext = true;
		}
	}
	
	/**
	 * Reads the arrayList field on each call, so reassigning that field and then calling
	 * notifyDataSetChanged shows the new list.
	 */
	class CategoryAdapter extends BaseAdapter {
		public int getCount() {
			return arrayList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ThinkStudyCourseAcitvity.this).inflate(
						R.layout.category_grid_item, null);
			}
			LinearLayout category_zong_ly = (LinearLayout) convertView
					.findViewById(R.id.category_zong_ly);
			ImageView category_img = (ImageView) convertView
					.findViewById(R.id.category_img);
			TextView category_tx = (TextView) convertView
					.findViewById(R.id.category_tx);
			ImageView category_down_img = (ImageView) convertView.findViewById(R.id.category_down_img);
			final StudyInterest studyInterest = arrayList.get(position);
			final String id= studyInterest.getId();
			String url = studyInterest.getUrl();
			String simpleName = studyInterest.getSimpleName();
			// isSet is captured when the cell is bound; the click handler relies on
			// notifyDataSetChanged rebinding every cell after each change.
			final String isSet = studyInterest.getIsSet();
			if (isSet.equals("0")) {
				category_img.setVisibility(View.VISIBLE);
				category_down_img.setVisibility(View.GONE);
			}else if(isSet.equals("1")){
				category_img.setVisibility(View.GONE);
				category_down_img.setVisibility(View.VISIBLE);
			}else{
				category_img.setVisibility(View.VISIBLE);
				category_down_img.setVisibility(View.GONE);
			}
			imageLoader.displayImage(url, category_img,ImageLoaderOptions.headerOptions);
			category_tx.setText(simpleName);
			category_zong_ly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isSet.equals("0")) {
						// With three picks held, tapping a fourth unselected cell shows the toast
						// and changes nothing, though the tag string is still rewritten below.
						if (tagArrayList.size()<3) {
							studyInterest.setIsSet("1");
							tagArrayList.add(studyInterest);
						}else{
							Toast.makeText(getApplicationContext(), "最多选择3个", Toast.LENGTH_SHORT).show();
						}
					}else{
						studyInterest.setIsSet("0");
						for (int i =0; i < tagArrayList.size(); i++) {
							StudyInterest studyInterest2 = tagArrayList.get(i);
							String id2 = studyInterest2.getId();
							if (id2.equals(id)) {
								tagArrayList.remove(i);
							}
						}
					}
					// An empty pick list clears the saved string; otherwise
					// TextUitl.choiceThinkText builds it from the picks.
					if (tagArrayList.size() == 0) {
						pu.setThinkStudyTag("");
					}else{
						String choiceThinkText = TextUitl.choiceThinkText(tagArrayList);
						pu.setThinkStudyTag(choiceThinkText);
					}
					goonNextSet();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Result 1 from the step screen (request 1) is passed on as this screen's result before it
	 * closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			setResult(1); 
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
}
