/*
 * Shows a paged list of public services fetched from the server, decoded and parsed into string
 * maps, with separate loading, failure and empty views. lazyLoad, the retry button, pull-down,
 * scroll-to-end and a returning activity result each start MyService_AsyncTask with a page number.
 * The task toggles the loading view or clears login data through progress updates, then
 * onPostExecute replaces or extends dataList and refreshes the adapter. The page and totalpage
 * fields are shared by every task and gesture. Tapping a row opens ServiceDetailActivity with a
 * ServiceListBean built from that row.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.entity.ServiceListBean;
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
 * 空中校园，学校认证公共服务列表
 */
@SuppressLint("NewApi")
public class SchoolOauthServiceFragment extends BaseFragment {
	/**
	 * Root view is kept across onCreateView calls, so the list and its loaded rows are built only
	 * once.
	 */
	private View v;
	private LinearLayout jiazai_layout, load_fail_layout, no_info_layout;
	private PullToRefreshListView pullRefresh;
	private ListView mlistView;
	private PublicUtils pu;
	private ImageLoader imageLoader;
	private Button load_fail_button;
	/**
	 * page is the last requested page and totalpage the count the server reports. Scroll loading
	 * asks for the next page only while totalpage > page: with totalpage 3 and page 2, page
	 * becomes 3; at page 3 scroll loading is switched off.
	 */
	private int page = 1, totalpage = 0;
	private MyService_Adapter adapter;
	/**
	 * The adapter reads this field on every call, so onPostExecute can swap in a new list and then
	 * call notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Set after the first successful load so lazyLoad does not fetch again.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Set as soon as lazyLoad starts a task, whether or not that load succeeds, so lazyLoad starts
	 * at most one load.
	 */
	private boolean isPrepared;
	/**
	 * Sent as publicCourse in the request and in the detail intent; "0" shows the publisher line
	 * and any other value shows the school line. It is only assigned here in this file.
	 */
	private String isCenter = "0";//判断是否从教师中心进入的公共课

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Supplies user id, tokens and device id for each request, and clears user info when the
		// session has ended.
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		dataList = new ArrayList<HashMap<String, String>>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up and the adapter is attached only on the first call; later calls
		// reuse v.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);

			pullRefresh = (PullToRefreshListView) v.findViewById(R.id.pullRefresh);
			mlistView = pullRefresh.getRefreshableView();
			// The pull-up gesture is off; the next page loads when the list is scrolled to its
			// end.
			pullRefresh.setPullLoadEnabled(false);
			pullRefresh.setScrollLoadEnabled(true);
			mlistView.setVerticalScrollBarEnabled(false);
			mlistView.setDivider(null);
			mlistView.setSelector(R.color.bg_gray);

			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);

			adapter = new MyService_Adapter();
			mlistView.setAdapter(adapter);

		}
		// Runs on every call; setting a listener again replaces the previous one.
		initListener();
		// A cached view may still be attached to an earlier container, and a view that already has
		// a parent cannot be added again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initListener() {
		// Retry hides the failure and empty views and reloads page 1 with the loading view shown.
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				page = 1;
				// executeOnExecutor is available from API 11; older devices fall back to execute.
				if (Constants.API_LEVEL_11) {
					new MyService_AsyncTask(false).executeOnExecutor(Constants.exec,
							String.valueOf(page));
				} else {
					new MyService_AsyncTask(false).execute(String.valueOf(page));
				}

			}
		});

		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts from page 1 and re-enables scroll loading, which may have been turned
				// off at the last page.
				page = 1;
				pullRefresh.setScrollLoadEnabled(true);
				new MyService_AsyncTask(true).execute(String.valueOf(page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (totalpage > page) {
					pullRefresh.setScrollLoadEnabled(true);
					page = page + 1;
					new MyService_AsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
				} else {
					pullRefresh.setScrollLoadEnabled(false);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returning result code 2 reloads the first page, replacing the list.
		if (requestCode == 1 && resultCode == 2) {
			page = 1;
			new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads one page; isHidDialog is true for pull gestures, which hides the loading view and
	 * appends pages after the first. Rows go to tempData, and code and msg are read later by
	 * onPostExecute on the UI thread.
	 */
	private class MyService_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		boolean isHidDialog;
		ArrayList<HashMap<String, String>> tempData = new ArrayList<HashMap<String, String>>();
		String code, msg;

		public MyService_AsyncTask(boolean isHidDialog) {
			this.isHidDialog = isHidDialog;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Lets the UI thread show or hide the loading view before the network call.
			publishProgress(1);
			try {
				CCM_File_down_up cff = new CCM_File_down_up();
				// 20 rows are requested per page, filtered by type 0 and the publicCourse flag.
				String jsonStrDes = cff.read_Json_NoThread(Constants.BASE_URL
						+ "getServiceListAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
						+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId="
						+ pu.getImeiNum() + "&page=" + params[0]
						+ "&preNum=20&type=0&publicCourse="+isCenter);
				// An empty response leaves flag false and code and msg null, so onPostExecute
				// shows the generic network message.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is encoded and must be decoded with this key before it can
					// be parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// When totalPages is absent, totalpage keeps its value from the previous load.
					if (jsonO.has("totalPages"))
						totalpage = jsonO.getInt("totalPages");

					// Code 1000 without a data key matches no branch, so flag stays false. An
					// empty data string still counts as success with zero rows.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						if (!TextUtils.isEmpty(jsonDec)) {
							JSONArray array = new JSONArray(jsonDec);
							for (int i = 0; i < array.length(); i++) {
								// Every field is required; getString throws on a missing key, and
								// the catch then drops the whole page.
								JSONObject object = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								String relId = object.getString("relId");
								String coverImage = object.getString("coverImage");
								String title = object.getString("title");
								String source = object.getString("source");
								String relCourseNum = object.getString("relCourseNum");
								String isAlone = object.getString("isAlone");
								String serviceType = object.getString("serviceType");
								String price = object.getString("price");
								String joined = object.getString("joined");
								map.put("relId", relId);
								map.put("coverImage", coverImage);
								map.put("title", title);
								map.put("source", source);
								map.put("price", price);
								map.put("joined", joined);
								map.put("relCourseNum", relCourseNum);
								map.put("isAlone", isAlone);
								map.put("serviceType", serviceType);
								tempData.add(map);
							}
						}
						flag = true;
					} else if (code.equals("2004")) {
						publishProgress(2);
						flag = false;
					} else if (code.equals("2001")) {
						publishProgress(3);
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
			// 1 toggles the loading view; 2 and 3 are the two session-ended cases.
			if (values[0] == 1) {
				if (isHidDialog) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			} else if (values[0] == 2) {
				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
			} else if (values[0] == 3) {
				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// UI work is skipped when the fragment has no activity or the activity is finishing.
			if (getActivity() != null && !(getActivity().isFinishing())) {
				jiazai_layout.setVisibility(View.GONE);
				// One page or fewer, including 0 when no count has been received, leaves nothing
				// more to scroll-load.
				if (totalpage <= 1)
					pullRefresh.setScrollLoadEnabled(false);
				// A page-1 load or a load with the loading view shown replaces the list; a later
				// pull page is appended. A failed page-1 load therefore empties the list, because
				// tempData is empty.
				if (!isHidDialog || page == 1) {
					dataList = tempData;
				} else {
					dataList.addAll(tempData);
				}

				// Both indicators are closed, whichever gesture started the task.
				pullRefresh.onPullDownRefreshComplete();
				pullRefresh.onPullUpRefreshComplete();
				adapter.notifyDataSetChanged();

				if (result) {
					mHasLoadedOnce = true;
					load_fail_layout.setVisibility(View.GONE);
					if (dataList.size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
						pullRefresh.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						pullRefresh.setVisibility(View.VISIBLE);
					}
				} else {
					// Failure hides the whole list, even rows loaded earlier.
					pullRefresh.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					if ("2001".equals(code) || "2004".equals(code)) {
						pu.setIsLogin("0");
						DialogUtil.restartLogin(getActivity());
					} else {
						if (!TextUtils.isEmpty(msg)) {
							pu.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
						} else {
							pu.showToast(getActivity(),
									getResources().getString(R.string.net_inAvailable),
									Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	}

	private class MyService_Adapter extends BaseAdapter {
		/**
		 * Uses the same ImageLoader singleton as the fragment.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyService_Adapter() {

		}

		// 获得Item个数
		@Override
		public int getCount() {
			return dataList.size();
		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 生成每个Item
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; a new row is inflated only when convertView is null, and its
			// subviews are cached in the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_courseorder_detail, null);
				holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				holder.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
				holder.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
				holder.course_school = (TextView) convertView.findViewById(R.id.course_school);
				holder.course_publishName = (TextView) convertView.findViewById(R.id.course_publishName);
				holder.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are captured as finals so each row's click listener opens that row's item.
			final HashMap<String, String> data = dataList.get(position);
			final String relId = data.get("relId");
			final String coverImage = data.get("coverImage");
			final String title = data.get("title");
			final String source = data.get("source");
			final String price = data.get("price");
			final String joined = data.get("joined");
			final String relCourseNum = data.get("relCourseNum");
			final String isAlone = data.get("isAlone");
			final String type = data.get("serviceType");

			imageLoader.displayImage(coverImage, holder.course_img, ImageLoaderOptions.courseOptions);
			holder.course_name_text.setText(title);
			if (TextUtils.equals(isCenter, "0")) {
				holder.course_school.setVisibility(View.GONE);
				holder.course_publishName.setVisibility(View.VISIBLE);
				holder.course_publishName.setText(getResources().getString(R.string.publisher) + source);
			} else {
				holder.course_school.setVisibility(View.VISIBLE);
				holder.course_publishName.setVisibility(View.GONE);
				holder.course_school.setText( source);
			}
			
			// Price text is always hidden; only the badge shows price, the free badge when
			// PublicUtils.IsEmpty reports the price empty and the paid badge otherwise.
			holder.coursePrice.setVisibility(View.GONE);
			if (PublicUtils.IsEmpty(price))
				holder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			else
				holder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			// Reassigned on every bind because a recycled view would otherwise keep the listener
			// of its previous row.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceListBean bean=new ServiceListBean(relId, coverImage, title, source, relCourseNum, isAlone, price, type, joined);
					Intent intent=new Intent(getActivity(),ServiceDetailActivity.class);
					intent.putExtra("publicCourse", isCenter);
					intent.putExtra("Bean", bean);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView course_img, free_or_vip;
		TextView course_name_text, course_school,course_publishName, coursePrice;
	}

	@Override
	protected void lazyLoad() {
		// The first load runs only when lazyLoad sees isPrepared false, isVisible true and no
		// successful load yet.
		if (!isPrepared && isVisible && !mHasLoadedOnce) {
			page = 1;
			if (Constants.API_LEVEL_11) {
				new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
			} else {
				new MyService_AsyncTask(false).execute(String.valueOf(page));
			}
			isPrepared = true;
		}
	}

}
