/*
 * Searches courses by keyword against the server action passed in the "type" extra and shows them
 * in a pull-to-refresh list. A keyboard search starts again at page 1 and runs MyAsyncTask;
 * pulling down reloads page 1 and pulling up asks for the next page. pageSize is the page number
 * shared by the listeners and the task. It is raised before a load and lowered again when a later
 * page fails. Scroll loading is turned off once the last page has arrived. An empty result hides
 * the list and shows the no-content note.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.adapter.main.LocalCourseHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Searches the courses of one home list (extra type: the list's action) by keyword. */
public class SearchLocalCourseActivity extends Activity {
	private PublicUtils pu;
	private AutoCompleteTextView edit_search;
	private PullToRefreshListView pullRefreshview;
	private TextView searchhistory_noinfo;
	private List<CourseResult.DataBean.ListBean> dataList = new ArrayList<CourseResult.DataBean.ListBean>();
	private LocalCourseHorizontalAdapter adapter;
	private String requestString;
	private String keywords;
	private int pageSize = 1;

	/**
	 * String.valueOf turns a null keyword into "null" instead of throwing, and Java always
	 * supports UTF-8, so the catch is only there for the checked exception; "java basics" becomes
	 * "java+basics".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		pu = new PublicUtils(this);
		// A missing "type" extra becomes "", which both the request URL and the adapter receive.
		requestString = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.searchhistory_ly).setVisibility(View.GONE);
		searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		pullRefreshview = (PullToRefreshListView) findViewById(R.id.pullRefreshview);
		ListView listView = pullRefreshview.getRefreshableView();
		adapter = new LocalCourseHorizontalAdapter(this, requestString, dataList);
		listView.setAdapter(adapter);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action with non-empty text starts a search; returning
				// false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(edit_search.getText().toString())) {
					keywords = edit_search.getText().toString();
					// A new keyword goes back to page 1 and turns scroll loading on again, since
					// the previous search's last page may have turned it off.
					pageSize = 1;
					pullRefreshview.setScrollLoadEnabled(true);
					new MyAsyncTask().executeOnExecutor(Constants.exec);
				}
				return false;
			}
		});
		pullRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 of the current keywords; before any search, keywords is
				// null and is sent as "null".
				pageSize = 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; onPostExecute lowers it again if the page
				// fails, so the next pull asks for the same page.
				pageSize++;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private BaseResult beanResult;
		private CourseResult resultBean;

		@Override
		protected Boolean doInBackground(String... params) {
			// For page 2 of "java" the query ends "&preNum=20&page=2&…&keywords=java", with the
			// action from the "type" extra placed right after BASE_CHIP.
			String jsonStr = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP + requestString + "?deviceId=" + pu.getImeiNum()
					+ "&mid=" + pu.getUid() + "&preNum=20&page=" + pageSize + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&keywords=" + encodeParam(keywords));
			beanResult = PublicUtils.getJsonString(jsonStr);
			// On any code other than 1000, resultBean stays null and onPostExecute takes the
			// failure branch.
			if (beanResult.getCode() == 1000) {
				resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			// On failure the matching refresh indicator is stopped; a failed later page also steps
			// pageSize back, so a failed page 3 leaves 2.
			if (!result) {
				PublicUtils.makeToast(SearchLocalCourseActivity.this, beanResult.getMsg());
				if (pageSize == 1) {
					pullRefreshview.onPullDownRefreshComplete();
				} else {
					pullRefreshview.onPullUpRefreshComplete();
					pageSize--;
				}
				return;
			}
			// Page 1 replaces the list and later pages are added to the end.
			if (pageSize == 1) {
				dataList.clear();
				pullRefreshview.onPullDownRefreshComplete();
			} else {
				pullRefreshview.onPullUpRefreshComplete();
			}
			dataList.addAll(resultBean.getData().getList());
			adapter.notifyDataSetChanged();
			// When totalPage is at most pageSize (say 3 after loading page 3), pulling up stops
			// loading; a new keyword search turns it back on.
			if (resultBean.getData().getTotalPage() <= pageSize) {
				pullRefreshview.setScrollLoadEnabled(false);
			}
			// Checked after merging, so an empty later page still leaves the earlier rows visible.
			boolean empty = adapter.getCount() == 0;
			pullRefreshview.setVisibility(empty ? View.GONE : View.VISIBLE);
			findViewById(R.id.searchhistory_note_noinfo).setVisibility(empty ? View.VISIBLE : View.GONE);
			searchhistory_noinfo.setText(empty ? getResources().getString(R.string.found_no_content) : "");
		}
	}
}
