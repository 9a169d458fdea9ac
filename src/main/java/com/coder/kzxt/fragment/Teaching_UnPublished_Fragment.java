/*
 * Shows the teacher's unpublished courses in a pull-to-refresh list, loaded one page at a time
 * from the server by Published_AsyncTask. Each task builds a request URL from the user's
 * credentials, the page number and the isCenter filter. It decrypts the JSON reply and turns each
 * course into a string map, and onPostExecute either replaces or extends dataList before handing
 * it to Published_Adapter. The refresh listeners set page before starting a task, and the task
 * steps page back when a load-more fails, so both share page and totalpage. The hosting activity
 * calls onUpPublic or onUpPrivate to switch the filter and reload from page 1.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.CourseDetailTeacherActivity;
import com.coder.kzxt.activity.My_Teaching_Activity;
import com.coder.kzxt.entity.MyCourseBean;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *我的教学-未发布课程Fragment
 */
public class Teaching_UnPublished_Fragment extends BaseFragment implements My_Teaching_Activity.OnUpdatePublishListener{

	private PullToRefreshListView pullListView;
	private View v;
	private ListView listView;
	private LinearLayout view_load_netfail;//网络加载失败布局
	private LinearLayout jiazai_layout;//整个加载布局
	private LinearLayout load_fail_layout;//加载失败布局
	private Button load_fail_button;//加载失败重新加载布局
	private RelativeLayout network_set_layout;//网络设置布局
	private LinearLayout no_info_layout;//无资料布局
	private ImageView no_info_img;//无资料图标
	private TextView no_info_text;
	/**
	 * 1-based page of the latest request; listeners set it before starting a task.
	 */
	private int page = 1;
	/**
	 * Page count from the server's totalPage field, written on the background thread and read by
	 * the load-more listener and onPostExecute.
	 */
	private int totalpage;
	private Dialog progressDialog;
	private Published_Adapter publishedAdapter;
	private PublicUtils pu;
	/**
	 * Rows currently shown; a fresh load replaces the reference, a load-more appends to it, and
	 * the adapter is then given this list.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ArrayList<HashMap<String, String>> tempData;
	/**
	 * Set once lazyLoad has started the first request, so later lazyLoad calls return at once.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Sent as the publicCourse query parameter: "0" at start and after onUpPrivate, "1" after
	 * onUpPublic.
	 */
	private String isCenter = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		progressDialog = MyPublicDialog.createLoadingDialog(getActivity());
		dataList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is recreated, so initView
		// and the first lazyLoad run only once.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_livelessondetails, container,false);
			initView();
			lazyLoad();
		}
		initListener();
		// A reused view can still be attached to its old parent; detaching it first avoids the
		// exception Android throws when a view with a parent is added again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// 下拉加载刷新有内容
		pullListView = (PullToRefreshListView) v.findViewById(R.id.pullListView);// 有数据listview
		pullListView.setScrollLoadEnabled(true);// 开启上拉加载更多
		pullListView.setPullLoadEnabled(false);// 关闭上拉加载更多
		// 无网络链接布局
		view_load_netfail = (LinearLayout) v.findViewById(R.id.view_load_netfail_lay);
		jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
		network_set_layout =(RelativeLayout)v.findViewById(R.id.network_set_layout);
		network_set_layout.setVisibility(View.GONE);
		// 加载失败图标
		load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
		// 无资料图片显示
		no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
		no_info_img = (ImageView) v.findViewById(R.id.no_info_img);
		no_info_img.setImageResource(R.drawable.no_info_record);
		no_info_text= (TextView) v.findViewById(R.id.no_info_text);

		// The adapter is set on the inner ListView, not on the pull-to-refresh wrapper.
		listView = pullListView.getRefreshableView();
		listView.setDivider(null);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initListener() {
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts from page 1 as a fresh load, so its result replaces dataList.
				load_fail_layout.setVisibility(View.GONE);
				page = 1;
				// On API 11 and later tasks run on the shared executor in Constants.exec; older
				// versions use execute().
				if (Constants.API_LEVEL_11) {
					new Published_AsyncTask(false).executeOnExecutor(
							Constants.exec,
							new String[] { String.valueOf(page) });
				} else {
					new Published_AsyncTask(false).execute(new String[] { String
							.valueOf(page) });
				}
			}
		});

		// 下拉刷新加载更多
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 and turns scroll loading back on, since
						// reaching the last page may have switched it off.
						page = 1;
						pullListView.setScrollLoadEnabled(true);
						new Published_AsyncTask(false).execute(new String[] { String
								.valueOf(page) });
					}
					// 加载则更多
					@Override
					public void onPullUpToRefresh(
													 PullToRefreshBase<ListView> refreshView) {
						// The next page is requested only while totalpage exceeds page; e.g. with
						// totalpage 3 and page 3, no request is sent and scroll loading is turned
						// off.
						if (totalpage > page) {
							page = page + 1;
							new Published_AsyncTask(true).executeOnExecutor(
									Constants.exec,
									new String[] { String.valueOf(page) });
						} else {
							pullListView.setScrollLoadEnabled(false);
						}
					}
				});


	}

	@Override
	protected void lazyLoad() {
		// Loads at most once: skipped after a request was started, while the fragment is not
		// visible (isVisible comes from BaseFragment), or once mHasLoadedOnce is set.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		if (Constants.API_LEVEL_11) {
			new Published_AsyncTask(false).executeOnExecutor(Constants.exec,
					new String[] { String.valueOf(page) });
		} else {
			new Published_AsyncTask(false).execute(new String[] { String
					.valueOf(page) });
		}
		isPrepared = true;

	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing so its window does not outlive the fragment.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Binds each course map to an item_course row; a new list is given through setAdapterData
	 * followed by notifyDataSetChanged.
	 */
	private class Published_Adapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> dataList;
		private ImageLoader imageLoader = ImageLoader.getInstance();


		public Published_Adapter(ArrayList<HashMap<String, String>> dataList) {
			super();
			this.dataList = dataList;
		}

		/**
		 * Only swaps the reference; the caller must then call notifyDataSetChanged, as
		 * onPostExecute does.
		 */
		public void setAdapterData(ArrayList<HashMap<String, String>> data) {
			this.dataList = data;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated only when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course, null);
			}
			ImageView course_img = (ImageView) convertView.findViewById(R.id.course_img);
			TextView course_name_text = (TextView) convertView
					.findViewById(R.id.course_name_text);
			TextView view = (TextView) convertView.findViewById(R.id.teacher_name);
			TextView study_time=(TextView)convertView.findViewById(R.id.study_time);
			study_time.setVisibility(View.GONE);
			// doInBackground puts every key read here into each row, so each get returns a value
			// before trim is called.
			final HashMap<String, String> tempHash = dataList.get(position);
			String title = tempHash.get("title").trim();
			String subtitle = tempHash.get("subtitle").trim();
			String price = tempHash.get("price").trim();
			String lessonNum = tempHash.get("lessonNum").trim();
			String studentNum = tempHash.get("studentNum").trim();
			final String publicCourse = tempHash.get("publicCourse").trim();
			final String pic = tempHash.get("pic").trim();
			final String courseId = tempHash.get("courseId").trim();
			final String title1 = title;
			final String classNum=tempHash.get("classNum").trim();
			imageLoader.displayImage(pic, course_img,ImageLoaderOptions.courseOptions);
			course_name_text.setText(title1);
			// The listener is set again on every bind, so a recycled row opens the course it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCourseBean bean = new MyCourseBean();
					bean.setCourseId(courseId);
					bean.setCourseName(title1);
					bean.setClassNum(classNum);
					bean.setPublicCourse(publicCourse);
					bean.setPic(pic);
					// The detail screen receives the course as a MyCourseBean extra named "Bean"
					// whose status is "unPublished".
					bean.setStatus("unPublished");
					Intent intent = new Intent(getActivity(), CourseDetailTeacherActivity.class);
					intent.putExtra("Bean", bean);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Fetches one page; isload_more decides between appending and replacing, and whether the full
	 * loading layout is shown.
	 */
	private class Published_AsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		private boolean isload_more = false;
		private String msg;
		/**
		 * Rows parsed for this page only; each task starts with its own empty list.
		 */
		private ArrayList<HashMap<String, String>> tempData;

		private Published_AsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
			tempData = new ArrayList<HashMap<String, String>>();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			// Progress 1 makes the loading layout visible on the UI thread before the network
			// call, except for load-more.
			publishProgress(1);
			try {
				StringBuilder stringBuilder = new StringBuilder(
						Constants.BASE_URL);
				// 获取网络数据
				CCM_File_down_up file_down_up = new CCM_File_down_up();
				// Example tail for page 2 with isCenter "1":
				// ...&page=2&pageNum=20&status=unpublished&publicCourse=1, so each page holds up
				// to 20 courses.
				String getUrl = stringBuilder
						.append("getMyTeachingCourseAction?&mid=")
						.append(pu.getUid()).append("&oauth_token=")
						.append(pu.getOauth_token())
						.append("&oauth_token_secret=")
						.append(pu.getOauth_token_secret()).append("&deviceId=")
						.append(pu.getImeiNum()).append("&page=")
						.append(params[0]).append("&pageNum=20").append("&status=unpublished").append("&publicCourse=").append(isCenter).toString();
				// 普通获取网络数据
				String jsonStrDes = file_down_up.read_Json_NoThread(getUrl);
				// An empty reply leaves isSuccess false, and onPostExecute shows the failure
				// layout.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// json数据解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// totalpage is updated from any decoded reply that carries totalPage,
					// including error replies.
					if (jsonO.has("totalPage")) {
						totalpage = jsonO.getInt("totalPage");
					}
					// "1000" means success; "2004" and "2001" send progress 2 or 3, which clear
					// the stored user info and show a login message; any other code is a plain
					// failure.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						if (!TextUtils.isEmpty(jsonDec)) {
							JSONArray jsonData = new JSONArray(jsonDec);
							// getString throws when a field is missing, so one incomplete course
							// makes the whole page fail through the catch below.
							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = jsonData
										.getJSONObject(i);
								String title = jsonObject.getString("title");
								String subtitle = jsonObject
										.getString("subtitle");
								String price = jsonObject.getString("price");
								String lessonNum = jsonObject
										.getString("lessonNum");
								String studentNum = jsonObject
										.getString("studentNum");
								String publicCourse = jsonObject
										.getString("publicCourse");
								String pic = jsonObject.getString("pic");
								String courseId = jsonObject
										.getString("courseId");
								String classNum = jsonObject
										.getString("classNum");

								hashMap.put("title", title);
								hashMap.put("subtitle", subtitle);
								hashMap.put("price", price);
								hashMap.put("lessonNum", lessonNum);
								hashMap.put("studentNum", studentNum);
								hashMap.put("publicCourse", publicCourse);
								hashMap.put("pic", pic);
								hashMap.put("courseId", courseId);
								hashMap.put("classNum", classNum);
								tempData.add(hashMap);
							}
						}
					} else if (code.equals("2004")) {
						publishProgress(2);
					} else if (code.equals("2001")) {
						publishProgress(3);
					}
					// Success depends only on the code, so a "1000" reply without data gives an
					// empty page.
					isSuccess = code.equals("1000");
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
			} else if (values[0] == 2) {// 用户账号在其它地方登录
				pu.clearUserInfo();
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.repeat_login_more),
						Toast.LENGTH_LONG).show();
			} else if (values[0] == 3) {
				pu.clearUserInfo();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.repeat_login),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If the fragment was detached while the task ran, the UI is left alone.
			if (getActivity() ==null) {
				return;
			}
			// A failed load-more undoes the listener's increment so the next scroll asks for the
			// same page again; e.g. page 3 failing sets page back to 2.
			if (isload_more && !result) {
				page = page - 1;
			}
			// On failure tempData is empty, so a failed fresh load leaves dataList empty while a
			// failed load-more adds nothing.
			if (isload_more) {
					dataList.addAll(tempData);
			} else {
				dataList = tempData;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 根据返回的分页数判断是否还有更多数据
			if (page == totalpage) {
				pullListView.setHasMoreData(false);
			} else {
				pullListView.setHasMoreData(true);
			}

			jiazai_layout.setVisibility(View.GONE);
			// Both refresh indicators are completed, whichever gesture started the task.
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			if (result) {
				load_fail_layout.setVisibility(View.GONE);
				// The adapter is created on the first successful load; later loads only give it
				// the new list reference.
				if (publishedAdapter == null) {

					publishedAdapter = new Published_Adapter(dataList);
					listView.setAdapter(publishedAdapter);

				} else {

					publishedAdapter.setAdapterData(dataList);
					publishedAdapter.notifyDataSetChanged();

				}
				// A successful but empty result shows the no-info layout with the
				// no-unpublished-course text.
				if(dataList.size()==0){
					no_info_layout.setVisibility(View.VISIBLE);
					no_info_text.setText(R.string.no_no_pu_course);
				}else{
					no_info_layout.setVisibility(View.GONE);
				}
			} else {//加载失败

				load_fail_layout.setVisibility(View.VISIBLE);
				// A failure shows the server's msg if one arrived, otherwise a generic network
				// message.
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(
							getActivity().getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							getResources().getString(R.string.net_not_good),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}



	/**
	 * Called by the hosting activity: sets the publicCourse filter to "0", hides the status
	 * layouts and reloads page 1 as a fresh load.
	 */
	@Override
	public void onUpPrivate()
	{
		isCenter="0";
		page = 1;
		no_info_layout.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.GONE);
		network_set_layout.setVisibility(View.GONE);
		new Published_AsyncTask(false).executeOnExecutor(Constants.exec,
				new String[] { String.valueOf(1) });
	}

	/**
	 * Same as onUpPrivate, with the filter set to "1".
	 */
	@Override
	public void onUpPublic() {
		isCenter="1";
		page = 1;
		no_info_layout.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.GONE);
		network_set_layout.setVisibility(View.GONE);
		new Published_AsyncTask(false).executeOnExecutor(Constants.exec,
				new String[] { String.valueOf(1) });

	}
}
