/*
 * Searches information entries by keyword and keeps a search history as one comma-separated string
 * in the "SEARCH_FAMOUS_TEACHER" preferences under "history", with the newest entry at the end.
 * Typing filters out certain characters and switches between the history panel and the result
 * list. The IME search action, an autocomplete pick or a history tap records the keyword, then
 * runs MyAsyncTask for page 1, and pulling the list loads other pages. Shared state is `keywords`,
 * the page counter `pageSize`, `isShowDialog`, and `reversedata`, which backs both the history
 * list and the autocomplete suggestions.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.InformationAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.InformationResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchInfomationActivity extends Activity {

	private boolean isShowDialog;// 加载界面是否显示
	private LinearLayout jiazai_layout;// 加载界面

	private ImageView backImage;// 左面--返回图片
	private TextView title;
	private Context context;
	/**
	 * Holds the 1-based page number sent as "page", not a size: reset to 1 for a new search or
	 * pull-down, incremented on pull-up, and decremented again when a pull-up load fails.
	 */
	private int pageSize;
	private InputMethodManager imm;// 软键盘

	private PullToRefreshListView pullRefreshview;
	private ListView listView;
	private InformationAdapter adpater;

	/**
	 * Written by the background task from the response and compared with `pageSize` to decide
	 * whether scroll loading stays enabled.
	 */
	private int totalPageIndex;// 总页数

	private AutoCompleteTextView edit_search;// 输入框

	private RelativeLayout searchhistory_ly;// 搜索历史条目
	private MyListView search_listview;// listview
	private Button searchhistory_delete;// 清除历史按钮
	private LinearLayout searchhistory_note_noinfo;// 无记录
	private TextView searchhistory_noinfo;// 无记录

	/**
	 * The last submitted keyword; every page request reuses it, so pulling always pages through
	 * the same search.
	 */
	private String keywords;

	private PublicUtils pu; // 公共
	private List<InformationResult.DataBean.ListBean> dataList;
	private String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		pu = new PublicUtils(this);
		context = this;
		isShowDialog = true;
		// Must exist before `initData` runs, because `initData` appends history entries to it.
		reversedata = new ArrayList<String>();
		// A missing "title" extra becomes an empty string, so the later `setText` never gets null.
		titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		initView();
		initListener();
		initData();
		title.setText(titleString);
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		edit_search.setFocusable(true);

		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		searchhistory_ly = (RelativeLayout) findViewById(R.id.searchhistory_ly);
		search_listview = (MyListView) findViewById(R.id.search_listview);
		searchhistory_delete = (Button) findViewById(R.id.searchhistory_delete);
		searchhistory_note_noinfo = (LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
		searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);
		pullRefreshview = (PullToRefreshListView) findViewById(R.id.pullRefreshview);
		listView = pullRefreshview.getRefreshableView();
		pullRefreshview.setScrollLoadEnabled(true);

		dataList = new ArrayList<InformationResult.DataBean.ListBean>();
		adpater = new InformationAdapter(this, dataList);
		listView.setAdapter(adpater);
	}

	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a query, and empty text is ignored; returning
				// false leaves the event to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywords = edit_search.getText().toString();
					if (!TextUtils.isEmpty(keywords)) {
						save();
						RefreshCommonLessonAsyncTask();
					}
				}
				return false;
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both checks together pass only for fully empty text; whitespace-only text such
				// as " " has length 1 and takes the else branch.
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();
				} else {
					// 过滤特殊字符
					String editable = edit_search.getText().toString();
					String str = stringFilter(editable);
					// Text is reset only when filtering removed something; `setText` re-enters
					// this callback with already-filtered text, which then compares equal, so it
					// does not loop.
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					setSearchViewGone();
					// `setSearchViewGone` just made the list visible, so while typing both the
					// history panel and the results end up hidden.
					pullRefreshview.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edit_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A picked suggestion is moved to the newest history position before searching.
				String item = (String) parent.getItemAtPosition(position);
				againSave(item);
				keywords = item;
				RefreshCommonLessonAsyncTask();
			}
		});

		searchhistory_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanHistory();
			}
		});

		pullRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 without touching `isShowDialog`, so the loading
				// layout stays hidden after the first completed load.
				pageSize = 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageSize++;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
	}

	public String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	private SearchHistoryAdapter historyAdapter;
	private ArrayList<String> reversedata;

	private void notifiAuto() {
		SharedPreferences mysp_search = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text_search = mysp_search.getString("history", "");
		// `split` drops trailing empty strings: "a,b," gives [a, b], "" gives one empty element,
		// and "," gives an empty array.
		String[] history_data_search = old_text_search.split(",");
		// Entries are appended oldest-first, so reversing puts the most recent search first.
		reverseHistory(history_data_search);
		reversedata.clear();
		for (int i = 0; i < history_data_search.length; i++) {
			reversedata.add(history_data_search[i]);
		}
		// A new autocomplete adapter is built over `reversedata` on every call.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(context, R.layout.single_textview, reversedata);
		// 设置查询结果源
		edit_search.setAdapter(autoAdapter);
	}

	// 关闭软键盘
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void setSearchViewGone() {
		searchhistory_ly.setVisibility(View.GONE);
		pullRefreshview.setVisibility(View.VISIBLE);
	}

	private void setSearchViewVisibility() {
		SharedPreferences mysp_search = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text_search = mysp_search.getString("history", "");
		String[] history_data_search = old_text_search.split(",");
		reverseHistory(history_data_search);
		reversedata.clear();
		for (int i = 0; i < history_data_search.length; i++) {
			reversedata.add(history_data_search[i]);
		}
		// `notifiAuto` reloads the same preference into `reversedata`, so the list content ends up
		// unchanged.
		notifiAuto();
		// An empty array (history stored as ",") lands here; an empty stored string instead yields
		// one empty entry, which is caught by the next check.
		if (reversedata.size() == 0) {
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			pullRefreshview.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(reversedata.get(0))) {
				searchhistory_note_noinfo.setVisibility(View.VISIBLE);
				searchhistory_ly.setVisibility(View.INVISIBLE);
				pullRefreshview.setVisibility(View.GONE);
			} else {
				// Reusing the adapter is enough because it reads `reversedata` directly at draw
				// time.
				if (historyAdapter != null) {// 已有适配器时只刷新
					historyAdapter.notifyDataSetChanged();
				} else {
					historyAdapter = new SearchHistoryAdapter();
					search_listview.setAdapter(historyAdapter);
				}
				searchhistory_note_noinfo.setVisibility(View.GONE);
				searchhistory_ly.setVisibility(View.VISIBLE);
				pullRefreshview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按关键字重新搜索第一页
	 */
	private void RefreshCommonLessonAsyncTask() {
		collapseSoftInputMethod();
		// A new keyword always starts at page 1 and shows the loading layout again.
		pageSize = 1;
		isShowDialog = true;
		new MyAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void initData() {
		SharedPreferences mysp_search = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text_search = mysp_search.getString("history", "");
		// An empty stored string means no history, so the "no search history" text is shown
		// instead of the list.
		if (TextUtils.isEmpty(old_text_search)) {
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data_search = old_text_search.split(",");
			reverseHistory(history_data_search);
			// Appends without clearing, which is why `delete` clears `reversedata` before calling
			// this.
			for (int i = 0; i < history_data_search.length; i++) {
				reversedata.add(history_data_search[i]);
			}
			notifiAuto();
			historyAdapter = new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}

	// 倒序排列，最近的搜索在前
	private void reverseHistory(String[] data) {
		// Swaps from both ends toward the middle: [a, b, c] becomes [c, b, a], and the middle
		// element of an odd length stays put.
		int j = data.length - 1;
		for (int i = 0; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * Rows come straight from `reversedata`, so refilling that list and notifying is enough to
	 * redraw.
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reversedata.size();
		}

		@Override
		public Object getItem(int position) {
			return reversedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text = (TextView) convertView.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView) convertView.findViewById(R.id.searchhistory_img);

			searchhistory_text.setText(reversedata.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// `position` is captured per row; a tap moves that entry to newest and
					// searches it.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});
			searchhistory_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// `delete` rewrites the preference and rebuilds the list through `initData`.
					delete(reversedata.get(position));

				}
			});
			return convertView;
		}
	}

	/**
	 * 保存搜索历史
	 */
	public void save() {
		// The stored text is trimmed, while `keywords` stays untrimmed for the query.
		String text = edit_search.getText().toString().trim();
		// 数据存入sp
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// 判断输入的文本信息是否在old_text里存在，如果存在，则先移除
		if (("," + old_text).contains("," + text + ",")) {
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		// 以","作为每个item保存
		builder.append(text + ",");
		// 再存入sp
		SharedPreferences.Editor myeditor = mysp.edit();
		// `trim` only removes whitespace; the trailing comma stays as the entry terminator.
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();

	}

	/**
	 * 再一次的保存历史选中的值放到第一位
	 */
	private void againSave(String againString) {
		// 数据存入sp
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// Runs unconditionally: when the entry is absent `replace` changes nothing and
		// `substring(1)` just drops the added comma, so the entry is appended once.
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		// 以","作为每个item保存
		builder.append(againString + ",");
		// 再存入sp
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 删除某条历史记录
	 */
	public void delete(String deleteString) {
		// 数据存入sp
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// For "a,b,c," deleting "b": ",a,b,c," becomes ",a,c," and then "a,c,".
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		// 再存入sp
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
		reversedata.clear();
		initData();
	}

	/**
	 * 清除搜索历史
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		SharedPreferences.Editor editor = sp.edit();
		// `clear` removes every key in this preferences file, not only "history".
		editor.clear();
		editor.commit();
		Toast.makeText(SearchInfomationActivity.this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		initData();
	}

	/**
	 * 特殊说明: 返回/按下按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key presses are consumed here; only back finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	// ------------------------------------ 百度统计 -----------------------------------------------//
	@Override
	public void onPause() {
		// 百度统计
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// 百度统计
		StatService.onResume(this);
		super.onResume();
	}

	/**
	 * 按关键字加载资讯列表
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Assigned only when the response code is 1000, and read by `onPostExecute` only in that
		 * case.
		 */
		InformationResult resultBean;
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean isOk = false;
			// Shows or hides the loading layout on the UI thread before the blocking network read
			// starts.
			publishProgress(1);
			// Only `keywords` is URL-encoded; the page number comes from `pageSize` at the moment
			// the task runs.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP
					+ "newsListAction?deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&preNum=20&page="
					+ pageSize + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&keywords=" + Uri.encode(keywords));
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Code 1000 counts as success; any other code returns false and the message from
			// `beanResult` is shown later.
			if (beanResult.getCode() == 1000) {
				resultBean = (InformationResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), InformationResult.class);
				totalPageIndex = resultBean.getData().getTotalPage();
				isOk = true;
			}
			return isOk;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				if (isShowDialog) {
					jiazai_layout.setVisibility(View.VISIBLE);
				} else {
					jiazai_layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// UI updates are skipped once the activity is finishing, because its views are being
			// torn down.
			if (!isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				// After the first completed load, later pulls do not show the loading layout until
				// a new keyword search sets this back to true.
				isShowDialog = false;
				if (result) {
					setSearchViewGone();
					// Page 1 replaces the list and ends the pull-down state; later pages append
					// and end the pull-up state.
					if (pageSize == 1) {
						dataList.clear();
						pullRefreshview.onPullDownRefreshComplete();
					} else {
						pullRefreshview.onPullUpRefreshComplete();
					}
					dataList.addAll(resultBean.getData().getList());
					adpater.notifyDataSetChanged();
					// An empty result shows the "found no content" text in place of the list.
					if (adpater.getCount() == 0) {
						pullRefreshview.setVisibility(View.GONE);
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
					} else {
						pullRefreshview.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
					}
					// For 3 total pages, scroll loading turns off once page 3 has loaded; any
					// other page turns it back on.
					if (totalPageIndex == pageSize) {
						pullRefreshview.setScrollLoadEnabled(false);
					} else {
						pullRefreshview.setScrollLoadEnabled(true);
					}
				} else {
					if (pageSize == 1) {
						pullRefreshview.onPullDownRefreshComplete();
					} else {
						pullRefreshview.onPullUpRefreshComplete();
						// A failed pull-up rolls the page back, so the next pull asks for the same
						// page again.
						pageSize--;
					}
					pullRefreshview.setVisibility(View.GONE);
					// On failure the history panel replaces the results, followed by a toast with
					// the server message.
					setSearchViewVisibility();
					PublicUtils.makeToast(SearchInfomationActivity.this, beanResult.getMsg());
				}
			}
		}
	}
}
