/*
 * Shows a list of classes that starts with the results and total passed in the launching intent,
 * and lets the user run new keyword searches with paged loading. Each search or page request goes
 * through AllClassAsynctask. It builds a request from the page and keywords fields, decodes and
 * parses the JSON reply into maps, and fills dataList, which AllClassAdapter renders with the
 * keyword highlighted. Search history is one comma-terminated string in private preferences: save,
 * againSave and delete rewrite it, and the reading methods reverse it into reversedata, which
 * feeds both the history list and the autocomplete dropdown. An empty search box shows the history
 * panel, and typing hides it until a search runs.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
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
import com.coder.kzxt.pullrefresh.PullToRefreshBase.OnRefreshListener;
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

/**
 * Expects the intent to carry "array" (a serializable list of class maps, which initView reads
 * without a null check), "keywords" and "total" (a decimal string).
 */
public class AllClassSearch_Activity extends Activity {
	/**
	 * Page number last requested from the server; pull-up increments it and a new search resets it
	 * to 1.
	 */
	private int page;
	private PublicUtils pu;
	private String keywords;
	private String total;
	/**
	 * Page count from the last parsed response; it is only consulted once pulldown is true.
	 */
	private int totalpage;
	/**
	 * Rows rendered by AllClassAdapter, each a map keyed classId, className, logo, ownerId,
	 * memberNum, createName and categoryName; a new search replaces the list object, while
	 * load-more appends to it.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Becomes true after the first successful response on this screen; until then pull-up fetches
	 * without checking totalpage.
	 */
	private Boolean pulldown = false;
	private TextView searchText, course_class_title;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mlistView;
	private AutoCompleteTextView edit_search;
	/**
	 * History entries with the newest first, shared by SearchHistoryAdapter and the autocomplete
	 * adapter built in notifiAuto.
	 */
	private ArrayList<String> reversedata;
	private LinearLayout jiazai_layout, searchhistory_note_noinfo, course_ll;
	private RelativeLayout searchhistory_ly;
	private MyListView search_listview;
	private TextView searchhistory_noinfo;
	private SearchHistoryAdapter historyAdapter;
	private Button searchhistory_delete;
	private ImageLoader imageLoader;
	private ImageView backImage;
	private AllClassAdapter allClassAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseliveclass_search);
		pu = new PublicUtils(this);
		reversedata = new ArrayList<String>();
		dataList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("array");
		keywords = getIntent().getStringExtra("keywords");
		total = getIntent().getStringExtra("total");
		imageLoader = ImageLoader.getInstance();

		// initView runs before initListener, so putting the intent keywords into the search box
		// does not fire the TextWatcher, and the intent results stay visible.
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImage = (ImageView) findViewById(R.id.backImage);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		edit_search.setHint(getResources().getString(
				R.string.input_class_name_hit));
		edit_search.setText(keywords);
		edit_search.setTextColor(getResources().getColor(R.color.font_black));
		searchText = (TextView) findViewById(R.id.searchText);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		searchhistory_ly = (RelativeLayout) findViewById(R.id.searchhistory_ly);
		search_listview = (MyListView) findViewById(R.id.search_listview);
		searchhistory_delete = (Button) findViewById(R.id.searchhistory_delete);
		searchhistory_note_noinfo = (LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
		searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);
		searchhistory_ly.setVisibility(View.GONE);
		searchhistory_note_noinfo.setVisibility(View.GONE);

		course_ll = (LinearLayout) findViewById(R.id.course_ll);
		course_class_title = (TextView) findViewById(R.id.course_class_title);
		// An empty result list from the intent hides the section title.
		if (dataList.size() == 0) {
			course_class_title.setVisibility(View.GONE);
		} else {
			course_class_title.setText(getResources()
					.getString(R.string.classs));
		}
		// 上下拉刷新
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mylistview);

		// A total above 10 sets page to 2, otherwise to 1, so "25" gives 2 and "8" gives 1; a
		// missing total leaves page at 0, and a non-numeric one makes parseInt throw.
		if (!TextUtils.isEmpty(total)) {
			if (Integer.parseInt(total) > 10) {
				page = 2;
			} else {
				page = 1;
			}
		}

		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(true);
		mlistView = pullToRefreshListView.getRefreshableView();

		allClassAdapter = new AllClassAdapter();
		mlistView.setAdapter(allClassAdapter);
		// setSearchViewGone shows course_ll and hides the history panel, so the results are what
		// the user sees first.
		setSearchViewGone();
		course_ll.setVisibility(View.VISIBLE);
		allClassAdapter.notifyDataSetChanged();

	}

	/**
	 * 添加监听
	 */
	private void initListener() {
		backImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/** 搜索 */
		searchText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only a trimmed, non-empty query is stored in history and searched; a blank tap
				// does nothing.
				keywords = edit_search.getText().toString().trim();
				if (!TextUtils.isEmpty(keywords)) {
					save();
					RefreshCommonLessonAsyncTask();
				}
			}
		});
		/**
		 * 搜索框文字改变的时候，用来恢复没有搜索前的界面
		 */
		edit_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Together the checks mean the box has no characters at all; a string of spaces
				// falls to the else branch. The empty case loads history with initData, and
				// setSearchViewVisibility then picks the history list or the no-history panel.
				if (TextUtils.isEmpty(s.toString().trim())
						&& s.length() == 0) {
					// 加载搜索历史
					initData();
					edit_search.setTextColor(getResources().getColor(
							R.color.font_gray));
					setSearchViewVisibility();
				} else {
					String editable = edit_search.getText().toString();
					// Setting the filtered text fires this watcher again; on that pass the text
					// already equals its filtered form, so it stops after one extra call.
					String str = stringFilter(editable);
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(
							R.color.font_black));
					setSearchViewGone();
					// While typing, both history and results stay hidden until a search runs.
					course_ll.setVisibility(View.INVISIBLE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
		/**
		 * 点击自动补齐的条目
		 */
		edit_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// 请求加载数据
						String item = (String) parent.getItemAtPosition(position);
						// againSave moves the chosen entry to the newest position in stored
						// history before the search uses it.
						againSave(item);
						keywords = item;
						RefreshCommonLessonAsyncTask();

					}
				});
		/**
		 * 删除历史搜索的记录
		 */
		searchhistory_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanHistory();

			}
		});

		/**
		 * listview 上下滑动刷新数据
		 */
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						
							
					}

					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						
						// Once totalpage is known, with totalpage 3 and page 2 the next pull
						// fetches page 3; at page 3 loading is switched off and the footer closed.
						if (pulldown) {
							if (totalpage > page) {
								page++;
								new AllClassAsynctask(true)
										.executeOnExecutor(
												Constants.exec,
												new String[] { String
														.valueOf(page) });
							} else {
								pullToRefreshListView.setScrollLoadEnabled(false);
								pullToRefreshListView.setPullLoadEnabled(false);
								pullToRefreshListView.onPullUpRefreshComplete();
							}
						} else {
							// Before any fetch on this screen, page 1 is bumped to 2 because the
							// intent supplied the first rows; the request skips the totalpage
							// check and its rows are appended.
							if (page == 1) {
								page = 2;
							}
							new AllClassAsynctask(true).executeOnExecutor(
									Constants.exec,
									new String[] { String.valueOf(page) });
						}
							
					}
				});
	}

	/**
	 * Returns str with these characters removed: slash, colon, asterisk, question mark, angle
	 * brackets, vertical bar, ASCII and full-width commas, double quote, newline and tab. For
	 * example "a,b?c" becomes "abc".
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 去掉特殊字符和逗号（逗号用作历史记录的分隔符）
		String regEx = "[/\\:*?<>|,\uff0c\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 讲历史记录添加到适配器上去
	 */
	private void notifiAuto() {
		// Stored history is comma-terminated with the newest entry last, e.g. "a,b,c,". split
		// drops the trailing empty piece, giving [a,b,c], and reversal yields c,b,a for the
		// dropdown; an empty store splits to a single empty string.
		SharedPreferences sp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String history = sp.getString("classhistory", "");
		String history_data[] = history.split(",");
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this,
				R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);
	}

	/**
	 * 点击搜索隐藏软键盘的方法
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 搜索列表的显示隐藏
	 */
	private void setSearchViewGone() {
		course_ll.setVisibility(View.VISIBLE);
		searchhistory_ly.setVisibility(View.GONE);
	}

	/**
	 * 搜索列表的显示隐藏
	 */
	private void setSearchViewVisibility() {
		// Rebuilds reversedata from storage; notifiAuto below rebuilds it the same way and also
		// rebinds the autocomplete adapter.
		SharedPreferences sp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String history = sp.getString("classhistory", "");
		String history_data[] = history.split(",");
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		notifiAuto();
		if (reversedata.size() == 0) {
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			course_ll.setVisibility(View.INVISIBLE);
		} else {
			// An empty history yields one empty entry rather than an empty list, which is why the
			// first entry is tested too; both cases show the no-history panel.
			if (TextUtils.isEmpty(reversedata.get(0))) {
				searchhistory_note_noinfo.setVisibility(View.VISIBLE);
				searchhistory_ly.setVisibility(View.INVISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			} else {
				// The history adapter is created once and reused; it reads reversedata on each
				// call, so notifying it is enough after a reload.
				if (historyAdapter != null) {
					historyAdapter.notifyDataSetChanged();
				} else {
					historyAdapter = new SearchHistoryAdapter();
					search_listview.setAdapter(historyAdapter);
				}
				searchhistory_note_noinfo.setVisibility(View.GONE);
				searchhistory_ly.setVisibility(View.VISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 刷新课程
	 */
	private void RefreshCommonLessonAsyncTask() {
		// Restarting at page 1 re-enables loading, which onPullUpToRefresh switches off on the
		// last page, so a new query can page again. The task then fetches page 1 with isload_more
		// false, which shows the loading layout and replaces dataList.
		page = 1;
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(true);
		/**
		 * 关闭软键盘
		 */
		collapseSoftInputMethod();
		/**
		 * 搜索
		 */
		new AllClassAsynctask(false).executeOnExecutor(Constants.exec,
				new String[] { "1" });
	}

	/**
	 * 加载搜索历史记录
	 */
	private void initData() {
		SharedPreferences sp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String history = sp.getString("classhistory", "");
		// An empty stored string means no history: the no-history text is shown, and the dropdown
		// is still refreshed so it holds no old entries.
		if (TextUtils.isEmpty(history)) {
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(
					R.string.no_search_history));
			// 刷新自动补齐列表
			notifiAuto();
		} else {
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String history_data[] = history.split(",");
			reverseHistory(history_data);
			// Adds the reversed entries to reversedata, which delete clears before calling here;
			// notifiAuto then rebuilds that list from storage.
			for (int i = 0; i < history_data.length; i++) {
				reversedata.add(history_data[i]);
			}
			// 刷新自动补齐列表
			notifiAuto();
			historyAdapter = new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}

	/**
	 * 逆序
	 */
	private void reverseHistory(String[] data) {
		// Reverses in place by swapping from both ends: for [a,b,c], a and c swap and the loop
		// stops when the indices meet; arrays of length 0 or 1 stay unchanged.
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * 存入到SharedPrefernce
	 */
	public void save() {
		// Moves or adds the current text to the end of history. Example: with stored "a,b,c," and
		// text "b", the contains check passes, ",a,b,c," becomes ",a,c,", substring(1) gives
		// "a,c,", and the append yields "a,c,b,".
		String text = edit_search.getText().toString().trim();// 获取editText的内容
		SharedPreferences mysp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String old_text = mysp.getString("classhistory", "");
		if (old_text.contains(text + ",")) {
			// The leading comma lets the first entry match ",text," as well, so only whole entries
			// are removed; substring(1) drops the added comma again.
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("classhistory", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 存入到SharedPrefernce
	 */
	private void againSave(String againString) {
		SharedPreferences mysp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String old_text = mysp.getString("classhistory", "");
		// Same rewrite as save, for a given entry and without the contains check; if the entry is
		// absent the replace changes nothing and the entry is simply appended.
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("classhistory", builder.toString().trim());
		myeditor.commit();
	}

	/**
	 * 删除历史记录的方法
	 */
	public void delete(String deleteString) {
		SharedPreferences mysp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		String old_text = mysp.getString("classhistory", "");
		// Removes the entry without re-adding it, so "a,c,b," minus "c" gives "a,b,"; deleting the
		// only entry leaves an empty string, which initData treats as no history.
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder = new StringBuilder(old_text);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("classhistory", builder.toString().trim());
		myeditor.commit();
		// Clearing first lets initData rebuild the visible list from the new stored string.
		reversedata.clear();
		initData();
	}

	/**
	 * 清空搜索历史
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences(
				"search_allclasshistory", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
		// clear removes every key in this preferences file; classhistory is the only key this
		// class writes there.
		editor.clear();
		editor.commit(); // 提交修改
		Toast.makeText(this,
				getResources().getString(R.string.clear_success),
				Toast.LENGTH_SHORT).show();
		initData();
	}

	/**
	 * 监听手机操作按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; returning true marks every key event as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		// Reports page pause and resume to Baidu StatService for usage statistics.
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

	/**
	 * 适配器
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		/**
		 * Rows mirror reversedata, newest entry first.
		 */
		public int getCount() {
			return reversedata.size();
		}

		public Object getItem(int position) {
			return reversedata.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are inflated once and reused, and listeners are set again on every call so
			// they act on the current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(AllClassSearch_Activity.this)
						.inflate(R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text = (TextView) convertView
					.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView) convertView
					.findViewById(R.id.searchhistory_img);
			searchhistory_text.setText(reversedata.get(position));

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row makes that entry the newest and searches it; tapping the icon
					// deletes the entry instead.
					againSave(reversedata.get(position));
					keywords = reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});

			searchhistory_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(reversedata.get(position));

				}
			});

			return convertView;
		}
	}

	/**
	 * Renders dataList. Each call reads the field, so replacing the list in onPostExecute and then
	 * calling notifyDataSetChanged shows the new rows.
	 */
	class AllClassAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private AllClassAdapter() {
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final HashMap<String, String> tempHash = dataList.get(position);
			if (convertView == null) {
				inflater = LayoutInflater.from(AllClassSearch_Activity.this);
				convertView = inflater.inflate(R.layout.class_item_layout,
						parent, false);
			}

			ImageView class_img = (ImageView) convertView
					.findViewById(R.id.class_img);
			TextView class_name_text = (TextView) convertView
					.findViewById(R.id.class_name_text);
			TextView class_create_tx = (TextView) convertView
					.findViewById(R.id.class_create_text);
			TextView class_numm_tx = (TextView) convertView
					.findViewById(R.id.class_numm_tx);
			TextView class_professional_text = (TextView) convertView
					.findViewById(R.id.class_professional_text);

			// Each row map must hold all of these keys, since trim runs on every value fetched.
			final String classId = tempHash.get("classId").trim();
			String logo = tempHash.get("logo").trim();
			String className = tempHash.get("className").trim();
			tempHash.get("ownerId").trim();
			String memberNum = tempHash.get("memberNum").trim();
			String createName = tempHash.get("createName").trim();
			String categoryName = tempHash.get("categoryName").trim();

			imageLoader.displayImage(logo, class_img,
					ImageLoaderOptions.classRoundOptions);
			ForegroundColorSpan span = new ForegroundColorSpan(
					getResources().getColor(R.color.font_blue));
			SpannableStringBuilder builder = new SpannableStringBuilder(
					className);
			// Colors the first occurrence of keywords in blue: className "Math 101" with keywords
			// "th" gives index 2 and spans characters 2 to 4, end exclusive; with no match the
			// plain name is shown.
			int index = className.indexOf(keywords);
			if (index != -1) {
				builder.setSpan(span, index, keywords.length() + index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				class_name_text.setText(builder);
			} else {
				class_name_text.setText(className);
			}

			// JSONObject.getString returns the text "null" for a JSON null, so that value is
			// treated like an empty name.
			if (TextUtils.isEmpty(createName)
					|| TextUtils.equals(createName, "null")) {
				class_create_tx.setText(getResources().getString(
						R.string.no_admin));
			} else {
				class_create_tx.setText(getResources().getString(
						R.string.class_member_admin)
						+ ": " + createName);
			}

			class_numm_tx.setText(memberNum);
			class_professional_text.setText(getResources().getString(
					R.string.category)
					+ categoryName);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty login value sends the user to LoginActivity with the classId and a
					// "from" marker; otherwise the class detail screen opens directly.
					if (TextUtils.isEmpty(pu.getIsLogin())) {
						Intent intent = new Intent(AllClassSearch_Activity.this,
								LoginActivity.class);
						intent.putExtra("from", "classparticulars");
						intent.putExtra("classId", classId);
						intent.putExtra("myClassState", "1");
						startActivity(intent);
					} else {
						Intent intent = new Intent(AllClassSearch_Activity.this,
								Class_Particulars_Activity.class);
						intent.putExtra("classId", classId);
						intent.putExtra("myClassState", "1");
						startActivity(intent);
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * 列表数据加载
	 */
	private class AllClassAsynctask extends
			AsyncTask<String, Integer, Boolean> {

		/**
		 * Server message used in the failure toast; it stays empty when no response was parsed.
		 */
		private String msg = "";
		private ArrayList<HashMap<String, String>> tempData;
		private boolean isload_more = false;

		private AllClassAsynctask(boolean isload_more) {
			tempData = new ArrayList<HashMap<String, String>>();
			this.isload_more = isload_more;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// publishProgress runs onProgressUpdate on the UI thread, so the loading layout
			// appears before the network call.
			publishProgress(1);
			try {
				CCM_File_down_up mCCM_File_down_up = new CCM_File_down_up();
				// The request uses the page field rather than params, sends preNum=20, and
				// URL-encodes keywords as UTF-8.
				String jsonStrDes = mCCM_File_down_up
						.read_Json_NoThread(Constants.BASE_URL + "searchClassAction?mid="
								+ pu.getUid() + "&oauth_token="
								+ pu.getOauth_token() + "&page=" + page
								+ "&preNum=" + "20" + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum() + "&keywords=" + URLEncoder.encode(keywords, "UTF-8"));
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with Decrypt_Utils before JSON parsing.
					String jsonStr = Decrypt_Utils
							.decode("w2y0z1cx", jsonStrDes);
					JSONObject json = new JSONObject(jsonStr);
					// code, totalPage and msg are read whatever the code is; if any is missing,
					// getString or getInt throws, and the catch returns false.
					String code = json.getString("code");
					totalpage = json.getInt("totalPage");
					msg = json.getString("msg");
					// Only code 1000 fills tempData; any other code still returns true with an
					// empty tempData, which leads to the not-found message.
					if (code.equals("1000")) {
						if (json.has("data")) {
							String data = json.getString("data");
							if (!TextUtils.isEmpty(data)) {
								JSONArray array = new JSONArray(data);
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = array
											.getJSONObject(i);
									String classId = jsonObject
											.getString("classId");
									String className = jsonObject
											.getString("className");
									String logo = jsonObject.getString("logo");
									String ownerId = jsonObject
											.getString("ownerId");
									String memberNum = jsonObject
											.getString("memberNum");
									String createName = jsonObject
											.getString("createName");
									String categoryName = jsonObject
											.getString("categoryName");
									hashMap.put("type", "class");
									hashMap.put("classId", classId);
									hashMap.put("className", className);
									hashMap.put("logo", logo);
									hashMap.put("ownerId", ownerId);
									hashMap.put("memberNum", memberNum);
									hashMap.put("createName", createName);
									hashMap.put("categoryName", categoryName);
									tempData.add(hashMap);
								}
							}
						}
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Network, decode and parse errors all end here as false.
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				if (!isload_more) {
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// UI updates are skipped once the activity is finishing.
			if (!isFinishing()) {
				// Load-more appends to the current list, while a new search swaps in tempData, so
				// a failed new search leaves the list empty.
				if (isload_more) {
					dataList.addAll(tempData);
				} else {
					dataList = tempData;
				}
				pullToRefreshListView.onPullUpRefreshComplete();
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					// Setting pulldown makes later pull-ups compare page with totalpage.
					pulldown = true;
					setSearchViewGone();
					// Zero rows after a success shows the not-found text in the no-info panel and
					// hides the results.
					if (dataList.size() == 0) {
						course_class_title.setVisibility(View.GONE);
						course_ll.setVisibility(View.INVISIBLE);
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						searchhistory_noinfo.setText(getResources().getString(
								R.string.found_no_content));
					} else {
						course_class_title.setVisibility(View.VISIBLE);
						course_class_title.setText(getResources().getString(
								R.string.classs));
						course_ll.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
					}
					allClassAdapter.notifyDataSetChanged();
				} else {
					allClassAdapter.notifyDataSetChanged();
					// On failure the history panel returns, and a toast shows the server message,
					// or a network-unavailable text when msg is empty.
					setSearchViewVisibility();
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(
								AllClassSearch_Activity.this,
								getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AllClassSearch_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
