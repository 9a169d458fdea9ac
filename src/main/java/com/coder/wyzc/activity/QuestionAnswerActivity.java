/*
 * Shows question-and-answer listings on five swipeable pages, each a ListView picked by a
 * radio-button tab strip, plus a right-hand sliding menu of question categories. Choosing a
 * category resets every page's state and reloads page 0 with a new treeid. Switching tabs or pages
 * loads a page's first batch once through QuestionTask, and scrolling to a list's footer runs
 * PagingTask to append the next batch. Both tasks post a form request through
 * asyncLoadingQuestion, which parses the JSON into questionMap and totalPages keyed by page index.
 * All per-page lists and arrays share that index (0 to 4), and pos holds the page being shown.
 */
package com.coder.wyzc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.CategoryExpandableListAdapter;
import com.coder.wyzc.adapter.QuestionAnswerAdapter;
import com.coder.wyzc.adapter.ViewAdapter;
import com.coder.wyzc.model.QuestionAskTitle;
import com.coder.wyzc.model.QuestionMdl;
import com.coder.wyzc.slidingmenu.BaseSlideActivity;
import com.coder.wyzc.slidingmenu.SlidingMenu;
import com.coder.wyzc.utils.CustomHttpClient;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.SyncHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答页面负责显示所有最新的问答信息
 */
public class QuestionAnswerActivity extends BaseSlideActivity implements
		OnClickListener, OnItemClickListener, OnScrollListener {
	private Button back_btn, take_question_btn, rightMenuBtn;

	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;
	private ImageView cursor, iv_left, iv_right;
	private RadioGroup tab_content;
	/**
	 * One third of the screen width, used for the cursor and for every tab button so three tabs
	 * fit on screen; e.g. 1080 px gives 360 px.
	 */
	private int cursorWidth;
	/**
	 * Left x of the last checked tab; the next cursor animation starts from here.
	 */
	private int mCurrentCheckedRadioLeft;
	private ViewPager viewPager;
	/**
	 * Maps a group position to the selected child position; it is cleared before each put, so it
	 * holds at most one entry, which is read back when that group expands again.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * The per-page lists below are filled together in preparedViewsData, so index i in any of them
	 * refers to page i.
	 */
	private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
	private List<View> views = new ArrayList<View>();
	private ViewAdapter viewAdapter;
	private ListView listview;
	private List<ListView> lvs = new ArrayList<ListView>();
	private View vBuffer, vReload;
	private List<View> viewBuffers = new ArrayList<View>();
	private List<View> viewReloads = new ArrayList<View>();
	private View footerView;
	private List<View> footers = new ArrayList<View>();
	private TextView footerTextView;
	private List<TextView> footerTvs = new ArrayList<TextView>();
	private ProgressBar footerProgressBar;
	private List<ProgressBar> footerPbs = new ArrayList<ProgressBar>();

	/**
	 * Parsed questions per page index, written by parseJsonData; onScrollStateChanged only pages a
	 * list whose entry here is non-empty.
	 */
	private Map<Integer, List<QuestionMdl>> questionMap = new HashMap<Integer, List<QuestionMdl>>();
	/**
	 * Adapter per page, registered after a successful first load; PagingTask appends to it and
	 * onItemClick reads questions from it.
	 */
	private Map<Integer, QuestionAnswerAdapter> mapAdapters = new HashMap<Integer, QuestionAnswerAdapter>();
	/**
	 * Holds only the most recently parsed batch, replaced on every parse.
	 */
	private List<QuestionMdl> questionList;
	private QuestionAnswerAdapter qAdapter;

	/**
	 * Sized 5 to match the page count; totalPages is the page count reported by the server for
	 * each tab.
	 */
	private int[] totalPages = new int[5];
	/**
	 * Next page number to request per tab; it starts at 2 because QuestionTask already fetched
	 * page 1.
	 */
	private int[] currentPages = new int[5];
	/**
	 * True once a tab's first load has been started, so later tab or page switches do not fetch it
	 * again.
	 */
	private boolean[] flag = new boolean[5];
	private boolean[] scrollEnds = new boolean[5];
	/**
	 * True when a tab's last paging attempt returned nothing, so reloadData retries paging instead
	 * of the first load.
	 */
	private boolean[] pagingFlags = new boolean[5];

	/**
	 * ListView tag states: idle, paging in flight, and everything loaded; paging starts only from
	 * the idle state.
	 */
	private static final String LISTVIEW_ORIGINAL_STATE = "10";
	private static final String LISTVIEW_LOADING_STATE = "20";
	private static final String LISTVIEW_ALL_LOADED_STATE = "30";
	/**
	 * Sent as preNum, the number of questions per request.
	 */
	private static final String NUMBER = "20";
	private static final String ALL_QUESTION = "0";
	private static final String OTHER_QUESTION = "-1";

	/**
	 * Index of the page currently shown; reload, scroll paging and item clicks all act on this
	 * page.
	 */
	private int pos = 0;
	private QuestionTask questionTask;
	private PagingTask pagingTask;
	private String[] dataStates = new String[5];
	private String[] rb_pageStr = { "全部", "待解决", "已解决", "精华回答", "面试题" };

	// 问答分类目录数据源
	private List<QuestionAskTitle> list;
	// 问答界面右侧滑动菜单
	private SlidingMenu sm;
	/**
	 * Static so the selection outlives the instance; the back button and onDestroy reset it to
	 * group 0 with child -1, meaning no child selected.
	 */
	public static int currentGroupPosition;
	public static int currentChildPosition = -1;
	private CategoryExpandableListAdapter expandAdapter;
	private List<String> listDataHeader;
	Map<String, List<QuestionAskTitle>> listDataChild;
	private ExpandableListView expandListView;

	/**
	 * Category id sent with every request: "0" for all questions, "-1" for the "other" group,
	 * otherwise the chosen child's treeid.
	 */
	private String treeid = "0";
	/**
	 * Stays 1 in this class, so every first load asks for page 1.
	 */
	private int currentPage = 1;
	private PublicUtils pu;
	private int type = 1;

	/**
	 * Shared loader singleton; clearHeadImgCache empties it whenever the category changes.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_answer);
		// 从上一个Activity中获取传递过来的数据值
		Intent intent = getIntent();
		if (intent != null) {
			list = (List<QuestionAskTitle>) intent.getSerializableExtra("list");
		}
		initSlidingMenu();
		// Must run before initViewsControl, because initTabValue adds one tab for each entry in
		// views.
		preparedViewsData();
		initViewsControl();
		assignmentCurrentPageMedthod();
		// The category menu is only built when the list passed in has items; group 0 starts
		// expanded.
		if (list.size() > 0) {
			prepareCategoryData();
			expandAdapter = new CategoryExpandableListAdapter(this,
					listDataHeader, listDataChild);
			expandListView.setAdapter(expandAdapter);
			expandListView.expandGroup(0);
			expandListView
					.setOnGroupExpandListener(new OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// Collapses every other group so only one stays open.
							for (int i = 0; i < listDataHeader.size(); i++) {
								if (i != groupPosition) {
									expandListView.collapseGroup(i);
								}
							}

							// These two headers never have children (prepareCategoryData leaves
							// their lists empty), so expanding one of them is itself the
							// selection: it resets state and reloads page 0 with treeid "0" or
							// "-1".
							if (listDataHeader.get(groupPosition).equals("全部问题")|| listDataHeader.get(groupPosition).equals("其他")) {
								pos = 0;
								clearHeadImgCache();
								map.clear();
								clearAvailableData();
								hideListViewFooter();
								assignmentCurrentPageMedthod();
								if (listDataHeader.get(groupPosition).equals(
										"全部问题")) {
									treeid = "0";
									bindData(treeid);
									toggle();
								} else if (listDataHeader.get(groupPosition)
										.equals("其他")) {
									treeid = "-1";
									bindData(treeid);
									toggle();
								}
							}
							// Restores the highlighted child if this group holds the current
							// selection; otherwise -1 clears the highlight.
							if (null != map.get(groupPosition)) {
								currentChildPosition = map.get(groupPosition);
							} else {
								currentChildPosition = -1;
							}
							currentGroupPosition = groupPosition;
							expandAdapter.notifyDataSetChanged();

						}
					});
			expandListView
					.setOnGroupCollapseListener(new OnGroupCollapseListener() {
						@Override
						public void onGroupCollapse(int groupPosition) {
							// -1 marks that no group is expanded.
							currentGroupPosition = -1;

						}
					});

			expandListView.setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					// Resets to the first page and clears cached head images before the list
					// switches to the new category.
					pos = 0;
					clearHeadImgCache();
					// 重置父类id与子类位置值之间的map映射关系集合
					map.clear();
					// 存储当前被选择的父级id与子级位置信息
					map.put(groupPosition, childPosition);
					// 变更当前子分类的位置值
					currentChildPosition = childPosition;
					expandAdapter.notifyDataSetChanged();
					// 获取子分类对应的数据模型
					QuestionAskTitle question = listDataChild.get(
							listDataHeader.get(groupPosition)).get(childPosition);
					// 清空所有listView中显示的有效数据
					clearAvailableData();
					// 隐藏所有ListView的“脚步View”
					hideListViewFooter();
					// 重置分页属性
					assignmentCurrentPageMedthod();
					// 根据传递的子类的tree的id数值加载问答数据信息
					treeid = String.valueOf(question.getTreeid());
					bindData(treeid);
					// 点击子分类项后收缩菜单栏
					toggle();
					// Returning false leaves the click unconsumed by this listener.
					return false;
				}
			});
		}
		// Must be assigned before the first request, because asyncLoadingQuestion reads the device
		// id from it on the background thread.
		pu = new PublicUtils(this);
		// Loads page 0 of the current category; the other tabs load lazily when first shown.
		bindData(treeid);
	}

	private void initViewsControl() {
		expandListView = (ExpandableListView) findViewById(R.id.menu_list);
		back_btn = (Button) findViewById(R.id.question_answer_top_back_btn);
		take_question_btn = (Button) findViewById(R.id.question_answer_top_right_btn);
		rightMenuBtn = (Button) findViewById(R.id.question_answer_top_menu_btn);
		back_btn.setOnClickListener(this);
		rightMenuBtn.setOnClickListener(this);
		take_question_btn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor and each tab button get this width, e.g. 1080 / 3 = 360 px.
		cursorWidth = dm.widthPixels / 3;

		viewPager = (ViewPager) findViewById(R.id.question_answer_viewpager);

		mhsv = (SyncHorizontalScrollView) findViewById(R.id.tab_hsl);
		rl_scroll = (RelativeLayout) findViewById(R.id.tab_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_group);

		cursor = (ImageView) findViewById(R.id.underline_img);
		iv_left = (ImageView) findViewById(R.id.tab_left);
		iv_right = (ImageView) findViewById(R.id.tab_right);
		ViewGroup.LayoutParams cursor_params;
		cursor_params = cursor.getLayoutParams();
		cursor_params.width = cursorWidth;// 根据屏幕宽度设置游标宽度
		cursor.setLayoutParams(cursor_params);

		mhsv.setSomeParam(rl_scroll, iv_left, iv_right, this);

		// views is already filled by preparedViewsData, so the pager gets all five pages at once.
		viewAdapter = new ViewAdapter(views);
		viewPager.setAdapter(viewAdapter);

		viewPager.setCurrentItem(0);

		// Order matters: the buttons are created, then added and tab 0 checked, and only then is
		// the check listener attached, so the initial check does not start a load; bindData
		// handles page 0.
		initTabContent();
		initTabValue();
		setListener();
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.question_answer_right_menu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setMode(1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The menu leaves one fifth of the screen width as offset, e.g. 216 px of 1080.
		int w = width / 5;
		sm.setBehindOffset(w);
		sm.setTouchModeAbove(2);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(1);
		sm.setBehindScrollScale(0.0f);
	}

	/**
	 * Builds five fixed group headers; items with typeid 1, 2 or 3 go to groups 1 to 3, any other
	 * typeid is dropped, and groups 0 and 4 always stay empty.
	 */
	private void prepareCategoryData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<QuestionAskTitle>>();

		listDataHeader.add("全部问题");
		listDataHeader.add("认证课程");
		listDataHeader.add("就业课程");
		listDataHeader.add("能力提高");
		listDataHeader.add("其他");

		List<QuestionAskTitle> list1 = new ArrayList<QuestionAskTitle>();
		List<QuestionAskTitle> list2 = new ArrayList<QuestionAskTitle>();
		List<QuestionAskTitle> list3 = new ArrayList<QuestionAskTitle>();
		List<QuestionAskTitle> list4 = new ArrayList<QuestionAskTitle>();
		List<QuestionAskTitle> list5 = new ArrayList<QuestionAskTitle>();

		for (QuestionAskTitle q : list) {
			switch (q.getTypeid()) {
			case 1:
				list2.add(q);
				break;
			case 2:
				list3.add(q);
				break;
			case 3:
				list4.add(q);
				break;
			default:
				break;
			}
		}

		listDataChild.put(listDataHeader.get(0), list1);
		listDataChild.put(listDataHeader.get(1), list2);
		listDataChild.put(listDataHeader.get(2), list3);
		listDataChild.put(listDataHeader.get(3), list4);
		listDataChild.put(listDataHeader.get(4), list5);

	}

	private void initTabContent() {
		for (int i = 0; i < rb_pageStr.length; i++) {
			final RadioButton radioButton = (RadioButton) View.inflate(this,
					R.layout.homepage_tabgroup_item, null);
			// The button id equals the page index, so onCheckedChanged's checkedId also indexes
			// tab_content children, the pager and the per-page arrays.
			radioButton.setId(i);
			radioButton.setText(rb_pageStr[i]);
			radioButton.setLayoutParams(new LayoutParams(cursorWidth,
					LayoutParams.MATCH_PARENT));
			rb_pages.add(radioButton);
		}
	}

	private void initTabValue() {
		tab_content.removeAllViews();
		// Adds one button per page, so views must already be filled.
		for (int i = 0; i < views.size(); i++) {
			rb_pages.get(i).setText(rb_pageStr[i]);
			tab_content.addView(rb_pages.get(i));
		}
		((RadioButton) tab_content.getChildAt(0)).setChecked(true);
	}

	private void preparedViewsData() {
		// Five pages, matching the tab labels and the length-5 state arrays.
		for (int i = 0; i < 5; i++) {
			View view = View.inflate(getApplicationContext(),
					R.layout.question_answer_listview, null);
			// These fields are overwritten on every pass; only the lists keep each page's views.
			listview = (ListView) view.findViewById(R.id.question_answer_listview);
			vBuffer = view.findViewById(R.id.buffer_layout);
			vReload = view.findViewById(R.id.reload_layout);

			footerView = View.inflate(getApplicationContext(),
					R.layout.listview_footer, null);
			footerTextView = (TextView) footerView
					.findViewById(R.id.footer_textview);
			footerProgressBar = (ProgressBar) footerView
					.findViewById(R.id.footer_progressbar);
			/**
			 * 将view添加到集合中
			 */
			views.add(view);
			/**
			 * 将listview对象添加到集合中
			 */
			lvs.add(listview);
			footers.add(footerView);
			footerTvs.add(footerTextView);
			footerPbs.add(footerProgressBar);
			viewBuffers.add(vBuffer);
			viewReloads.add(vReload);

			// 跟踪当前listview中数据的加载状态
			lvs.get(i).setTag(LISTVIEW_ORIGINAL_STATE);
			dataStates[i] = LISTVIEW_ORIGINAL_STATE;
			lvs.get(i).addFooterView(footerView);
			lvs.get(i).setAdapter(null);
			/**
			 * 设置listview的item单击事件
			 */
			lvs.get(i).setOnItemClickListener(this);
			lvs.get(i).setOnScrollListener(this);
			// Tapping the reload view reaches onClick, which retries the current page.
			viewReloads.get(i).setOnClickListener(this);

		}
	}

	/**
	 * 完成各种监听器控制设置
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_answer_top_back_btn:
			// Resets the static menu selection so the next instance starts with no child selected.
			currentGroupPosition = 0;
			currentChildPosition = -1;
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.question_answer_top_right_btn:
			Intent i = new Intent(this, TakeQuestionActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.question_answer_top_menu_btn:
			showMenu();
			break;
		case R.id.reload_layout:
			reloadData();
			break;
		}
	}

	private OnCheckedChangeListener tab_onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {

				// Guards against a checkedId that is not a valid tab index.
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {
					// The cursor slides from the previous tab's left edge to the new one;
					// fillAfter keeps it drawn there, since its layout position never changes.
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentCheckedRadioLeft, (tab_content
									.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					cursor.startAnimation(animation);
					viewPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = (tab_content
							.getChildAt(checkedId)).getLeft();
					// Scrolls so the checked tab lands where tab 2 sits; for tabs 0 and 1 the
					// target is negative and the scroll stops at 0. With 360 px tabs, tab 3 at
					// 1080 minus tab 2 at 720 scrolls to 360.
					mhsv.smoothScrollTo(
							(checkedId > 1 ? (tab_content.getChildAt(checkedId))
									.getLeft() : 0)
									- (tab_content.getChildAt(2)).getLeft(), 0);
					pos = checkedId;
					if (!flag[checkedId]) {
						flag[checkedId] = true;
						questionTask = new QuestionTask();
						// Arguments are page index, treeid, page number, page size and a type of
						// index + 1, e.g. tab 2 sends type "3".
						questionTask.execute(checkedId, treeid, currentPage + "", NUMBER, (checkedId + 1) + "");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created on the main thread, so request failures raised on a background thread can swap the
	 * page's loading view for its reload view here; msg.what carries the page index.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos = msg.what;
			viewBuffers.get(pos).setVisibility(View.GONE);
			viewReloads.get(pos).setVisibility(View.VISIBLE);
		}
	};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// Clicking the matching tab checks it, which keeps the tab strip and cursor in step
			// with swipes.
			if (rb_pages != null && rb_pages.size() > position) {
				(rb_pages.get(position)).performClick();
			}

			// Both branches run on every page change, so leaving the last page sets the menu's
			// touch mode back to 2.
			if(position==rb_pages.size()-1){
				sm.setTouchModeAbove(1);
			}else{
				sm.setTouchModeAbove(2);
			}
			pos = position;
			// Loads the page only if the tab listener has not already started it.
			if (!flag[position]) {
				flag[position] = true;
				questionTask = new QuestionTask();
				questionTask.execute(position, treeid, currentPage + "", NUMBER, (position + 1) + "");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * pagingFlags tells which request failed: false reruns the first load with the loading view
	 * shown, true repeats the same paging request, since currentPages only advances on success.
	 */
	private void reloadData() {
		viewReloads.get(pos).setVisibility(View.GONE);
		if (pagingFlags[pos] == false) {
			viewBuffers.get(pos).setVisibility(View.VISIBLE);
			questionTask = new QuestionTask();
			questionTask.execute(pos, treeid, currentPage + "", NUMBER, (pos + 1) + "");
		} else {
			pagingTask = new PagingTask();
			pagingTask.execute(pos, treeid, currentPages[pos] + "", NUMBER, (pos+1)+"");
		}
	}

	/**
	 * 监听obBackPressed事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Always fills page 0 with type "1", and marks it loaded so tab and page listeners skip it.
	 */
	private void bindData(String tempTreeId) {
		questionTask = new QuestionTask();
		questionTask.execute(0, tempTreeId, currentPage+"", NUMBER,"1");
		flag[0] = true;
	}

	// 根据pos的值来确定加载哪一个选项卡的数据
	private List<QuestionMdl> asyncLoadingQuestion(int pos, String tempTreeId, String preNum, String page, String type) {
		HttpClient client = CustomHttpClient.getHttpClient();
		try {
			HttpPost request = new HttpPost("http://www.qa-portal.example/index.php?a=game&m=Mobile");
			HttpParams params = new BasicHttpParams();
			// A 5 second socket timeout; a timeout throws into the catch below.
			HttpConnectionParams.setSoTimeout(params, 5000);// 设置请求超时5秒钟
			request.setParams(params);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("c", "getQuestion"));
			postParameters.add(new BasicNameValuePair("treeid", tempTreeId));
			postParameters.add(new BasicNameValuePair("uid", "0"));
			postParameters.add(new BasicNameValuePair("p", page));
			postParameters.add(new BasicNameValuePair("preNum", preNum));
			postParameters.add(new BasicNameValuePair("lei", type));
			// Sends the device id read through PublicUtils.
			postParameters.add(new BasicNameValuePair("deviceId", pu.getImeiNum()));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
			request.setEntity(formEntity);
			HttpResponse response = client.execute(request);
			// A non-200 status returns null without notifying the handler, so QuestionTask then
			// shows only a toast.
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				System.out.println("问答："+json);
				List<QuestionMdl> list = parseJsonData(pos, json);
				return list;
			}
		} catch (Exception e) {
			// Any failure, including a JSON parse error, tells the handler which page failed so
			// its reload view appears.
			mHandler.sendEmptyMessage(pos);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects an int "totalPages" and a "data" array of objects with string fields; a missing key
	 * throws to the caller. As side effects it records totalPages[pos] and replaces
	 * questionMap[pos] with this batch, including batches fetched by paging.
	 */
	private List<QuestionMdl> parseJsonData(int pos, String json) throws Exception {
		questionList = new ArrayList<QuestionMdl>();
		JSONObject jsonObject = new JSONObject(json);
		int totalpage = jsonObject.getInt("totalPages");// 总页数
		totalPages[pos] = totalpage;
		System.out.println("总页数：" + totalpage);
		JSONArray jsonArray = (JSONArray) jsonObject.get("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			String id = jsonObject2.getString("id");
			String uid = jsonObject2.getString("uid");
			String title = jsonObject2.getString("title");
			String ctime = jsonObject2.getString("ctime");
			String ans_count = jsonObject2.getString("ans_count");
			String username = jsonObject2.getString("username");
			String userface = jsonObject2.getString("userface");
			questionList.add(new QuestionMdl(id, uid, title, ctime, ans_count,
					username, userface, totalpage));
		}
		questionMap.put(pos, questionList);
		return questionList;
	}

	/**
	 * Tabs 1 to 4 are marked unloaded; flag[0] stays set because bindData reloads page 0 right
	 * after this.
	 */
	private void clearAvailableData() {
		// 第一个选项卡的加载标记保持不变
		for (int i = 1; i < flag.length; i++) {
			flag[i] = false;
		}
		// 清空数据list集合中的所有数据
		if (questionList != null) {
			questionList.clear();
		}
		// 清空questionMap集合中的所有数据
		questionMap.clear();

		for (int i = 0; i < lvs.size(); i++) {
			// 变更数据的加载状态信息
			lvs.get(i).setTag(LISTVIEW_ORIGINAL_STATE);
			dataStates[i] = LISTVIEW_ORIGINAL_STATE;
			// Each list gets an adapter over the just-cleared list, so no stale rows remain
			// visible.
			lvs.get(i).setAdapter(
					new QuestionAnswerAdapter(getApplicationContext(),
							questionList));
		}
		// 清空mapAdapters集合中所有数据
		mapAdapters.clear();
		// 设置buffer_layout可见,reload_layout隐藏
		for (View view : viewBuffers) {
			view.setVisibility(View.VISIBLE);
		}
		for (View view : viewReloads) {
			view.setVisibility(View.GONE);
		}
		// Returns to the first page; flag[0] is still set, so this does not start a second load.
		viewPager.setCurrentItem(0);
	}

	/**
	 * Hides each footer and puts it back into its loading look until a load succeeds.
	 */
	private void hideListViewFooter() {
		for (int i = 0; i < footers.size(); i++) {
			footers.get(i).setVisibility(View.GONE);
			footerPbs.get(i).setVisibility(View.VISIBLE);
			footerTvs.get(i).setText("加载中…");
		}
	}

	private void assignmentCurrentPageMedthod() {
		for (int i = 0; i < currentPages.length; i++) {
			// Page 1 is fetched by QuestionTask, so paging for each tab starts at 2.
			currentPages[i] = 2;
		}

		for (int i = 0; i < pagingFlags.length; i++) {
			pagingFlags[i] = false;
		}
	}

	private void clearHeadImgCache() {
		// 清空ImageLoader加载过的所有图片
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		// Also cancels image loads still pending for the old category's rows.
		imageLoader.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static menu selection so a new instance starts from group 0.
		currentGroupPosition = 0;
		currentChildPosition = -1;
		imageLoader.stop();
	}

	// 加载问题数据的异步线程
	class QuestionTask extends AsyncTask<Object, Object, Object> {

		private Integer position;
		private String treeid;
		private String page;
		private String preNum;
		private String type;

		@Override
		protected Object doInBackground(Object... args) {
			// Arguments arrive as page index, treeid, page number, page size and type.
			position = (Integer) args[0];
			treeid = (String) args[1];
			page = (String) args[2];
			preNum = (String) args[3];
			type = (String) args[4];
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Removes the footer on the UI thread before the request; onPostExecute adds
					// it back, so repeated loads do not stack footers.
					lvs.get(position).removeFooterView(footers.get(position));

				}
			});

			return asyncLoadingQuestion(position, treeid, preNum, page, type);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			List<QuestionMdl> list = (List<QuestionMdl>) result;
			// A total of 0 with an empty list means the category has no questions: the footer
			// shows "no data" without a progress bar.
			if (totalPages[position] == 0 && list != null && list.size() == 0) {
				// 全部都是空数据,
				System.out.println("执行了。。。");
				viewBuffers.get(position).setVisibility(View.GONE);
				footerPbs.get(position).setVisibility(View.GONE);
				footerTvs.get(position).setText("暂无数据");
				footers.get(position).setVisibility(View.VISIBLE);
				lvs.get(position).addFooterView(footers.get(position));
				qAdapter = new QuestionAnswerAdapter(getApplicationContext(),
						null);
				lvs.get(position).setAdapter(qAdapter);
			} else if (list != null && list.size() > 0) {
				System.out.println("list大小：" + list.size());
				viewBuffers.get(position).setVisibility(View.GONE);
				footers.get(position).setVisibility(View.VISIBLE);
				lvs.get(position).addFooterView(footers.get(position));
				qAdapter = new QuestionAnswerAdapter(getApplicationContext(),
						questionMap.get(position));
				lvs.get(position).setAdapter(qAdapter);
				mapAdapters.put(position, qAdapter);
				// With one page only, the list is tagged all-loaded so scrolling never starts
				// paging.
				if (totalPages[position] == 1) {
					// 只有一页数据，设置不滚动
					footerPbs.get(position).setVisibility(View.GONE);
					footerTvs.get(position).setText("已加载全部数据");
					lvs.get(position).setTag(LISTVIEW_ALL_LOADED_STATE);
				}
			} else {
				// A null result ends here; for exceptions the handler has already shown the reload
				// view.
				PublicUtils.showToast(getApplicationContext(), "加载失败", 0);
			}
		}
	}

	class PagingTask extends AsyncTask<Object, Object, Object> {

		private Integer position;
		private String treeid;
		private String page;
		private String preNum;
		private String type;

		@Override
		protected Object doInBackground(Object... args) {
			position = (Integer) args[0];
			treeid = (String) args[1];
			page = (String) args[2];
			preNum = (String) args[3];
			type = (String) args[4];
			// Skips the request once the next page exceeds the total, returning null, which marks
			// pagingFlags.
			if (currentPages[position] <= totalPages[position]) {
				List<QuestionMdl> list = asyncLoadingQuestion(position,treeid, preNum, page, type);
				return list;
			} else {
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			List<QuestionMdl> list = (List<QuestionMdl>) result;
			if (list != null && list.size() > 0) {
				QuestionAnswerAdapter questionAnswerAdapter = mapAdapters.get(position);
				questionAnswerAdapter.addItem(list);
				questionAnswerAdapter.notifyDataSetChanged();
				// Back to idle first; the check below overrides this when the last page just
				// arrived.
				lvs.get(position).setTag(LISTVIEW_ORIGINAL_STATE);
				// Compared before the increment: with 3 pages, fetching page 3 marks the list
				// all-loaded, then currentPages becomes 4.
				if (currentPages[position] == totalPages[position]) {
					// 已经全部加载
					footerPbs.get(position).setVisibility(View.GONE);
					footerTvs.get(position).setText("已加载全部数据");
					lvs.get(position).setTag(LISTVIEW_ALL_LOADED_STATE);
				}
				currentPages[position]++;
				pagingFlags[position] = false;
			} else {
				// A null or empty batch leaves currentPages unchanged and sets the list idle, so
				// the next reload or scroll end repeats the same page.
				pagingFlags[position] = true;
				lvs.get(position).setTag(LISTVIEW_ORIGINAL_STATE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is also a row, so taps on it are ignored.
		if (view != footers.get(pos)) {
			QuestionAnswerAdapter adapter = mapAdapters.get(pos);
			QuestionMdl question = adapter.getQuestionMdl(position);
			if (question != null) {
				Intent intent = new Intent(QuestionAnswerActivity.this, QuestionDetailActivity.class);
				intent.putExtra("question_model", question);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, 0);
			}else{
				// Shown when the adapter returns no question for the tapped row.
				PublicUtils.showToast(getApplicationContext(), "该问题已经不存在了", 0);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every list shares this listener, but only the current page is examined, and only after
		// its first batch has data.
		if (questionMap.get(pos) != null && questionMap.get(pos).isEmpty() == false) {
			scrollEnds[pos] = false;
			try {
				// The list has reached its end when the footer is the last visible row; if the
				// position lookup throws, this is treated as not at the end.
				if ((view.getPositionForView(footers.get(pos)) == view
						.getLastVisiblePosition())) {
					scrollEnds[pos] = true;

				}
			} catch (Exception ex) {
				scrollEnds[pos] = false;
			}
			String lvDataState = (String) lvs.get(pos).getTag();
			// Requiring the idle tag blocks a second request while one is in flight and stops
			// paging once all pages are loaded.
			if (scrollEnds[pos] && lvDataState.equals(LISTVIEW_ORIGINAL_STATE)) {
				if (currentPages[pos] <= totalPages[pos]) {
					lvs.get(pos).setTag(LISTVIEW_LOADING_STATE);
					pagingTask = new PagingTask();
					pagingTask.execute(pos, treeid, currentPages[pos] + "", NUMBER, (pos+1)+"");
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session statistics are tracked with paired resume and pause calls.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
