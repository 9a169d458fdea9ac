/*
 * Shows a paged list of services fetched from the server and opens a detail screen when a row is
 * tapped. The first page loads lazily when the fragment becomes visible. MyService_AsyncTask
 * builds a request carrying the user's credentials and the page number, decrypts and parses the
 * reply into string maps, then either replaces or appends to dataList and switches between the
 * loading, empty, failure and list views. The fragment and the task share the page, totalpage and
 * dataList fields. Pull-down reloads page 1, and pull-up asks for the next page while totalpage is
 * greater than page.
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
 * 服务列表
 *
 */
public class PublicServiceFragment extends BaseFragment{
	/**
	 * Root view is cached so the layout is inflated only once; later onCreateView calls return the
	 * same view.
	 */
	private View v;
	private ListView mlistView;
	private PullToRefreshListView pullRefresh;
	/**
	 * The adapter reads this field on every call, so reassigning it in onPostExecute takes effect
	 * after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,String>> dataList;
	private PublicUtils pu;
	/**
	 * Page numbers start at 1 and hold the last page requested. totalpage is written from the
	 * background thread whenever the reply has totalPages.
	 */
	private int page = 1;
	private int totalpage = 0;
	private ImageLoader imageLoader;
	private LinearLayout jiazai_layout;//加载view
	private LinearLayout load_fail_layout;//加载失败view
	private Button load_fail_button;//重新加载按钮
	private LinearLayout no_info_layout;//暂未布局
	private MyService_Adapter adapter;
	/**
	 * Set only after a successful load; lazyLoad checks it so a later visibility change does not
	 * reload.
	 */
	private boolean mHasLoadedOnce= false;
	/**
	 * Sent to the server as publicCourse and passed on to the detail screen.
	 */
	private String isCenter = "1";//"0"时显示发布者，否则显示学校
    /**
     * Set once lazyLoad starts its request, so lazyLoad fires at most once even if that request
     * fails; after that, the retry button reloads.
     */
    private boolean isPrepared;//判断是否加载

	public PublicServiceFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		dataList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call, so widgets and adapter keep their state when
		// the fragment's view is recreated.
		if (null == v) {
			v = inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);
			pullRefresh = (PullToRefreshListView) v
					.findViewById(R.id.pullRefresh);
			mlistView = pullRefresh.getRefreshableView();

			pullRefresh.setPullRefreshEnabled(false);
			pullRefresh.setScrollLoadEnabled(false);
			pullRefresh.setPullLoadEnabled(false);
			mlistView.setVerticalScrollBarEnabled(false);
			mlistView.setDivider(null);
			mlistView.setSelector(R.color.bg_gray);
			
			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v
					.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
			adapter = new MyService_Adapter();
			mlistView.setAdapter(adapter);
		}
		initListener();
		// The cached view may still be attached to an earlier container, and adding a view that
		// already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initListener() {
		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// Retry restarts from page 1 with the full loading view shown (isHidDialog false).
				page = 1;
				// executeOnExecutor is used only when this flag is set; otherwise the plain
				// execute path runs.
				if (Constants.API_LEVEL_11) {
					new MyService_AsyncTask(false).executeOnExecutor(Constants.exec,
                            String.valueOf(page));
				} else {
					new MyService_AsyncTask(false).execute(String.valueOf(page));
				}
			}
		});
		pullRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Passing true hides the loading overlay, because the pull view shows its
						// own indicator.
						page = 1;
						pullRefresh.setScrollLoadEnabled(true);

						new MyService_AsyncTask(true).execute(String.valueOf(page));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, with totalpage 3 and page 2, page becomes 3 and is fetched;
						// at page 3 nothing is fetched and scroll-load is turned off.
						if (totalpage > page) {

							pullRefresh.setScrollLoadEnabled(true);
							page+=1;
							new MyService_AsyncTask(true).executeOnExecutor(Constants.exec,
									String.valueOf(page));
						} else {
							pullRefresh.setScrollLoadEnabled(false);
						}
					}
				});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when request 1 comes back with result code 2.
		if(requestCode==1&&resultCode==2){
			page = 1;
			new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Takes the page number as params[0]. It returns true on success and passes the reply back
	 * through code, msg and tempData.
	 */
	private class MyService_AsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private String code;
		private String msg;
		private boolean isHidDialog;
		private ArrayList<HashMap<String,String>> tempData = new ArrayList<HashMap<String,String>>();

		public MyService_AsyncTask(boolean isHidDialog) {
			this.isHidDialog = isHidDialog;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 sets the loading overlay on the UI thread before the network call.
			publishProgress(1);
			boolean flag = false;
			try {
				CCM_File_down_up ccm_json = new CCM_File_down_up();
				String jsonStrDes = ccm_json.read_Json_NoThread(Constants.BASE_URL
								+ "getServiceListAction?"
								+ "&mid="
								+ pu.getUid()
								+ "&oauth_token="
								+ pu.getOauth_token()
								+ "&oauth_token_secret="
								+ pu.getOauth_token_secret()
								+ "&deviceId="
								+ pu.getImeiNum()
								+ "&page="
								+ params[0]
										+ "&type=1"
										+"&publicCourse="+isCenter
								);
				// An empty reply leaves flag false and code null, so onPostExecute shows the
				// failure view with the network-unavailable toast.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply is decrypted with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// If totalPages is missing, the value from the previous request stays in
					// place.
					if (jsonO.has("totalPages")) {
						totalpage = jsonO.getInt("totalPages");

					}
					// Only code 1000 counts as success, and it still succeeds with an empty data
					// array, which leads to the empty view.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						if (!TextUtils.isEmpty(jsonDec)) {
							JSONArray array = new JSONArray(jsonDec);
							for (int i = 0; i < array.length(); i++) {
								// getString throws if any field is missing, and the catch below
								// then fails the whole page, so no partial rows are kept.
								JSONObject object = array.getJSONObject(i);
								HashMap<String,String> map = new HashMap<String,String>();
								String relId = object.getString("relId") ;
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
					} else if (code.equals("2001")) {
						publishProgress(3);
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
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				if (isHidDialog) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			} else if (values[0] == 2) {

				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG)
						.show();
			} else if (values[0] == 3) {

				pu.clearUserInfo();
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG)
						.show();
			}
		}

		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// UI updates are skipped when the fragment has lost its activity or the activity is
			// finishing.
			if(getActivity() != null && !getActivity().isFinishing()){
			jiazai_layout.setVisibility(View.GONE);
			// Scroll-load is turned on only when the server reports more than one page.
			if (totalpage <= 1) {
				pullRefresh.setScrollLoadEnabled(false);
			} else {
				pullRefresh.setScrollLoadEnabled(true);
			}
			// Non-pull loads and any page-1 load replace the list; only pull loads of later pages
			// append. For example, 10 rows plus a pulled page 2 of 10 rows gives 20.
			if (!isHidDialog || page == 1) {

				dataList = tempData;
			} else {

				dataList.addAll(tempData);
			}
			// Both completion calls run, so whichever indicator is active gets reset.
			pullRefresh.onPullDownRefreshComplete();
			pullRefresh.onPullUpRefreshComplete();
			adapter.notifyDataSetChanged();
			if (result) {
				mHasLoadedOnce = true;
				load_fail_layout.setVisibility(View.GONE);
				// On success an empty list hides the list view and shows the no-info view instead.
				if (dataList.size() == 0) {
					no_info_layout.setVisibility(View.VISIBLE);
					pullRefresh.setVisibility(View.GONE);
				} else {
					no_info_layout.setVisibility(View.GONE);
					pullRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				pullRefresh.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
				// These codes set the login flag to "0" and open the re-login dialog instead of
				// showing a toast. Other failures show the server msg, or a generic network string
				// if msg is empty.
				if ("2001".equals(code) || "2004".equals(code)) {
					//非法用户或账号在异地登录
					pu.setIsLogin("0");
					DialogUtil.restartLogin(getActivity());
				} else {
					if (!TextUtils.isEmpty(msg)) {
						pu.showToast(getActivity(), msg,Toast.LENGTH_SHORT);
					} else {
						pu.showToast(getActivity(),getResources().getString(R.string.net_inAvailable),Toast.LENGTH_SHORT);
					}
				}
			}

		}
	}
	}

	 /**
	  * Holds the row's widgets so getView avoids repeated findViewById calls on recycled rows.
	  */
	 private class ViewHolder{
		 public ImageView course_img;
		 public ImageView free_or_vip;
		 public TextView course_name_text;
		 public TextView course_school;
		 public TextView course_publishName;
		 public TextView coursePrice;
	 }

	/**
	 * Renders dataList rows, reading the field on each call so it follows reassignment in
	 * onPostExecute.
	 */
	private class MyService_Adapter extends BaseAdapter{
		private ImageLoader imageLoader;

		public MyService_Adapter(){
			imageLoader=ImageLoader.getInstance();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_courseorder_detail, null);
				viewHolder.course_img = (ImageView)convertView.findViewById(R.id.course_img);
				viewHolder.free_or_vip = (ImageView)convertView.findViewById(R.id.free_or_vip);
				viewHolder.course_name_text = (TextView)convertView.findViewById(R.id.course_name_text);
				viewHolder.course_school = (TextView)convertView.findViewById(R.id.course_school);
				viewHolder.course_publishName = (TextView) convertView.findViewById(R.id.course_publishName);
				viewHolder.coursePrice = (TextView)convertView.findViewById(R.id.coursePrice);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			HashMap<String,String> data = dataList.get(position);
			final String relId = data.get("relId");
			final String coverImage = data.get("coverImage");
			final String title = data.get("title");
			final String source = data.get("source");
			final String price = data.get("price");
			final String joined = data.get("joined");
			final String relCourseNum = data.get("relCourseNum");
			final String isAlone = data.get("isAlone");
			final String type = data.get("serviceType");

			imageLoader.displayImage(coverImage,viewHolder.course_img, ImageLoaderOptions.courseOptions);
			viewHolder.course_name_text.setText(title);
			// When isCenter is "0", source appears as the publisher with a prefix; otherwise it
			// appears as the school.
			if (TextUtils.equals(isCenter,"0")){
				viewHolder.course_school.setVisibility(View.GONE);//学校
				viewHolder.course_publishName.setVisibility(View.VISIBLE);//发布者
                viewHolder.course_publishName.setText(getResources().getString(R.string.publisher)+ source);
            }else {
				viewHolder.course_school.setVisibility(View.VISIBLE);//学校
				viewHolder.course_publishName.setVisibility(View.GONE);//发布者
				viewHolder.course_school.setText(source);
			}
			viewHolder.coursePrice.setVisibility(View.GONE);
			
			// Rows whose price PublicUtils.IsEmpty treats as empty get the free badge; all others
			// get the vip badge.
			if(PublicUtils.IsEmpty(price)){
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			}else{
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
				
			}

			// The listener is rebuilt on each bind so it captures this row's values rather than
			// those from when the recycled view was created.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean carries the row's nine fields, and isCenter goes along separately
					// as publicCourse.
					ServiceListBean serviceListBean = new ServiceListBean(relId,coverImage,title,source,relCourseNum,isAlone,price,type,joined);
					Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
					intent.putExtra("publicCourse", isCenter);
					intent.putExtra("Bean",serviceListBean);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void lazyLoad() {
		// Runs only when no first load has started, the fragment is visible (isVisible comes from
		// BaseFragment), and no load has succeeded yet.
		if (!isPrepared && isVisible&&!mHasLoadedOnce) {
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
