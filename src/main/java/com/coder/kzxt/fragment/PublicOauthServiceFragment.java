/*
 * Shows a pull-to-refresh list of services fetched from the server in pages of twenty, and opens a
 * detail screen when a row is tapped. Every load goes through MyService_AsyncTask. It builds the
 * request from the current page and parses the decoded reply into string maps on a background
 * thread. Then, on the UI thread, it replaces or extends dataList and tells MyService_Adapter to
 * redraw. The fields page and totalpage are shared by the listeners and the task: the retry
 * button, a pull-down, lazyLoad and a matching activity result restart at page 1, while a pull-up
 * advances page only while it is below totalpage.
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
 * 第三方自定的入驻服务列表
 */
public class PublicOauthServiceFragment extends BaseFragment {
	
	/**
	 * Root view, inflated once and kept across onCreateView calls so the list and its data survive
	 * the view being recreated.
	 */
	private View v;
	private PublicUtils pu;
	private PullToRefreshListView pullRefresh;
	private ListView mlistView;
	private LinearLayout jiazai_layout,load_fail_layout,no_info_layout;
	private Button load_fail_button;
	private ImageLoader imageLoader;
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * page is the page most recently requested; totalpage is taken from the server's totalPages
	 * and stays 0 until a reply carries it.
	 */
	private int page = 1, totalpage = 0;
	private MyService_Adapter adapter;
	/**
	 * Set once lazyLoad has started its load, so later lazyLoad calls return without fetching.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce=false;	//判断是否加载过数据 
	/**
	 * Sent as publicCourse in the request and to the detail screen; "0" makes rows show a
	 * publisher label, any other value shows the source on the school line.
	 */
	private String isCenter="1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		dataList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and wires the views; later calls reuse v together with its
		// adapter and data.
		if (v == null) {
			 v = inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);
			 pullRefresh = (PullToRefreshListView) v.findViewById(R.id.pullRefresh);
			 mlistView =pullRefresh.getRefreshableView();
			 pullRefresh.setPullLoadEnabled(false);
			 pullRefresh.setScrollLoadEnabled(true);
			 mlistView.setVerticalScrollBarEnabled(false);
			 mlistView.setDivider(null);
			 mlistView.setSelector(R.color.bg_gray);
			 jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			 load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
			 no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			 load_fail_button = (Button)v.findViewById(R.id.load_fail_button);
			 adapter = new MyService_Adapter();
			 mlistView.setAdapter(adapter);
		}
		//监听器
		initListener();
		//防止ViewPaget预加载的时候再次添加导致崩溃
		ViewGroup parent = (ViewGroup) v.getParent();
		// Detaches the cached view from an earlier parent, because adding a view that already has
		// a parent makes the container throw.
		if(parent!=null)
		{
			parent.removeView(v);
		}
		return v;
	}

	
	private void initListener() {
		//加载失败点击重新加载数据
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	// Hides the empty and failure layouts, then reloads from page 1 with the
            	// full-screen loading layout shown (isHidDialog false).
            	no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				page = 1;
                // Uses executeOnExecutor with the shared Constants.exec when
                // Constants.API_LEVEL_11 is set, and plain execute otherwise.
                if (Constants.API_LEVEL_11) {
    				new MyService_AsyncTask(false).executeOnExecutor(Constants.exec,String.valueOf(page));
    			}else {
    				new MyService_AsyncTask(false).execute(String.valueOf(page));
    			}	
			}
		});
		//下拉刷新...
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1 and re-enables scroll loading, which
				// reaching the last page may have switched off.
				page = 1;
				pullRefresh.setScrollLoadEnabled(true);
				new MyService_AsyncTask(true).execute(String.valueOf(page));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalpage 3 and page 1, pull-ups request page 2, then page 3; at
				// page 3 the test fails and scroll loading is turned off instead.
				if (totalpage > page) {
					pullRefresh.setScrollLoadEnabled(true);
					page++;
					new MyService_AsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
				} else {
					pullRefresh.setScrollLoadEnabled(false);
				}
			}
		});
	}
	

    //回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with result code 2 from a launched activity triggers a reload from page
		// 1.
		if (requestCode==1&& resultCode==2) {
			page = 1;
			new MyService_AsyncTask(false).executeOnExecutor(Constants.exec,String.valueOf(page));
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void lazyLoad() {
		// Returns early if this method already started a load, if the inherited isVisible flag is
		// false, or if a load has succeeded; otherwise fetches page 1 with the loading layout
		// shown.
		if (isPrepared||!isVisible||mHasLoadedOnce) {
			return;
		}else {
			page = 1;
			if (Constants.API_LEVEL_11) {
				new MyService_AsyncTask(false).executeOnExecutor(Constants.exec,String.valueOf(page));
			}else {
				new MyService_AsyncTask(false).execute(String.valueOf(page));
			}
			isPrepared = true;
		}
	}

	
	/**
	 * 课程适配器
	 */
	private class MyService_Adapter extends BaseAdapter {
		/**
		 * The adapter reads the fragment's dataList field on every call, so replacing that field
		 * in onPostExecute is seen by the next notifyDataSetChanged.
		 */
		private ImageLoader imageLoader;
		public MyService_Adapter() {
			this.imageLoader = ImageLoader.getInstance();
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
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_courseorder_detail, null);
				viewHolder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				viewHolder.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
				viewHolder.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
				viewHolder.course_school = (TextView) convertView.findViewById(R.id.course_school);
				viewHolder.course_publishName = (TextView) convertView.findViewById(R.id.course_publishName);  
				viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Values are copied into finals so the click listener below captures this row's data.
			HashMap<String, String> data=dataList.get(position);
			final String relId=data.get("relId");
			final String coverImage=data.get("coverImage");
			final String title=data.get("title");
			final String source=data.get("source");
			final String price=data.get("price");
			final String joined=data.get("joined");
			final String relCourseNum=data.get("relCourseNum");
			final String isAlone=data.get("isAlone") ;
			final String type=data.get("serviceType") ;
			imageLoader.displayImage(coverImage,viewHolder.course_img, ImageLoaderOptions.courseOptions);
			viewHolder.course_name_text.setText(title);
			if (TextUtils.equals(isCenter, "0")) {
				viewHolder.course_school.setVisibility(View.GONE);
				viewHolder.course_publishName.setVisibility(View.VISIBLE);
				viewHolder.course_publishName.setText(getResources().getString(R.string.publisher)+source);
			} else {
				viewHolder.course_school.setVisibility(View.VISIBLE);
				viewHolder.course_publishName.setVisibility(View.GONE);
				viewHolder.course_school.setText(source);
			}
			// The price text is always hidden; only the badge reflects price, using the free icon
			// when PublicUtils.IsEmpty reports the price empty and the VIP icon otherwise.
			viewHolder.coursePrice.setVisibility(View.GONE);
			if (PublicUtils.IsEmpty(price)) {
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			} else{
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}
			 

			// A new listener is set on every bind, replacing the one left from the row's previous
			// position when the view is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Packs the row into a ServiceListBean passed as the "Bean" extra, alongside
					// isCenter as "publicCourse".
					ServiceListBean bean=new ServiceListBean(relId, coverImage, title,source,relCourseNum,isAlone,price,type,joined);
					Intent intent = new Intent(getActivity(),ServiceDetailActivity.class);
					intent.putExtra("publicCourse", isCenter);
					intent.putExtra("Bean", bean);
					startActivity(intent);
				}
			});
		 
			return convertView;
		}

		private class ViewHolder {
			TextView course_name_text, coursePrice,course_school,course_publishName;
			ImageView course_img, free_or_vip;
		}

	}

	/**
	 * 课程数据加载类
	 */
	private class MyService_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String code,msg;
		/**
		 * Rows parsed by this task, built off the UI thread and only handed to dataList in
		 * onPostExecute.
		 */
		private ArrayList<HashMap<String, String>> tempData=new ArrayList<HashMap<String,String>>();
		/**
		 * True for pull gestures, where the pull widget already shows progress, so the full-screen
		 * loading layout stays hidden; it also picks append or replace in onPostExecute.
		 */
		private boolean isHidDialog;

		public MyService_AsyncTask(boolean isHidDialog) {
			this.isHidDialog = isHidDialog;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 makes onProgressUpdate set the loading layout on the UI thread
			// before the network call.
			this.publishProgress(1);
			try {
				// Each request asks for 20 items of the given page, sending the stored user id,
				// the OAuth token pair and the device id.
				String url = Constants.BASE_URL+ "getServiceListAction?" + 
				"&mid="+pu.getUid()+"&oauth_token="+ pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + 
				"&deviceId=" + pu.getImeiNum() + "&page=" + params[0] + "&preNum=20"+"&type=0"+"&publicCourse="+isCenter;
				String jsonStrDes = (new CCM_File_down_up()).read_Json_NoThread(url);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply is decoded with Decrypt_Utils before JSON parsing; an empty reply
					// skips parsing and the task returns false.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// totalPages is read before the code check, so it updates totalpage even on an
					// error reply.
					if (jsonO.has("totalPages")) {
						totalpage=jsonO.getInt("totalPages");
					}
					// Success needs code "1000" and a data key; an empty data string still counts
					// as success with no rows, which leads to the empty-state layout.
					if (code.equals("1000")&&jsonO.has("data")) {
						String jsonDec=jsonO.getString("data");
						if (!TextUtils.isEmpty(jsonDec)) {
							JSONArray array=new JSONArray(jsonDec);
							// Each item must carry all nine keys; getString throws on a missing
							// one, and the catch below makes the task return false.
							for (int i = 0;i<array.length();i++) {
								JSONObject object=array.getJSONObject(i);
								HashMap<String, String> map=new HashMap<String, String>();
								String relId=object.getString("relId");//课程id
								String coverImage=object.getString("coverImage");//课程封面
								String title=object.getString("title");//课程名称
								String source=object.getString("source");//发布者
								String relCourseNum=object.getString("relCourseNum");
								String isAlone=object.getString("isAlone") ;
								String serviceType=object.getString("serviceType");
								String price=object.getString("price");//价格
								String joined=object.getString("joined");//是否报名
								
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
						// Codes "2004" and "2001" clear stored user info and show a toast through
						// progress values 2 and 3; onPostExecute then logs out and restarts login.
						this.publishProgress(2);
						flag = false;
					} else if (code.equals("2001")) {
						this.publishProgress(3);
						flag = false;
					}
				}
			} catch (Exception e) {
				// Any network, decoding or JSON failure lands here and is reported as a failed
				// load.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Values 2 and 3 differ only in which message string is shown.
			if (values[0] == 1) {
				if (isHidDialog) {
					jiazai_layout.setVisibility(View.GONE);
				} else {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			} else if (values[0] == 2) {
				pu.clearUserInfo();
				Toast.makeText(getActivity(),getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
			}else if (values[0] == 3) {
				pu.clearUserInfo();
				Toast.makeText(getActivity(),getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			//判断Activity是否已经销毁
			if(getActivity()!=null&&!getActivity().isFinishing()){
				// Guarded by the activity check because the task can finish after the screen has
				// gone away.
				jiazai_layout.setVisibility(View.GONE);
				// With one page, or no totalPages received, scroll loading is disabled so no
				// pull-up load starts.
				if (totalpage<=1) {
					pullRefresh.setScrollLoadEnabled(false);//取消上拉
				}
				// Loads with the full-screen layout and any page-1 load replace the list; only
				// later pull-up pages append. Example: page 2 with 20 rows turns a 20-row list
				// into 40.
				if (!isHidDialog || page == 1) {
					dataList=tempData;
				}else {
					dataList.addAll(tempData);
				}
				// Both completion calls run whichever gesture started the load, so the active
				// indicator is always closed.
				pullRefresh.onPullDownRefreshComplete();
				pullRefresh.onPullUpRefreshComplete();
				adapter.notifyDataSetChanged();
				// mHasLoadedOnce is set only here, on a successful load.
				if (result) {
					mHasLoadedOnce=true;
					load_fail_layout.setVisibility(View.GONE);
					// An empty successful result shows the empty-state layout instead of the list.
					if (dataList.size()==0) {
						no_info_layout.setVisibility(View.VISIBLE);
						pullRefresh.setVisibility(View.GONE);
					}else {
						no_info_layout.setVisibility(View.GONE);
						pullRefresh.setVisibility(View.VISIBLE);
					}
				} else {
					pullRefresh.setVisibility(View.GONE);
					load_fail_layout.setVisibility(View.VISIBLE);
					// Session codes log the user out and restart login; otherwise the server's msg
					// is shown, falling back to the no-network string when msg is empty.
					if ("2001".equals(code) || "2004".equals(code)) {//单点登录
						pu.setIsLogin("0");// 退出登录
						DialogUtil.restartLogin(getActivity());
					}else if (!TextUtils.isEmpty(msg)) {
						pu.showToast(getActivity(), msg, 0);
					} else {
						pu.showToast(getActivity(), getResources().getString(R.string.net_inAvailable), 0);
					}
				}
			}
		}


	}


}
