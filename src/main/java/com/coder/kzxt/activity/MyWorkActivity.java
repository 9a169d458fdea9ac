/*
 * Fetches one test's result list in the background, then builds two fragment pages from it:
 * finished submissions and students not yet finished. showPages turns the JSON arrays into column
 * lists inside each fragment's arguments and titles each tab with its count. The loading layout
 * shows while the request runs. On any failure no pages are built, and a toast shows the server's
 * message or, without one, the network-unavailable text.
 */
package com.coder.kzxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.fragment.FinishWorkFragment;
import com.coder.kzxt.fragment.UnfinishFragment;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.PagerSlidingTabStrip;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已发布作业/考试的完成情况：已完成（可批阅）和未完成的学员两页
 */
public class MyWorkActivity extends FragmentActivity {
	private PublicUtils pu;
	/**
	 * Taken from the extras testId, title and publicCourse; title also goes to the finished page
	 * as its name argument.
	 */
	private String testId, title, isCenter;
	private int workType;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private View jiazai_layout;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work);
		pu = new PublicUtils(this);
		testId = getIntent().getStringExtra("testId");
		title = getIntent().getStringExtra("title");
		// Defaults to 1 when the caller passes no workType.
		workType = getIntent().getIntExtra("workType", 1);
		isCenter = getIntent().getStringExtra("publicCourse");
		((TextView) findViewById(R.id.title)).setText(title);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		jiazai_layout = findViewById(R.id.jiazai_layout);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new ResultListAsyncTask().executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/** The fragments read each column as a list whose first element is the column. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void putColumn(Bundle b, String key, ArrayList<String> column) {
		// Example: column [a, b] is stored as [[a, b]]; the raw list lets an ArrayList of strings
		// sit where a Parcelable list is expected.
		ArrayList wrapped = new ArrayList();
		wrapped.add(column);
		b.putParcelableArrayList(key, wrapped);
	}

	private void showPages(JSONObject data) throws Exception {
		// Passed to both pages as itemcount, or "0" when the reply has none.
		String itemCount = data.optString("itemCount", "0");
		Bundle finished = new Bundle();
		finished.putString("publicCourse", isCenter);
		finished.putString("testId", testId);
		finished.putString("name", title);
		finished.putInt("workType", workType);
		finished.putString("itemcount", itemCount);
		JSONArray done = data.getJSONArray("finished");
		// With no finished entries, no column keys are put and the fragment gets only the plain
		// values above.
		if (done.length() > 0) {
			// Each key becomes one column in row order, so element i of every column belongs to
			// the i-th finished entry. Any entry lacking a key throws, which ends showPages and
			// leads to the toast.
			String[] keys = {"smallAvatar", "nickname", "finishTime", "score", "id", "status"};
			for (String key : keys) {
				ArrayList<String> column = new ArrayList<String>();
				for (int i = 0; i < done.length(); i++) {
					column.add(done.getJSONObject(i).getString(key));
				}
				putColumn(finished, key, column);
			}
		}
		Bundle unfinished = new Bundle();
		unfinished.putString("itemcount", itemCount);
		JSONArray undone = data.getJSONArray("unfinished");
		if (undone.length() > 0) {
			// The unfinished page gets only the smallAvatar and nickname columns.
			for (String key : new String[] {"smallAvatar", "nickname"}) {
				ArrayList<String> column = new ArrayList<String>();
				for (int i = 0; i < undone.length(); i++) {
					column.add(undone.getJSONObject(i).getString(key));
				}
				putColumn(unfinished, key, column);
			}
		}
		FinishWorkFragment finishFragment = new FinishWorkFragment();
		finishFragment.setArguments(finished);
		UnfinishFragment unfinishFragment = new UnfinishFragment();
		unfinishFragment.setArguments(unfinished);
		fragments.add(finishFragment);
		fragments.add(unfinishFragment);
		// Example: 3 finished and 5 unfinished entries give tabs ending in (3) and (5).
		titles.add(getString(R.string.finished_work) + "(" + done.length() + ")");
		titles.add(getString(R.string.unfinished_work) + "(" + undone.length() + ")");
		// The adapter is set only after both lists are filled, since it reads them by position.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		// With two pages a limit of 1 keeps both created.
		pager.setOffscreenPageLimit(1);
		// The strip is bound after the adapter is set so it can read the page titles.
		tabs.setViewPager(pager);
	}

	/** 试卷的提交情况 */
	private class ResultListAsyncTask extends AsyncTask<String, Integer, JSONObject> {
		private String msg = "";

		@Override
		protected void onPreExecute() {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The user's id, tokens and device id, plus the test id and publicCourse, all travel
			// in the query string.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
					+ "getTestResultListAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum()
					+ "&testId=" + testId + "&publicCourse=" + isCenter);
			// An empty reply returns null with msg still empty, so the toast falls back to the
			// network text.
			if (TextUtils.isEmpty(jsonStrDes)) {
				return null;
			}
			try {
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				// msg is read before the code check, so a refused reply's message reaches the
				// toast; a reply without msg throws and the task returns null.
				msg = jsonO.getString("msg");
				if (jsonO.getString("code").equals("1000") && jsonO.has("data")) {
					return jsonO.getJSONObject("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			// Nothing is touched once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			try {
				if (data != null) {
					// If showPages throws, the code falls through to the toast as a failed request
					// does.
					showPages(data);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			PublicUtils.makeToast(MyWorkActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.net_inAvailable) : msg);
		}
	}
}
