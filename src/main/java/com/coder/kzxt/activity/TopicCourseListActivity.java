/*
 * Shows a paged course list fetched from the server in a pull-to-refresh list, switching between
 * loading, failure, empty and list layouts. onCreate binds the views, attaches an adapter over the
 * shared dataList and starts the first fetch. Each fetch is a new MyAsyncTask on Constants.exec
 * that requests the page held in pageSize and records totalPageIndex. Its result either replaces
 * the list for page 1 or appends for later pages. Pull-down resets pageSize to 1, while pull-up
 * advances it until the last page is reached.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.TopicCourseAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

public class TopicCourseListActivity extends Activity
{
	private ImageView back_title_button;
	private TextView title;
	private PullToRefreshListView pullListView;
	private LinearLayout search_jiazai_layout;
	private RelativeLayout network_set_layout;
	private LinearLayout load_fail_layout;
	private LinearLayout no_info_layout;
	private TextView no_info_text;
	private Button load_fail_button;
	
	private ListView listView;
	private View headerView;
	
	private TopicCourseAdapter adapter;
	private List<CourseResult.DataBean.ListBean> dataList;
	
	private String requestString;
	
	/**
	 * Page number sent as page= in each request; starts at 1, is reset to 1 by refresh and is
	 * incremented by pull-up.
	 */
	private int pageSize = 1;
	/**
	 * Total page count from the last successful response, written on the background thread; stays
	 * 0 until one succeeds.
	 */
	private int totalPageIndex;
	
	private PublicUtils pu;
	
	private String titleString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_refresh_list);
		back_title_button = (ImageView)findViewById(R.id.leftImage);
		title = (TextView)findViewById(R.id.title);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.pullListView);
		search_jiazai_layout = (LinearLayout)findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout)findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout)findViewById(R.id.load_fail_layout);
		load_fail_button = (Button)findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout)findViewById(R.id.no_info_layout);
		no_info_text = (TextView)findViewById(R.id.no_info_text);

		listView = pullListView.getRefreshableView();
		headerView = View.inflate(this, R.layout.seach_header, null);
		listView.addHeaderView(headerView);
		listView.setDivider(null);
		
		pu = new PublicUtils(this);
		
		// A missing extra becomes "", so both the title view and the extra passed to the search
		// screen get a non-null string.
		titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		title.setText(titleString);
		
		no_info_text.setText(getResources().getString(R.string.no_course_info));
		dataList = new ArrayList<CourseResult.DataBean.ListBean>();
		adapter = new TopicCourseAdapter(this,dataList);
		listView.setAdapter(adapter);
		initOnclick();
		startAsyncTask();
	}
	
	
	
	public void startAsyncTask(){
		new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	};
	
	private void initOnclick(){
		
		headerView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(TopicCourseListActivity.this, SearchPublicCourseActivity.class).putExtra("title", titleString));
			}
		});
		
		back_title_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		load_fail_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setNetFailGone();
				// Retries whatever page pageSize currently holds, without resetting it.
				new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
			}
		});
		
		network_set_layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//判断Android 版本高低
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS)); 
				}else{
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); 
				}
			}
		});
		
		//下拉和上拉刷新调用
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// With totalPageIndex 3 and pageSize 3, scroll loading is switched off and nothing
				// is fetched; with pageSize 2 it becomes 3 and page 3 is requested.
				if(totalPageIndex == pageSize){
					pullListView.setScrollLoadEnabled(false);
				}else{
					pageSize++;
					new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
				}
			}
		});
	}
	
	public void refresh(){
		pageSize = 1;
		// Re-enables scroll loading, which pull-up switches off on the last page.
		pullListView.setScrollLoadEnabled(true);
		new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	};
	
	/*使网络连接失败的界面不可见*/
	private void setNetFailGone(){
		search_jiazai_layout.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
		load_fail_layout.setVisibility(View.GONE);
	}
	
	/*使网络连接失败的界面可见*/
	private void setNetFailVisible(){
		search_jiazai_layout.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 实现异步调用网络数据
	 *
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean>{

		BaseResult beanResult;
		CourseResult resultBean;
		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flag = false;
			int progress = 1;
			// Value 1 makes onProgressUpdate show the loading layout on the UI thread before the
			// blocking read.
			publishProgress(progress);
			
			//获取网络json数据
			CCM_File_down_up ftd = new CCM_File_down_up();
			// Requests 20 items per page; pageSize is read here on the background thread, so it
			// reflects the value at the moment the task runs.
			String jsonStrDes = ftd.read_Json_NoThread(Constants.BASE_CHIP + "liveCourseListAction?deviceId="
					+ pu.getImeiNum() + "&mid=" + pu.getUid() + "&preNum=20&page=" + pageSize + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret());
			
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			
			
			// Only code 1000 is parsed into CourseResult; any other code returns false, and
			// onPostExecute toasts beanResult's message.
			if (beanResult.getCode() == 1000) {
				resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
				totalPageIndex = resultBean.getData().getTotalPage();
				flag = true;
			}
			return flag;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// Skips all view updates when the activity is already closing.
			if (isFinishing() == false) {
				if (result) {
					setNetFailGone();
					// Page 1 clears the old rows so a refresh replaces them; later pages keep them
					// and append, ending whichever indicator matches the gesture.
					if (pageSize == 1) {
						dataList.clear();
						pullListView.onPullDownRefreshComplete();
					}else{
						pullListView.onPullUpRefreshComplete();
					}
					dataList.addAll(resultBean.getData().getList());
					adapter.notifyDataSetChanged();
					// The adapter's own count excludes the list header, so an empty first page
					// shows no_info_layout and hides the list.
					if(adapter.getCount() == 0){
						no_info_layout.setVisibility(View.VISIBLE);
						pullListView.setVisibility(View.GONE);
					}else {
						no_info_layout.setVisibility(View.GONE);
						pullListView.setVisibility(View.VISIBLE);
					}
				}else{
					// Both indicators are ended because the task does not record which gesture
					// started it; the list and its rows stay as they were.
					search_jiazai_layout.setVisibility(View.GONE);
					pullListView.onPullDownRefreshComplete();
					pullListView.onPullUpRefreshComplete();
					PublicUtils.makeToast(TopicCourseListActivity.this, beanResult.getMsg());
				}
			}
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		 // Paired with StatService.onPause in onPause so the stats library can track time spent on
		 // this screen.
		 StatService.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
