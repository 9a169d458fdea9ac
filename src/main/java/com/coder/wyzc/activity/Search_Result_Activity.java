/*
 * Runs a keyword search against a remote endpoint and lists the matching courses; tapping one
 * opens VideoViewPlayingActivity with that course's fields. onCreate reads the "search_text"
 * extra, builds image options, wires the views and starts MyAsyncTask_Search; the retry button
 * hides the failure views and starts a fresh task. The task fetches and parses in the background
 * into its own list of string maps, then on the UI thread swaps arrayList_all to that list and
 * notifies the adapter, showing either the results, the empty-result layout or the failure layout.
 * The adapter and the item click both index arrayList_all by position, so they stay in step
 * because the swap and notify happen together on the UI thread.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search_Result_Activity extends Activity{
	
	private Button back_result_title_button;
	private LinearLayout search_jiazai_layout; 
	private RelativeLayout network_set_layout;
	private ListView search_result_listview;
	
	private String search_text;
	/**
	 * Rows currently shown; replaced wholesale by a finished task's list, never appended to.
	 */
	private ArrayList<HashMap<String, String>> arrayList_all;
	private Search_Result_Adapter adapter;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PublicUtils pu;
	
	private LinearLayout load_fail_layout;
	private LinearLayout no_info_layout;
	private Button load_fail_button;
	
	//友盟统计
	private final String mPageName = "Search_Result_Activity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		UILApplication.getInstance().addActivity(this);
		
		pu = new PublicUtils(Search_Result_Activity.this);
    	// The same placeholder is used while loading, for an empty URI and on failure; images are
    	// cached in memory and on disk and decoded as RGB_565.
    	options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.my_course_def)
			 .showImageForEmptyUri(R.drawable.my_course_def)
			 .showImageOnFail(R.drawable.my_course_def)
			 .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			 .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			 .cacheInMemory(true)
			 .cacheOnDisk(true)
			 .considerExifParams(true)
			 .bitmapConfig(Bitmap.Config.RGB_565)
			 .build();
    	imageLoader = ImageLoader.getInstance();//实例化ImageLoader对象		
		// Query from SearchActivity, passed unchanged to the first task and to every retry.
		search_text = getIntent().getStringExtra("search_text");
		
		back_result_title_button = (Button) findViewById(R.id.back_result_title_button);
		back_result_title_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search_jiazai_layout = (LinearLayout) findViewById(R.id.search_jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		search_result_listview = (ListView) findViewById(R.id.search_result_listview);
		
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		
		arrayList_all = new ArrayList<HashMap<String,String>>();
		adapter = new Search_Result_Adapter();
		search_result_listview.setAdapter(adapter);
		
		search_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// No headers are added, so arg2 indexes arrayList_all directly.
				HashMap<String, String> hashMap = arrayList_all.get(arg2);
				
				final String treeid = hashMap.get("treeid");
				final String tree_name = hashMap.get("name");
				final String pic = hashMap.get("pic");
				final String level = hashMap.get("score");
				String s = hashMap.get("cmtNum");		
				String studyNum = hashMap.get("studyNum");
				String teacherName = hashMap.get("teacherName");
				Intent intent = new Intent(Search_Result_Activity.this, VideoViewPlayingActivity.class);
				intent.putExtra("flag", "online");
				intent.putExtra("treeid", treeid);
				intent.putExtra("tree_name", tree_name);
				intent.putExtra("pic", pic);
				// The score is parsed as an integer and halved with integer division, e.g. "9"
				// gives "4" and "10" gives "5"; it must therefore be an integer string.
				intent.putExtra("level", String.valueOf(Integer.parseInt(level) / 2));
				intent.putExtra("studyNum", studyNum);
				intent.putExtra("teacherName", teacherName);
				startActivityForResult(intent, 1);
			}
		});
		
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Constants.API_LEVEL_11 chooses between the general settings screen and the
				// wireless settings screen.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); 
				}				
			}
		});

		// When the flag is set the task runs on the shared Constants.exec executor, otherwise on
		// AsyncTask's default execute path.
		if (Constants.API_LEVEL_11) {
			new MyAsyncTask_Search().executeOnExecutor(Constants.exec, search_text);
		} else {
			new MyAsyncTask_Search().execute(search_text);
		}
		
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Failure views are hidden before restarting, so only the loading layout shows
				// once the new task publishes progress.
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask_Search().executeOnExecutor(Constants.exec, search_text);
				} else {
					new MyAsyncTask_Search().execute(search_text);
				}
			}
		});			
	}
	
	private class MyAsyncTask_Search extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * Each task fills its own list, so a retry never mixes its rows with an earlier attempt's.
		 */
		private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean mBoolean = false;
			// Publishing 1 makes onProgressUpdate show the loading layout on the UI thread before
			// the network call starts.
			publishProgress(1);
			try {
				// Posts the action name "getTreeByKeyword", the keyword and the device IMEI from
				// PublicUtils.
				String jsonStrDes = new CCM_File_down_up().read_Json_Post_Search("http://www.courses.example/index.php?a=game&m=Mobile5&m3u8=1", "getTreeByKeyword",params[0],pu.getImeiNum());
				// A null or empty response leaves mBoolean false, which leads to the failure
				// layout.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response is passed through Decrypt_Utils.decode with a fixed key before
					// being parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// A code other than "1000", or a missing "data" key, still counts as success
					// with an empty list and ends on the no-info layout.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);															
							
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// getString throws if any of these fields is missing; the catch
								// then returns false, so the partly filled list is never shown.
								String treeid = jsonObject.getString("treeid");
								String name = jsonObject.getString("name");
								String count = jsonObject.getString("count");
								String vimg = jsonObject.getString("vimg");
								String vurl = jsonObject.getString("vurl");
								String pic = jsonObject.getString("pic");
								String view = jsonObject.getString("view");
								String score = jsonObject.getString("score");
								String studyNum = jsonObject.getString("studyNum");
								String cmtNum = jsonObject.getString("cmtNum");
								String teacherName = null;	
								// Each teacher overwrites the previous name, so the last entry
								// wins; with no "teacher" key or an empty array, null is stored.
								if (jsonObject.has("teacher")) {
									String teacher = jsonObject.getString("teacher");
									JSONArray jsonArray2 = new JSONArray(teacher);
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
										teacherName = jsonObject2.getString("teacherName");
									}
								}
								
								hashMap.put("treeid", treeid);
								hashMap.put("name", name);
								hashMap.put("count", count);
								hashMap.put("vimg", vimg);
								hashMap.put("vurl", vurl);
								hashMap.put("pic", pic);
								hashMap.put("view", view);
								hashMap.put("score", score);
								hashMap.put("cmtNum", cmtNum);
								hashMap.put("studyNum", studyNum);
								hashMap.put("teacherName", teacherName);
								arrayList.add(hashMap);
							}
						}				
					}
					// Reached only when the response was non-empty and parsing raised no
					// exception.
					mBoolean = true;
				}	
			} catch (Exception e) {
				mBoolean = false;
				e.printStackTrace();
			}
			return mBoolean;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Only the value 1 is ever published.
			if (values[0] == 1) {
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}		
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips view updates once the activity is finishing.
			if (!isFinishing()) {
				search_jiazai_layout.setVisibility(View.GONE);
				if (result) {
					// The field now points at the task's list, and notifyDataSetChanged makes the
					// adapter re-read it.
					arrayList_all = arrayList;
					adapter.notifyDataSetChanged();
					
					network_set_layout.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.GONE);
					if (arrayList_all.size() == 0) {
						search_result_listview.setVisibility(View.GONE);
						no_info_layout.setVisibility(View.VISIBLE);
					} else {
						search_result_listview.setVisibility(View.VISIBLE);
						no_info_layout.setVisibility(View.GONE);
					}
				} else {
					// On failure arrayList_all keeps its earlier rows, but the list is hidden
					// behind the failure and network settings layouts.
					load_fail_layout.setVisibility(View.VISIBLE);
					network_set_layout.setVisibility(View.VISIBLE);
					search_result_listview.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	// 监听Back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen, not auto-repeats; other keys are reported
		// as unhandled.
		boolean mBoolean = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			mBoolean = true;
		}
		return mBoolean;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);// 手动统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Reads the arrayList_all field on each call, so swapping the field and notifying is enough to
	 * refresh.
	 */
	class Search_Result_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrayList_all.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Search_Result_Activity.this).inflate(R.layout.search_result_item, null);
			}
			ImageView course_img = (ImageView) convertView.findViewById(R.id.course_img);
			TextView course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
			TextView teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
			TextView study_text = (TextView) convertView.findViewById(R.id.study_text);
					
			HashMap<String, String> hashMap = arrayList_all.get(position);
			
			String treeid = hashMap.get("treeid");
			String name = hashMap.get("name");	
			String pic = hashMap.get("pic");
			String s = hashMap.get("cmtNum");		
			String studyNum = hashMap.get("studyNum");
			String teacherName = hashMap.get("teacherName");
			
			course_name_text.setText(name);
						
			// The stored pic path is appended to a fixed site base to form the image URL.
			imageLoader.displayImage("http://www.courses.example/" + pic, course_img, options);
			// 讲师名过长时显示"暂无"
			if (!TextUtils.isEmpty(teacherName)) {
				// Names longer than three characters, as well as null or empty ones, show the
				// placeholder text; e.g. a three-character name is shown, while a four-character
				// one is replaced.
				if (teacherName.length() > 3) {
					teacher_name.setText("暂无");
				} else {
					teacher_name.setText(teacherName);
				}			
			} else {
				teacher_name.setText("暂无");
			}
			// The study count is shown as the string received, with no formatting.
			study_text.setText(studyNum);
			
			return convertView;
		}

	}
}
