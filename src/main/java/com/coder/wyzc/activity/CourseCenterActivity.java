/*
 * Course center screen that shows child activities as pages of a ViewPager through a
 * LocalActivityManager, with a sliding side menu and a search box that swap those pages. At start
 * it builds three tabs. Picking a category in the menu, or submitting a search, clears the shared
 * view list and rebuilds it with one filtered page. Picking the all-courses entry restores the
 * three tabs. Every rebuild destroys the previous LocalActivityManager and makes a new one, and a
 * broadcast can rebuild the tabs from outside. The menu's category list is fetched in the
 * background when the menu first opens.
 */
package com.coder.wyzc.activity;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.slidingmenu.BaseSlideActivity;
import com.coder.wyzc.slidingmenu.SlidingMenu;
import com.coder.wyzc.utils.AnimationUtil;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 课程中心Activity
 */
public class CourseCenterActivity extends BaseSlideActivity {

	/**
	 * Tab headers; their backgrounds show which of the three pages is selected.
	 */
	private RelativeLayout rllt_jp, rllt_tj, rllt_free;
	private ViewPager mPager;
	/**
	 * The same instance is handed to myPagerAdapter, so clearing or filling it changes what the
	 * pager shows; each rebuild clears it before adding the new page views.
	 */
	private ArrayList<View> list;
	private MyPagerAdapter myPagerAdapter;
	private Context context = null;
	/**
	 * Holds the embedded child activities; replaced on every rebuild of the pages.
	 */
	private LocalActivityManager manager = null;
	private Button backBtn;
	private MyReceiver receiver;
	private PublicUtils pu;

	private Bundle bundle;
	private SlidingMenu sm;
	private Button learn_center_home_btn;
	private LinearLayout wei_fenlei_head, search_fenlei_layout;
	private ListView search_list;
	private MyAdapter adapter;
	private ArrayList<HashMap<String, String>> arrayList;
	private ImageButton edit_clean_layout;
	private EditText search_go_edittext;
	private ImageView edit_search;
	/**
	 * Stays true until the user leaves with the back button or back key; onPause reads it to
	 * decide whether to apply the transition stored in AnimationUtil instead of the slide-right
	 * one set on finish.
	 */
	private boolean flag = true;

	private TextView search_fenlei_text, jiazai_text;
	private RelativeLayout jiazai_layout;
	/**
	 * Set when the category download starts and then set to the task's result, so a failed
	 * download lets the next menu opening try again.
	 */
	private Boolean isjiazai = false;
	/**
	 * True while the pager shows a single category or search page instead of the three tabs.
	 */
	private Boolean isfenlei = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_center);

		// Must run before initViews, which registers an opened listener on sm.
		initSlidingMenu();

		initViews(savedInstanceState);

		// Runs after initViews because it needs context, pu, list and mPager, which are set there.
		initViewPager(savedInstanceState, "notguangbo");

	}

	private void initViews(Bundle savedInstanceState) {

		context = this;

		pu = new PublicUtils(this);

		// 注册BroadcastReceiver广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// MyReceiver listens for this action and rebuilds the tab pages when it arrives.
		filter.addAction("android.intent.action.FINSH_ACTIVITY");
		registerReceiver(receiver, filter);

		rllt_jp = (RelativeLayout) findViewById(R.id.rllt_jp_course);
		rllt_tj = (RelativeLayout) findViewById(R.id.rllt_tj_course);
		rllt_free = (RelativeLayout) findViewById(R.id.rllt_free_course);

		backBtn = (Button) findViewById(R.id.mycourse_back_btn);

		// Each header selects the page with its index: 0, 1 or 2.
		rllt_jp.setOnClickListener(new MyOnClickListener(0));
		rllt_tj.setOnClickListener(new MyOnClickListener(1));
		rllt_free.setOnClickListener(new MyOnClickListener(2));

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cleared so that onPause does not replace the slide-right transition set just
				// below.
				flag = false;

				CourseCenterActivity.this.finish();
				CourseCenterActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		learn_center_home_btn = (Button) findViewById(R.id.learn_center_home_btn);
		learn_center_home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		mPager = (ViewPager) findViewById(R.id.center_vPager);
		list = new ArrayList<View>();
		myPagerAdapter = new MyPagerAdapter(list);

		wei_fenlei_head = (LinearLayout) findViewById(R.id.wei_fenlei_head);
		search_fenlei_layout = (LinearLayout) findViewById(R.id.search_fenlei_layout);
		search_fenlei_text = (TextView) findViewById(R.id.search_fenlei_text);
		edit_clean_layout = (ImageButton) findViewById(R.id.edit_clean_layout);
		search_go_edittext = (EditText) findViewById(R.id.search_go_edittext);

		// 文本内容改变监听
		search_go_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The clear button is shown only while the box holds text.
				if (TextUtils.isEmpty(s)) {
					edit_clean_layout.setVisibility(View.GONE);
				} else
					edit_clean_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edit_clean_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				search_go_edittext.setText("");
			}
		});

		edit_search = (ImageView) findViewById(R.id.edit_search);
		edit_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String string_search = search_go_edittext.getText().toString();

				if (TextUtils.isEmpty(string_search)) {
					Toast.makeText(getApplicationContext(), "请输入搜索内容", 0).show();
				} else {

					// Marks the pager as filtered, so picking the all-courses entry later restores
					// the three tabs.
					isfenlei = true;

					toggle();

					Bundle bundle = new Bundle();
					wei_fenlei_head.setVisibility(View.GONE);
					search_fenlei_layout.setVisibility(View.VISIBLE);
					search_fenlei_text.setText("搜索结果");

					// Removing the views, clearing the shared list and notifying the adapter
					// empties the pager before initView_search_Pager adds the single search page.
					mPager.removeAllViews();
					list.clear();
					myPagerAdapter.notifyDataSetChanged();

					initView_search_Pager(bundle, string_search);

				}
			}
		});

		search_list = (ListView) findViewById(R.id.search_list);

		adapter = new MyAdapter();
		arrayList = new ArrayList<HashMap<String, String>>();

		// First menu entry. MyAdapter treats channel id "0" as the request to go back to the
		// unfiltered tabs, and downloaded channels are appended after it.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("channel_id", "0");
		hashMap.put("name", "全部课程");
		arrayList.add(hashMap);

		jiazai_layout = (RelativeLayout) findViewById(R.id.jiazai_layout);
		jiazai_text = (TextView) findViewById(R.id.jiazai_text);

		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {

				// The category list is loaded only once; isjiazai turns false again only if the
				// download fails.
				if (!isjiazai) {

					isjiazai = true;
					new MyAsyncTask().execute("");
				}

			}

		});

	}

	private void initViewPager(Bundle savedInstanceState, String isguangbo) {

		// The old manager's activities are destroyed before a new manager is made, so pages from
		// the previous set are not left running.
		if (manager != null) {
			manager.dispatchDestroy(true);
		}
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		// 第一个标签点击显示的activity
		Intent intent = new Intent(context, BoutiqueCourseActivity.class);
		// An empty channel id gives the unfiltered boutique list, unlike the filtered page in
		// initView_classify_Pager.
		intent.putExtra("fenlei_channel_id", "");
		list.add(getViews("jp_course", intent));
		// The user counts as logged in when getIsLogin returns neither "empty" nor an empty
		// string; both branches open the same activity and differ only in the "sta" extra.
		if (!pu.getIsLogin().equals("empty")
				&& !pu.getIsLogin().equals("")) {

			Intent intent2 = new Intent(context, LearnCenterActivity.class);
			intent2.putExtra("laiyuan", "课程中心");
			intent2.putExtra("sta", "denglu");
			intent2.putExtra("isguangbo", isguangbo);
			list.add(getViews("tj_course", intent2));

		} else {

			// 第二个标签点击显示的activity
			Intent intent2 = new Intent(context, LearnCenterActivity.class);
			intent2.putExtra("laiyuan", "课程中心");
			intent2.putExtra("sta", "weidenglu");
			intent2.putExtra("isguangbo", isguangbo);
			list.add(getViews("tj_course", intent2));
		}

		// 第三个标签点击显示的activity
		Intent intent3 = new Intent(context, FreeCourseActivity.class);
		list.add(getViews("free_course", intent3));

		// The adapter is set again on each rebuild so the pager reloads its pages from the
		// refilled list.
		mPager.setAdapter(myPagerAdapter); // 为选项显示加载页面

		// The value "guangbo", which can arrive through MyReceiver, opens the middle tab; any
		// other value opens the first.
		if (isguangbo.equals("guangbo")) {
			mPager.setCurrentItem(1);
			rllt_jp.setBackgroundResource(R.drawable.tab_jp_course_bg_def);
			rllt_tj.setBackgroundResource(R.drawable.tab_tj_course_bg_sel);
			rllt_free.setBackgroundResource(R.drawable.tab_free_course_bg_def);
		} else {
			mPager.setCurrentItem(0); // 设置第一个位置选项卡为选中状态
			rllt_jp.setBackgroundResource(R.drawable.tab_jp_course_bg_sel);
			rllt_tj.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
			rllt_free.setBackgroundResource(R.drawable.tab_free_course_bg_def);
		}

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Builds one boutique page filtered by channel_id; the caller must clear list and the pager
	 * first, as MyAdapter does.
	 */
	private void initView_classify_Pager(Bundle savedInstanceState,
			String channel_id) {

		if (manager != null) {
			manager.dispatchDestroy(true);
		}
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		// 第一个标签点击显示的activity
		Intent intent = new Intent(context, BoutiqueCourseActivity.class);
		intent.putExtra("fenlei_channel_id", channel_id);
		list.add(getViews("jp_course", intent));

		mPager.setAdapter(myPagerAdapter); // 为选项显示加载页面

		mPager.setCurrentItem(0); // 设置第一个位置选项卡为选中状态

	}

	/**
	 * Builds one search result page for text; like initView_classify_Pager, it expects list to be
	 * cleared already.
	 */
	private void initView_search_Pager(Bundle savedInstanceState, String text) {

		if (manager != null) {
			manager.dispatchDestroy(true);
		}
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		Intent intent = new Intent(context, Search_Course_Activity.class);

		intent.putExtra("text", text);
		list.add(getViews("search_course", intent));

		mPager.setAdapter(myPagerAdapter); // 为选项显示加载页面

		mPager.setCurrentItem(0); // 设置第一个位置选项卡为选中状态

	}

	private void initSlidingMenu() {

		setBehindContentView(R.layout.silding_category);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setMode(1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The menu leaves a fifth of the screen uncovered: on a 1080-pixel-wide screen the behind
		// offset is 216 pixels.
		int w = width / 5;
		sm.setBehindOffset(w);
		sm.setTouchModeAbove(0);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(5);
		sm.setBehindScrollScale(0.0f);

	}

	/**
	 * 启动子Activity并返回其窗口视图
	 */
	private View getViews(String id, Intent intent) {
		// Starts the child activity under id in the current manager and returns its decor view for
		// use as a pager page; ids repeat across rebuilds, but each rebuild uses a new manager.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Description: Viewpager的adapter
	 */
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * This is the activity's list field itself, passed in by reference.
		 */
		private ArrayList<View> listArrayList;

		public MyPagerAdapter(ArrayList<View> list) {
			this.listArrayList = list;
		}

		/**
		 * Pages are prebuilt decor views, so this only detaches one from the container; it stays
		 * in the list, and instantiateItem adds it back.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		public int getCount() {
			return listArrayList.size();
		}

		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself as the key, so matching is by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = listArrayList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state of its own.
			return null;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageSelected(int position) {

			// Highlights the header of the selected page, using the same background combinations
			// as initViewPager.
			switch (position) {
			case 0:
				rllt_jp.setBackgroundResource(R.drawable.tab_jp_course_bg_sel);
				rllt_tj.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
				rllt_free.setBackgroundResource(R.drawable.tab_free_course_bg_def);

				break;
			case 1:
				rllt_jp.setBackgroundResource(R.drawable.tab_jp_course_bg_def);
				rllt_tj.setBackgroundResource(R.drawable.tab_tj_course_bg_sel);
				rllt_free.setBackgroundResource(R.drawable.tab_free_course_bg_def);

				break;

			case 2:
				rllt_jp.setBackgroundResource(R.drawable.tab_jp_course_bg_def);
				rllt_tj.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
				rllt_free.setBackgroundResource(R.drawable.tab_free_course_bg_sel);

				break;
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onResume() {

		super.onResume();

		/**
		 * 统计activity 时间
		 */
		StatService.onResume(this); // 统计activity 时间
	}

	@Override
	protected void onPause() {

		super.onPause();

		// flag is still true when the pause does not come from the back button or back key, so the
		// stored transition applies only then, and only when both of its values are nonzero.
		if (flag) {
			if (AnimationUtil.in != 0 && AnimationUtil.out != 0) {

				CourseCenterActivity.super.overridePendingTransition(
						AnimationUtil.in, AnimationUtil.out);
			}
		}
		/**
		 * 统计activity 时间
		 */
		StatService.onPause(this);
		System.out.println("flag: " + flag);
	}

	// 为系统按钮设置动画
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key-down only, and returning true keeps the default back handling
		// from finishing the activity a second time.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			flag = false;

			CourseCenterActivity.this.finish();
			CourseCenterActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Lists the side-menu categories from arrayList; a click on a row swaps the pager content.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {

			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused, so the text and click listener are set again for every position.
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseCenterActivity.this)
						.inflate(R.layout.search_list, null);
			}
			TextView group_name_tv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			LinearLayout zong_child_layout = (LinearLayout) convertView
					.findViewById(R.id.zong_child_layout);

			HashMap<String, String> hashMap = arrayList.get(position);

			// Captured by the listener so that a reused row acts on its current entry.
			final String channel_id = hashMap.get("channel_id");
			final String name = hashMap.get("name");

			group_name_tv.setText(name);
			zong_child_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					toggle();

					Bundle bundle = new Bundle();
					// The "0" entry rebuilds the three tabs only while a filtered page is showing;
					// otherwise the tabs are already there and the click only toggles the menu.
					if (channel_id.equals("0")) {

						if (isfenlei) {
							wei_fenlei_head.setVisibility(View.VISIBLE);
							search_fenlei_layout.setVisibility(View.GONE);

							mPager.removeAllViews();
							list.clear();
							myPagerAdapter.notifyDataSetChanged();

							initViewPager(bundle, "notguangbo");
						}

						isfenlei = false;

					} else {

						// Any other channel replaces the tabs with one boutique page filtered by
						// that channel and shows the channel name in the header.
						isfenlei = true;

						wei_fenlei_head.setVisibility(View.GONE);
						search_fenlei_layout.setVisibility(View.VISIBLE);
						search_fenlei_text.setText(name);

						mPager.removeAllViews();
						list.clear();
						myPagerAdapter.notifyDataSetChanged();

						initView_classify_Pager(bundle, channel_id);
					}

				}
			});

			return convertView;
		}
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {

			boolean flag = false;

			// Progress value 1 makes onProgressUpdate show the loading layout on the UI thread.
			publishProgress(1);

			try {
				String Json = new CCM_File_down_up()
						.read_Json_NoThread("https://www.course-portal.example/index.php?a=game&m=Mobile&c=getTree&deviceId="
								+ pu.getImeiNum());

				Log.v("devlog", "获取课程列表信息:" + Json);

				// The response is an object keyed "1", "2" and so on up to its entry count. For
				// example, three entries are read from keys "1" to "3". A missing key throws, and
				// the whole download then counts as failed.
				if (!TextUtils.isEmpty(Json)) {
					JSONObject jsonO = new JSONObject(Json);
					for (int i = 1; i <= jsonO.length(); i++) {

						HashMap<String, String> hashMap = new HashMap<String, String>();

						JSONObject jsonObject = jsonO.getJSONObject(String
								.valueOf(i));

						String channel_id = jsonObject.getString("channel_id");
						String name = jsonObject.getString("name");

						hashMap.put("channel_id", channel_id);
						hashMap.put("name", name);
						channels.add(hashMap);
					}
					// Channels reach arrayList only in onPostExecute, on the UI thread, and only
					// when this is true, so a partial parse adds nothing.
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}

			return flag;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);

			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			// Storing the result lets a failed download be retried the next time the menu opens.
			isjiazai = result;
			if (result) {
				arrayList.addAll(channels);
			}

			jiazai_layout.setVisibility(View.GONE);

			// The adapter is attached only when the first download finishes, so the menu list
			// stays empty until then.
			search_list.setAdapter(adapter);

			// The empty-list text is shown only when arrayList has no entries.
			if (arrayList.size() == 0) {
				jiazai_text.setVisibility(View.VISIBLE);
			} else {
				jiazai_text.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Description: 接收刷新页面的广播
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = new Bundle();
			// Chooses which tab initViewPager opens; see its "guangbo" check.
			String string_guangbo = intent.getStringExtra("isguangbo");

			if (intent.getAction().equals("android.intent.action.FINSH_ACTIVITY")) {

				// Uses the same clear-then-rebuild order as the menu and search paths, so the old
				// pages leave the pager before the new ones are added.
				mPager.removeAllViews();
				list.clear();
				myPagerAdapter.notifyDataSetChanged();

				initViewPager(bundle, string_guangbo);

			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		/**
		 * 释放空间
		 */
		ImageLoader.getInstance().stop();
		unregisterReceiver(receiver);
		// Passes whether the activity is finishing, so the embedded activities are destroyed to
		// match.
		manager.dispatchDestroy(isFinishing());
	}
}
