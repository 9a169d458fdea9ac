/*
 * Lets the user search teachers by keyword and keeps a history of searched keywords. The history
 * is stored in the "SEARCH_FAMOUS_TEACHER" preferences under "history" as one string in which each
 * entry ends with a comma, newest last; every reader splits it and reverses it into reversedata,
 * which backs both the history list and the autocomplete dropdown. A search starts from the
 * keyboard search key, an autocomplete pick or a history row tap; each of these sets keywords,
 * resets the page to 1 and runs MyAsyncTask. Pulling down reloads page 1, and pulling up fetches
 * the next page into the same dataList. The task, the listeners and the history code share
 * pageSize, keywords, isShowDialog and totalPageIndex.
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
import com.coder.kzxt.adapter.TeacherHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.FamousTeacherResult;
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

public class SearchFamousTeacherActivity extends Activity {

	private LinearLayout jiazai_layout;
	private PullToRefreshListView pullRefreshview;
	private List<FamousTeacherResult.DataBean.ListBean> dataList;
	private TeacherHorizontalAdapter TeacherHorizontalAdapter;
	private ListView listView;
	/**
	 * Page number sent as the "page" query parameter, starting at 1; despite the name, the page
	 * length is fixed at 20 in the request URL.
	 */
	private int pageSize;
	private PublicUtils pu;
	/**
	 * True until the first request finishes, so only that load and keyword searches show
	 * jiazai_layout; pull refreshes leave it hidden.
	 */
	private boolean isShowDialog;
	/**
	 * Total page count from the last successful response, written on the background thread and
	 * compared with pageSize to switch off load-more.
	 */
	private int totalPageIndex;

	/**
	 * Newest-first history entries, shared by SearchHistoryAdapter and the autocomplete
	 * ArrayAdapter; several methods clear and refill it.
	 */
	private ArrayList<String> reversedata;// 记录历史逆序List
	private MyListView search_listview;// 历史记录listview
	private Context context;
	private TextView title;
	private InputMethodManager imm;
	private SearchHistoryAdapter historyAdapter;
	private String titleString;// 标题
	// 搜索框
	private ImageView backImage;
	private AutoCompleteTextView edit_search;
	private Button searchhistory_delete;
	private LinearLayout searchhistory_note_noinfo;// 记录的无数据提示ll
	private TextView searchhistory_noinfo;// 无数据提示
	private RelativeLayout searchhistory_ly;// 显示历史记录rl
	/**
	 * Term sent by MyAsyncTask; it must be set before the task starts, since the task reads it at
	 * request time.
	 */
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		pu = new PublicUtils(SearchFamousTeacherActivity.this);
		context = this;
		isShowDialog = true;
		reversedata = new ArrayList<String>();
		titleString = getIntent().getStringExtra("title") == null ? ""
				: getIntent().getStringExtra("title");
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
		pullRefreshview.setScrollLoadEnabled(true); //可以上拉加载更多

		dataList = new ArrayList<FamousTeacherResult.DataBean.ListBean>();
		TeacherHorizontalAdapter = new TeacherHorizontalAdapter(this,dataList);
		listView.setAdapter(TeacherHorizontalAdapter);
		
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
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						// Only the IME search action triggers a search, and an empty field is
						// ignored; returning false leaves the event to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH)// 搜索键
						{
							keywords = edit_search.getText().toString();//搜索内容
							if (!TextUtils.isEmpty(keywords)) {
								save();
								RefreshCommonLessonAsyncTask();
							}
						}
						return false;
					}
				});

		/** 获取EditText的变化 */
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field brings back the history view; any other text is filtered, and the
				// history and results stay hidden until a search finishes.
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();// 搜索为空返回记录界面
				} else {
					String editable = edit_search.getText().toString();
					String str = stringFilter(editable);
					// setText re-enters onTextChanged with the filtered text, which then equals
					// its filtered form, so the rewrite happens only once.
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					setSearchViewGone();// 搜索不为空正常搜索
					// setSearchViewGone has just shown the results list; hiding it again leaves
					// both panels hidden while the user types.
					pullRefreshview.setVisibility(View.GONE);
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
					/** 列表选择项单击事件 */
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// An autocomplete pick moves that entry to the newest position before
						// searching, so the saved order follows recent use.
						String selected = (String) parent.getItemAtPosition(position);
						againSave(selected);
						keywords = selected;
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
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always starts again from page 1; onPostExecute clears dataList when
				// the page is 1.
				pageSize = 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; onPostExecute appends its rows instead of
				// replacing them.
				pageSize = pageSize + 1;
				new MyAsyncTask().executeOnExecutor(Constants.exec);
			}
		});
	}

	public String stringFilter(String str) throws PatternSyntaxException {
		// Strips '/', ':', '*', '?', '<', '>', '|', ASCII and full-width commas, double quotes,
		// newlines and tabs; removing ',' keeps typed text from splitting into several history
		// entries. Example: "a,b?" becomes "ab".
		String regEx = "[/\\:*?<>|,\uff0c\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 更新下拉列表
	 */
	private void notifiAuto() {
		// String.split drops trailing empty strings, so "x,y," gives ["x","y"]; an empty
		// preference gives [""], a single empty entry.
		String[] history_data = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0).getString("history", "").split(",");
		reverseHistory(history_data);// 历史记录逆序

		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		// The adapter is rebuilt on every call so the dropdown reflects the list just read.
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(context,R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);
	}

	/**
	 * 隐藏软键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置内容搜索值
	 */
	private void setSearchViewGone() {
		searchhistory_ly.setVisibility(View.GONE);
		pullRefreshview.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置历史查询值
	 */
	private void setSearchViewVisibility() {
		// After this step reversedata holds the history newest-first; notifiAuto then rereads and
		// rebuilds it the same way and resets the dropdown.
		String[] history_data = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0).getString("history", "").split(",");
		reverseHistory(history_data);// 历史记录逆序

		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		notifiAuto();
		// Both an empty list and a leading empty string, which is what splitting an empty history
		// yields, show the no-history message instead of the list.
		if (reversedata.size() == 0) {
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			pullRefreshview.setVisibility(View.GONE);
		}else if (TextUtils.isEmpty(reversedata.get(0))) {
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			pullRefreshview.setVisibility(View.GONE);
		} else {
			// The adapter reads reversedata directly, so notifying it is enough once it exists.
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

	private void RefreshCommonLessonAsyncTask() {
		collapseSoftInputMethod();//隐藏软键盘
		// A new search always begins at page 1 with the loading layout shown; the keyboard is
		// hidden first so the results are not covered.
		pageSize = 1;
		isShowDialog = true;
		new MyAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void initData() {
		// Called at startup and again after delete or clear, so it resets both panels from what is
		// stored.
		String history = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0).getString("history", "");
		if (TextUtils.isEmpty(history)) {
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] history_data = history.split(",");
			reverseHistory(history_data);// 历史记录逆序
			// Entries are appended without clearing here; delete clears reversedata beforehand,
			// and notifiAuto clears and refills it right after.
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
			notifiAuto();
			historyAdapter = new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}

	/**
	 * 逆序
	 * 
	 * @param data
	 */
	private void reverseHistory(String[] data) {
		// Reverses in place by swapping from both ends; with 0 or 1 elements the loop does not
		// run.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * 保存 存入sharedpreferences
	 */
	public void save() {
		String text = edit_search.getText().toString().trim();
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// Moves an existing keyword to the end instead of duplicating it. Example: history
		// "a,b,c," and text "b": ",a,b,c," becomes ",a,c," then "a,c,", and appending gives
		// "a,c,b,". The leading comma lets the first entry match ",b," too.
		if (old_text.contains(text+ ",")) {
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 再次保存
	 */
	private void againSave(String againString) {
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// Unlike save, this removes the entry with no contains check; with no match the replace
		// does nothing. Example: "a,b," with "a" becomes "b,a,".
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 删除
	 * 
	 * @param deleteString
	 */
	public void delete(String deleteString) {
		SharedPreferences mysp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		String old_text = mysp.getString("history", "");
		// Same comma-bounded removal as againSave without appending: "a,b,c," minus "b" becomes
		// "a,c,". The list is then cleared and rebuilt from the stored value.
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", builder.toString().trim());
		myeditor.commit();
		reversedata.clear();
		initData();
	}

	/**
	 * 删除所有历史记录
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Clears every key in this preferences file, not only "history".
		editor.clear();
		editor.commit();
		Toast.makeText(this, getResources().getString(R.string.clear_success),Toast.LENGTH_SHORT).show();
		initData();
	}

	/**
	 * Shows reversedata rows, newest first. Tapping a row searches its text and moves it to
	 * newest; tapping the icon deletes it.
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
			if (convertView == null) {
				// Rows are reused through convertView, and the listeners are set again on every
				// call so they use the current position.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text = (TextView) convertView
					.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView) convertView
					.findViewById(R.id.searchhistory_img);
			// 设置值
			searchhistory_text.setText(reversedata.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read from reversedata when the tap happens, not when the row
					// was built.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});
			searchhistory_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(reversedata.get(position));
				}
			});
			return convertView;
		}
	}

	/**
	 * 异步加载
	 * 
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		FamousTeacherResult resultBean;
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			publishProgress(1);
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP +"recommendTeacherListAction?deviceId="+ pu.getImeiNum()
					+"&mid="+ String.valueOf(pu.getUid())+"&preNum=20&page=" + pageSize + "&oauth_token="
					+ pu.getOauth_token() + "&oauth_token_secret="+ pu.getOauth_token_secret() +"&keywords="+ Uri.encode(keywords)); // 网络获取数据
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			Boolean b = false;
			// Only code 1000 counts as success; only then are resultBean and totalPageIndex set.
			if (beanResult.getCode() == 1000) {
				resultBean = (FamousTeacherResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), FamousTeacherResult.class);
				totalPageIndex = resultBean.getData().getTotalPage();//总页数
				b = true;
			}
			return b;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {// 进入页面加载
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
			// Skips UI work if the activity is finishing by the time the request returns.
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			isShowDialog = false;
			if (result) {
				setSearchViewGone();//记录的隐藏
				// Page 1 replaces the list and ends a pull-down; any later page appends and ends a
				// pull-up.
				if (pageSize == 1) {
					dataList.clear();
					pullRefreshview.onPullDownRefreshComplete();
				} else {
					pullRefreshview.onPullUpRefreshComplete();
				}
				dataList.addAll(resultBean.getData().getList());
				TeacherHorizontalAdapter.notifyDataSetChanged();
				// An empty result after the update hides the list and shows the "found no content"
				// message in the history placeholder.
				if (TeacherHorizontalAdapter.getCount() == 0) {
					pullRefreshview.setVisibility(View.GONE);
					searchhistory_note_noinfo.setVisibility(View.VISIBLE);
					searchhistory_noinfo.setText(getResources().getString(
							R.string.found_no_content));
				} else {
					pullRefreshview.setVisibility(View.VISIBLE);
					searchhistory_note_noinfo.setVisibility(View.GONE);
				}

				// Load-more turns off when the page just loaded equals the total. Example: with 3
				// total pages, loading page 3 disables it, and pulling back to page 1 turns it on
				// again.
				if( totalPageIndex == pageSize){
					pullRefreshview.setScrollLoadEnabled(false);
				} else {
					pullRefreshview.setScrollLoadEnabled(true);
				}
			} else {
				// On failure the history view comes back and the server message from beanResult is
				// shown.
				pullRefreshview.setVisibility(View.GONE);
				setSearchViewVisibility();//记录的显示
				PublicUtils.makeToast(SearchFamousTeacherActivity.this,beanResult.getMsg());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling; back only calls
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		// Page-level statistics are reported to StatService around the activity's pause and
		// resume.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

}
