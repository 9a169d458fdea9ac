/*
 * Shows live courses in two lists, one for courses running now and one for courses about to start,
 * filled from a single network request. onCreate wires the views, gives each list a text header
 * and starts the first load with the loading layout shown. MyAsyncTask fetches and parses the
 * response off the main thread, then onPostExecute picks the content, empty or failure state. The
 * retry button runs the same task again, and setNetFailGone and setNetFailVisible switch between
 * the loading, list and failure views.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.CourseLiveHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

public class LiveCourseListActivity extends Activity {
	private ImageView back_title_button;
	private TextView title;

	/**
	 * Each state layout is shown or hidden by the task and the retry button: loading, failure,
	 * empty result and the search entry.
	 */
	private LinearLayout search_jiazai_layout, load_fail_layout, no_info_layout,
			search_ly;
	private RelativeLayout network_set_layout;
	private Button load_fail_button;
	private TextView no_info_text;

	/**
	 * Supplies the device id, user id and OAuth token pair that go into the request URL.
	 */
	private PublicUtils pu;
	private String titleString;
	private TextView liveHeaderTextView;
	private View liveHeaderView;
	private TextView alreadyHeaderTextView;
	private View alreadyHeaderView;
	private MyListView liveListView;
	private MyListView alreadyListView;
	private CourseLiveHorizontalAdapter liveAdapter;
	private CourseLiveHorizontalAdapter alreadyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_live_course);

		back_title_button = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		search_ly = (LinearLayout) findViewById(R.id.search_ly);

		liveListView = (MyListView) findViewById(R.id.liveListView);
		alreadyListView = (MyListView) findViewById(R.id.alreadyListView);

		search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
		no_info_text = (TextView) findViewById(R.id.no_info_text);

		// Both headers come from the same layout and differ only in their text; they are added
		// here, before onPostExecute sets any adapter.
		liveHeaderView = View.inflate(this, R.layout.view_live_course_text,
				null);
		liveHeaderTextView = (TextView) liveHeaderView
				.findViewById(R.id.textView);
		liveHeaderTextView
				.setText(getResources().getString(R.string.liveing));
		alreadyHeaderView = View.inflate(this,
				R.layout.view_live_course_text, null);
		alreadyHeaderTextView = (TextView) alreadyHeaderView
				.findViewById(R.id.textView);
		alreadyHeaderTextView.setText(getResources().getString(
				R.string.will_begin));

		liveListView.addHeaderView(liveHeaderView);
		alreadyListView.addHeaderView(alreadyHeaderView);

		pu = new PublicUtils(this);
		// A missing "title" extra becomes "", so the title view and the search screen both get a
		// non-null string.
		titleString = getIntent().getStringExtra("title") == null ? ""
				: getIntent().getStringExtra("title");
		title.setText(titleString);

		no_info_text.setText(getResources()
				.getString(R.string.no_course_info));

		initOnclick();

		// Passing true makes doInBackground publish progress 1, which shows the loading layout
		// during the first load.
		MyAsyncTask task = new MyAsyncTask(true);
		task.executeOnExecutor(Constants.exec, new String[0]);
	}

	private void initOnclick() {
		search_ly.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LiveCourseListActivity.this,
						SearchLiveCourseActivity.class)
						.putExtra("title", titleString));
			}
		});
		back_title_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The retry uses the no-argument constructor, so isShowDialog stays false and no loading
		// layout appears while it runs.
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNetFailGone();
				MyAsyncTask task = new MyAsyncTask();
				task.executeOnExecutor(Constants.exec, new String[0]);
			}
		});
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag picks which system settings screen opens when the network settings area
				// is tapped.
				if (Constants.API_LEVEL_11) {
					startActivity(new Intent(
							android.provider.Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		Boolean isShowDialog = false;
		BaseResult beanResult;
		CourseResult resultBean;

		private MyAsyncTask() {
		}

		/**
		 * isShow decides whether doInBackground shows the loading layout through publishProgress.
		 */
		private MyAsyncTask(Boolean isShow) {
			this.isShowDialog = isShow;
		}

		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			if (isShowDialog) {
				publishProgress(1);
			}
			CCM_File_down_up ccm = new CCM_File_down_up();
			// isMerge is always sent as 1, and the device id, user id and token pair come from pu.
			String jsonStrDes = ccm.read_Json_NoThread(Constants.BASE_CHIP
					+ "liveCourseListAction?deviceId=" + pu.getImeiNum()
					+ "&mid=" + pu.getUid() + "&oauth_token="
					+ pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&isMerge=" + 1);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only code 1000 parses the payload and returns true; any other code leaves resultBean
			// null and goes to the failure branch.
			if (beanResult.getCode() == 1000) {
				resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult
						.getAllMsg(), CourseResult.class);
				flag = true;
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				search_jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view updates once the activity is finishing, since the task can end after
			// the user has left.
			if (!isFinishing()) {
				if (result) {
					setNetFailGone();
					// An adapter is set only for a non-empty group; an empty group's list keeps
					// its earlier adapter, or shows only its header on the first load.
					if (resultBean.getData().getRunning().size() != 0) {
						liveAdapter = new CourseLiveHorizontalAdapter(
								LiveCourseListActivity.this, resultBean
										.getData().getRunning());
						liveListView.setAdapter(liveAdapter);
					}

					if (resultBean.getData().getWaiting().size() != 0) {
						alreadyAdapter = new CourseLiveHorizontalAdapter(
								LiveCourseListActivity.this, resultBean.getData().getWaiting());
						alreadyListView.setAdapter(alreadyAdapter);
					}
					// The empty layout replaces both lists only when both groups are empty; if one
					// group has items, both lists stay visible.
					if (resultBean.getData().getRunning().size() == 0
							&& resultBean.getData().getWaiting().size() == 0) {
						no_info_layout.setVisibility(View.VISIBLE);
						liveListView.setVisibility(View.GONE);
						alreadyListView.setVisibility(View.GONE);
					} else {
						no_info_layout.setVisibility(View.GONE);
						liveListView.setVisibility(View.VISIBLE);
						alreadyListView.setVisibility(View.VISIBLE);
					}
				} else {
					setNetFailVisible();
					// The toast shows the message carried by the server result.
					PublicUtils.makeToast(LiveCourseListActivity.this,
							beanResult.getMsg());
				}
			}
		}
	}

	/**
	 * Shows only liveListView; alreadyListView visibility is left as onPostExecute set it.
	 */
	private void setNetFailGone() {
		search_jiazai_layout.setVisibility(View.GONE);
		liveListView.setVisibility(View.VISIBLE);
		load_fail_layout.setVisibility(View.GONE);
	}

	private void setNetFailVisible() {
		search_jiazai_layout.setVisibility(View.GONE);
		liveListView.setVisibility(View.GONE);
		load_fail_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The statistics calls are paired across onResume and onPause so each visit to this page
		// is counted.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
