/*
 * Shows a list of courses recommended for one live lesson inside a VideoLiveActivity, loading them
 * once from the server when the fragment first becomes visible. The teacher id, live id and
 * public-course flag come from the fragment arguments and go into the request. A background task
 * fetches, decrypts and parses the response into a temporary list. On the UI thread it swaps that
 * list into the adapter and toggles the loading, failure and empty layouts. Tapping a row does not
 * navigate here; it posts a message with the course fields to the activity's handler.
 */
package com.coder.kzxt.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.entity.LiveLesson_bean;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRecommendFragment extends BaseFragment {

	/**
	 * Root view kept across onCreateView calls, so the list and its adapter are built only once
	 * per fragment instance.
	 */
	private View v;
	private PublicUtils pu;
	private PullToRefreshListView refresh_view;
	private ListView listView;
	/**
	 * Taken from the hosting activity in onAttach; row clicks are delivered through it.
	 */
	private Handler handler;
	private ImageLoader imageLoader;
	private LinearLayout jiazai_layout;// 正在加载
	private LinearLayout load_fail_layout;// 加载失败
	private Button load_fail_button;// 点击重试
	private LinearLayout no_info_layout;// 暂无内容
	/**
	 * Read directly by the adapter; the task replaces this reference rather than filling it, so
	 * notifyDataSetChanged must follow each swap.
	 */
	private ArrayList<LiveLesson_bean> arrayList;
	private LiveRecommendAdapter adapter;
	/**
	 * Request parameters from the arguments; a missing key becomes "" and is still sent in the
	 * URL.
	 */
	private String createUid;
	private String liveLessonId;
	private String publicCourse;
	private boolean mHasLoadedOnce = false;// 是否已被加载过一次，第二次就不再去请求数据了
	/**
	 * Set after the first load attempt whatever its outcome, so lazyLoad never starts a second
	 * request.
	 */
	private boolean isPrepared;// 标志位，标志已经发起过首次加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pu = new PublicUtils(getActivity());
		arrayList = new ArrayList<LiveLesson_bean>();

		imageLoader = ImageLoader.getInstance();
		// Needs an arguments bundle; without one getArguments() returns null and this throws.
		createUid = getArguments().getString("createUid") != null ? getArguments().getString("createUid") : "";
		liveLessonId = getArguments().getString("liveLessonId") != null ? getArguments().getString(
				"liveLessonId") : "";
		publicCourse = getArguments().getString("publicCourse") != null ? getArguments().getString(
				"publicCourse") : "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_live_recommend, container, false);
			refresh_view = (PullToRefreshListView) v.findViewById(R.id.refresh_view);
			// Pull-to-refresh and load-more are all off, so the list is filled only by the single
			// load or a retry.
			refresh_view.setScrollLoadEnabled(false);
			refresh_view.setPullRefreshEnabled(false);
			refresh_view.setPullLoadEnabled(false);
			listView = refresh_view.getRefreshableView();
			listView.setDivider(null);
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setSelector(R.color.transparent);

			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);// 正在加载
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);// 加载失败
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);// 点击重试
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);// 暂无内容

			adapter = new LiveRecommendAdapter();
			listView.setAdapter(adapter);
		}
		// Listeners are set again on every call, but always on the same cached views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LiveLesson_bean data = arrayList.get(position);

				String pic = data.getPic();
				String name = data.getTitle();
				String treeid = data.getCourseId();
				String publicCourse = data.getPublicCourse();

				Message msg = new Message();
				// The activity's handler must recognise what 24; the bundle carries the tapped
				// course, with "flag" fixed to "online".
				msg.what = 24;
				Bundle bundle = new Bundle();
				bundle.putString("flag", "online");
				bundle.putString("treeid", treeid);
				bundle.putString("tree_name", name);
				bundle.putString("pic", pic);
				bundle.putString("publicCourse", publicCourse);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The failure UI is hidden at once; a failed retry shows it again from
				// onPostExecute. With no network no task starts.
				load_fail_layout.setVisibility(View.GONE);
				load_fail_button.setVisibility(View.GONE);
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					new LiveRecommend_AsyncTask().executeOnExecutor(Constants.exec);
				}
			}
		});

		// The cached view may still belong to the previous container; adding a view that has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();

		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	@Override
	protected void lazyLoad() {
		// Loads only while visible, and at most once: isPrepared blocks repeats even when the
		// first attempt failed, leaving retries to the button.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			new LiveRecommend_AsyncTask().executeOnExecutor(Constants.exec);
		} else {
			// Offline on first show: the retry button is offered without any request being made.
			load_fail_layout.setVisibility(View.VISIBLE);
			load_fail_button.setVisibility(View.VISIBLE);
		}

		isPrepared = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a VideoLiveActivity; any other activity makes this cast throw
		// ClassCastException.
		VideoLiveActivity mActivity = (VideoLiveActivity) activity;
		handler = mActivity.getHandler();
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Binds rows straight from arrayList, so it always reflects the list the last task installed.
	 */
	private class LiveRecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their child views are looked up again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course,
						parent, false);
			}
			ImageView course_img = (ImageView) convertView.findViewById(R.id.course_img);
			TextView course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
			TextView view = (TextView) convertView.findViewById(R.id.teacher_name);
			ImageView free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
			TextView study_time = (TextView) convertView.findViewById(R.id.study_time);

			LiveLesson_bean data = arrayList.get(position);

			String pic = data.getPic();
			String lessonNum = data.getLessonNum();
			String name = data.getTitle();
			String treeid = data.getCourseId();
			String publicCourse = data.getPublicCourse();
			String price = data.getPrice();

			imageLoader.displayImage(pic, course_img, ImageLoaderOptions.courseOptions);
			course_name_text.setText(name);
			// An empty price selects the free badge, and any other value the VIP badge; for
			// example, "" gives live_free_iv and "99" gives live_vip_iv.
			if (PublicUtils.IsEmpty(price)) {// 免费
				free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			} else {
				free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}
			// For example, lessonNum "12" is shown as "12" followed by the course_hours string.
			study_time.setText(lessonNum + getResources().getString(R.string.course_hours));

			return convertView;
		}

	}

	/**
	 * Runs one fetch: it shows the loading layout, reads and parses off the main thread, then
	 * updates the list and layouts on the UI thread.
	 */
	private class LiveRecommend_AsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Filled in the background and handed to the fragment only in onPostExecute, so the
		 * adapter never sees a list that is still being built.
		 */
		private ArrayList<LiveLesson_bean> tempData;

		public LiveRecommend_AsyncTask() {
			tempData = new ArrayList<LiveLesson_bean>();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Delivered to onProgressUpdate on the UI thread, which shows the loading layout
			// before the network call blocks.
			publishProgress(1);

			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
						+ "getLiveDetailtAction" + "&mid=" + String.valueOf(pu.getUid())
						+ "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
						+ pu.getOauth_token_secret() + "&teacherUid=" + createUid + "&liveId="
						+ liveLessonId + "&publicCourse=" + publicCourse + "&deviceId="
						+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The body is encrypted and must be decoded before JSON parsing.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");

					// Only "1000" counts as success, even when data or courseList is missing or
					// empty. That gives an empty list and the no-content layout. Any other code
					// leaves flag false.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							if (!TextUtils.isEmpty(jsonDec)) {
								JSONObject jsonDecData = new JSONObject(jsonDec);
								if (jsonDecData.has("courseList")) {
									String courseData = jsonDecData.getString("courseList");
									if (!TextUtils.isEmpty(courseData)) {
										JSONArray courseArray = new JSONArray(courseData);
										for (int i = 0; i < courseArray.length(); i++) {
											LiveLesson_bean dataBean = new LiveLesson_bean();
											JSONObject courseObject = courseArray.getJSONObject(i);
											// getString throws if a course lacks any of these
											// keys; the catch below then marks the whole load as
											// failed.
											String title = courseObject.getString("title");
											String price = courseObject.getString("price");
											String courseId = courseObject.getString("courseId");
											String pic = courseObject.getString("pic");
											String lessonNum = courseObject.getString("lessonNum");
											String studentNum = courseObject.getString("studentNum");
											String publicCourse = courseObject
													.getString("publicCourse");

											dataBean.setTitle(title);
											dataBean.setPrice(price);
											dataBean.setCourseId(courseId);
											dataBean.setPic(pic);
											dataBean.setLessonNum(lessonNum);
											dataBean.setStudentNum(studentNum);
											dataBean.setPublicCourse(publicCourse);

											tempData.add(dataBean);
										}
									}
								}
							}
						}

						flag = true;
					}
				}
			} catch (Exception e) {
				// Any network, decode or parse error reports failure, and the retry button
				// appears.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// Value 1 is the only progress this task publishes.
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// After the fragment has detached, no views are touched and mHasLoadedOnce stays
			// false.
			if (getActivity() != null) {
				jiazai_layout.setVisibility(View.GONE);
				// Runs for success and failure alike, so the list shows whatever tempData holds.
				arrayList = tempData;
				adapter.notifyDataSetChanged();
				if (result) {
					load_fail_layout.setVisibility(View.GONE);

					// A successful but empty result shows the no-content layout instead of an
					// empty list.
					if (arrayList.size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
					} else {
						no_info_layout.setVisibility(View.GONE);
					}
				} else {
					load_fail_layout.setVisibility(View.VISIBLE);
					load_fail_button.setVisibility(View.VISIBLE);
				}
				// Marks the fragment as loaded after any attempt that reached the UI, successful
				// or not.
				mHasLoadedOnce = true;
				super.onPostExecute(result);
			}
		}
	}
}
