/*
 * Shows the user's favourite courses as a paged, pull-to-refresh list and opens a course's player
 * page when a row is tapped. Loads start from onResume, lazyLoad, the retry button and a pull-down
 * (all page 1), or a pull-up (next page while totalpage exceeds page). Each load runs a
 * MyFavorCourse_Task, which downloads, decodes and parses the JSON off the UI thread. Its
 * onPostExecute then replaces or extends arraylist and switches between the loading, failure,
 * empty and list layouts. CourseAdapter renders whatever arraylist currently holds, so page,
 * totalpage and arraylist are the state shared by the listeners, the task and the adapter.
 */
package com.coder.kzxt.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级课程收藏界面
 */
public class SchoolCourseCollectionFragment extends BaseFragment {
	/**
	 * Root view is kept across onCreateView calls, so the hierarchy and its adapter are built only
	 * once.
	 */
	private View v;

	/**
	 * 1-based page last requested; reset to 1 by onResume, pull-down and retry, and incremented by
	 * pull-up.
	 */
	private int page = 1;

	/**
	 * Written from the background task when the response carries totalPage; it stays 0 until then,
	 * so an early pull-up just disables scroll loading.
	 */
	private int totalpage;
	// 班级课程收藏
	private PullToRefreshListView pullToRefreshView;
	private ListView my_listview;
	/**
	 * One map per course, keyed by the names stored in doInBackground; replaced wholesale by
	 * page-1 results and appended to for later pages.
	 */
	private ArrayList<HashMap<String, String>> arraylist;
	private PublicUtils pu;
	private ImageLoader imageloader;
	private CourseAdapter adapter;
	private LinearLayout jiazai_layout;
	private LinearLayout load_fail_layout;
	private Button load_fail_button;
	private LinearLayout no_info_layout;

	/**
	 * Set once lazyLoad has started a request, after which lazyLoad does nothing.
	 */
	private boolean isPrepared = false;
	
	/**
	 * Becomes true only after a successful load, and also stops lazyLoad.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * 请求参数及传给播放页的publicCourse
	 */
	private String isCenter="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arraylist = new ArrayList<HashMap<String, String>>();
		pu = new PublicUtils(getActivity());
		imageloader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up and the adapter attached only on first creation; later calls reuse v
		// and its list state.
		if (v == null) {
			v = inflater.inflate(R.layout.my_question_list, container, false);
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v
					.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
			pullToRefreshView = (PullToRefreshListView) v
					.findViewById(R.id.pullToRefreshView);
			// The pull-up gesture is off and scroll loading is on; onPullUpToRefresh turns scroll
			// loading off again at the last page.
			pullToRefreshView.setPullLoadEnabled(false);
			pullToRefreshView.setScrollLoadEnabled(true);
			my_listview = pullToRefreshView.getRefreshableView();
			my_listview.setDivider(null);
			adapter = new CourseAdapter();
			my_listview.setAdapter(adapter);
		}
		// Listeners are set again on every call, replacing the previous ones on the same widgets.
		initListener();

		// A view that still has a parent cannot be added to a new container, so the cached view is
		// detached from its old one first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1 with the full loading layout, discarding previously
		// appended pages.
		page = 1;
		new MyFavorCourse_Task(false).executeOnExecutor(Constants.exec, 1+"");
	}

	private void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						// Scroll loading may have been switched off at the last page, so a refresh
						// turns it back on.
						pullToRefreshView.setScrollLoadEnabled(true);
						new MyFavorCourse_Task(true).executeOnExecutor(
								Constants.exec, page + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: totalpage 3, page 2 requests page 3; the next pull-up sees 3 >
						// 3 as false and stops scroll loading.
						if (totalpage > page) {
							page++;
							new MyFavorCourse_Task(true).executeOnExecutor(
									Constants.exec, page + "");
						} else {
							pullToRefreshView.setScrollLoadEnabled(false);
						}
					}
				});
		pullToRefreshView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							if (my_listview.getLastVisiblePosition() == (my_listview
									.getCount() - 1)) {
							}
							if (my_listview.getFirstVisiblePosition() == 0) {
							}
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Pull-down refresh is allowed only while PublicUtils.getScrollY reports 0
						// for the list.
						int y = PublicUtils.getScrollY((ListView) my_listview);
						if (y == 0) {
							pullToRefreshView.setPullRefreshEnabled(true);
						} else {
							pullToRefreshView.setPullRefreshEnabled(false);
						}
					}
				});
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the failure view and restarts from page 1 with the loading layout
				// shown.
				load_fail_layout.setVisibility(View.GONE);
				page = 1;
				new MyFavorCourse_Task(false).executeOnExecutor(Constants.exec,
						1 + "");
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from BaseFragment; the load runs only for a visible fragment that has
		// neither requested nor loaded before.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		new MyFavorCourse_Task(false).executeOnExecutor(Constants.exec, "1");
		isPrepared = true;
	}

	class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; children are looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_my_collectioncourse, null);
			}
			TextView course_name_text = (TextView) convertView
					.findViewById(R.id.course_name_text);
			ImageView course_img = (ImageView) convertView
					.findViewById(R.id.course_img);
			TextView study_money = (TextView) convertView
					.findViewById(R.id.study_money);
			TextView study_time = (TextView) convertView
					.findViewById(R.id.study_time);

			final HashMap<String, String> hashMap = arraylist.get(position);
			final String pic = hashMap.get("pic");
			final String name = hashMap.get("title");
			final String s = hashMap.get("isFree");
			final String lessonNum = hashMap.get("lessonNum");
			final String courseId = hashMap.get("courseId");
			final String price = hashMap.get("price");

			course_name_text.setText(name);
			// pu.IsEmpty picks the green free label or the red VIP label; an empty price string
			// skips the label altogether.
			if (!TextUtils.isEmpty(price)) {

				if (pu.IsEmpty(price)) {
					study_money.setText(getResources().getString(R.string.free));
					study_money.setTextColor(getResources().getColor(
							R.color.font_green));
				} else {
					study_money.setText("VIP");
					study_money.setTextColor(getResources().getColor(
							R.color.font_red));
				}
			}
			// Example: lessonNum "12" shows "12" followed by the course_hours string.
			study_time.setText(lessonNum
					+ getResources().getString(R.string.course_hours));
			imageloader.displayImage(pic, course_img,
					ImageLoaderOptions.courseOptions);
			// A new listener per bind captures this position's values, so a recycled row opens the
			// right course.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							VideoViewPlayingActivity.class);
					intent.putExtra("flag", "online");
					intent.putExtra("treeid", courseId);
					intent.putExtra("tree_name", name);
					intent.putExtra("pic", pic);
					// Passes the same isCenter value that was sent as publicCourse in the list
					// request.
					intent.putExtra("publicCourse", isCenter);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * One task per request, taking the page number as a string; results are built in its own list
	 * and merged only on the UI thread.
	 */
	class MyFavorCourse_Task extends AsyncTask<String, Integer, Boolean> {
		String code;
		String msg;
		private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		/**
		 * True for pull gestures, which keeps the full-screen loading layout hidden.
		 */
		boolean isload_more = false;
		String reqPage;

		public MyFavorCourse_Task(boolean isload_more) {
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 lets onProgressUpdate show the loading layout on the UI thread
			// before the blocking network call.
			publishProgress(1);
			reqPage = params[0];
			boolean isSuccess = false;
			try {
				// Blocking download on the worker thread; the query carries user id, OAuth tokens,
				// device id, isCenter and the requested page.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread(Constants.BASE_URL
								+ "showFavoriteCourseAction?&mid="
								+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&publicCourse="+ isCenter + "&page="
								+ params[0]);
				// The body is run through Decrypt_Utils with a fixed key before it can be parsed
				// as JSON.
				String jsonStr=Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
				JSONObject jsonO = new JSONObject(jsonStr);
				// getString throws when a key is absent, which ends in the catch with code or msg
				// possibly still null.
				code = jsonO.getString("code");
				msg = jsonO.getString("msg");
				// totalpage is updated even when code is not 1000.
				if (jsonO.has("totalPage")) {
					totalpage = jsonO.getInt("totalPage");
				}
				// Only code "1000" with a data field counts as success; other codes return false
				// and onPostExecute reacts to code and msg.
				if (code.equals("1000") && jsonO.has("data")) {
					String jsonDec = jsonO.getString("data");
					JSONArray jsonData = new JSONArray(jsonDec);
					if (!TextUtils.isEmpty(jsonDec)) {
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject dataObj = jsonData.getJSONObject(i);

							HashMap<String, String> hashMap = new HashMap<String, String>();
							// Every field is read with getString, so one missing key in any item
							// fails the whole page; only eight of the values are stored in the row
							// map.
							String title = dataObj.getString("title");
							String subtitle = dataObj.getString("subtitle");
							String status = dataObj.getString("status");
							String type = dataObj.getString("type");
							String price = dataObj.getString("price");
							String expiryDay = dataObj.getString("expiryDay");
							String lessonNum = dataObj.getString("lessonNum");
							String categoryId = dataObj.getString("categoryId");
							String studentNum = dataObj.getString("studentNum");
							String appleForbid = dataObj
									.getString("appleForbid");
							String webCode = dataObj.getString("webCode");
							String pic = dataObj.getString("pic");
							String teachers = dataObj.getString("teachers");
							String courseId = dataObj.getString("courseId");
							String score = dataObj.getString("score");
							String isFree = dataObj.getString("isFree");
							String classNum = dataObj.getString("classNum");
							String publicCourse = dataObj.getString("publicCourse");

							hashMap.put("title", title);
							hashMap.put("pic", pic);
							hashMap.put("isFree", isFree);
							hashMap.put("lessonNum", lessonNum);
							hashMap.put("status", status);
							hashMap.put("courseId", courseId);
							hashMap.put("publicCourse", publicCourse);
							hashMap.put("price", price);

							list.add(hashMap);
						}
					}
					isSuccess = true;
				}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
			return isSuccess;
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				if (!isload_more) {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// getActivity is null once the fragment is detached, and then no UI is touched.
			if (getActivity() != null) {
				if (result) {
					// A page-1 result replaces the list reference, and the adapter reads the field
					// so it sees the new list; later pages are appended.
					if ("1".equals(reqPage)) {
						arraylist = list;
					} else {
						arraylist.addAll(list);
					}
				}
				adapter.notifyDataSetChanged();
				jiazai_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// Both refresh indicators are completed whichever gesture started the load.
				pullToRefreshView.onPullDownRefreshComplete();
				pullToRefreshView.onPullUpRefreshComplete();
				if (result) {
					mHasLoadedOnce = true;
					load_fail_layout.setVisibility(View.GONE);
					pullToRefreshView.setVisibility(View.VISIBLE);
					// The empty view is chosen only after a successful load; a failure leaves the
					// list's visibility as it was.
					if (arraylist.size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
						my_listview.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						my_listview.setVisibility(View.VISIBLE);
					}
				} else {
					load_fail_layout.setVisibility(View.VISIBLE);
					// Codes 2001 and 2004 clear the login flag and prompt a new login; otherwise
					// the server's msg is shown, or a generic network message when msg is empty.
					if ("2001".equals(code) || "2004".equals(code)) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(getActivity());
					} else if (!TextUtils.isEmpty(msg)) {
						PublicUtils.showToast(getActivity(), msg, 0);
					} else {
						PublicUtils.showToast(getActivity(),getResources().getString(R.string.net_inAvailable), 0);
					}
				}
			}
		}
	}
}
