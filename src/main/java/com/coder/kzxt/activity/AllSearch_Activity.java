/*
 * Searches courses, live lessons and classes by keyword and keeps a local search history in the
 * "search_allhistory" preferences as one comma-terminated string, oldest entry first. An empty
 * search box shows that history, newest first, both as a list and as autocomplete suggestions;
 * typing hides it and strips special characters. Each way of submitting (the search button, an
 * autocomplete pick, a history row) stores the keyword, hides the keyboard and starts
 * SearchAsyncTask. The task downloads, decodes and parses the result into per-category header maps
 * and a parallel list of up to three preview rows per category, plus the full lists. On the UI
 * thread these replace groupall and arrayList_all, which AllSearchAdapter reads to draw an
 * expandable list whose groups are all kept open.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllSearch_Activity extends Activity {

	private ImageView backImage;
	private AutoCompleteTextView edit_search;
	private TextView searchText;
	private LinearLayout jiazai_layout;
	private RelativeLayout searchhistory_ly;
	private Button searchhistory_delete;
	/**
	 * Shows the history rows; filled by SearchHistoryAdapter from reversedata.
	 */
	private MyListView search_listview;
	/**
	 * Wrapper around the result list; its pull-down refresh is turned on only while the list is
	 * scrolled to the top.
	 */
	private PullToRefreshExpandableListView pull_expandable_rfreshview;
	private ExpandableListView my_ExpandableListView;
	private PublicUtils pu;
	/**
	 * Assigned by the delayed timer task in initView, not at construction.
	 */
	private InputMethodManager imm;
	private SearchHistoryAdapter historyAdapter;
	private Context context;
	private ImageLoader imageLoader;

	// 当前 从刷新控件刷新请求数据 还是从正常请求数据
	private boolean refresh = true;

	//全部搜索的groupList
	private List<HashMap<String, String>> groupall;
	/**
	 * Parallel to groupall: entry i holds the preview rows of group i, so both must always be
	 * replaced together.
	 */
	private ArrayList<List<HashMap<String, String>>> arrayList_all;
	/**
	 * Last submitted keyword; used in the request URL, for highlighting in titles and passed on to
	 * the "more" screens.
	 */
	private String keywords;
	private LinearLayout searchhistory_note_noinfo;
	private TextView searchhistory_noinfo;
    private AllSearchAdapter allSearchAdapter;
    /**
     * History newest first; the same list object backs both the autocomplete adapter and
     * SearchHistoryAdapter, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> reversedata;
    //课程
    private ArrayList<HashMap<String, String>> courseList ;
    //直播
    private ArrayList<HashMap<String, String>> videoList ;
    //班级
    private ArrayList<HashMap<String, String>> classList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		pu = new PublicUtils(this);
		context = this;
		imageLoader = ImageLoader.getInstance();
		groupall = new ArrayList<>();
		arrayList_all = new ArrayList<>();
        reversedata = new ArrayList<>();
        courseList = new ArrayList<>();
        videoList = new ArrayList<>();
        classList = new ArrayList<>();
		// Views must be looked up before listeners are attached to them, and initData needs the
		// views to set history visibility.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.backImage);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		edit_search.setFocusable(true);
		// Shows the soft keyboard about 500 ms after creation, once the search box can take input;
		// the task runs on the Timer's thread.
		Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
		    @Override 
		    public void run() { 
				imm = (InputMethodManager) edit_search.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit_search, 0);

		    } 
		    }, 500);
		
		searchText = (TextView) findViewById(R.id.searchText);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		searchhistory_ly = (RelativeLayout) findViewById(R.id.searchhistory_ly);
		search_listview = (MyListView) findViewById(R.id.search_listview);
		searchhistory_delete = (Button) findViewById(R.id.searchhistory_delete);
		searchhistory_note_noinfo = (LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
		searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);
		// 初始化可伸缩列表
		pull_expandable_rfreshview = (PullToRefreshExpandableListView) findViewById(R.id.pull_expandable_refreshview);
		// 设置上拉加载失效
		pull_expandable_rfreshview.setPullLoadEnabled(false);
		// 设置滑动加载失效
		pull_expandable_rfreshview.setScrollLoadEnabled(false);
		// Pull-down refresh starts off and is switched on by onScroll only when the list is at its
		// top.
		pull_expandable_rfreshview.setPullRefreshEnabled(false);

		// Dividers, cache colour hint, selector and group indicator are cleared so rows draw only
		// their own layouts.
		my_ExpandableListView = (ExpandableListView) pull_expandable_rfreshview.getRefreshableView();
		my_ExpandableListView.setDivider(null);
		my_ExpandableListView.setChildDivider(null);
		my_ExpandableListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		my_ExpandableListView.setSelector(R.color.transparent);
		my_ExpandableListView.setGroupIndicator(null);

		// The adapter reads groupall and arrayList_all directly, so it is created once and only
		// notified after those fields change.
		allSearchAdapter = new AllSearchAdapter();
        my_ExpandableListView.setAdapter(allSearchAdapter);
  
	}
	/**
	 * Expands every group; with the group click listener swallowing clicks, groups stay open.
	 */
	private void openGroup() {
		for (int i = 0; i < allSearchAdapter.getGroupCount(); i++) {
			my_ExpandableListView.expandGroup(i);
		}
	}
	
	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // A blank or whitespace-only box does nothing; otherwise the keyword is stored in
			    // history before the search starts.
			    keywords = edit_search.getText().toString().trim();
				if (!TextUtils.isEmpty(keywords)) {
					save();
					RefreshCommonLessonAsyncTask();
				}
				
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// True only for a box of length zero; whitespace-only text falls to the else
				// branch.
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					edit_search.setTextColor(getResources().getColor(
							R.color.font_gray));
					// Empty box: history and its autocomplete list are reloaded from preferences
					// and results are hidden.
					setSearchViewVisibility();
				} else {
					String editable = edit_search.getText().toString();
					// If filtering removed characters, setText puts back the filtered text, which
					// calls onTextChanged again with text that passes unchanged.
					String str = stringFilter(editable);
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(
							R.color.font_black));
					// Hides the history; the next line then also hides the results, so only a
					// finished search shows them again.
					setSearchViewGone();
					pull_expandable_rfreshview.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edit_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Autocomplete items come from reversedata, so they were already filtered
						// when first saved; the pick moves to the newest history slot and is
						// searched at once.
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
		pull_expandable_rfreshview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					//下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps jiazai_layout hidden during this search; the string argument is
						// not read by doInBackground.
						refresh = false;
						new SearchAsyncTask().executeOnExecutor(Constants.exec, "1");
					}

					//上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});
		
		my_ExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed.
				return true;
			}
		});
		
		pull_expandable_rfreshview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (my_ExpandableListView.getLastVisiblePosition() == (my_ExpandableListView.getCount() - 1)) {
						
					}
					if (my_ExpandableListView.getFirstVisiblePosition()==0) {
						
					}
					break;
				// 用户正在滚动由于之前list已经被触摸滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-down refresh is allowed only when the list's scroll offset is zero, so a
				// drag in the middle of the list scrolls instead of refreshing.
				int position = PublicUtils.getScrollY(my_ExpandableListView);
				if (position == 0) {
					pull_expandable_rfreshview.setPullRefreshEnabled(true);
				} else {
					pull_expandable_rfreshview.setPullRefreshEnabled(false);
				}
			}
		});
		
	}

	/**
	 * 过滤输入中的特殊字符
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		// Removes / : * ? < > | , the full-width comma, double quote, newline and tab; for example
		// "a,b?" becomes "ab". Dropping commas matters because history entries are
		// comma-separated.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	private void notifiAuto() {
		// split drops trailing empty strings, so "b,a," gives ["b","a"], but an empty history
		// gives one empty element, [""].
		String[] history_data = this.getSharedPreferences("search_allhistory", 0).getString("history", "").split(",");
		// The stored order is oldest first; reversing puts the newest first for display.
		reverseHistory(history_data);
		reversedata.clear();
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
		// Rebinding the adapter makes the dropdown reflect the current history.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<>(context, R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);
	}

	/**
	 * 隐藏软键盘
	 */
	public void collapseSoftInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides a keyboard that was not forced open by the user.
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 不显示历史记录，显示ExpanableListView
	 */
	private void setSearchViewGone(){
		// Hides the history panel and shows the result list, before a search result or its empty
		// message is decided.
		searchhistory_ly.setVisibility(View.GONE);
		pull_expandable_rfreshview.setVisibility(View.VISIBLE);
	}

	/**
	 * 正常显示历史记录隐藏无搜索结果和ExpanableListView
	 */
	private void setSearchViewVisibility(){
		// Rebuilds reversedata from preferences; notifiAuto then rebuilds it again from the same
		// data and attaches the autocomplete adapter.
		String[] history_data = this.getSharedPreferences("search_allhistory", 0).getString("history", "").split(",");
		reverseHistory(history_data);
		reversedata.clear();
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
		notifiAuto();
		// A cleared history gives one empty element rather than none, so both the size check and
		// the empty-first-item check lead to the "no history" view.
		if(reversedata.size() == 0) {
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			pull_expandable_rfreshview.setVisibility(View.GONE);
		}else {
			if(TextUtils.isEmpty(reversedata.get(0))){
				searchhistory_note_noinfo.setVisibility(View.VISIBLE);
				searchhistory_ly.setVisibility(View.INVISIBLE);
				pull_expandable_rfreshview.setVisibility(View.GONE);
			}else{
				// The adapter is created on first use; later calls only notify it because
				// reversedata is the same list object.
				if(historyAdapter != null){
					historyAdapter.notifyDataSetChanged();
				}else{
					historyAdapter = new SearchHistoryAdapter();
					search_listview.setAdapter(historyAdapter);
				}
				searchhistory_note_noinfo.setVisibility(View.GONE);
				searchhistory_ly.setVisibility(View.VISIBLE);
				pull_expandable_rfreshview.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * 为ListView异步加载数据
	 */
	private void RefreshCommonLessonAsyncTask() {
		// Hides the keyboard before the search so results are not covered.
		collapseSoftInputMethod();
		new SearchAsyncTask().executeOnExecutor(Constants.exec);
	}
	
	private void initData() {
		String history = this.getSharedPreferences("search_allhistory", 0).getString("history", "");
		// No stored history: the no-history note is shown with its text; notifiAuto still binds an
		// adapter so the dropdown has an empty-item list.
		if (TextUtils.isEmpty(history)) {
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data = history.split(",");
			reverseHistory(history_data);
				// notifiAuto below clears and refills reversedata from preferences, so this fill
				// and that one give the same content.
				for (int i = 0; i < history_data.length; i++) {
					reversedata.add(history_data[i]);
				}
			notifiAuto();
			// A new adapter is bound each time initData runs, so it reads the freshly refilled
			// reversedata.
			historyAdapter = new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}
	/**
	 * 控制搜索历史顺序，最新的在最上面
     */
	private void reverseHistory(String[] data) {
		// Swaps from both ends toward the middle in place; for ["a","b","c"] it swaps 0 and 2 and
		// stops when i meets j, giving ["c","b","a"].
		int j = data.length - 1;
		for (int i = 0; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * 保存搜索数据到本地
	 */
	public void save() {
		// Example: stored "a,b,", text "a": ",a,b," contains ",a,", the replace gives ",b,",
		// substring(1) gives "b,", and appending gives "b,a,", so a repeated search moves to the
		// newest end without duplicating.
		String text = edit_search.getText().toString().trim();
		SharedPreferences mysp =this.getSharedPreferences("search_allhistory", 0);
		String old_text = mysp.getString("history", "");
		// The leading comma lets the first entry match ",text," too; without the check a first
		// search would just be appended.
		if(("," + old_text).contains(","+text+",")){
			old_text = ("," + old_text).replace(","+text+",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}
	/**
	 * 点击历史纪录后再次保存到sp
	 */
	private void againSave(String againString) {
		SharedPreferences mysp =this.getSharedPreferences("search_allhistory", 0);
		String old_text = mysp.getString("history", "");
		// Same removal as in save but without a contains check; when the entry is absent the
		// replace changes nothing and substring(1) only drops the added comma.
		old_text = ("," + old_text).replace(","+againString+",",",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}
	/**
	 * 删除历史选中数据
	 */
	public void delete(String deleteString) {
		SharedPreferences mysp =this.getSharedPreferences("search_allhistory", 0);
		String old_text = mysp.getString("history", "");
		// Removes one entry without appending; with stored "b,a," and "b" the result is "a,".
		old_text = ("," + old_text).replace(","+deleteString+",",",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
		// Clears the shared list so initData rebuilds it, and the history view and dropdown, from
		// the updated preferences.
		reversedata.clear();
		initData();
	}

	/**
	 * 清空历史数据
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("search_allhistory", 0);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in this preferences file, so the whole history string goes.
		editor.clear();
		editor.commit();
		Toast.makeText(this,getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		// Reloads the empty history so the "no history" note replaces the list.
		initData();
	}

	/**
	 * Runs one search: doInBackground fetches and parses off the UI thread into task-local lists,
	 * and onPostExecute installs them as the adapter's data.
	 */
	class SearchAsyncTask extends AsyncTask<String, Integer, Boolean> {
		String code ;
		String msg = "";
        /**
         * A header map is added only for a category whose total is above zero, so its index
         * depends on which categories have results.
         */
        private List<HashMap<String, String>> list = new ArrayList<>();//存放课程 直播 班级的全部总数
        private ArrayList<List<HashMap<String, String>>> arrayList = new ArrayList<>();//存放课程 直播 班级的List
		@Override
		protected Boolean doInBackground(String... data) {
			boolean flag = false;
			// Delivered to onProgressUpdate on the UI thread, where the loading layout is shown or
			// hidden.
			publishProgress(1);
			try {
				// The keyword is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the
				// query string; the user id and device id go along as parameters.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL+"searchAllAction"+"?mid="+String.valueOf(pu.getUid())+"&deviceId="+pu.getImeiNum()+"&keywords="+URLEncoder.encode(keywords, "UTF-8"));
				// The raw response is passed through Decrypt_Utils.decode before it is parsed as
				// JSON.
				String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
				JSONObject json = new JSONObject(jsonStr);
				code = json.getString("code");
				msg = json.getString("msg");
				// Only code "1000" with a "data" field counts as success; any other code leaves
				// flag false and msg holds the server message for the toast.
				if (code.equals("1000") && json.has("data")) {
				    // The full lists are shared activity fields, so they are emptied before
				    // refilling; on failure they keep the previous search's rows.
				    courseList.clear();
				    videoList.clear();
					classList.clear();
				    String data1 = json.getString("data");
				    if (!TextUtils.isEmpty(data1)) {
						JSONObject jsonData = new JSONObject(data1);
						// getString throws JSONException when a key is missing, which ends parsing
						// in the catch and reports failure.
						String course = jsonData.getString("courseList");

						//课程
						if (!TextUtils.isEmpty(course)) {
							JSONObject jsonCourse = new JSONObject(course);
							String totalCourse = jsonCourse.getString("total");
							// parseInt throws for non-numeric totals, also caught below; a total
							// of zero skips the category entirely.
							if (Integer.parseInt(totalCourse) > 0) {
								HashMap<String, String> al = new HashMap<>();
								al.put("name", getResources().getString(R.string.courses));
								al.put("num", totalCourse);
								// This list is the task field; the local String named list
								// declared below shadows it only from that line on in this block.
								list.add(al);
								List<HashMap<String, String>> dataList = new ArrayList<>();
								//课程列表集合。
								String list = jsonCourse.getString("list");
								JSONArray jsonCourseArray = new JSONArray(list);
								// First pass stores every course with childtype "1" in courseList
								// for the "more" screen.
								for (int i = 0; i < jsonCourseArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject courseInfo = jsonCourseArray.getJSONObject(i);
									String lessonNum  = courseInfo.getString("lessonNum");  //课程数量
									String subtitle = courseInfo.getString("subtitle");
									String title = courseInfo.getString("title");          //课程标题
									String treeid = courseInfo.getString("treeid");
									String courseId= courseInfo.getString("courseId");      //课程id
									String publicCourse= courseInfo.getString("publicCourse");
									String pic = courseInfo.getString("pic");              //图片
									String shareurl = courseInfo.getString("shareurl");
									String studyNum  = courseInfo.getString("studyNum");
									String timeLength = courseInfo.getString("timeLength");
									String price = courseInfo.getString("price");          //是否免费
									String creater = courseInfo.getString("creater");      //发布者
									String teacher = courseInfo.getString("teacher");      //讲师们
									
									hashMap.put("lessonNum", lessonNum);
									hashMap.put("subtitle", subtitle);
									hashMap.put("title", title);
									hashMap.put("treeid", treeid);
									hashMap.put("childtype", "1");
									hashMap.put("courseId", courseId);
									hashMap.put("publicCourse", publicCourse);
									hashMap.put("pic", pic);
									hashMap.put("shareurl", shareurl);
									hashMap.put("studyNum", studyNum);
									hashMap.put("timeLength", timeLength);
									hashMap.put("price", price);
									hashMap.put("creater", creater);
									hashMap.put("teacher", teacher);
									
									courseList.add(hashMap);
								}

                                int j;
                                // Caps the preview at three rows: for 7 courses j is 3, for 2 it
                                // is 2.
                                if (jsonCourseArray.length() > 3) {
                                    j = 3 ;
                                }else {
                                    j = jsonCourseArray.length();
                                }

								//列表中最多显示前3条
								for (int i = 0; i < j; i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject courseInfo = jsonCourseArray.getJSONObject(i);
									String lessonNum  = courseInfo.getString("lessonNum");  //课程数量
									String subtitle = courseInfo.getString("subtitle");
									String title = courseInfo.getString("title");          //课程标题
									String treeid = courseInfo.getString("treeid");
									String courseId= courseInfo.getString("courseId");      //课程id
									String publicCourse= courseInfo.getString("publicCourse");
									String pic = courseInfo.getString("pic");              //图片
									String shareurl = courseInfo.getString("shareurl");
									String studyNum  = courseInfo.getString("studyNum");
									String timeLength = courseInfo.getString("timeLength");
									String price = courseInfo.getString("price");          //是否免费
									String creater = courseInfo.getString("creater");      //发布者
									String teacher = courseInfo.getString("teacher");      //讲师们

									hashMap.put("lessonNum", lessonNum);
									hashMap.put("subtitle", subtitle);
									hashMap.put("title", title);
									hashMap.put("treeid", treeid);
									hashMap.put("childtype", "1");
									hashMap.put("courseId", courseId);
									hashMap.put("publicCourse", publicCourse);
									hashMap.put("pic", pic);
									hashMap.put("shareurl", shareurl);
									hashMap.put("studyNum", studyNum);
									hashMap.put("timeLength", timeLength);
									hashMap.put("price", price);
									hashMap.put("creater", creater);
									hashMap.put("teacher", teacher);

									dataList.add(hashMap);
								}
								// Added right after its header so arrayList stays index-aligned
								// with the header list.
								arrayList.add(dataList);
							}
						}
						
						String video = jsonData.getString("videoList");
						//直播
						if (!TextUtils.isEmpty(video)) {
							JSONObject jsonVideo = new JSONObject(video);
							String totalVideo = jsonVideo.getString("total");
							// Live lessons follow the same pattern as courses, tagged childtype
							// "2" and collected into videoList.
							if (Integer.parseInt(totalVideo) > 0) {
								HashMap<String, String> al = new HashMap<>();
								al.put("name", getResources().getString(R.string.live_coruse));
								al.put("num", totalVideo);
								list.add(al);
								List<HashMap<String, String>> dataList = new ArrayList<>();
								
								String list = jsonVideo.getString("list");
								JSONArray jsonVideoArray = new JSONArray(list);
								
								for (int i = 0; i < jsonVideoArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject videoInfo = jsonVideoArray.getJSONObject(i);
									//直播号id
									String liveLessonId  = videoInfo.getString("id");
									//直播title
									String liveTitle  = videoInfo.getString("liveTitle");
									//课程id
									String courseId  = videoInfo.getString("courseId");
									//班级id
									String courseClassId  = videoInfo.getString("courseClassId");
									//公共课
									String publicCourse = videoInfo.getString("publicCourse");
									//老师
									String teacher = videoInfo.getString("teacher");
									//创建id
									String createUid = videoInfo.getString("createUid");
									//开始时间
									String readyStartTime = videoInfo.getString("readyStartTime");
									//结束时间
									String readyEndTime = videoInfo.getString("readyEndTime");
									//直播状态
									String liveStatus = videoInfo.getString("liveStatus");
									//isFree
									String isFree = videoInfo.getString("isFree");
									//聊天室状态
									String chatRoomStatus = videoInfo.getString("chatRoomStatus");
									//聊天室Id
									String chatRoomId = videoInfo.getString("chatRoomId");
									//roomId
									String roomId = videoInfo.getString("roomId");
									//课程题目
									String courseTitle = videoInfo.getString("courseTitle");
									//课程图片
									String coverImage = videoInfo.getString("coverImage");
									//浏览数量
									String viewUserNum = videoInfo.getString("viewUserNum");
									//直播是否已开始
									String aboutBegin = videoInfo.getString("aboutBegin");
									//标识
									String identifier = videoInfo.getString("identifier");
									//班级名字
									String className = videoInfo.getString("className");
									
									hashMap.put("liveLessonId", liveLessonId);
									hashMap.put("liveTitle", liveTitle);
									hashMap.put("courseClassId", courseClassId);
									hashMap.put("courseId", courseId);
									hashMap.put("publicCourse", publicCourse);
									hashMap.put("teacher", teacher);
									hashMap.put("createUid", createUid);
									hashMap.put("readyStartTime", readyStartTime);
									hashMap.put("readyEndTime", readyEndTime);
									hashMap.put("liveStatus", liveStatus);
									hashMap.put("isFree", isFree);
									hashMap.put("chatRoomStatus", chatRoomStatus);
									hashMap.put("chatRoomId", chatRoomId);
									hashMap.put("roomId", roomId);
									hashMap.put("courseTitle", courseTitle);
									hashMap.put("coverImage", coverImage);
									hashMap.put("viewUserNum", viewUserNum);
									hashMap.put("aboutBegin", aboutBegin);
									hashMap.put("childtype", "2");
									hashMap.put("identifier", identifier);
									hashMap.put("className", className);
									
									videoList.add(hashMap);
								}

                                int j;
                                if (jsonVideoArray.length() > 3) {
                                    j = 3 ;
                                }else {
                                    j = jsonVideoArray.length();
                                }


                                //列表中最多显示前3条
								for (int i = 0; i < j; i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject videoInfo = jsonVideoArray.getJSONObject(i);
									//直播号id
									String liveLessonId  = videoInfo.getString("id");
									//直播title
									String liveTitle  = videoInfo.getString("liveTitle");
									//课程id
									String courseId  = videoInfo.getString("courseId");
									//班级id
									String courseClassId  = videoInfo.getString("courseClassId");
									//公共课
									String publicCourse = videoInfo.getString("publicCourse");
									//老师
									String teacher = videoInfo.getString("teacher");
									//创建id
									String createUid = videoInfo.getString("createUid");
									//开始时间
									String readyStartTime = videoInfo.getString("readyStartTime");
									//结束时间
									String readyEndTime = videoInfo.getString("readyEndTime");
									//直播状态
									String liveStatus = videoInfo.getString("liveStatus");
									//isFree
									String isFree = videoInfo.getString("isFree");
									//聊天室状态
									String chatRoomStatus = videoInfo.getString("chatRoomStatus");
									//聊天室Id
									String chatRoomId = videoInfo.getString("chatRoomId");
									//roomId
									String roomId = videoInfo.getString("roomId");
									//课程题目
									String courseTitle = videoInfo.getString("courseTitle");
									//课程图片
									String coverImage = videoInfo.getString("coverImage");
									//浏览数量
									String viewUserNum = videoInfo.getString("viewUserNum");
									//直播是否已开始
									String aboutBegin = videoInfo.getString("aboutBegin");
									//标识
									String identifier = videoInfo.getString("identifier");
									//班级名字
									String className = videoInfo.getString("className");

									hashMap.put("liveLessonId", liveLessonId);
									hashMap.put("liveTitle", liveTitle);
									hashMap.put("courseId", courseId);
									hashMap.put("courseClassId", courseClassId);
									hashMap.put("publicCourse", publicCourse);
									hashMap.put("teacher", teacher);
									hashMap.put("createUid", createUid);
									hashMap.put("readyStartTime", readyStartTime);
									hashMap.put("readyEndTime", readyEndTime);
									hashMap.put("liveStatus", liveStatus);
									hashMap.put("isFree", isFree);
									hashMap.put("chatRoomStatus", chatRoomStatus);
									hashMap.put("chatRoomId", chatRoomId);
									hashMap.put("roomId", roomId);
									hashMap.put("courseTitle", courseTitle);
									hashMap.put("coverImage", coverImage);
									hashMap.put("viewUserNum", viewUserNum);
									hashMap.put("aboutBegin", aboutBegin);
									hashMap.put("childtype", "2");
									hashMap.put("identifier", identifier);
									hashMap.put("className", className);



									dataList.add(hashMap);
								}
								arrayList.add(dataList);
							}
						}
						
						// Classes follow the same pattern, tagged childtype "3" and collected into
						// classList.
						String banji = jsonData.getString("classList");
						//班级
						if (!TextUtils.isEmpty(banji)) {
							JSONObject jsonClass = new JSONObject(banji);
							String totalClass = jsonClass.getString("total");
							if (Integer.parseInt(totalClass) > 0) {
								HashMap<String, String> al = new HashMap<>();
								al.put("name", getResources().getString(R.string.classs));
								al.put("num", totalClass);
								list.add(al);
								List<HashMap<String, String>> dataList = new ArrayList<>();
								
								String list = jsonClass.getString("list");
								JSONArray jsonClassArray = new JSONArray(list);
								
								for (int i = 0; i < jsonClassArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject videoInfo = jsonClassArray.getJSONObject(i);
									String classId  = videoInfo.getString("classId");
									String className  = videoInfo.getString("className");
									String logo  = videoInfo.getString("logo");
									String ownerId  = videoInfo.getString("ownerId");
									String memberNum  = videoInfo.getString("memberNum");
									String createName  = videoInfo.getString("createName");
									String categoryName  = videoInfo.getString("categoryName");
									
									hashMap.put("classId", classId);
									hashMap.put("className", className);
									hashMap.put("logo", logo);
									hashMap.put("ownerId", ownerId);
									hashMap.put("childtype", "3");
									hashMap.put("memberNum", memberNum);
									hashMap.put("createName", createName);
									hashMap.put("categoryName", categoryName);
									
									classList.add(hashMap);
								}

                                int j;
                                if (jsonClassArray.length() > 3) {
                                    j = 3 ;
                                }else {
                                    j = jsonClassArray.length();
                                }

								//列表中最多显示前3条
								for (int i = 0; i < j; i++) {
									HashMap<String, String> hashMap = new HashMap<>();
									JSONObject videoInfo = jsonClassArray.getJSONObject(i);
									String classId  = videoInfo.getString("classId");
									String className  = videoInfo.getString("className");
									String logo  = videoInfo.getString("logo");
									String ownerId  = videoInfo.getString("ownerId");
									String memberNum  = videoInfo.getString("memberNum");
									String createName  = videoInfo.getString("createName");
									String categoryName  = videoInfo.getString("categoryName");

									hashMap.put("classId", classId);
									hashMap.put("className", className);
									hashMap.put("logo", logo);
									hashMap.put("ownerId", ownerId);
									hashMap.put("childtype", "3");
									hashMap.put("memberNum", memberNum);
									hashMap.put("createName", createName);
									hashMap.put("categoryName", categoryName);

									dataList.add(hashMap);
								}

								arrayList.add(dataList);
							}
						}
					}
				    // Success is reported even when no category had results; onPostExecute then
				    // shows the "found no content" note.
				    flag = true;
				} 

			} catch (Exception e) {
				// Any parse or network exception lands here; msg may still be empty, which selects
				// the network-unavailable toast.
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Progress value 1 marks the start of a search; refresh picks between the full-screen
			// loader and no loader.
			if (progress[0] == 1) {
				if (refresh) {
					jiazai_layout.setVisibility(View.VISIBLE);
				} else {
					jiazai_layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips UI work when the activity is already closing.
			if (!isFinishing()) {
				jiazai_layout.setVisibility(View.GONE);
				// Clears the old list object, then points the field at this task's list; the
				// headers are replaced in the same step so adapter indexes stay aligned.
				arrayList_all.clear();
				arrayList_all = arrayList;
				groupall = list;
				// Ends any pull-refresh animation whether the search succeeded or failed.
				pull_expandable_rfreshview.onPullUpRefreshComplete();
				pull_expandable_rfreshview.onPullDownRefreshComplete();
				if (result) {
					setSearchViewGone();
					// No categories means nothing to show, so the empty-result note takes the
					// list's place.
					if (arrayList_all.size() == 0) {
						pull_expandable_rfreshview.setVisibility(View.GONE);
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
					}else{
						pull_expandable_rfreshview.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
						openGroup();
					}
					// Notified after the new data and group expansion are set up.
					allSearchAdapter.notifyDataSetChanged();
				} else {
					pull_expandable_rfreshview.setVisibility(View.GONE);
					// On failure the history view returns and the search box text is left as
					// typed.
					setSearchViewVisibility();
					// msg is empty when the request or parse failed before reading it; otherwise
					// the server's message is shown.
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(context, getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}
	}

	/**
	 * Lists reversedata, newest first; a row tap searches that entry again and its icon deletes
	 * it.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled; both listeners are reset on each call so they always use this
			// row's position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text = (TextView) convertView.findViewById(
					R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView) convertView.findViewById(
					R.id.searchhistory_img);
			
			searchhistory_text.setText(reversedata.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moves the entry to the newest slot, searches it directly and leaves the
					// search box unchanged.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});

			searchhistory_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// delete rebuilds the whole history and rebinds the adapter through initData.
					delete(reversedata.get(position));
				}
			});
			return convertView;
		}

	}


	
	/**
	 * Draws one header per category and up to three preview rows below it, using a separate row
	 * layout and holder for each childtype.
	 */
	class AllSearchAdapter extends BaseExpandableListAdapter{
        private LayoutInflater inflater;
        /**
         * Match the childtype strings "1", "2" and "3" written by SearchAsyncTask.
         */
        final int TYPE1 = 1;
        final int TYPE2 = 2;
        final int TYPE3 = 3;

		@Override
		public int getGroupCount() {
			return groupall.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on arrayList_all having one entry for every group in groupall.
			return arrayList_all.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupall.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return arrayList_all.get(groupPosition).get(childPosition);
		}
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// "1" maps to course rows, "2" to live rows and any other value to class rows.
			String item = arrayList_all.get(groupPosition).get(childPosition).get("childtype");
			return item.equals("1") ? TYPE1
					: (item.equals("2") ? TYPE2
							: TYPE3);
		}
		@Override
		public int getChildTypeCount() {
			// The list needs each type below this count; 20 covers types 1 to 3, and recycled
			// views are matched by type so the tag cast below fits.
			return 20;
		}
		@Override
		public int getGroupTypeCount() {
			return 20;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change with each new search.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_top, null);
			}
			TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
			TextView num_text = (TextView) convertView.findViewById(R.id.num_text);
			name_text.setText(groupall.get(groupPosition).get("name"));
			// Shows the server total, not the number of preview rows.
			num_text.setText("( " + groupall.get(groupPosition).get("num")+"个 )");
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			ViewHolder1 viewHolder1 = null ;
			ViewHolder2 viewHolder2 = null ;
			ViewHolder3 viewHolder3 = null ;
			final HashMap<String, String> hashMap = arrayList_all.get(groupPosition).get(childPosition);
			// The type decides the layout, the holder class and which fields of hashMap are read.
			int item = getChildType(groupPosition, childPosition);

			if (convertView == null) {
				inflater = LayoutInflater.from(AllSearch_Activity.this);
				switch (item) {
				case TYPE1:
					convertView = inflater.inflate(R.layout.item_search_course, null);
					viewHolder1 = new ViewHolder1();
					viewHolder1.course_ly = (LinearLayout) convertView.findViewById(R.id.course_ly);
					viewHolder1.course_img = (ImageView) convertView.findViewById(R.id.course_img);
					viewHolder1.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
					viewHolder1.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
					viewHolder1.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
					viewHolder1.study_time = (TextView) convertView.findViewById(R.id.study_time);
					viewHolder1.more_course_rl = (RelativeLayout) convertView.findViewById(R.id.more_course_rl);
					convertView.setTag(viewHolder1);
					break;

				case TYPE2:
					convertView = inflater.inflate(R.layout.item_search_live_course, null);
					viewHolder2 = new ViewHolder2();
					viewHolder2.live_course_ly = (LinearLayout) convertView.findViewById(R.id.live_course_ly);
					viewHolder2.course_img = (ImageView) convertView.findViewById(R.id.course_img);
					viewHolder2.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
					viewHolder2.liveing_anim_iv = (ProgressBar) convertView.findViewById(R.id.liveing_anim_iv);
					viewHolder2.live_sta_tv = (TextView) convertView.findViewById(R.id.live_sta_tv);
					viewHolder2.live_name_tv = (TextView) convertView.findViewById(R.id.live_name_tv);
					viewHolder2.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
					viewHolder2.live_class_name = (TextView) convertView.findViewById(R.id.live_class_name);
					viewHolder2.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
					viewHolder2.study_time = (TextView) convertView.findViewById(R.id.study_time);
					viewHolder2.more_live_rl = (RelativeLayout) convertView.findViewById(R.id.more_live_rl);
					convertView.setTag(viewHolder2);
					break;
				case TYPE3:
					convertView = inflater.inflate(R.layout.item_search_class, null);
					viewHolder3 = new ViewHolder3();
					viewHolder3.class_ly = (LinearLayout) convertView.findViewById(R.id.class_ly);
					viewHolder3.class_img = (ImageView) convertView.findViewById(R.id.class_img);
					viewHolder3.class_name_text = (TextView) convertView.findViewById(R.id.class_name_text);
					viewHolder3.class_create_tx = (TextView) convertView.findViewById(R.id.class_create_text);
					viewHolder3.class_numm_tx = (TextView) convertView.findViewById(R.id.class_numm_tx);
					viewHolder3.class_professional_text = (TextView) convertView.findViewById(R.id.class_professional_text);
					viewHolder3.more_class_rl = (RelativeLayout) convertView.findViewById(R.id.more_class_rl);
					convertView.setTag(viewHolder3);
				}
			}else {
			    switch (item) {
				case TYPE1:
					viewHolder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE2:
					viewHolder2 = (ViewHolder2) convertView.getTag();
					break;
				case TYPE3:
					viewHolder3 = (ViewHolder3) convertView.getTag();
					break;
			    }
			}
			
			switch (item) {
			case TYPE1:
				// Only the third preview row gets the "more" link: with a total of 10, rows 0 and
				// 1 hide it and row 2 shows it; with a total of 3 or less no row shows it.
				if (Integer.parseInt(groupall.get(groupPosition).get("num")) > 3) {
					if (getChildId(groupPosition, childPosition) ==0 || getChildId(groupPosition, childPosition) ==1 ) {
						viewHolder1.more_course_rl.setVisibility(View.GONE);
					}else {
						viewHolder1.more_course_rl.setVisibility(View.VISIBLE);
					}
				}else {
					viewHolder1.more_course_rl.setVisibility(View.GONE);
				}
				//课程数量
				String lessonNum = hashMap.get("lessonNum").trim();
				String subtitle = hashMap.get("subtitle").trim();
				final String title = hashMap.get("title").trim();
				final String treeid = hashMap.get("treeid").trim();
			    String courseId = hashMap.get("courseId").trim();
			    final String publicCourse = hashMap.get("publicCourse").trim();
				final String pic = hashMap.get("pic").trim();
				String shareurl = hashMap.get("shareurl").trim();
				String studyNum = hashMap.get("studyNum").trim();
				String timeLength = hashMap.get("timeLength").trim();
				String price = hashMap.get("price").trim();
				// Loaded asynchronously with the shared course image options.
				imageLoader.displayImage(pic, viewHolder1.course_img,ImageLoaderOptions.courseOptions);

				ForegroundColorSpan span =new ForegroundColorSpan(getResources().getColor(R.color.font_blue));

				//课程的名称
				SpannableStringBuilder ss = new SpannableStringBuilder(title);
				// Colours the first, case-sensitive occurrence of the keyword: title "Java Basics"
				// with keyword "Basics" gives i = 5 and a span from 5 to 11.
				int i = title.indexOf(keywords);
				if (i != -1) {
					ss.setSpan(span, i, i + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder1.course_name_text.setText(ss);
				}else{
					viewHolder1.course_name_text.setText(title);
				}
				
				// Free icon when PublicUtils.IsEmpty reports no price, VIP icon otherwise.
				if (PublicUtils.IsEmpty(price)) {
					viewHolder1.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
				}else {
					viewHolder1.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
				}
				viewHolder1.study_time.setText(lessonNum+getResources().getString(R.string.course_hours));

				viewHolder1.course_ly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the course player with the course's treeid, title, picture and
						// publicCourse flag.
						Intent intent = new Intent(AllSearch_Activity.this,VideoViewPlayingActivity.class);
						intent.putExtra("flag", "online");
						intent.putExtra("treeid", treeid);
						intent.putExtra("tree_name", title);
						intent.putExtra("pic", pic);
						intent.putExtra("publicCourse", publicCourse);
						startActivity(intent);
					}
				});

				viewHolder1.more_course_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AllSearch_Activity.this,AllCourseSearch_Activity.class);
						intent.putExtra("keywords",keywords);
						intent.putExtra("array",courseList);
						// Courses are added first when present, so a course row always belongs to
						// group 0.
						intent.putExtra("total",groupall.get(0).get("num"));
						startActivity(intent);
					}
				});
				break;
			case TYPE2:
				// Same "more" rule as course rows: shown only on the third preview row when the
				// total is above three.
				if (Integer.parseInt(groupall.get(groupPosition).get("num")) > 3) {
					if (getChildId(groupPosition, childPosition) ==0 || getChildId(groupPosition, childPosition) ==1 ) {
						viewHolder2.more_live_rl.setVisibility(View.GONE);
					}else {
						viewHolder2.more_live_rl.setVisibility(View.VISIBLE);
					}
				}else {
					viewHolder2.more_live_rl.setVisibility(View.GONE);
				}
				//直播号id
				final String liveLessonId  = hashMap.get("liveLessonId");
				//直播的title
				final String liveTitle  = hashMap.get("liveTitle");
				//courseid
				final String courseid  = hashMap.get("courseId");
				//班级Id
				final String courseClassId  = hashMap.get("courseClassId");
				//公共课
				final String publiccourse  = hashMap.get("publicCourse");
				//创建者id
				final String createUid  = hashMap.get("createUid");
				//直播状态
				final String liveStatus  = hashMap.get("liveStatus");
				//"0"为直播中，"-1"为直播不可进入
				final String aboutBegin  = hashMap.get("aboutBegin");
				//聊天室状态
				final String chatRoomStatus  = hashMap.get("chatRoomStatus");
				//聊天室标识
				String identifier  = hashMap.get("identifier");
				//播放id
				String roomId= hashMap.get("roomId");
				//聊天室id
				String chatRoomId  = hashMap.get("chatRoomId");
				//班级名
				String classname  = hashMap.get("className");
				//封面图片
				String coverImage  = hashMap.get("coverImage");
				//课程标题
				final String courseTitle  = hashMap.get("courseTitle");
				//浏览人数
				String viewUserNum  = hashMap.get("viewUserNum");
				// Unlike the course fields these values are not trimmed.
				String isFree  = hashMap.get("isFree");
				String readyStartTime  = hashMap.get("readyStartTime");
				String readyEndTime  = hashMap.get("readyEndTime");
				String teacher  = hashMap.get("teacher");

				imageLoader.displayImage(coverImage, viewHolder2.course_img,ImageLoaderOptions.courseOptions);
				
				ForegroundColorSpan span1 =new ForegroundColorSpan(getResources().getColor(R.color.font_blue));

				//课程的名称
				SpannableStringBuilder ss1 = new SpannableStringBuilder(courseTitle);
				int k = courseTitle.indexOf(keywords);
				if (k != -1) {
					ss1.setSpan(span1, k, k+keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder2.course_name_text.setText(ss1);
				}else{
					viewHolder2.course_name_text.setText(courseTitle);
				}
				
				// "1" means free; an empty value leaves the recycled view's previous background in
				// place.
				if (!TextUtils.isEmpty(isFree)) {
					if (isFree.equals("1")) {
						viewHolder2.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
					}else {
						viewHolder2.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
					}
				}
				viewHolder2.live_class_name.setText(classname);
				viewHolder2.teacher_name.setText(getResources().getString(R.string.lecturer) + teacher);
				viewHolder2.live_name_tv.setText(liveTitle);
				// On API levels above 22 the live animation drawable is set explicitly on the
				// progress bar.
				if (Build.VERSION.SDK_INT > 22) {
					Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.liveing_anim_60);
					viewHolder2.liveing_anim_iv.setIndeterminateDrawable(drawable);
				}

				// "0" marks a lesson that is live now: the animation, status text and viewer count
				// are shown; otherwise the "will begin" text replaces them.
				if (aboutBegin.equals("0")) {
					viewHolder2.liveing_anim_iv.setVisibility(View.VISIBLE);
					viewHolder2.live_sta_tv.setText(getResources().getString(R.string.liveing));
					viewHolder2.study_time.setVisibility(View.VISIBLE);
					viewHolder2.study_time.setText(viewUserNum);
				}else {
					viewHolder2.live_sta_tv.setCompoundDrawables(null, null, null, null);
					viewHolder2.live_sta_tv.setText(getResources().getString(R.string.will_begin));
					viewHolder2.study_time.setVisibility(View.GONE);
					viewHolder2.liveing_anim_iv.setVisibility(View.GONE);
				}

				viewHolder2.live_course_ly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "-1" lessons cannot be entered and only show a toast.
						if (aboutBegin.equals("-1")) {
							Toast.makeText(context, context.getResources().getString(R.string.live_no_sta),Toast.LENGTH_SHORT).show();
						} else {
							// A non-empty login value counts as logged in; otherwise the login
							// screen opens instead of the player.
							if ((!TextUtils.isEmpty(pu.getIsLogin()))) {
								Intent intent = new Intent(AllSearch_Activity.this,
										VideoViewPlayingActivity.class);
								intent.putExtra("flag", "online");
								intent.putExtra("treeid", courseid);
								intent.putExtra("courseClassId", courseClassId);
								intent.putExtra("tree_name", courseTitle);
								intent.putExtra("gotoLive", "live");
								intent.putExtra("pic", coverImage);
								intent.putExtra("publicCourse", publiccourse);
								startActivity(intent);
							} else {
								startActivity(new Intent(context,
										LoginActivity.class));
							}
						}
					}
				});
				
				viewHolder2.more_live_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AllSearch_Activity.this,AllLiveSearch_Activity.class);
						intent.putExtra("keywords",keywords);
						intent.putExtra("array",videoList);
						// The live group's index depends on which groups exist: with three groups
						// it is 1; with two it is 1 if group 0 is courses, else 0; alone it is 0.
						if (groupall.size() ==3) {
							intent.putExtra("total",groupall.get(1).get("num"));
						}else if(groupall.size() ==2) {
							if (groupall.get(0).get("name").equals(getResources().getString(R.string.courses))) {
								intent.putExtra("total",groupall.get(1).get("num"));
							}else {
								intent.putExtra("total",groupall.get(0).get("num"));
							}
						}else if(groupall.size() ==1) {
							intent.putExtra("total",groupall.get(0).get("num"));
						}
						startActivity(intent);
					}
				});
				
				
				break;
			case TYPE3:
				if (Integer.parseInt(groupall.get(groupPosition).get("num")) > 3) {
					if (getChildId(groupPosition, childPosition) ==0 || getChildId(groupPosition, childPosition) ==1 ) {
						viewHolder3.more_class_rl.setVisibility(View.GONE);
					}else {
						viewHolder3.more_class_rl.setVisibility(View.VISIBLE);
					}
				}else {
					viewHolder3.more_class_rl.setVisibility(View.GONE);
				}
				final String classId =  hashMap.get("classId").trim(); //班级id
				String logo = hashMap.get("logo").trim(); //班级logo
				String className = hashMap.get("className").trim(); //班级名
				String ownerId = hashMap.get("ownerId").trim(); //老师id
				String memberNum = hashMap.get("memberNum").trim(); //班级总人数
				String createName = hashMap.get("createName").trim(); //创建者名字
				String categoryName = hashMap.get("categoryName").trim(); //专业
				
				imageLoader.displayImage(logo, viewHolder3.class_img,ImageLoaderOptions.classRoundOptions);
				//班级的名称
				ForegroundColorSpan span3 =new ForegroundColorSpan(getResources().getColor(R.color.font_blue));

				SpannableStringBuilder ss3 = new SpannableStringBuilder(className);
				// Highlights the first occurrence of the keyword in the class name, as for course
				// titles.
				int n = className.indexOf(keywords);
				if (n != -1) {
					ss3.setSpan(span3, n, n+keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder3.class_name_text.setText(ss3);
				}else{
					viewHolder3.class_name_text.setText(className);
			    }
				// A missing creator may arrive as the literal text "null", which is treated like
				// an empty name.
				if (TextUtils.isEmpty(createName) || TextUtils.equals(createName, "null")) {
					viewHolder3.class_create_tx.setText(getResources().getString(R.string.no_admin));
				}else{
					viewHolder3.class_create_tx.setText(getResources().getString(R.string.class_member_admin)+": "+createName);
				}
				viewHolder3.class_numm_tx.setText(memberNum);
				viewHolder3.class_professional_text.setText(getResources().getString(R.string.category)+categoryName);
				
				viewHolder3.class_ly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in go to login with the class id and a "from"
						// marker; logged-in users open the class details directly.
						if (TextUtils.isEmpty(pu.getIsLogin())) {
							Intent intent = new Intent(AllSearch_Activity.this, LoginActivity.class);
							intent.putExtra("from", "classparticulars");
							intent.putExtra("classId", classId);
							intent.putExtra("myClassState", "1");
							startActivity(intent);
						} else {
							Intent intent = new Intent(AllSearch_Activity.this, Class_Particulars_Activity.class);
							intent.putExtra("classId", classId);
							intent.putExtra("myClassState", "1");
							startActivity(intent);
						}
					}
				});

				viewHolder3.more_class_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AllSearch_Activity.this,AllClassSearch_Activity.class);
						intent.putExtra("keywords",keywords);
						intent.putExtra("array",classList);
						// Classes are always added last, so the class group is the last one: index
						// 2, 1 or 0 for three, two or one groups.
						if (groupall.size() ==3) {
							intent.putExtra("total",groupall.get(2).get("num"));
						}else if(groupall.size() ==2) {
							intent.putExtra("total",groupall.get(1).get("num"));
						}else if(groupall.size() ==1) {
							intent.putExtra("total",groupall.get(0).get("num"));
						}
						startActivity(intent);
					}
				});

				break;
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows handle clicks through listeners on their inner layouts, so the list's own child
			// selection is off.
			return false;
		}

	}
	
	//课程holder
	public class ViewHolder1 {
		/**
		 * Cached views of a course row, stored as the row's tag when the row is inflated.
		 */
		LinearLayout course_ly;
		ImageView course_img;
		ImageView free_or_vip;
		TextView course_name_text;
		TextView teacher_name;
		TextView study_time;
		RelativeLayout more_course_rl;
	}
	
	//直播holder
	public class ViewHolder2 {
		/**
		 * Cached views of a live-lesson row, stored as the row's tag.
		 */
		LinearLayout live_course_ly;
		ImageView course_img;
		ImageView free_or_vip;
		ProgressBar liveing_anim_iv;
		TextView live_sta_tv;
		TextView live_name_tv;
		TextView course_name_text;
		TextView live_class_name;
		TextView teacher_name;
		TextView study_time;
		RelativeLayout more_live_rl;
	}
	
	//班级holder
	public class ViewHolder3 {
		/**
		 * Cached views of a class row, stored as the row's tag.
		 */
		LinearLayout class_ly;
		ImageView class_img;
		TextView class_name_text;
		TextView class_create_tx;
		TextView class_numm_tx;
		TextView class_professional_text;
		RelativeLayout more_class_rl;
	}
	
	

	/**
	 * 按下返回键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; returning true consumes every key event, back or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	@Override
	public void onPause() {
		// Reports the page pause and resume to StatService so it can track time on this screen.
		StatService.onPause(this);
		super.onPause();
	}
	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
