/*
 * Searches the courses of one category, taken from the intent's "id" extra, and keeps a per-screen
 * search history. History is one comma-terminated string under key "history" in the
 * "Search_Category_Course" preferences, oldest first; save, againSave and delete rewrite it, and
 * reverseHistory flips it into reversedata, newest first, which feeds both the history list and
 * the autocomplete dropdown. Every submitted keyword goes through RefreshCommonLessonAsyncTask,
 * which starts MyAsyncTask at page 1, while pull gestures change the page. The task fetches one
 * page in the background and then replaces or appends dataList and switches between the history
 * panel, the results and the "no info" note.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.LocalCourseHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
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

public class SearchCategoryCourseActivity extends Activity {

	private AutoCompleteTextView edit_search;
	private Context context;
	private ImageView backImage;
	/**
	 * When true, the loading layout is shown while a request runs; a new keyword search sets it,
	 * and every finished request clears it, so pull-to-refresh loads show no loading layout.
	 */
	private boolean isShowDialog;
	private InputMethodManager imm;
	private TextView title;
	private LinearLayout jiazai_layout;
	private RelativeLayout searchhistory_ly; // 搜索历史的父布局
	private MyListView search_listview; // 搜索历史的列表
	private Button searchhistory_delete; // 清除搜索历史记录的按钮
	private LinearLayout searchhistory_note_noinfo;
	private TextView searchhistory_noinfo; //没有记录
	/**
	 * Split history entries, newest first; read by SearchHistoryAdapter and copied into each new
	 * autocomplete adapter.
	 */
	private ArrayList<String> reversedata;
	private SearchHistoryAdapter historyAdapter;
	private PullToRefreshListView pullRefreshview;
	private ListView listView;
	private List<CourseResult.DataBean.ListBean> dataList;
	private LocalCourseHorizontalAdapter localCourseHorizontalAdapter;
	private PublicUtils pu;
	/**
	 * Despite its name this is the 1-based page number sent as the "page" parameter, not a page
	 * size.
	 */
	private int pageSize;
	/**
	 * Total pages reported by the last successful response; compared with pageSize to stop scroll
	 * loading on the last page.
	 */
	private int totalPageIndex;
	private String titleString;
	private String idString;
	private String keywords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		pu=new PublicUtils(this);
		context=this;
		isShowDialog = true;
		reversedata = new ArrayList<>();
		// Missing extras become "", so the title text and the categoryId parameter are never null.
		titleString=getIntent().getStringExtra("title")==null?"":getIntent().getStringExtra("title");
		idString=getIntent().getStringExtra("id")==null?"":getIntent().getStringExtra("id");
		// initView must run first because initListener and initData use the views it looks up.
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
		listView=pullRefreshview.getRefreshableView();
		pullRefreshview.setScrollLoadEnabled(true);
		dataList=new ArrayList<>();
		localCourseHorizontalAdapter=new LocalCourseHorizontalAdapter(this,"",dataList);
		listView.setAdapter(localCourseHorizontalAdapter);
	}

	private void initListener() {
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action submits; empty input is ignored, and returning
				// false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywords = edit_search.getText().toString();
					if (!TextUtils.isEmpty(keywords)) {
						// The query uses the untrimmed text but save stores it trimmed, so " java
						// " is searched as typed and saved as "java".
						save();
						RefreshCommonLessonAsyncTask();
					}
				}
				return false;
			}
		});
		// 给搜索框设置TextWatcher,监听输入状态.
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a completely empty box reaches this branch, since a whitespace-only string
				// has nonzero length and goes to the else branch.
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();
				} else {
					// 过滤搜索输入的文本中的特殊符号
					String editable = edit_search.getText().toString();
					String str = stringFilter(editable);
					// setText fires this listener again with the filtered text, which then equals
					// its own filtered form, so the rewrite happens once and does not loop.
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}

					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					setSearchViewGone();
					// setSearchViewGone made the results visible, so they are hidden again here;
					// while typing, neither the history nor old results are shown.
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

		edit_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getItemAtPosition(position);
				// A picked suggestion is moved to the newest end of the stored history before it
				// is searched.
				againSave(item);
				keywords = item;
				RefreshCommonLessonAsyncTask();
			}
		});
		searchhistory_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanHistory();
			}
		});

		pullRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down reloads from page 1; onPostExecute clears the list when the page is 1.
				pageSize = 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up requests the next page, which onPostExecute appends to dataList.
				pageSize += 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
	}

	/**
	 * Commas must be removed because the history is stored comma-separated; for example "a,b"
	 * becomes "ab". The class also removes / : * ? < > | the full-width comma, double quote,
	 * newline and tab; the doubled backslash before the colon makes the colon escaped rather than
	 * adding a backslash to the class.
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	// 在搜索框中加入搜索记录
	private void notifiAuto() {
		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", MODE_PRIVATE);
		String history_text = mysp.getString("history", "");
		// split drops trailing empty strings, so "java,android," gives ["java","android"], which
		// reversal turns into ["android","java"]; an empty stored string gives one empty element
		// [""].
		String[] history_data = history_text.split(",");
		// 反向遍历数组
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}

		// A new adapter is built on every call so the dropdown reflects the current history.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(context, R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);
	}

	// 收起输入法
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 设置搜索容器隐藏, 搜索结果可见
	private void setSearchViewGone() {
		searchhistory_ly.setVisibility(View.GONE);
		pullRefreshview.setVisibility(View.VISIBLE);
	}

	// 设置搜索容器可见，搜索结果不可见
	private void setSearchViewVisibility() {

		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", MODE_PRIVATE);
		String history_text = mysp.getString("history", "");
		String[] history_data = history_text.split(",");
		// 反向遍历数组
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}

		notifiAuto();
		// A stored string of only commas splits into no elements, and an empty string into one
		// empty element; both cases show the no-history note instead of the list.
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
				// The existing adapter reads reversedata directly, so notifying it is enough once
				// reversedata has been refilled.
				if (historyAdapter != null) {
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
	 * 刷新
	 */
	private void RefreshCommonLessonAsyncTask() {
		// Hides the keyboard, restarts at page 1 and turns the loading layout back on for a fresh
		// search.
		collapseSoftInputMethod();
		pageSize = 1;
		isShowDialog = true;
		new MyAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void initData() {
		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", MODE_PRIVATE);
		String history_text = mysp.getString("history", "");
		if (TextUtils.isEmpty(history_text)) {
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data = history_text.split(",");
			// 反向遍历数组
			reverseHistory(history_data);
			// These entries are cleared and re-added by notifiAuto on the next line, so
			// reversedata ends up holding exactly the split history once.
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
			notifiAuto();
			historyAdapter = new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}

	/**
	 * 反向遍历字符串数组
	 * 
	 * @param data
	 */
	private void reverseHistory(String[] data) {
		// Swaps in place from both ends toward the middle; ["a","b","c"] becomes ["c","b","a"],
		// and arrays of length 0 or 1 are unchanged.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	// 用SharedPreferences保存搜索记录
	public void save() {
		// 获取搜索框中的文本
		String text = edit_search.getText().toString().trim();
		// 得到保存搜索数据的文件,不存在则新建,存在则打开
		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", Context.MODE_PRIVATE);
		// SharedPreferences接口是不能进行直接编辑的，得到Editor接口
		// 通过SharedPreferences接口获得的数据,是只读类型的
		String old_text = mysp.getString("history", "");

		// 如果有相同的搜索关键字.删除后再添加
		if (old_text.contains(text + ",")) {
			// Prefixing a comma lets only whole entries match: with old "java,android," and text
			// "java", ",java,android," becomes ",android," and then "android,", and appending
			// gives "android,java,". A text that is only the tail of another entry, such as
			// "script" in "javascript,", passes the contains check but the replace finds nothing.
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		// 将新的搜索关键字加入到StringBuilder
		StringBuilder builder = new StringBuilder(old_text);
		// text和tv_Text的最后几个字相同,但text还是会保存, 因此要在text之后加一个","以此来判断
		builder.append(text + ",");
		// 获取操作SharedPreferences.Editor
		SharedPreferences.Editor myeditor = mysp.edit();
		// 设置新的值
		myeditor.putString("history", builder.toString().trim());
		// 将新的数据保存到文件中
		myeditor.commit();
	}

	/**
	 * 点击联想关键词时
	 * 
	 * @param againString
	 */
	private void againSave(String againString) {

		// 得到保存搜索数据的文件,不存在则新建,存在则打开
		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", Context.MODE_PRIVATE);
		// SharedPreferences接口是不能进行直接编辑的，得到Editor接口
		// 通过SharedPreferences接口获得的数据,是只读类型的
		String old_text = mysp.getString("history", "");

		// 如果有相同的搜索关键字.删除后再添加
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);

		// 将新的搜索关键字加入到StringBuilder
		StringBuilder builder = new StringBuilder(old_text);
		// text和tv_Text的最后几个字相同,但text还是会保存, 因此要在text之后加一个","以此来判断
		builder.append(againString + ",");
		// 获取操作SharedPreferences.Editor
		SharedPreferences.Editor myeditor = mysp.edit();
		// 设置新的值
		myeditor.putString("history", builder.toString().trim());
		// 将新的数据保存到文件中
		myeditor.commit();
	}

	/**
	 * 点击删除按钮时
	 * 
	 * @param deleteString
	 */
	public void delete(String deleteString) {
		// 得到保存搜索数据的文件,不存在则新建,存在则打开
		SharedPreferences mysp = getSharedPreferences("Search_Category_Course", Context.MODE_PRIVATE);
		// SharedPreferences接口是不能进行直接编辑的，得到Editor接口
		// 通过SharedPreferences接口获得的数据,是只读类型的
		String old_text = mysp.getString("history", "");

		// 删除
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);

		// Unlike save and againSave, nothing is appended, so the entry is simply dropped; deleting
		// the only entry leaves "".
		StringBuilder builder = new StringBuilder(old_text);
		// 获取操作SharedPreferences.Editor
		SharedPreferences.Editor myeditor = mysp.edit();
		// 设置新的值
		myeditor.putString("history", builder.toString().trim());
		// 将新的数据保存到文件中
		myeditor.commit();

		// initData appends to reversedata, so it is emptied before the history views are rebuilt.
		reversedata.clear();

		// 重置历史搜索记录
		initData();
	}

	/**
	 * 清除搜索历史记录
	 */
	public void cleanHistory() {
		// 清除
		SharedPreferences sp = getSharedPreferences("Search_Category_Course", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() wipes every key in this preferences file, not only "history".
		editor.clear();
		editor.commit();
		Toast.makeText(SearchCategoryCourseActivity.this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		// 清除之后, 重置历史搜索记录
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break; // 实现按下Back键时的操作
		default:
			break;
		}
		// Returning true consumes every key event, not just Back, so no key reaches the default
		// Activity handling.
		return true;
	}

	/**
	 * Renders reversedata rows; views are reused through convertView, and the click listeners are
	 * rebound on every call so they capture the current position.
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
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row moves that entry to the newest end of the stored history and
					// searches it.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});
			searchhistory_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete icon removes just this entry; delete then rebuilds the whole
					// history view.
					delete(reversedata.get(position));
				}
			});
			return convertView;
		}
	}

	/**
	 * Runs one page request off the UI thread; the shared fields pageSize, keywords and idString
	 * are read in the background when the task runs.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private BaseResult beanResult;
		private CourseResult resultBean;

		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 makes onProgressUpdate, on the UI thread, decide whether to show
			// the loading layout before the network call.
			publishProgress(1);
			CCM_File_down_up CFD = new CCM_File_down_up();
			String jsonStrDes;
			// Asks for 20 courses per page of the given category; the keyword is URL-encoded so
			// spaces and non-ASCII text survive the query string.
			jsonStrDes = CFD.read_Json_NoThread(Constants.BASE_CHIP + "categoryCourseListAction?deviceId=" + pu.getImeiNum() + "&mid=" + String.valueOf(pu.getUid())
					+ "&preNum=20&page=" + pageSize + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
					+ "&categoryId=" + idString + "&keywords=" + Uri.encode(keywords));
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Code 1000 is treated as success; any other code returns false and its message is
			// shown in onPostExecute.
			if (beanResult.getCode() == 1000) {
				resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
				totalPageIndex = resultBean.getData().getTotalPage();
				return true;
			} else {
				return false;
			}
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
			// The result is dropped if the activity is already closing, so no views are touched
			// after finish.
			if (SearchCategoryCourseActivity.this.isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			isShowDialog = false;
			if (result) {
				setSearchViewGone();
				// Page 1 replaces the list and ends a pull-down; later pages are appended and end
				// a pull-up.
				if (pageSize == 1) {
					dataList.clear();
					pullRefreshview.onPullDownRefreshComplete();
				} else {
					pullRefreshview.onPullUpRefreshComplete();
				}
				dataList.addAll(resultBean.getData().getList());
				localCourseHorizontalAdapter.notifyDataSetChanged();
				// Scroll loading is turned off once the loaded page equals the reported total, for
				// example page 3 of 3, and turned back on otherwise.
				if (totalPageIndex == pageSize) {
					pullRefreshview.setScrollLoadEnabled(false);
				} else {
					pullRefreshview.setScrollLoadEnabled(true);
				}
				// An empty result reuses the no-history note to show the "found no content" text.
				if (localCourseHorizontalAdapter.getCount() == 0) {
					pullRefreshview.setVisibility(View.GONE);
					searchhistory_note_noinfo.setVisibility(View.VISIBLE);
					searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
				} else {
					pullRefreshview.setVisibility(View.VISIBLE);
					searchhistory_note_noinfo.setVisibility(View.GONE);
				}
			} else {
				pullRefreshview.setVisibility(View.GONE);
				// On failure the results are hidden and the history panel is shown again.
				setSearchViewVisibility();
				PublicUtils.makeToast(SearchCategoryCourseActivity.this, beanResult.getMsg());
			}
		}

	}

	@Override
	public void onPause() {
		// Reports the pause and the resume below to the StatService analytics library along with
		// the lifecycle events.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
}
