/*
 * Shows the user's classes as a list that is fetched page by page from a server endpoint, with
 * loading, failure and empty-state layouts. onCreateView inflates and wires the views,
 * initListener hooks up retry, pull-down refresh, pull-up paging and item taps, and lazyLoad
 * starts the first fetch when the fragment becomes visible. Every fetch runs in MyClassAsyncTask,
 * which parses the JSON reply off the main thread and then, in onPostExecute, either appends to or
 * replaces the shared classList and switches the layouts. The page and totalpage fields are shared
 * by the listeners and the task: listeners advance or reset page before a request, and the task
 * sets totalpage and rolls page back after a failed load-more.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.AllClassActivity;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.ClassFileActivity;
import com.coder.kzxt.activity.ClassGambitsActivity;
import com.coder.kzxt.activity.ClassPhotoActivity;
import com.coder.kzxt.activity.ClassTimeTableActivity;
import com.coder.kzxt.activity.Class_Particulars_Activity;
import com.coder.kzxt.activity.LoginActivity;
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

public class MyJoinedClassFragment extends BaseFragment
{
	private View v;
	private PublicUtils pu;

	private PullToRefreshListView pullRefresh; // 支持下拉刷新
	private ListView class_listview;           // 用来展示全部班级列表中内容
	private LinearLayout jiazai_layout;        // 正在加载布局
	private LinearLayout load_fail_layout;     // 加载失败布局
	private LinearLayout no_info_layout;       // 无数据布局
	private Button load_fail_button;           // 用来点击重试
	
	private Button add_class_button;           // 无班级时的按钮
	private LinearLayout add_class_layouts;    // 无班级布局
	private ArrayList<HashMap<String, String>> classList; // 用来添加全部班级列表中展示内容的集合
	private ImageLoader imageLoader;
	// 懒加载是否已触发过
	private boolean isPrepared;
	/**
	 * Page being requested, starting at 1; retry and pull-down reset it to 1, pull-up increments
	 * it.
	 */
	private int page = 1;
	/**
	 * Set from the reply's totalPage; while it is still 0, pull-up never requests a page because
	 * totalpage > page fails.
	 */
	private int totalpage = 0;
	/**
	 * Once a pull gesture sets this to false, later tasks skip publishProgress(1), so the
	 * full-screen loading layout stays hidden; no code here sets it back to true.
	 */
	private Boolean isShowLoadingDialog = true;

	private MyClassAdapter adapter;
	private LinearLayout class_bottom_info; // 班级功能按钮的父控件
	private View class_fenge_second; // 底部的分割线
	/**
	 * Set only after a successful fetch; lazyLoad checks it so the first load is not repeated.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Sent unchanged as the isMy query parameter of every request.
	 */
	private String isMy = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		pu = new PublicUtils(getActivity());
		imageLoader = ImageLoader.getInstance();
		classList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in v, so a later onCreateView reuses the same views, adapter
		// and classList instead of inflating again.
		if (v == null)
		{
			v = inflater.inflate(R.layout.fragment_joinedorcreate_class, container, false);
			
			pullRefresh = (PullToRefreshListView) v.findViewById(R.id.pullRefresh);
			class_listview = pullRefresh.getRefreshableView();

			// Pull-down stays off until onScroll sees the list at the top, and scroll-loading
			// stays off until a pull-down turns it on.
			pullRefresh.setPullRefreshEnabled(false);
			pullRefresh.setScrollLoadEnabled(false);
			pullRefresh.setPullLoadEnabled(false);
			class_listview.setVerticalScrollBarEnabled(false);

			class_listview.setDivider(null);
			class_listview.setSelector(R.color.bg_gray);

			jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
			no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button = (Button) v.findViewById(R.id.load_fail_button);

			add_class_layouts = (LinearLayout) v.findViewById(R.id.add_class_layouts);
			add_class_button = (Button) v.findViewById(R.id.add_class_button);

			adapter = new MyClassAdapter();
			class_listview.setAdapter(adapter);
		}
		// 接口监听;
		initListener();
		// A reused view may still be attached to its old container; it must be removed first,
		// because Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
        if ( null != parent ) 
        {
             parent.removeView(v);
        }
		return v;
	}

	private void initListener()
	{
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				no_info_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				// Retry always starts over at page 1 as LOADINIT, so onPostExecute replaces
				// classList instead of appending.
				page = 1;
				// executeOnExecutor exists only from API level 11; older devices fall back to
				// execute.
				if (Constants.API_LEVEL_11)
				{
					new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(Constants.exec, String.valueOf(page));
				}
				else
				{
					new MyClassAsyncTask(Constants.LOADINIT).execute(String.valueOf(page));
				}
			}
		});

		// ------------ 无班级页面按钮点击事件 -------------
		add_class_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty login flag sends the user to log in; otherwise to the full class list.
				// Both use request code 1.
				if (TextUtils.isEmpty(pu.getIsLogin()))
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("from", "myclass");
					startActivityForResult(intent, 1);
				}
				else
				{
					Intent intent = new Intent(getActivity(), AllClassActivity.class);
					intent.putExtra("form", "myClassActivity");
					startActivityForResult(intent, 1);
				}
			}
		});

		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (TextUtils.isEmpty(pu.getIsLogin()))
				{
					DialogUtil.restartLogin(getActivity());
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), Class_Particulars_Activity.class);
					// position is used directly as an index into classList, the same list the
					// adapter renders.
					intent.putExtra("classId", classList.get(position).get("classId"));
					intent.putExtra("myClassState", "1");
					startActivityForResult(intent, 1);
				}
			}
		});

		pullRefresh.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止
					{
						// 判断滚动到底部
						if (class_listview.getLastVisiblePosition() == (class_listview.getCount() - 1))
						{
						}

						// 判断滚动到顶部
						if (class_listview.getFirstVisiblePosition() == 0)
						{
						}
						break;
					}
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动
					
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动
					
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Pull-down refresh is enabled only when the list's scroll offset is exactly 0, so
				// dragging down in mid-list scrolls instead of refreshing.
				int scrollY = PublicUtils.getScrollY((ListView)class_listview);
				
				if(scrollY == 0)
				{
					pullRefresh.setPullRefreshEnabled(true);
				}
				else
				{
					pullRefresh.setPullRefreshEnabled(false);
				}
				
				// When every item fits on screen, pullRefresh is told there is no more data.
				if(totalItemCount <= visibleItemCount)
				{
					pullRefresh.setHasMoreData(false);
				}
				
			}
		});

		// 实现下拉刷新与上拉加载更多;
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isShowLoadingDialog = false;
				// A pull-down reloads from page 1 and re-enables scroll-loading that the last page
				// may have turned off.
				page = 1;
				pullRefresh.setScrollLoadEnabled(true);
				new MyClassAsyncTask(Constants.LOADREFRESH).execute(String.valueOf(page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isShowLoadingDialog = false;
				// Example: totalpage 3, page 2 requests page 3 after incrementing; with page 3 no
				// request is made and scroll-loading is switched off.
				if (totalpage > page)
				{
					page = page + 1;
					new MyClassAsyncTask(Constants.LOADMORE).executeOnExecutor(Constants.exec, String.valueOf(page));
				}
				else
				{
					pullRefresh.setScrollLoadEnabled(false);
				}
			}
		});
	}
	
	@Override
	protected void lazyLoad() 
	{
		// Fires at most once: isPrepared is set as soon as the first task starts, even if that
		// task later fails, after which only retry or pull-down reload.
		if(!isPrepared && isVisible && !mHasLoadedOnce)
		{
			new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(Constants.exec, String.valueOf(1));
			isPrepared = true;
		}
	}
	
	/**
	 * Uses the literal page 1 as LOADINIT, replacing classList; it does not touch the page field.
	 */
	public void joinClassRefresh() 
	{
		// 重新加载第一页班级列表;
		new MyClassAsyncTask(Constants.LOADINIT).executeOnExecutor(Constants.exec, String.valueOf(1));
	}
	
	/**
	 * Every method reads the classList field at call time, so when onPostExecute assigns a new
	 * list, notifyDataSetChanged shows it.
	 */
	class MyClassAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return classList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return classList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled through convertView, but the child views are looked up again on
			// every call.
			if (convertView == null)
			{
				// 获取LayoutInflater对象
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_item_layout, null);
			}

			ImageView class_img = (ImageView) convertView.findViewById(R.id.class_img); // 展示班级中logo
			TextView class_name_text = (TextView) convertView.findViewById(R.id.class_name_text); // 展示班级中名称
			TextView class_create_tx = (TextView) convertView.findViewById(R.id.class_create_text); // 展示班级中创建者
			TextView class_professional_text = (TextView) convertView.findViewById(R.id.class_professional_text); // 展示班级中专业
			TextView class_numm_tx = (TextView) convertView.findViewById(R.id.class_numm_tx);

			LinearLayout class_topic = (LinearLayout) convertView.findViewById(R.id.class_topic); // 班级主题
			LinearLayout class_table = (LinearLayout) convertView.findViewById(R.id.class_table); // 班级课表

			LinearLayout class_photo = (LinearLayout) convertView.findViewById(R.id.class_photo); // 班级相册
			LinearLayout class_file = (LinearLayout) convertView.findViewById(R.id.class_file); // 班级资源

			// These are fragment fields, overwritten on each getView, so they refer to the most
			// recently bound row.
			class_bottom_info = (LinearLayout) convertView.findViewById(R.id.class_bottom_info);
			class_fenge_second = (View) convertView.findViewById(R.id.class_fenge_second);

			class_bottom_info.setVisibility(View.VISIBLE);
			class_fenge_second.setVisibility(View.VISIBLE);

			HashMap<String, String> hashMap = classList.get(position);

			String className = hashMap.get("className");
			String createName = hashMap.get("createName");
			final String classId = hashMap.get("classId");
			String logo = hashMap.get("logo");
			String memberNum = hashMap.get("memberNum");
			String status = hashMap.get("status");
			String professional = hashMap.get("categoryName");
			final String identity = hashMap.get("role");

			imageLoader.displayImage(logo, class_img, ImageLoaderOptions.classRoundOptions);
			class_name_text.setText(className);
			// Creator text is the create_user string resource followed by the creator name.
			class_create_tx.setText(getResources().getString(R.string.create_user) + createName);
			class_numm_tx.setText(memberNum + "人");
			class_professional_text.setText(professional);

			// One Intent is shared by this row's four buttons; each click calls setClass and
			// putExtra again, overwriting earlier values, so an identity extra set by a photo or
			// file tap is still present on a later topic or timetable tap.
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 班级主题点击事件
			class_topic.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent.setClass(getActivity(), ClassGambitsActivity.class);
					intent.putExtra("classId", classId);
					startActivityForResult(intent, 1);
				}
			});

			// 班级课表点击事件
			class_table.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent.setClass(getActivity(), ClassTimeTableActivity.class);
					intent.putExtra("classId", classId);
					startActivityForResult(intent, 1);
				}
			});

			// 班级相册点击事件
			class_photo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent.setClass(getActivity(), ClassPhotoActivity.class);
					intent.putExtra("classId", classId);
					intent.putExtra("identity", identity);
					startActivityForResult(intent, 1);
				}
			});

			// 班级资源点击事件
			class_file.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					intent.setClass(getActivity(), ClassFileActivity.class);
					intent.putExtra("classId", classId);
					intent.putExtra("identity",identity);
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * isload_more is one of LOADINIT, LOADREFRESH or LOADMORE and decides whether results replace
	 * or extend classList and which layouts show while loading.
	 */
	private class MyClassAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		private String msg;
		/**
		 * Holds only the rows of the page this task fetched.
		 */
		private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		private int isload_more;
		/**
		 * Starts empty, so a failure with no reply falls through to the generic error branch.
		 */
		String code = "";

		public MyClassAsyncTask(int isload_more)
		{
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			if(isShowLoadingDialog)
			{
				// publishProgress runs onProgressUpdate on the main thread, where the layouts can
				// be changed.
				publishProgress(1);
			}
			
			boolean flag = false;
			try
			{
				// The request carries the user id, OAuth token and secret, device id, page number
				// p from params[0], and a fixed page size of 20.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "myClassAction?&mid=" + String.valueOf(pu.getUid()) + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&p=" + params[0] + "&preNum=20&isMy=" + isMy);
				if (!TextUtils.isEmpty(jsonStrDes))
				{
					// The reply is decoded with Decrypt_Utils and a fixed key before it is parsed
					// as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// totalpage is updated whenever the reply has totalPage, even when code is not
					// 1000.
					if(jsonO.has("totalPage"))
					{
						totalpage = jsonO.getInt("totalPage");
					}

					// Only code 1000 counts as success; a success without data yields an empty
					// page.
					if (code.equals("1000"))
					{
						if (jsonO.has("data"))
						{
							String jsonDec = jsonO.getString("data");
							JSONArray jsonArray = new JSONArray(jsonDec);

							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// getString throws if any field is missing; the catch below then
								// makes the whole task fail, though rows already added stay in
								// arrayList.
								String className = jsonObject.getString("className");
								String createName = jsonObject.getString("createName");
								String createUid = jsonObject.getString("createUid");
								String classId = jsonObject.getString("classId");
								String logo = jsonObject.getString("logo");
								String memberNum = jsonObject.getString("memberNum");
								String categoryName = jsonObject.getString("categoryName");
								String status = jsonObject.getString("status");
								String categoryId = jsonObject.getString("categoryId");
								String defaultLogo = jsonObject.getString("defaultLogo");
								String role = jsonObject.getString("role");
								
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("className", className);
								hashMap.put("createName", createName);
								hashMap.put("createUid", createUid);
								hashMap.put("classId", classId);
								hashMap.put("logo", logo);
								hashMap.put("memberNum", memberNum);
								hashMap.put("categoryName", categoryName);
								hashMap.put("status", status);
								hashMap.put("categoryId", categoryId);
								hashMap.put("defaultLogo", defaultLogo);
								hashMap.put("role", role);
								arrayList.add(hashMap);
							}
						}
						flag = true;
					}
				}
			}
			catch (Exception e)
			{
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
			
			if(values[0] == 1)
			{
				// Refresh and load-more keep the loading layout hidden; an initial load hides the
				// failure layout and shows the loading one.
				if(this.isload_more == Constants.LOADREFRESH || this.isload_more == Constants.LOADMORE)
				{
					jiazai_layout.setVisibility(View.GONE);
				}	
				else
				{
					load_fail_layout.setVisibility(View.GONE);
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		protected void onPostExecute(final Boolean result)
		{
			super.onPostExecute(result);
			// Views, resources and Toast all need the activity, so nothing is updated once it is
			// gone or finishing.
			if (getActivity() != null && !getActivity().isFinishing())
			{
				// This merge happens before result is checked, so a failed non-LOADMORE task
				// leaves classList holding only what it parsed, often nothing.
				if (this.isload_more == Constants.LOADMORE)
				{
					classList.addAll(arrayList);
				}
				else
				{
					classList = arrayList;
				}

				jiazai_layout.setVisibility(View.GONE);
				if (result)
				{
					mHasLoadedOnce = true;
					
					pullRefresh.onPullUpRefreshComplete();
					pullRefresh.onPullDownRefreshComplete();
					class_listview.setVisibility(View.VISIBLE);
					
					adapter.notifyDataSetChanged();
					
					// Example: totalPage 1 and page 1 mark the list as having no more data;
					// totalPage 3 and page 1 keep paging enabled.
					if(totalpage == page)
					{
						pullRefresh.setHasMoreData(false);
					}
					else
					{
						pullRefresh.setHasMoreData(true);
					}
					
					load_fail_layout.setVisibility(View.GONE);

					// An empty result shows the add-class layout instead of a blank list.
					if (classList.size() == 0)
					{
						add_class_layouts.setVisibility(View.VISIBLE);
					}
					else
					{
						add_class_layouts.setVisibility(View.GONE);
					}
				}
				else
				{
					pullRefresh.onPullUpRefreshComplete();
					pullRefresh.onPullDownRefreshComplete();
					// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for
					// the same page again; example: a failed request for page 3 sets page back to
					// 2.
					if (this.isload_more == Constants.LOADMORE && page > 1)
					{
						page = page - 1;
					}
					// 用户状态改变,用户退出登录;
					if (code.equals("2001") || code.equals("2004")) 
					{
						// Sets the stored login flag to "0" and hides both the list and the
						// add-class layout behind the login dialog.
						pu.setIsLogin("0");
						DialogUtil.restartLogin(getActivity());
						add_class_layouts.setVisibility(View.GONE);
						class_listview.setVisibility(View.GONE);
					} 
					else 
					{
						class_listview.setVisibility(View.GONE);
						load_fail_layout.setVisibility(View.VISIBLE);
						// Shows the server's msg when present, otherwise the network-unavailable
						// string.
						if(!TextUtils.isEmpty(msg))
						{
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable),Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
