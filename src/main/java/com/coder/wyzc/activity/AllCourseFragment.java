/*
 * Loads a list of course channels from a server and shows them in a list. A background task
 * fetches and decodes the response, then parses its JSON into one string map per channel. On the
 * UI thread it swaps the maps into the list that backs the adapter. Loading starts lazily, once,
 * through lazyLoad; after a failure, tapping the failure layout runs the task again. Tapping a row
 * opens Courses_List_Activity for that channel id, and a matching result from it sends message 0
 * to the host activity's handler.
 */
package com.coder.wyzc.activity;
import com.coder.kzxt.activity.BaseFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCourseFragment extends BaseFragment {
	private ListView mylist;
	private PublicUtils pu;
	/**
	 * Rows backing the adapter, each with the keys id, title, info and mobileIcon; a successful
	 * load replaces the whole list rather than appending to it.
	 */
	private ArrayList<HashMap<String, String>> arrayList_all;
	private MyAdapter adapter;
	private RelativeLayout network_set_layout;
	private LinearLayout jiazai_layout, load_fail_layout;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private View rootView;
	/**
	 * isPrepared becomes true once lazyLoad starts a task, while mHasLoadedOnce becomes true only
	 * after a load succeeds.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Taken from the host activity in onAttach, and used to report a result from the course list
	 * screen.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pu = new PublicUtils(getActivity());
		UILApplication.getInstance().addActivity(getActivity());
		// 创建一个ArrayList的对象
		arrayList_all = new ArrayList<HashMap<String, String>>();
		// Uses classify_def while loading, for an empty URI and on failure; RGB_565 stores 2 bytes
		// per pixel instead of 4 for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.classify_def)
				.showImageForEmptyUri(R.drawable.classify_def)
				.showImageOnFail(R.drawable.classify_def).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so the views, adapter and first lazyLoad are set
		// up only the first time; later calls reuse them with their data intact.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.all_course_fragment,
					container, false);
			mylist = (ListView) rootView.findViewById(R.id.mylist);
			network_set_layout = (RelativeLayout) rootView
					.findViewById(R.id.network_set_layout);
			jiazai_layout = (LinearLayout) rootView
					.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) rootView
					.findViewById(R.id.load_fail_layout);
			adapter = new MyAdapter();
			mylist.setAdapter(adapter);
			lazyLoad();
		}
		// Both listeners are set again on every call, replacing the previous ones.
		network_set_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					AllCourseFragment.this.startActivity(new Intent(
							Settings.ACTION_SETTINGS));
				} else {
					AllCourseFragment.this.startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		load_fail_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					new MainAsyncTask().executeOnExecutor(Constants.exec,
							new String[] {});
				} else {
					new MainAsyncTask().execute(new String[] {});
				}
			}
		});
		// A reused root view may still belong to the old container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		// Returns when a task was already started here, the fragment is not visible, or data has
		// loaded, so at most one task starts through this method; retries from load_fail_layout do
		// not pass through it.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			if (Constants.API_LEVEL_11) {
				new MainAsyncTask().executeOnExecutor(Constants.exec,
						new String[] {});
			} else {
				new MainAsyncTask().execute(new String[] {});
			}
			isPrepared = true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainBottomTabPagerActivity, otherwise this cast throws
		// ClassCastException.
		MainBottomTabPagerActivity mActivity = (MainBottomTabPagerActivity) activity;
		handler = mActivity.getHandler();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in getView; only result code 2
		// triggers the message.
		if (requestCode == 1 && resultCode == 2) {
			handler.sendEmptyMessage(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 自定义数据适配器类
	class MyAdapter extends BaseAdapter {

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
			// Row views are reused when the list recycles them, so every field is rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.main_list_item, null);
			}
			RelativeLayout mian_zong_layout = (RelativeLayout) convertView
					.findViewById(R.id.mian_zong_layout);
			TextView course_name_text = (TextView) convertView
					.findViewById(R.id.course_name_text);
			TextView course_category_text = (TextView) convertView
					.findViewById(R.id.course_category_text);
			ImageView course_img = (ImageView) convertView
					.findViewById(R.id.course_img);
			HashMap<String, String> hashMap = arrayList_all.get(position);

			// Declared final so the click listener can capture this row's id.
			final String id = hashMap.get("id");
			Log.i("info", "----id-----" + id);
			String title = hashMap.get("title");
			String info = hashMap.get("info");
			String mobileIcon = hashMap.get("mobileIcon");

			imageLoader.displayImage(mobileIcon, course_img, options);
			course_name_text.setText(title);
			course_category_text.setText(info);

			// Rebound for every call so a recycled row opens the channel it now shows, not the one
			// it showed before.
			mian_zong_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Courses_List_Activity.class);
					intent.putExtra("channel_id", id);
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
	}

	// 解析网络数据的AsyncTask
	private class MainAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled on the background thread and handed to arrayList_all only in onPostExecute, so
		 * the adapter never sees a partly filled list.
		 */
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				// 获取页面数据
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_Post_ZhiYe_FangXiang(
								"http://www.coursehub.example/index.php?a=game&m=Mobile4&m3u8=1",
								"getDirection", pu.getImeiNum());
				// A null or empty response leaves flag false, which later shows the failure
				// layout.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Success requires code "1000" and a data key; getString returns data as text
					// whether it is a nested array or a string, and it is then parsed again as a
					// JSONArray.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray jsonArray = new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							// If any entry lacks one of the four keys, getString throws and the
							// catch below fails the whole load, discarding rows parsed so far.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String title = jsonObject.getString("title");
							String info = jsonObject.getString("info");
							String mobileIcon = jsonObject
									.getString("mobileIcon");
							hashMap.put("id", id);
							hashMap.put("title", title);
							hashMap.put("info", info);
							hashMap.put("mobileIcon", mobileIcon);
							arrayList.add(hashMap);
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

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			switch (progress[0]) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The loading layout is hidden whatever the outcome.
			jiazai_layout.setVisibility(LinearLayout.GONE);
			// getActivity returns null if the fragment was detached while the task ran, and then
			// the list and failure layout are left untouched.
			if (getActivity() != null) {
				if (result) {
					mHasLoadedOnce = true;
					load_fail_layout.setVisibility(LinearLayout.GONE);
					// 获取到了数据
					arrayList_all = arrayList;
					// Hides the failure layout from an earlier attempt and makes the list show the
					// new rows.
					adapter.notifyDataSetChanged();
				} else {
					load_fail_layout.setVisibility(LinearLayout.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
}
