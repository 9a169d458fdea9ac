/*
 * Lets the user search live courses by keyword and keeps a newest-first search history that also
 * feeds the input box's autocomplete list. The history is one comma-terminated string under the
 * "history" key of the "Search_live_Course" preferences. save, againSave and delete rewrite that
 * string; initData, notifiAuto and setSearchViewVisibility re-read it, reverse it and refill the
 * shared reversedata list that the history list and the autocomplete adapter display. A keyboard
 * search, an autocomplete pick or a history row sets keywords, then MyAsyncTask fetches running
 * and waiting courses and replaces the history panel with the result scroll view.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.CourseLiveHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//搜索直播课程的Activity 
public class SearchLiveCourseActivity extends Activity {
	// 左上角返回图标
	private ImageView backImage;
	// 搜索页面标题
	private TextView title;
	// 关键字搜索输入框
	private AutoCompleteTextView edit_search;
	// 加载中的页面
	private LinearLayout jiazai_layout;
	// 搜索历史记录的布局
	private RelativeLayout searchhistory_ly;
	// 整个页面的滚动界面
	private ScrollView scrollView;
	// 搜索历史记录的列表
	private MyListView search_listview;
	// 清空搜索记录的按钮
	private Button searchhistory_delete;
	// 显示没有搜索历史的布局
	private LinearLayout searchhistory_note_noinfo;
	// 没有搜索历史或没有搜索结果的提示文字
	private TextView searchhistory_noinfo;
	// 显示搜索出来直播课程的列表
	private MyListView liveListView, alreadyListView;
	// 上下文
	private Context context;
	// 保存搜索历史记录的List集合
	private ArrayList<String> reversedata;
	// 公共工具类
	private PublicUtils pu;
	// 直播课程列表的适配器
	private CourseLiveHorizontalAdapter liveAdapter;
	// 即将开始的直播课程列表适配器
	private CourseLiveHorizontalAdapter alreadyAdapter;
	// 列表适配器
	private SearchHistoryAdapter historyAdapter;
	// 获取上个界面传递过来的标题name
	private String titleString;
	// 关键字
	private String keywords;
	// 直播课程列表标题
	private TextView liveHeaderTextView;
	// 即将开始的直播课程标题
	private TextView alreadyHeaderTextView;
	// 直播课程Item
	private View liveHeaderView;
	// 即将开始的直播课程Item
	private View alreadyHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view and
		// initListener and initData then use those references.
		setContentView(R.layout.act_search_live_course);
		// 给公有方法类实体化
		pu = new PublicUtils(this);
		// 上下文执行当前的Activity
		context = this;
		// 保存搜索记录的集合实体化
		reversedata = new ArrayList<String>();
		// 接受传递过来的数据
		titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		// 控件的初始化
		initView();
		// 控件的事件监听
		initListener();
		// 数据的初始化
		initData();
		// 显示页面的标题
		title.setText(titleString);

	}

	// 控件的初始化
	private void initView() {
		backImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		// Lets the search box take focus so the keyboard's search action can reach the
		// editor-action listener below.
		edit_search.setFocusable(true);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		searchhistory_ly = (RelativeLayout) findViewById(R.id.searchhistory_ly);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		search_listview = (MyListView) findViewById(R.id.search_listview);
		searchhistory_delete = (Button) findViewById(R.id.searchhistory_delete);
		searchhistory_note_noinfo = (LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
		searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);

		liveListView = (MyListView) findViewById(R.id.liveListView);
		alreadyListView = (MyListView) findViewById(R.id.alreadyListView);

		// 初始化headerView
		liveHeaderView = View.inflate(this, R.layout.view_live_course_text, null);
		liveHeaderTextView = (TextView) liveHeaderView.findViewById(R.id.textView);
		// 给TextView赋值
		liveHeaderTextView.setText(getResources().getString(R.string.isliving));
		// 初始化headerView
		alreadyHeaderView = View.inflate(this, R.layout.view_live_course_text, null);
		alreadyHeaderTextView = (TextView) alreadyHeaderView.findViewById(R.id.textView);
		// 给TextView赋值
		alreadyHeaderTextView.setText(getResources().getString(R.string.will_begin));
		// Each header is attached once, here, so every adapter set later in onPostExecute shows
		// its heading ("is living" or "will begin") above its course rows.
		liveListView.addHeaderView(liveHeaderView);
		alreadyListView.addHeaderView(alreadyHeaderView);
	}

	// 控件的事件监听
	private void initListener() {

		// 左上角返回图标点击->结束当前Activity
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 给关键字搜索输入框加监听 ->如果处于聚焦状态对按下搜索键回车键进行监听

		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a query, and an empty box is ignored.
				// Returning false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keywords = edit_search.getText().toString();
					if (!TextUtils.isEmpty(keywords)) {
						// 对搜索过的条目进行保存
						save();
						// 对搜索课程进行联网请求数据
						RefreshCommonLessonAsyncTask();

					}
				}
				return false;
			}
		});

		// 给关键字搜索输入框进行内容改变监听
		edit_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 如果当前监听的字符串长度为0,setTextColor正常色
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();
				} else {
					String contents = edit_search.getText().toString();
					// Stripping characters as they are typed keeps commas out of keywords, so the
					// comma-separated history string still splits cleanly.
					String editTextContent = stringFilter(contents);
					if (!contents.equals(editTextContent)) {
						// Calling setText re-enters onTextChanged, but on that second pass the
						// text is already filtered, so the strings match and the recursion stops.
						edit_search.setText(editTextContent);
					}
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					// 隐藏搜索历史界面
					setSearchViewGone();
					// 隐藏上次搜索留下的结果界面

					scrollView.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 给搜索记录条目加监听
		edit_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 联想列表可能已被过滤，按列表中的实际条目取值
				String item = (String) parent.getItemAtPosition(position);
				// 把二次搜索的项移到集合顶点
				againSave(item);
				// keywords is the shared field that MyAsyncTask reads for its query, so it must be
				// set before the task starts.
				keywords = item;
				// 刷新联网请求
				RefreshCommonLessonAsyncTask();
			}
		});
		// 给清空搜索记录按钮加监听 点击清空历史记录 ->清空历史记录并且隐藏历史记录的相关View
		searchhistory_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空记录
				cleanHistory();
			}
		});
	}

	/**
	 * 方法描述：stringFilter->字符集过滤
	 * 
	 * @param: String
	 *             text 需要过滤的字符串
	 * @return: String
	 */
	public String stringFilter(String text) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		// The class removes forward slash, colon, star, question mark, angle brackets, pipe, ASCII
		// and full-width commas, double quote, newline and tab.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		return m.replaceAll("");
	}

	// 记录联想，经典，自动补充
	private void notifiAuto() {
		// Mode 0 is the private preferences mode. An absent key reads as an empty string.
		SharedPreferences history = getSharedPreferences("Search_live_Course", 0);
		String sear_history = history.getString("history", "");
		// String.split drops trailing empty strings, so the final comma of "a,b," adds no empty
		// entry and the result is ["a","b"].
		String[] history_data = sear_history.split(",");
		reverseHistory(history_data);
		// Clearing first means repeated calls rebuild reversedata instead of appending duplicates.
		reversedata.clear();

		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}

		// The autocomplete suggestions are built from the same reversed history, so the newest
		// searches come first.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(context, R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);

	}

	// 关闭软键盘
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly.
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 隐藏历史记录，显示搜索结果的滚动界面
	private void setSearchViewGone() {
		searchhistory_ly.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}
	// 关键字搜索输入框 ,监听内容改变,被监听的为空，显示历史记录
	private void setSearchViewVisibility() {
		// 获取ShareP保存的历史记录
		SharedPreferences history = getSharedPreferences("Search_live_Course", 0);
		String sear_history = history.getString("history", "");
		String[] history_data = sear_history.split(",");
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		// notifiAuto clears and rebuilds reversedata from preferences again and resets the
		// autocomplete adapter, so the list checked below is the rebuilt one.
		notifiAuto();
		// 如果没有历史记录显示没有搜索记录的提示界面
		if (reversedata.size() == 0) {
			// Reached when splitting left no entries at all.
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			scrollView.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(reversedata.get(0))) {
			// Reached when history is empty but split still returned a single empty element; this
			// also counts as no history.
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			// 刷新数据
			if (historyAdapter != null) {
				// The adapter reads reversedata directly, so a notify is enough once it exists.
				historyAdapter.notifyDataSetChanged();
			} else {
				historyAdapter = new SearchHistoryAdapter();
				// 设置适配器
				search_listview.setAdapter(historyAdapter);
			}
			// 显示搜索历史界面
			searchhistory_note_noinfo.setVisibility(View.GONE);
			searchhistory_ly.setVisibility(View.VISIBLE);
			// 隐藏滚动界面
			scrollView.setVisibility(View.GONE);
		}
	}

	// 刷新网络请求直播课程列表的方法
	private void RefreshCommonLessonAsyncTask() {
		// 关闭软键盘
		collapseSoftInputMethod();
		// Each search starts a new task on the executor from Constants. Nothing here cancels a
		// task that is still running.
		new MyAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	}

	/**
	 * 方法描述：初始化数据
	 */
	private void initData() {
		// 获取ShareP保存的历史记录
		SharedPreferences history = getSharedPreferences("Search_live_Course", 0);
		String sear_history = history.getString("history", "");
		// 没有历史记录显示提示界面
		if (TextUtils.isEmpty(sear_history)) {
			// This branch does not fill reversedata; notifiAuto below rebuilds it from the empty
			// stored value.
			searchhistory_ly.setVisibility(View.GONE);
			// 显示没有搜索记录的提示
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			// 隐藏没有搜索记录的提示
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data = sear_history.split(",");
			reverseHistory(history_data);
			// These entries are cleared and re-read by notifiAuto straight after, so reversedata
			// ends up as notifiAuto builds it.
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
			notifiAuto();
			// 适配器实体化
			historyAdapter = new SearchHistoryAdapter();
			// 设置适配器
			search_listview.setAdapter(historyAdapter);
		}

	}

	/**
	 * 方法描述：历史记录倒置 ->倒置前该数组排序为 ：（虚网搜索1），虚网搜索，直播，微课 ->集合排序改为直播，微课，虚网搜索，虚网搜索1
	 * 
	 * @param: String[]
	 *             data 需要倒置排序的集合
	 * @return: void
	 */
	private void reverseHistory(String[] data) {
		// Swaps ends inward in place; for example ["a","b","c"] becomes ["c","b","a"]. Arrays of
		// length 0 or 1 are left as they are.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * 方法描述：保存搜索记录 ：在搜索记录前边显示搜索记录 ->当搜索直播课程的时候,先判断是否有相同的直播课程,如果有进行替换,并且被替换的课程在最前边显示
	 *
	 */

	public void save() {
		// Stored entries are trimmed, so " x" and "x" end up as the same history entry.
		String text = edit_search.getText().toString().trim();
		SharedPreferences mysp = getSharedPreferences("Search_live_Course", 0);
		String old_text = mysp.getString("history", "");
		// 如果包含先把搜索记录里与搜索内容相同的经典记录删除
		if (old_text.contains(text + ",")) {
			// The leading comma makes the match cover whole entries only. Example: old "a,b,c,"
			// with text "b" gives ",a,b,c," then ",a,c," then "a,c,". Appending gives "a,c,b,",
			// which reads back newest first as b,c,a.
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		// 在续加被搜索的内容，及末尾的逗号
		builder.append(text + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		// commit writes synchronously, so the read that follows sees the new string.
		myeditor.commit();
	}

	/**
	 * 方法描述：列表多次搜索的项置顶方法
	 * 
	 * @param String
	 *            againString 被搜索的item的内容
	 */

	private void againSave(String againString) {
		SharedPreferences mysp = getSharedPreferences("Search_live_Course", 0);
		String old_text = mysp.getString("history", "");
		// 先把原搜索记录里与搜索内容相同的经典记录删除
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		// 在续加被搜索的内容，及末尾的逗号
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 方法描述：删除历史记录条目 删除过后刷新页面
	 * 
	 * @param String
	 *            deleteString 需要删除的item的内容
	 */
	public void delete(String deleteString) {
		SharedPreferences mysp = getSharedPreferences("Search_live_Course", 0);
		String old_text = mysp.getString("history", "");
		// 删除该条记录及其后的逗号
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
		// initData appends to reversedata in its non-empty branch, so the list is cleared first.
		reversedata.clear();
		initData();

	}

	/**
	 * 方法描述：清空历史记录 删除过后刷新页面
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("Search_live_Course", 0);

		SharedPreferences.Editor editor = sp.edit();
		// clear removes every key in this preferences file, not only "history".
		editor.clear();
		editor.commit();
		Toast.makeText(this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		// With the key gone, initData shows the no-history note and rebuilds an empty autocomplete
		// list.
		initData();
	}

	// 设置返回键的监听 点击关闭当前Activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back ends the activity directly rather than passing the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	// 百度统计功能
	@Override
	public void onPause() {
		// StatService pause and resume calls pair up so the analytics library can track time spent
		// on this page.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();

	}

	/**
	 * @Title: 搜索历史条目的适配器 
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		// 结合size
		@Override
		public int getCount() {
			// The adapter keeps no data of its own; it reads the activity's reversedata, which is
			// newest first.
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

		// 给控件赋值
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so the views are looked up again and the listeners are
				// rebound on each call to match the current position.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_searchhistory, null);
			}
			// 显示的搜索历史记录
			TextView searchhistory_text = (TextView) convertView.findViewById(R.id.searchhistory_text);
			// 删除该条搜索记录的图标
			ImageView searchhistory_img = (ImageView) convertView.findViewById(R.id.searchhistory_img);
			searchhistory_text.setText(reversedata.get(position));

			// Tapping a row moves that entry to newest in storage and searches it, the same as an
			// autocomplete pick.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 把二次搜索的项移到集合顶点
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					// 刷新联网请求
					RefreshCommonLessonAsyncTask();
				}

			});
			// Tapping the row's icon deletes only that entry; delete then reloads the list through
			// initData.
			searchhistory_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击删除小图标 删除对应的条目
					delete(reversedata.get(position));
				}

			});
			return convertView;
		}
	}

	// 联网请求直播课程列表的异步耗时操作
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * beanResult holds the parsed envelope, including the failure message. resultBean is set
		 * only on success and is read only when the result is true.
		 */
		BaseResult beanResult;
		CourseResult resultBean;

		@Override
		protected Boolean doInBackground(String... params) {
			// publishProgress is the hook for reaching the UI thread, where onProgressUpdate shows
			// the loading layout before the blocking request.
			publishProgress(1);
			// The request is synchronous on this background thread. The keyword is URL-encoded,
			// while the identity values are appended as returned.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP
					+ "liveCourseListAction?" + "deviceId=" + pu.getImeiNum() + "&mid=" + String.valueOf(pu.getUid())
					+ "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
					+ "&isMerge=1&keywords=" + Uri.encode(keywords));
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Code 1000 is the success case; any other code returns false and leads to the message
			// toast.
			if (beanResult.getCode() == 1000) {
				// 解析数据
				resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
				return true;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is the only progress code, sent once before the request.
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view updates if the activity is already finishing when the request
			// returns.
			if (!isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					setSearchViewGone();
					// 有数据把数据传递到list的适配器中
					if (resultBean.getData().getRunning().size() != 0) {
						// Running courses go to the first list and waiting courses to the second;
						// each list is hidden when its part of the result is empty.
						liveAdapter = new CourseLiveHorizontalAdapter(SearchLiveCourseActivity.this, resultBean
								.getData().getRunning());
						liveListView.setAdapter(liveAdapter);
						liveListView.setVisibility(View.VISIBLE);
					} else {
						liveListView.setVisibility(View.GONE);
					}
					if (resultBean.getData().getWaiting().size() != 0) {
						alreadyAdapter = new CourseLiveHorizontalAdapter(SearchLiveCourseActivity.this, resultBean
								.getData().getWaiting());
						alreadyListView.setAdapter(alreadyAdapter);
						alreadyListView.setVisibility(View.VISIBLE);
					} else {
						alreadyListView.setVisibility(View.GONE);
					}

					// When both lists are empty the scroll view is hidden and the shared note view
					// shows the no-content text instead of the no-history text.
					if (resultBean.getData().getRunning().size() == 0 && resultBean.getData().getWaiting().size() == 0) {
						// 隐藏滚动界面
						scrollView.setVisibility(View.GONE);
						// 显示没有数据的提示界面
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						// 给没有数据的提示控件赋值
						searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
					} else {
						scrollView.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
					}
				} else {
					// On failure the history panel comes back and the server's message is toasted.
					scrollView.setVisibility(View.GONE);
					setSearchViewVisibility();
					PublicUtils.makeToast(SearchLiveCourseActivity.this, beanResult.getMsg());
				}
			}

		}
	}

}
