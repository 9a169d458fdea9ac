/*
 * Course search results: the keyword from the launching intent is sent to a server in a background
 * task, the JSON array reply is parsed into one map per course, and a grid shows each course's
 * name and picture. The task fills searchArrayList off the main thread, and the grid's adapter is
 * attached in onPostExecute, after filling ends. Tapping a cell opens CourseDetailActivity with
 * that course's id, name and picture path.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search_Course_Activity extends Activity {
	private GridView gv; // 网格视图
	private Search_Adapter adapter; //网格视图适配器
	private String text;  //搜索关键字
	private TextView search_not_text;
	/**
	 * One map per course with string keys treeid, name, count, vimg, vurl, pic, view and score;
	 * the task, the adapter and the click handler all share it, and an index in it equals a grid
	 * position.
	 */
	private ArrayList<HashMap<String, String>> searchArrayList;

	
	private PublicUtils pu;
	private Context context;
	// ------所有与图片加载显示有关的变量---------
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique_course);
		searchArrayList = new ArrayList<HashMap<String, String>>();
		gv = (GridView) findViewById(R.id.boutique_gv);
		pu = new PublicUtils(Search_Course_Activity.this);
		search_not_text=(TextView)findViewById(R.id.search_not_text);
		// Keyword passed by the caller under the extra "text"; it is the task's only parameter.
		text=getIntent().getStringExtra("text");
		adapter = new Search_Adapter();
		
		// ------所有与图片加载显示有关的代码---------
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.sopsy_data_listitem_default)
		.showImageForEmptyUri(R.drawable.sopsy_data_listitem_default)
		.showImageOnFail(R.drawable.sopsy_data_listitem_default)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Grid position maps straight onto the list, because the adapter reads the same
				// list in the same order.
				HashMap<String, String> hashMap = searchArrayList.get(arg2);
				String treeid = hashMap.get("treeid");
				String name = hashMap.get("name");
				String pic=hashMap.get("pic");
				Intent intent = new Intent(Search_Course_Activity.this,
						CourseDetailActivity.class);
				intent.putExtra("boutique", "");
				// Fixed tag 4 and empty boutique and xuexi_number extras are sent for every search
				// result.
				intent.putExtra("tag",4);
				intent.putExtra("xuexi_number", "");
				intent.putExtra("treeid", treeid);
				intent.putExtra("name", name);
				intent.putExtra("pic", pic);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		new MyAsyncTask_Search().execute(text);
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		/**百度数据统计*/
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/**百度数据统计*/
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private class MyAsyncTask_Search extends
			AsyncTask<String, Integer, Boolean> {
		private Dialog dialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// doInBackground cannot touch views, so progress value 1 asks onProgressUpdate on the
			// main thread to create and show the dialog.
			publishProgress(1);
			try {
				String spanUrl = "http://www.learning.example/index.php?a=game&m=Mobile&c=getTreeByKeyword&keyword="
						+ URLEncoder.encode(String.valueOf(params[0]), "UTF-8") + "&deviceId="
						+ pu.getImeiNum();
				CCM_File_down_up ccm_File_down_up = new CCM_File_down_up();
				String jsonStr = ccm_File_down_up
						.read_Json_NoThread(spanUrl);
				Log.v("tangcy", "搜索课程列表信息:" + jsonStr);
				// An empty reply skips parsing and leaves flag false, so the page reports a failed
				// search.
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONArray jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// getString throws if any of the eight keys is missing, which jumps to the
						// catch; courses already added stay in the list.
						String treeid = jsonObject.getString("treeid");
						String name = jsonObject.getString("name");
						String count = jsonObject.getString("count");
						String vimg = jsonObject.getString("vimg");
						String vurl = jsonObject.getString("vurl");
						String pic = jsonObject.getString("pic");
						String view = jsonObject.getString("view");//浏览次数
						String score = jsonObject.getString("score");//星级
						hashMap.put("treeid", treeid);
						hashMap.put("name", name);
						hashMap.put("count", count);
						hashMap.put("vimg", vimg);
						hashMap.put("vurl", vurl);
						hashMap.put("pic", pic);
						hashMap.put("view", view);
						hashMap.put("score", score);
						searchArrayList.add(hashMap);
					}
					// Set only after every element has parsed, so a valid empty array yields true
					// with an empty list.
					flag = true;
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
				dialog = MyPublicDialog.createLoadingDialog(
						Search_Course_Activity.this, "请稍候...");
				dialog.show();
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The adapter is attached only here, after the list is complete, so the grid never
			// reads a list that is still being filled.
			gv.setAdapter(adapter);
			// Success with no results shows search_not_text with its existing text, and failure
			// with no results changes it to the failure message. Any courses present hide it, even
			// after a partial failure; e.g. a bad third element still leaves two courses shown.
			if (result) {
				if (searchArrayList.size() == 0) {
					search_not_text.setVisibility(View.VISIBLE);
				} else {
					search_not_text.setVisibility(View.GONE);
				}
			} else {
				if (searchArrayList.size() == 0) {
					search_not_text.setText("搜索失败");
					search_not_text.setVisibility(View.VISIBLE);
				} else {
					search_not_text.setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	class Search_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Search_Course_Activity.this).inflate(R.layout.gridview_item,
						null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.gv_item_iv);
			TextView title = (TextView) convertView.findViewById(R.id.gv_item_tv);
			TextView views = (TextView) convertView
					.findViewById(R.id.gv_item_watch_tv);


			TextView xue_text=(TextView)convertView.findViewById(R.id.xue_text);
			// Hidden on every bind, including recycled cells, since search results show only the
			// picture and the title.
			views.setVisibility(View.GONE);
			xue_text.setVisibility(View.GONE);
			HashMap<String, String> hashMap = searchArrayList.get(position);
			String s = hashMap.get("treeid");
			String name = hashMap.get("name");
			String pic=hashMap.get("pic");
			title.setText(name);
			// The picture path from the JSON is appended to the site host to form the full image
			// address, the same host the search request uses.
			imageLoader.displayImage("http://www.learning.example" + pic,
					img, options);
			return convertView;
		}

	}
}
