/*
 * Shows course search results handed in through the intent, lets the user search again, and keeps
 * a comma-separated search history in shared preferences. The first list comes from the intent's
 * "array", "keywords" and "total" extras. Later searches and further pages are fetched by
 * AllCourseAsyncTask, which replaces or extends dataList and refreshes AllCourseAdapter. The
 * stored history is split and reversed into reversedata so the newest entry comes first, and that
 * one list feeds both the auto-complete dropdown and SearchHistoryAdapter. Emptying the search box
 * swaps the course list for the history panel, and typing brings the list area back.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCourseSearch_Activity extends Activity{
	
	private ImageView backImage ;
	private AutoCompleteTextView edit_search;
	private ListView mlistView;
	private TextView searchText;
	private LinearLayout jiazai_layout;
	private ImageLoader imageLoader;
	private LinearLayout course_ll;
	private TextView course_class_title;
	private RelativeLayout searchhistory_ly;
	private MyListView search_listview;
	private Button searchhistory_delete;
	private LinearLayout searchhistory_note_noinfo;
	private TextView searchhistory_noinfo;
	/**
	 * Current search term: it is sent URL-encoded in each request and highlighted inside course
	 * titles.
	 */
	private String keywords;
	private SearchHistoryAdapter historyAdapter;
	/**
	 * History entries, newest first. The list is refilled in place, so the auto-complete adapter
	 * and SearchHistoryAdapter both read the same contents.
	 */
	private ArrayList<String> reversedata;
	private AllCourseAdapter allCourseAdapter;
	/**
	 * Before any search made here, holds the page the next scroll load will fetch. After a search
	 * it holds the page fetched last, and the scroll listener increments it before loading.
	 */
	private int page;
	private PublicUtils pu;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Total result count as a string from the intent; initView parses it with Integer.parseInt, so
	 * it must be numeric.
	 */
	private String total;
	/**
	 * Starts false and becomes true after the first successful request; it decides whether a
	 * scroll load increments page first.
	 */
	private Boolean pulldown = false;
	/**
	 * Page count reported by the server's totalPage field; it is written on the background thread
	 * of AllCourseAsyncTask.
	 */
	private int totalpage;
	/**
	 * Backing list of AllCourseAdapter: a new search replaces it and a load-more appends to it.
	 */
	private ArrayList<HashMap<String, String>> dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_courseliveclass_search);
		
		pu = new PublicUtils(this);
		reversedata = new ArrayList<String>();
		// Must be non-null, because initView calls dataList.size() right away.
		dataList = (ArrayList<HashMap<String, String>>) this.getIntent()
				.getSerializableExtra("array");
		keywords = this.getIntent().getStringExtra("keywords");
		total = this.getIntent().getStringExtra("total");

		imageLoader = ImageLoader.getInstance();
		initView();
		initListener();
		
	}
	/** 初始化控件  */
	@SuppressWarnings("deprecation")
	private void initView() {
		backImage = (ImageView) this.findViewById(R.id.backImage);
		this.edit_search = (AutoCompleteTextView) this.findViewById(R.id.edit_search);
		this.edit_search.setText(keywords);
		edit_search.setTextColor(getResources().getColor(R.color.font_black));
		this.searchText = (TextView) this.findViewById(R.id.searchText);
		this.jiazai_layout = (LinearLayout) this.findViewById(R.id.jiazai_layout);
		this.searchhistory_ly = (RelativeLayout) this.findViewById(R.id.searchhistory_ly);
		this.search_listview = (MyListView) this.findViewById(R.id.search_listview);
		this.searchhistory_delete = (Button) this.findViewById(R.id.searchhistory_delete);
		this.searchhistory_note_noinfo = (LinearLayout) this.findViewById(R.id.searchhistory_note_noinfo);
		this.searchhistory_noinfo = (TextView) this.findViewById(R.id.searchhistory_noinfo);
		searchhistory_ly.setVisibility(View.GONE);
		searchhistory_note_noinfo.setVisibility(View.GONE);
		//课程列表
		this.course_ll = (LinearLayout) this.findViewById(R.id.course_ll);
		this.course_class_title = (TextView) this.findViewById(R.id.course_class_title);
		if (dataList.size() == 0) {
			course_class_title.setVisibility(View.GONE);
		} else {
			course_class_title.setText(
					getResources().getString(R.string.courses));
		}
		//滑动加载
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.mylistview);
		// Requests ask for 10 rows per page (preNum=10), so the intent list is treated as page 1.
		// With total "25", scroll loading is enabled and the first load fetches page 2; with total
		// "8", only one page exists and scroll loading stays off.
		if (Integer.parseInt(total) > 10) {
			pullToRefreshListView.setScrollLoadEnabled(true);
			page = 2;
		} else {
			page = 1;
			pullToRefreshListView.setScrollLoadEnabled(false);
		}
		// Only loading on scroll to the bottom is used; both pull gestures are disabled.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);
		mlistView = pullToRefreshListView.getRefreshableView();
		allCourseAdapter = new AllCourseAdapter();
		mlistView.setAdapter(allCourseAdapter);
		setSearchViewGone();
		course_ll.setVisibility(View.VISIBLE);
		allCourseAdapter.notifyDataSetChanged();
	}
	private void initListener() {
		// 返回按钮监听事件
		backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索按钮监听事件
		searchText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Surrounding spaces are trimmed, and a blank term starts no search and saves no
				// history.
				keywords = edit_search.getText().toString().trim();
				if (!TextUtils.isEmpty(keywords)) {
					save();
					RefreshCommonLessonAsyncTask();
				}
			}
		});
		this.edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Text made only of spaces has a non-zero length and takes the else branch. Only a
				// truly empty box shows the history panel.
				if (TextUtils.isEmpty(s.toString().trim())
						&& s.length() == 0) {
					initData();
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();
				} else {
					String editable = edit_search.getText().toString();
					// Removing filtered characters calls setText, which fires this listener again.
					// On that second pass nothing is left to remove, so there is no repeat.
					String str = stringFilter(editable);
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					setSearchViewGone();
					course_ll.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 单击事件监听
		edit_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The chosen suggestion is moved to the newest end of the stored history before
				// the search runs.
				String item = (String) parent.getItemAtPosition(position);
				againSave(item);
				keywords = item;
				RefreshCommonLessonAsyncTask();
			}
		});
		// 搜索历史删除按钮监听事件
		searchhistory_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanHistory();
			}
		});
		// 滑动手势监听事件
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (pulldown) {
					// 实现上拉加载更多操作
					if (totalpage > page) {
						page++;
						new AllCourseAsyncTask(true).executeOnExecutor(Constants.exec,
								new String[] { String.valueOf(page)});
					} else {
						pullToRefreshListView.setScrollLoadEnabled(false);
					}
				} else {
					//实现上拉加载
					new AllCourseAsyncTask(true).executeOnExecutor(Constants.exec,
							new String[] { String.valueOf(page) });
				}
			}
		});
	}

	/**
	 * 去除搜索关键字中特殊符号和标点符号
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// Removes slash, backslash, colon, asterisk, question mark, angle brackets, pipe, ASCII
		// and full-width commas, double quote, newline and tab. Dropping the comma matters because
		// history entries are stored separated by commas.
		String regEx = "[/\\:*?<>|,，\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	/**
	 * 通知刷新自动补全列表
	 */

	private void notifiAuto() {
		// Mode 0 is private mode. Splitting "a,b," gives ["a","b"] because trailing empty strings
		// are dropped. An empty stored string gives a single empty element.
		String history_text = this.getSharedPreferences("search_allcoursehistory", 0).getString("coursehistory", "");
		String[] history_data = history_text.split(",");
		// Entries are appended on save, so reversing puts the most recent search first.
		this.reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			this.reversedata.add(history_data[i]);
		}
		// A fresh ArrayAdapter is attached on each call so the dropdown reflects the current
		// history.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this,R.layout.single_textview, reversedata);
		this.edit_search.setAdapter(autoAdapter);
	}
	/** 隐藏输入法 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 设置历史搜索界面隐藏
	 */

	private void setSearchViewGone() {
		// Hiding the history panel also makes the course list area visible again.
		this.course_ll.setVisibility(View.VISIBLE);
		this.searchhistory_ly.setVisibility(View.GONE);
	}
	/**
	 * 设置历史搜索界面可见
	 */

	private void setSearchViewVisibility() {
		String history_text = this.getSharedPreferences("search_allcoursehistory", 0).getString("coursehistory","");
		String[] history_data = history_text.split(",");
		// Loads and reverses the history the same way notifiAuto does, so the checks below see the
		// current entries.
		this.reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			this.reversedata.add(history_data[i]);
		}
		notifiAuto();
		if (reversedata.size() == 0) {
			this.searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			this.searchhistory_ly.setVisibility(View.INVISIBLE);
			course_ll.setVisibility(View.INVISIBLE);
		} else {
			// 管理list
			if (TextUtils.isEmpty(reversedata.get(0))) {
				this.searchhistory_note_noinfo.setVisibility(View.VISIBLE);
				this.searchhistory_ly.setVisibility(View.INVISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			} else {
				// The existing adapter is reused because reversedata was refilled in place.
				if (historyAdapter != null) {
					historyAdapter.notifyDataSetChanged();
				} else {
					// 用ListView显示搜索历史
					historyAdapter = new SearchHistoryAdapter();
					this.search_listview.setAdapter(historyAdapter);
				}
				this.searchhistory_note_noinfo.setVisibility(View.GONE);
				this.searchhistory_ly.setVisibility(View.VISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 课程搜索
	 */
	private void RefreshCommonLessonAsyncTask() {
		// A new search restarts at page 1 and turns scroll loading back on. The false flag makes
		// the task replace dataList instead of appending to it.
		page=1;
		pullToRefreshListView.setScrollLoadEnabled(true);
		collapseSoftInputMethod();
		new AllCourseAsyncTask(false).executeOnExecutor(Constants.exec, new String[] { "1" });
	}

	/**
	 * 初始化搜索历史数据
	 */
	private void initData() {
		// Rebuilds the history panel from storage. It is called when the box is emptied, after a
		// single delete, and after clearing.
		String history_text = this.getSharedPreferences("search_allcoursehistory", 0).getString("coursehistory","");
		if (TextUtils.isEmpty(history_text)) {
			this.searchhistory_ly.setVisibility(View.GONE);
			this.searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(
					R.string.no_search_history));
			notifiAuto();
		} else {
			this.searchhistory_ly.setVisibility(View.VISIBLE);
			this.searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data = history_text.split(",");
			this.reverseHistory(history_data);
			// These appends add to whatever reversedata holds. notifiAuto then clears it and
			// refills it from the same string, so it ends with exactly the stored entries, newest
			// first.
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
			notifiAuto();
			historyAdapter = new SearchHistoryAdapter();
			this.search_listview.setAdapter(historyAdapter);
		}
	}

	/**
	 * 反转数据
	 */
	private void reverseHistory(String[] data) {
		// Swaps from both ends toward the middle, in place: ["a","b","c"] becomes ["c","b","a"],
		// and the middle element stays put.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * 保存
	 */
	public void save() {
		// Moves an existing term to the newest end. Example: stored "java,android," and saving
		// "java" gives ",java,android," minus ",java," = ",android,", then substring(1) =
		// "android,", then appending gives "android,java,".
		String text = this.edit_search.getText().toString().trim();
		SharedPreferences mysp = this.getSharedPreferences("search_allcoursehistory", 0);
		String old_text = mysp.getString("coursehistory", "");
		if (old_text.contains(text + ",")) {
			// The leading comma lets the first entry match the ",term," pattern just like the
			// others, and substring(1) drops that comma again.
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("coursehistory", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 保存
	 */
	private void againSave(String againString) {
		SharedPreferences mysp = this.getSharedPreferences("search_allcoursehistory", 0);
		String old_text = mysp.getString("coursehistory", "");
		// Unlike save, this runs the replace without a contains check; if nothing matches, replace
		// leaves the string unchanged.
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("coursehistory", builder.toString().trim());
		myeditor.commit();
	}
	/**
	 * 清除某一条
	 */
	public void delete(String deleteString) {
		SharedPreferences mysp = this.getSharedPreferences("search_allcoursehistory", 0);
		String old_text = mysp.getString("coursehistory", "");
		// Same removal as againSave, but nothing is appended, so the entry is dropped from
		// history.
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("coursehistory", builder.toString().trim());
		myeditor.commit();
		// initData appends to reversedata, so it is emptied first.
		reversedata.clear();
		initData();
	}
	/**
	 * 清除所有历史
	 */

	public void cleanHistory() {
		SharedPreferences sp = this.getSharedPreferences(
				"search_allcoursehistory", 0);
		// Clears every key in this preferences file, which holds only the history string.
		sp.edit().clear().commit();
		Toast.makeText(this, getResources().getString(R.string.clear_success),
				Toast.LENGTH_SHORT).show();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key event as handled, not only the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
	}
	/* 页面统计 pause */
	@Override
	public void onPause() {
		// Page-visit statistics reporting is paired with onResume below.
		StatService.onPause(this);
		super.onPause();
	}
	/* 页面统计 resume */
	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 搜索历史list
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads reversedata directly, so any refill of that list shows after
			// notifyDataSetChanged.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AllCourseSearch_Activity.this).inflate(
						R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text = (TextView) convertView.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView) convertView.findViewById(R.id.searchhistory_img);
			searchhistory_text.setText(reversedata.get(position));
			// Listeners are set again on each call, so a recycled row always acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an entry moves it to the newest end and searches for it.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});
			searchhistory_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// delete rewrites the stored string and rebuilds the panel through initData.
					delete(reversedata.get(position));
				}
			});
			return convertView;
		}
	}

	/**
	 * 课程list
	 */
	class AllCourseAdapter extends BaseAdapter {

		private LayoutInflater inflater;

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

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each key read below is filled by AllCourseAsyncTask for fetched rows. A missing key
			// would make trim throw.
			final HashMap<String, String> tempHash = dataList.get(position);
			ViewHolder1 holder1 = null;
			// The row layout and its child views are inflated once and cached in a ViewHolder1
			// stored as the view tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(AllCourseSearch_Activity.this);
				convertView = inflater.inflate(R.layout.item_search_course,
						parent, false);
				holder1 = new ViewHolder1();
				holder1.course_ly = (LinearLayout) convertView.findViewById(R.id.course_ly);
				holder1.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				holder1.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
				holder1.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
				holder1.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
				holder1.study_time = (TextView) convertView.findViewById(R.id.study_time);
				holder1.more_course_rl = (RelativeLayout) convertView.findViewById(R.id.more_course_rl);
				// The "more courses" area is hidden in every search row.
				holder1.more_course_rl.setVisibility(View.GONE);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}

			final String lessonNum = tempHash.get("lessonNum").trim();
			final String subtitle = tempHash.get("subtitle").trim();
			final String title = tempHash.get("title").trim();
			final String treeid = tempHash.get("treeid").trim();
			final String courseId = tempHash.get("courseId").trim();
			final String publicCourse = tempHash.get("publicCourse").trim();
			final String pic = tempHash.get("pic").trim();
			final String shareurl = tempHash.get("shareurl").trim();
			final String studyNum = tempHash.get("studyNum").trim();
			final String timeLength = tempHash.get("timeLength").trim();
			String price = tempHash.get("price").trim();
			
			imageLoader.displayImage(pic,holder1.course_img, ImageLoaderOptions.courseOptions);
			
			//标题中的关键字高亮
			ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().
					getColor(R.color.font_blue));
			SpannableStringBuilder builder2 = new SpannableStringBuilder(title);
			// Highlights only the first, case-sensitive match. Example: title "Java Basics" with
			// keywords "Java" gives index 0, so characters 0 to 4 turn blue.
			int index2 = title.indexOf(keywords);
			if (index2 != -1) {
				builder2.setSpan(span2, index2, index2 + keywords.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder1.course_name_text.setText(builder2);
			} else {
				holder1.course_name_text.setText(title);
			}
			
			// An empty price shows the free badge; any other price shows the VIP badge.
			if (PublicUtils.IsEmpty(price)) {
				holder1.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			} else {
				holder1.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}

			holder1.study_time.setText(lessonNum  + getResources().getString(R.string.course_hours));

			// Opens the player for this course, passing its tree id, title, picture and
			// publicCourse value.
			holder1.course_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AllCourseSearch_Activity.this, VideoViewPlayingActivity.class);
					intent.putExtra("flag", "online");
					intent.putExtra("treeid", treeid);
					intent.putExtra("tree_name", title);
					intent.putExtra("pic", pic);
					intent.putExtra("publicCourse", publicCourse);
					startActivity(intent);
				}
			});
			return convertView;

		}
	}

	/**
	 * Caches one course row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder1 {
		LinearLayout course_ly;
		ImageView course_img;
		ImageView free_or_vip;
		TextView course_name_text;
		TextView teacher_name;
		TextView study_time;
		RelativeLayout more_course_rl;
	}

	/**
	 * The boolean flag chooses between appending a next page and replacing the list for a new
	 * search.
	 */
	private class AllCourseAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Server message, shown as a toast when the request fails.
		 */
		private String msg = "";
		/**
		 * Rows are collected off the UI thread and merged into dataList only in onPostExecute.
		 */
		private ArrayList<HashMap<String, String>> tempData;
		private boolean isload_more = false;
		private AllCourseAsyncTask(boolean isload_more) {
			tempData = new ArrayList<HashMap<String, String>>();
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Sends progress value 1 to the UI thread, which shows the loading layout for fresh
			// searches only.
			publishProgress(1);
			// 开始请求数据
			Boolean flag = false;
			try {
				// The request reads the shared page field and asks for 10 rows per page; keywords
				// are URL-encoded as UTF-8.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread(Constants.BASE_URL
								+ "searchCourserAction?" + "mid=" + pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token() + "&"
								+ "publicCourse=0&page=" + page + "&preNum=10"
								+ "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&keywords=" + URLEncoder.encode(keywords, "UTF-8"));
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response is decoded with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject json = new JSONObject(jsonStr);
					String code = json.getString("code");
					// totalPage is read before the code check; if it is missing, getInt throws and
					// the request counts as failed.
					totalpage = json.getInt("totalPage");
					msg = json.getString("msg");
					// Rows are added only for code "1000" with data. Any other code still reaches
					// flag = true, with an empty tempData, so the screen shows "no content"
					// instead of an error.
					if (code.equals("1000") && json.has("data")) {
						String data = json.getString("data");
						if (!TextUtils.isEmpty(data)) {
							JSONArray array = new JSONArray(data);
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = array.getJSONObject(i);
								String lessonNum = jsonObject
										.getString("lessonNum");
								String subtitle = jsonObject
										.getString("subtitle");
								String title = jsonObject.getString("title");
								String treeid = jsonObject.getString("treeid");
								String courseId = jsonObject
										.getString("courseId");
								String publicCourse = jsonObject
										.getString("publicCourse");
								String pic = jsonObject.getString("pic");
								String shareurl = jsonObject
										.getString("shareurl");
								String studyNum = jsonObject
										.getString("studyNum");
								String timeLength = jsonObject
										.getString("timeLength");
								String price = jsonObject.getString("price");

								hashMap.put("type", "course");
								hashMap.put("lessonNum", lessonNum);
								hashMap.put("subtitle", subtitle);
								hashMap.put("title", title);
								hashMap.put("treeid", treeid);
								hashMap.put("courseId", courseId);
								hashMap.put("publicCourse", publicCourse);
								hashMap.put("pic", pic);
								hashMap.put("shareurl", shareurl);
								hashMap.put("studyNum", studyNum);
								hashMap.put("timeLength", timeLength);
								hashMap.put("price", price);
								tempData.add(hashMap);
                            }
						}
					}
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				if(!isload_more){
					AllCourseSearch_Activity.this.jiazai_layout.setVisibility(View.VISIBLE);
				}
			} 
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Results are dropped if the activity is already finishing.
			if (!isFinishing()) {
				if(isload_more){
					dataList.addAll(tempData);
				}else{
					// A fresh search replaces the list reference even when the request failed. The
					// adapter reads the dataList field each time, so it sees the new list.
					dataList = tempData;
				}
				// Ends the footer loading state whether the request worked or not.
				pullToRefreshListView.onPullUpRefreshComplete();
				AllCourseSearch_Activity.this.jiazai_layout.setVisibility(View.GONE);
				if (result) {
					// From now on the scroll listener increments page before loading.
					pulldown = true;
					setSearchViewGone();
					// An empty result hides the course list and reuses the history hint area for a
					// "found no content" message.
					if (dataList.size() == 0) {
						course_class_title.setVisibility(View.GONE);
						course_ll.setVisibility(View.INVISIBLE);
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
					} else {
						course_class_title.setVisibility(View.VISIBLE);
						course_class_title.setText(getResources().getString(R.string.courses));
						course_ll.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
					}
					allCourseAdapter.notifyDataSetChanged();
				}  else {
					allCourseAdapter.notifyDataSetChanged();
					// On failure the history panel comes back, and the toast shows the server
					// message or a generic network message.
					setSearchViewVisibility();
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(AllCourseSearch_Activity.this,AllCourseSearch_Activity.this.getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AllCourseSearch_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
