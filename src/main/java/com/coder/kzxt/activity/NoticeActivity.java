/*
 * Shows a paged list of a chat room's system notices, loaded from the server, and opens a sign-in,
 * homework or test screen when a notice is tapped. onCreate binds the views, puts the adapter over
 * a shared list and starts the first load with the loading layout shown. Pull-down resets to page
 * 1 and pull-up moves to the next page until the last one. Each MyAsyncTask reads pageSize when it
 * runs and, on success, either replaces the list (page 1) or appends to it; on failure it shows
 * the retry layout and a toast.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.NoticeAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.CustomMessageBean;
import com.coder.kzxt.entity.CustomResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends Activity {

	private ImageView back_title_button;
	private TextView title, rightText;
	private ListView course_listview;
	private PullToRefreshListView pullListView;
	private List<CustomMessageBean> workBeanList;
	private LinearLayout search_jiazai_layout, load_fail_layout, no_info_layout;
	private PublicUtils pu;
	private NoticeAdapter adapter;
	private Button load_fail_button;
	private RelativeLayout network_set_layout;
	/**
	 * Current page number sent as the page parameter; despite its name it is not a count of items,
	 * and the value 1 makes onPostExecute clear the list before adding rows.
	 */
	private int pageSize = 1;
	/**
	 * Total page count from the last successful response, written on the background thread and
	 * compared with pageSize to stop loading further pages.
	 */
	private int totalPageIndex;
	private String chatRoomId;
	/**
	 * onActivityResult reloads the list only when both the request code and the result code equal
	 * 1001.
	 */
	public static final int RequestCode =1001;
	public static final int ResultCode =1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_refresh_list);
		pu = new PublicUtils(this);

		chatRoomId = getIntent().getStringExtra("chatRoomId");
		LogWriter.d("chatRoomId : " + chatRoomId);
		back_title_button = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.rightText);
		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		course_listview = pullListView.getRefreshableView();
		// Scroll loading starts enabled and is turned off once the last page has been shown.
		pullListView.setScrollLoadEnabled(true);
		search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);

		title.setText(R.string.notification);
		course_listview.setBackgroundResource(R.color.white);
		course_listview.setDividerHeight(0);

		// The adapter holds this same list instance, so tasks change the list in place and then
		// call notifyDataSetChanged instead of replacing the adapter.
		workBeanList = new ArrayList<CustomMessageBean>();
		adapter = new NoticeAdapter(this, workBeanList);
		course_listview.setAdapter(adapter);

		// From API 11 the task runs on Constants.exec, otherwise on the default executor; the true
		// argument makes it show the loading layout while it works.
		if (Constants.API_LEVEL_11) {
			new MyAsyncTask(true).executeOnExecutor(Constants.exec);
		} else {
			new MyAsyncTask(true).execute();
		}
		initOnclick();
	}

	private void initOnclick() {

		back_title_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		network_set_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});

		load_fail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the failure layout before retrying; a retry runs without the loading
				// layout.
				setNetFailGone();
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask().executeOnExecutor(Constants.exec);
				} else {
					new MyAsyncTask().execute();
				}
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes the result replace the list. Scroll loading is turned
				// on again because an earlier pass may have reached the last page and disabled it.
				pageSize = 1;
				pullListView.setScrollLoadEnabled(true);
				if (Constants.API_LEVEL_11) {
					new MyAsyncTask().executeOnExecutor(Constants.exec);
				} else {
					new MyAsyncTask().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With, for example, 3 total pages and pageSize at 3, nothing is loaded. Otherwise
				// the page number is raised before the task reads it, so page 2 is requested after
				// page 1.
				if (totalPageIndex == pageSize) {
					pullListView.setScrollLoadEnabled(false);
				} else {
					pageSize++;
					new MyAsyncTask().executeOnExecutor(Constants.exec);
				}
			}
		});
		
		course_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Chooses the target screen by the notice type and by whether the user is one of
				// its teachers; types other than signIn, homework and test do nothing.
				CustomMessageBean customMessageBean = (CustomMessageBean) adapter.getItem(position);
				if(customMessageBean.getType().equals("signIn")){
					LogWriter.d("teacherids "+customMessageBean.getTeachersId()+ "  " +pu.getUid());
					// The user counts as a teacher when the text of the uid occurs anywhere inside
					// the teachers id string.
					if(customMessageBean.getTeachersId().contains(pu.getUid()+"")){
						CourseClassBean bean = new CourseClassBean();
						// Integer.parseInt throws NumberFormatException if the course or class id
						// is not a whole number.
						bean.setCourseId(Integer.parseInt(customMessageBean.getCourseId()));
						bean.setPublicCourse(customMessageBean.getPublicCourse());
						bean.setId(Integer.parseInt(customMessageBean.getClassId()));
						bean.setSignInNumber(customMessageBean.getId());
						bean.setClassName(customMessageBean.getClassName());
						bean.setTeachers(customMessageBean.getTeachers());
						Intent intent = new Intent(NoticeActivity.this, SignManageActivityNew.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					}else{
						Intent intent = new Intent(NoticeActivity.this, Sign_Student_Activity_New.class);
						intent.putExtra("courseId", customMessageBean.getCourseId());
						intent.putExtra("classId", customMessageBean.getClassId());
						intent.putExtra("number", customMessageBean.getId());
						intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
						startActivity(intent);
					}
				}else if(customMessageBean.getType().equals("homework")){
					if(customMessageBean.getTeachersId().contains(pu.getUid()+"")){
						Intent intent = new Intent(NoticeActivity.this, TestPageActivity.class);
						// Teachers preview the result, using the id without its last character,
						// e.g. "12345" becomes "1234". An empty id makes substring throw.
						intent.putExtra("resultId", customMessageBean.getId().substring(0, customMessageBean.getId().length()-1));
						intent.putExtra("showType", "preview");
						intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
						startActivity(intent);
					}else{
						// Students open the paper with the full id as testId and the localized
						// "work" title.
						Intent intent = new Intent(NoticeActivity.this , TestpaperFirstActivity.class);
						intent.putExtra("name", getResources().getString(R.string.work));
						intent.putExtra("testId", customMessageBean.getId());
						intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
						startActivity(intent);
					}
				}else if(customMessageBean.getType().equals("test")){
					if(customMessageBean.getTeachersId().contains(pu.getUid()+"")){
						Intent intent = new Intent(NoticeActivity.this, TestPageActivity.class);
						intent.putExtra("resultId", customMessageBean.getId().substring(0, customMessageBean.getId().length()-1));
						intent.putExtra("showType", "preview");
						intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
						startActivity(intent);
					}else{
						Intent intent = new Intent(NoticeActivity.this , TestpaperFirstActivity.class);
						// Same split as homework, but the student screen gets the "exam" title.
						intent.putExtra("name", getResources().getString(R.string.exam));
						intent.putExtra("testId", customMessageBean.getId());
						intent.putExtra("publicCourse", customMessageBean.getPublicCourse());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 设置网络错误不可见
	 */
	private void setNetFailGone() {
		search_jiazai_layout.setVisibility(View.GONE);
		course_listview.setVisibility(View.VISIBLE);
		// The loading layout is hidden as well, so a retry starts from a clear screen.
		load_fail_layout.setVisibility(View.GONE);
	}

	/**
	 * 设置网络错误可见
	 */
	private void setNetFailVisible() {
		search_jiazai_layout.setVisibility(View.GONE);
		course_listview.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RequestCode == requestCode && resultCode == ResultCode){
			new MyAsyncTask().executeOnExecutor(Constants.exec);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu mobstat page statistics need the paired onResume and onPause calls.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * One fetch of one page. It reads the shared pageSize and chatRoomId and writes totalPageIndex
	 * and the shared list through the adapter.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		BaseResult beanResult;
		CustomResult resultBean;
		/**
		 * Only decides whether the loading layout is shown; nothing else depends on it.
		 */
		Boolean isShowDialog = false;

		private MyAsyncTask() {
			isShowDialog = false;
		}

		private MyAsyncTask(Boolean isShow) {
			isShowDialog = isShow;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (isShowDialog) {
				// Views may only be touched on the UI thread, so the loading layout is shown
				// through onProgressUpdate rather than from here.
				publishProgress(1);
			}
			
			// Requests 20 items (preNum) of page pageSize for this room, signed with the user's
			// uid, OAuth token pair and device id.
			String jsonStrDes = new CCM_File_down_up()
					.read_Json_NoThread(Constants.BASE_URL+"getIMSysMsgListAction?&mid="
							+ pu.getUid() + "&oauth_token="
							+ pu.getOauth_token() + "&oauth_token_secret="
							+ pu.getOauth_token_secret() + "&chatRoomId="+chatRoomId
							+"&deviceId="+pu.getImeiNum()+ "&preNum=20&page=" + pageSize);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Code 1000 is the only success case; then allMsg is parsed into CustomResult, which
			// supplies the rows and the total page count.
			if (beanResult.getCode() == 1000) {
				resultBean = (CustomResult) PublicUtils.JsonToBean(
						beanResult.getAllMsg(), CustomResult.class);
				totalPageIndex = resultBean.getTotalPage();
				return true;
			} else {
				return false;
			}
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		};

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view updates if the activity is already finishing when the request
			// returns.
			if (!isFinishing()) {
				if (result) {
					setNetFailGone();
					// Page 1 clears the old rows and ends the pull-down animation; later pages
					// keep the rows and end the pull-up animation.
					if (pageSize == 1) {
						workBeanList.clear();
						pullListView.onPullDownRefreshComplete();
					} else {
						pullListView.onPullUpRefreshComplete();
					}
					// Rows are appended in server order, so page 2 follows page 1's 20 items.
					workBeanList.addAll(resultBean.getData());
					adapter.notifyDataSetChanged();
					// Reaching the reported last page disables scroll loading, so no request goes
					// beyond it.
					if (totalPageIndex == pageSize) {
						pullListView.setScrollLoadEnabled(false);
					}
					// The empty-state layout appears only when the list has no rows after this
					// result.
					if (workBeanList.size() != 0) {
						no_info_layout.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.VISIBLE);
					}
				} else {
					setNetFailVisible();
					// On failure the server's message is shown if the network is up; otherwise a
					// fixed "network unavailable" string is shown.
					if (NetworkUtil.isNetworkAvailable(getApplication())) {
						Toast.makeText(getApplication(), beanResult.getMsg(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplication(), getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

}
