/*
 * Shows a five-tab workplace screen: a scrolling strip of radio-button tabs sits above an outer
 * ViewPager, and each of its five pages holds an auto-advancing inner carousel above a list.
 * Choosing a tab, or swiping the outer pager (which clicks the matching tab), asks
 * TopsyWorkplaceDao for that tab's type, passes the tab index as tag, and shows a loading dialog.
 * The DAO answers through the TopsyWorkplaceImp callbacks. A success whose tag matches rebuilds
 * that tab's carousel and starts a background thread. That thread posts page indices to a
 * main-thread Handler every four seconds. One tab index serves as RadioButton id, child index,
 * outer page index and thread slot.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.JingViewAdapter;
import com.coder.wyzc.adapter.MainAdapter;
import com.coder.wyzc.adapter.SopsyDataAdapter;
import com.coder.wyzc.db.TopsyWorkplaceDao;
import com.coder.wyzc.implement.TopsyWorkplaceImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;
import com.coder.wyzc.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 职场经验主页
 */
public class TopsyWorkplaceActivity extends Activity implements TopsyWorkplaceImp{
	
	/**
	 * Used as the start x of the next cursor slide, so the cursor animates from the tab that was
	 * checked before.
	 */
	private int mCurrentCheckedRadioLeft;// 当前CheckedRadioButton的左边位置
	private ViewPager vPager;// 页卡内容
	private ImageView cursor;
	private Button back_btn;
	private ViewPager jing_viewpager;
	private ViewPager jing_viewpager2;
	private ViewPager jing_viewpager3;
	private ViewPager jing_viewpager4;
	private ViewPager jing_viewpager5;
	private JingViewAdapter jingViewAdapter;
	private JingViewAdapter jingViewAdapter2;
	private JingViewAdapter jingViewAdapter3;
	private JingViewAdapter jingViewAdapter4;
	private JingViewAdapter jingViewAdapter5;
	private JingAdapter jingAdapter;
	private JingAdapter jingAdapter2;
	private JingAdapter jingAdapter3;
	private JingAdapter jingAdapter4;
	private JingAdapter jingAdapter5;
	private ArrayList<View> addViews;
	private ArrayList<View> addViews2;
	private ArrayList<View> addViews3;
	private ArrayList<View> addViews4;
	private ArrayList<View> addViews5;
	/**
	 * Current page of each carousel, one per tab. The carousel thread reads and advances it, and
	 * the UI-thread page listeners overwrite it on swipes, so it is an AtomicInteger.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private AtomicInteger what2 = new AtomicInteger(0);
	private AtomicInteger what3 = new AtomicInteger(0);
	private AtomicInteger what4 = new AtomicInteger(0);
	private AtomicInteger what5 = new AtomicInteger(0);
	/**
	 * While false, the matching carousel thread neither posts nor advances. Touch listeners clear
	 * it while a finger is down, and the tab listener sets only the selected tab's flag to true.
	 */
	private boolean isContinue = true;
	private boolean isContinue2 = true;
	private boolean isContinue3 = true;
	private boolean isContinue4 = true;
	private boolean isContinue5 = true;
	private ListView sopsy_data_listview;
	private SopsyDataAdapter sopsyDataAdapter;
	private Dialog dialog;
	
	
	private MainAdapter mainAdapter;
	private RadioGroup tab_content;
	/**
	 * Tab buttons in creation order; index i holds the button whose id is i.
	 */
	private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
	private List<View> listViews = new ArrayList<View>();
	private LayoutInflater mInflater;
	private String[] rb_pageStr = {"职场攻略","职场礼仪","职场关注","职场潜规则","职场下午茶"};//各个菜单页面名称
	/**
	 * Type codes sent to the DAO, matched by index to rb_pageStr; the same index is passed as the
	 * request tag.
	 */
	private String[] rb_pageTypeStr = {"5","6","7","8","9"};//各个菜单页面类型
	
	private SyncHorizontalScrollView mhsv;// 滑动的ScrollView
	
	private ImageView main_iv_left, main_iv_right;// 滑动tab图标左箭头、右箭头
	private RelativeLayout rl_scroll;
	private int cursorWidth;// ImageView宽度
	private TopsyWorkplaceDao topsyWorkplaceDao;
	/**
	 * Slot i holds the carousel thread for tab i, so a reload can interrupt the old thread and
	 * onDestroy can stop all five.
	 */
	private Thread[] jingThreads = new Thread[5];
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topsy_workplace);
		initViews();
		setListener();
	}
	
	/**
	 * Builds every view and adapter, then requests the first tab's data.
	 */
	private void initViews() {
		addViews = new ArrayList<View>();
		addViews2 = new ArrayList<View>();
		addViews3 = new ArrayList<View>();
		addViews4 = new ArrayList<View>();
		addViews5 = new ArrayList<View>();
		jingViewAdapter = new JingViewAdapter(this);
		jingViewAdapter2 = new JingViewAdapter(this);
		jingViewAdapter3 = new JingViewAdapter(this);
		jingViewAdapter4 = new JingViewAdapter(this);
		jingViewAdapter5 = new JingViewAdapter(this);
		
		dialog = MyPublicDialog.createLoadingDialog(TopsyWorkplaceActivity.this, "加载中...");
		topsyWorkplaceDao = new TopsyWorkplaceDao(this);
		// Registers this activity for the DAO's success and failure callbacks; this must happen
		// before gongList is first called below.
		topsyWorkplaceDao.topsyWorkplaceImp = this;
		sopsyDataAdapter = new SopsyDataAdapter(this);
		back_btn = (Button) findViewById(R.id.topsy_top_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopsyWorkplaceActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		mInflater = LayoutInflater.from(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the cursor are a third of the screen wide, so three of the five tabs fit at
		// once; on a 1080-pixel screen both are 360 pixels.
		cursorWidth = dm.widthPixels / 3;

		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursor = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);

		ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
		cursor_Params.width = cursorWidth;// 初始化滑动下标的宽
		cursor.setLayoutParams(cursor_Params);

		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// Each outer page is a fresh inflation of the same layout. Their ListViews all share one
		// SopsyDataAdapter, so every page shows whichever tab's list data arrived last.
		View sopsyView = mInflater.inflate(R.layout.sopsy_page_num1, null);
		sopsy_data_listview = (ListView) sopsyView.findViewById(R.id.sopsy_data_listview);
		sopsy_data_listview.setAdapter(sopsyDataAdapter);
		sopsy_data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopsyWorkplaceActivity.this,TopsyWorkplaceDetailActivity.class);
				// The row position indexes the static SopsyDataAdapter.list, which every success
				// callback replaces, and that row's id goes to the detail screen as jing_id.
				intent.putExtra("jing_id",SopsyDataAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});
		jing_viewpager = (ViewPager)sopsyView.findViewById(R.id.sopsy_jing_vPager);
		listViews.add(sopsyView);

		View sopsyView2 = mInflater.inflate(R.layout.sopsy_page_num1, null);
		// The field is reassigned for each page; earlier ListViews stay reachable only through
		// their parent page views.
		sopsy_data_listview = (ListView) sopsyView2.findViewById(R.id.sopsy_data_listview);
		sopsy_data_listview.setAdapter(sopsyDataAdapter);
		sopsy_data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopsyWorkplaceActivity.this,TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id",SopsyDataAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});
		jing_viewpager2 = (ViewPager)sopsyView2.findViewById(R.id.sopsy_jing_vPager);
		listViews.add(sopsyView2);
		
		View sopsyView3 = mInflater.inflate(R.layout.sopsy_page_num1, null);
		sopsy_data_listview = (ListView) sopsyView3.findViewById(R.id.sopsy_data_listview);
		sopsy_data_listview.setAdapter(sopsyDataAdapter);
		sopsy_data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopsyWorkplaceActivity.this,TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id",SopsyDataAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});
		jing_viewpager3 = (ViewPager)sopsyView3.findViewById(R.id.sopsy_jing_vPager);
		listViews.add(sopsyView3);
		
		View sopsyView4 = mInflater.inflate(R.layout.sopsy_page_num1, null);
		sopsy_data_listview = (ListView) sopsyView4.findViewById(R.id.sopsy_data_listview);
		sopsy_data_listview.setAdapter(sopsyDataAdapter);
		sopsy_data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopsyWorkplaceActivity.this,TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id",SopsyDataAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});
		jing_viewpager4 = (ViewPager)sopsyView4.findViewById(R.id.sopsy_jing_vPager);
		listViews.add(sopsyView4);
		
		View sopsyView5 = mInflater.inflate(R.layout.sopsy_page_num1, null);
		sopsy_data_listview = (ListView) sopsyView5.findViewById(R.id.sopsy_data_listview);
		sopsy_data_listview.setAdapter(sopsyDataAdapter);
		sopsy_data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopsyWorkplaceActivity.this,TopsyWorkplaceDetailActivity.class);
				intent.putExtra("jing_id",SopsyDataAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});
		jing_viewpager5 = (ViewPager)sopsyView5.findViewById(R.id.sopsy_jing_vPager);
		listViews.add(sopsyView5);
		
		// The order of listViews sets the outer page order, which must match rb_pageStr and
		// rb_pageTypeStr by index.
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);
		
		// Each call reads rb_pages.size() as its index, so five calls build tabs 0 to 4 in order.
		for (int i = 0; i < rb_pageStr.length; i++) {
			initTabContent();
		}
		initTabValue();
		
		// Loads tab 0 on start; whichever callback answers dismisses the dialog.
		topsyWorkplaceDao.gongList(rb_pageTypeStr[0], 0);
		dialog.show();
	}
	
	/**
	 * Rebuilds tab 0's carousel from jingViewAdapter's current items. It clears the old pages,
	 * resets the index to 0 and makes one page view per item. It then installs a new JingAdapter,
	 * hooks swipes and touches, and restarts the auto-advance thread.
	 */
	private void jingInitViews() {
		if (!addViews.isEmpty()) {
			addViews.clear();
		}
		if (what.get() != 0) {
			what.set(0);
		}
		for (int i = 0; i < jingViewAdapter.getCount(); i++) {
			// Passing null for convertView and parent makes the adapter create a new view for each
			// item.
			addViews.add(jingViewAdapter.getView(i, null, null));
		}
		System.out.println("jingViewAdapter : "+jingViewAdapter.getCount()+"addViews : "+addViews.size());
		jingAdapter = new JingAdapter(addViews);
		jing_viewpager.setAdapter(jingAdapter);
		jing_viewpager.setCurrentItem(0);
		// Copies user swipes into what, so auto-advance carries on from the page the user chose.
		jing_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		jing_viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the outer pager and other parents from taking the drag, so horizontal
				// swipes move this carousel instead of changing tabs.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				// A finger down or moving pauses auto-advance; lifting it, or any other action
				// such as cancel, resumes it.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event to the ViewPager so it still scrolls.
				return false;
			}
		});
		
		// Replaces any earlier thread in slot 0. Each cycle posts the current index to viewHandler
		// for display, then advances it and sleeps four seconds in whatOption. An interrupt ends
		// the loop.
		startJingThread(0, new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						whatOption(what, addViews);
					}
				}
			}
		});
		
		// Empties the static list shared by all JingViewAdapter instances, once this carousel has
		// built its own page views in addViews.
		JingViewAdapter.list.clear();
	}
	/**
	 * Created while the activity is constructed on the main thread, so setCurrentItem runs on the
	 * UI thread even though the message comes from the carousel thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jing_viewpager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same steps as jingInitViews, using the second tab's pager, views, index, flag, handler and
	 * thread slot 1.
	 */
	private void jingInitViews2() {
		if (!addViews2.isEmpty()) {
			addViews2.clear();
		}
		if (what2.get() != 0) {
			what2.set(0);
		}
		for (int i = 0; i < jingViewAdapter2.getCount(); i++) {
			addViews2.add(jingViewAdapter2.getView(i, null, null));
		}
		System.out.println("jingViewAdapter2 : "+jingViewAdapter2.getCount()+"addViews2 : "+addViews2.size());
		jingAdapter2 = new JingAdapter(addViews2);
		jing_viewpager2.setAdapter(jingAdapter2);
		jing_viewpager2.setCurrentItem(0);
		jing_viewpager2.setOnPageChangeListener(new GuidePageChangeListener2());
		jing_viewpager2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue2 = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue2 = true;
					break;
				default:
					isContinue2 = true;
					break;
				}
				return false;
			}
		});
		
		startJingThread(1, new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue2) {
						viewHandler2.sendEmptyMessage(what2.get());
						whatOption(what2, addViews2);
					}
				}
			}
		});
		
		JingViewAdapter.list.clear();
	}
	/**
	 * Moves the second carousel on the UI thread.
	 */
	private final Handler viewHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jing_viewpager2.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same steps as jingInitViews for the third tab, thread slot 2.
	 */
	private void jingInitViews3() {
		if (!addViews3.isEmpty()) {
			addViews3.clear();
		}
		if (what3.get() != 0) {
			what3.set(0);
		}
		for (int i = 0; i < jingViewAdapter3.getCount(); i++) {
			addViews3.add(jingViewAdapter3.getView(i, null, null));
		}
		System.out.println("jingViewAdapter3 : "+jingViewAdapter3.getCount()+"addViews3 : "+addViews3.size());
		jingAdapter3 = new JingAdapter(addViews3);
		jing_viewpager3.setAdapter(jingAdapter3);
		jing_viewpager3.setCurrentItem(0);
		jing_viewpager3.setOnPageChangeListener(new GuidePageChangeListener3());
		jing_viewpager3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue3 = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue3 = true;
					break;
				default:
					isContinue3 = true;
					break;
				}
				return false;
			}
		});
		
		startJingThread(2, new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue3) {
						viewHandler3.sendEmptyMessage(what3.get());
						whatOption(what3, addViews3);
					}
				}
			}
		});
		
		JingViewAdapter.list.clear();
	}
	private final Handler viewHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jing_viewpager3.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same steps as jingInitViews for the fourth tab, thread slot 3.
	 */
	private void jingInitViews4() {
		if (!addViews4.isEmpty()) {
			addViews4.clear();
		}
		if (what4.get() != 0) {
			what4.set(0);
		}
		for (int i = 0; i < jingViewAdapter4.getCount(); i++) {
			addViews4.add(jingViewAdapter4.getView(i, null, null));
		}
		System.out.println("jingViewAdapter4 : "+jingViewAdapter4.getCount()+"addViews4 : "+addViews4.size());
		jingAdapter4 = new JingAdapter(addViews4);
		jing_viewpager4.setAdapter(jingAdapter4);
		jing_viewpager4.setCurrentItem(0);
		jing_viewpager4.setOnPageChangeListener(new GuidePageChangeListener4());
		jing_viewpager4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue4 = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue4 = true;
					break;
				default:
					isContinue4 = true;
					break;
				}
				return false;
			}
		});
		
		startJingThread(3, new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue4) {
						viewHandler4.sendEmptyMessage(what4.get());
						whatOption(what4, addViews4);
					}
				}
			}
		});
		
		JingViewAdapter.list.clear();
	}
	private final Handler viewHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jing_viewpager4.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same steps as jingInitViews for the fifth tab, thread slot 4.
	 */
	private void jingInitViews5() {
		if (!addViews5.isEmpty()) {
			addViews5.clear();
		}
		if (what5.get() != 0) {
			what5.set(0);
		}
		for (int i = 0; i < jingViewAdapter5.getCount(); i++) {
			addViews5.add(jingViewAdapter5.getView(i, null, null));
		}
		System.out.println("jingViewAdapter5 : "+jingViewAdapter5.getCount()+"addViews5 : "+addViews5.size());
		jingAdapter5 = new JingAdapter(addViews5);
		jing_viewpager5.setAdapter(jingAdapter5);
		jing_viewpager5.setCurrentItem(0);
		jing_viewpager5.setOnPageChangeListener(new GuidePageChangeListener5());
		jing_viewpager5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue5 = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue5 = true;
					break;
				default:
					isContinue5 = true;
					break;
				}
				return false;
			}
		});
		
		startJingThread(4, new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue5) {
						viewHandler5.sendEmptyMessage(what5.get());
						whatOption(what5, addViews5);
					}
				}
			}
		});
		JingViewAdapter.list.clear();
	}
	private final Handler viewHandler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jing_viewpager5.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start to Baidu mobile statistics; paired with StatService.onPause in
		// onPause.
		StatService.onResume(this);
		// Tab ids equal child indices, so below the checked id is used as a child index. With no
		// tab checked the id is -1, getChildAt returns null, and nothing is re-checked.
		int checkId = tab_content.getCheckedRadioButtonId();

		// Removing and re-adding the last tab leaves it last, so indices 0 to 4 still match the
		// ids.
		tab_content.removeView(rb_pages.get(rb_pageStr.length - 1));
		tab_content.addView(rb_pages.get(rb_pageStr.length - 1));

		if (tab_content != null) {
			if (tab_content.getChildAt(checkId) != null) {
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends each carousel loop, including one asleep in whatOption. Clearing the
		// handlers drops queued page moves, so no pager is moved after destroy.
		for (Thread t : jingThreads) {
			if (t != null) {
				t.interrupt();
			}
		}
		viewHandler.removeCallbacksAndMessages(null);
		viewHandler2.removeCallbacksAndMessages(null);
		viewHandler3.removeCallbacksAndMessages(null);
		viewHandler4.removeCallbacksAndMessages(null);
		viewHandler5.removeCallbacksAndMessages(null);
	}

	/**
	 * Interrupts the thread already in this slot before starting the new one, so reloading a tab
	 * leaves one loop per carousel. The old thread stops at its next interrupt check or sleep.
	 */
	private void startJingThread(int index, Runnable runnable) {
		if (jingThreads[index] != null) {
			jingThreads[index].interrupt();
		}
		jingThreads[index] = new Thread(runnable);
		jingThreads[index].start();
	}

	/**
	 * Called by the DAO after a successful load. The dialog is dismissed first. Only a tag of 0
	 * rebuilds tab 0's carousel; the list data is applied for any tag.
	 */
	@Override
	public void requestTopsyWorkplaceSuccess(int tag) {
		dialog.dismiss();
		if(tag==0){
			// Must be set just before the matching jingInitViews builds pages from it, since that
			// method clears the list afterwards.
			JingViewAdapter.list = TopsyWorkplaceDao.list_jing;
			jingViewAdapter.notifyDataSetChanged();
			jingInitViews();
		}
		SopsyDataAdapter.list = TopsyWorkplaceDao.list_data;
		sopsyDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void requestTopsyWorkplaceSuccess2(int tag) {
		dialog.dismiss();
		if(tag==1){
			JingViewAdapter.list = TopsyWorkplaceDao.list_jing;
			jingViewAdapter2.notifyDataSetChanged();
			jingInitViews2();
		}
		SopsyDataAdapter.list = TopsyWorkplaceDao.list_data;
		sopsyDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void requestTopsyWorkplaceSuccess3(int tag) {
		dialog.dismiss();
		if(tag==2){
			JingViewAdapter.list = TopsyWorkplaceDao.list_jing;
			jingViewAdapter3.notifyDataSetChanged();
			jingInitViews3();
		}
		SopsyDataAdapter.list = TopsyWorkplaceDao.list_data;
		sopsyDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void requestTopsyWorkplaceSuccess4(int tag) {
		dialog.dismiss();
		if(tag==3){
			JingViewAdapter.list = TopsyWorkplaceDao.list_jing;
			jingViewAdapter4.notifyDataSetChanged();
			jingInitViews4();
		}
		SopsyDataAdapter.list = TopsyWorkplaceDao.list_data;
		sopsyDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void requestTopsyWorkplaceSuccess5(int tag) {
		dialog.dismiss();
		if(tag==4){
			JingViewAdapter.list = TopsyWorkplaceDao.list_jing;
			jingViewAdapter5.notifyDataSetChanged();
			jingInitViews5();
		}
		SopsyDataAdapter.list = TopsyWorkplaceDao.list_data;
		sopsyDataAdapter.notifyDataSetChanged();
	}
	@Override
	public void requestTopsyWorkplaceFailure() {
		dialog.dismiss();
		PublicUtils.showToast(this, "网络连接超时",Toast.LENGTH_SHORT);
	}
	
	@SuppressWarnings("deprecation")
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Repeated on every scroll step so parents keep off the gesture while this carousel is
			// moving.
			jing_viewpager.getParent().requestDisallowInterceptTouchEvent(true);
		}
		@Override
		public void onPageSelected(int arg0) {
			// The thread's next post then shows the page the user picked, and advancing continues
			// from there.
			what.getAndSet(arg0);
		}
	}
	private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			jing_viewpager2.getParent().requestDisallowInterceptTouchEvent(true);
		}
		@Override
		public void onPageSelected(int arg0) {
			what2.getAndSet(arg0);
		}
	}
	private final class GuidePageChangeListener3 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			jing_viewpager3.getParent().requestDisallowInterceptTouchEvent(true);
		}
		@Override
		public void onPageSelected(int arg0) {
			what3.getAndSet(arg0);
		}
	}
	private final class GuidePageChangeListener4 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			jing_viewpager4.getParent().requestDisallowInterceptTouchEvent(true);
		}
		@Override
		public void onPageSelected(int arg0) {
			what4.getAndSet(arg0);
		}
	}
	private final class GuidePageChangeListener5 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			jing_viewpager5.getParent().requestDisallowInterceptTouchEvent(true);
		}
		@Override
		public void onPageSelected(int arg0) {
			what5.getAndSet(arg0);
		}
	}
	
	@SuppressWarnings("deprecation")
	private final class JingAdapter extends PagerAdapter {
		private List<View> views = null;
		public JingAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Wires both directions: checking a tab moves the outer pager, and swiping the outer pager
	 * clicks the tab.
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	private void initTabContent() {
		RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.homepage_tabgroup_item, null);
		radioButton.setId(rb_pages.size());
		radioButton.setText(rb_pageStr[rb_pages.size()]);
		radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.FILL_PARENT));
		rb_pages.add(radioButton);
	}

	/**
	 * Adds one button per outer page to the group and checks the first. This runs before
	 * setListener installs the tab listener, so checking fires no load, which is why initViews
	 * requests tab 0 itself.
	 */
	private void initTabValue() {
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(rb_pageStr[i]);
			tab_content.addView(rb_pages.get(i));
		}
		((RadioButton) tab_content.getChildAt(0)).setChecked(true);
	}

	/**
	 * Advances the given carousel index by one, then sleeps four seconds on the calling carousel
	 * thread.
	 */
	private void whatOption(AtomicInteger what, ArrayList<View> views) {
		what.incrementAndGet();
		if (what.get() > views.size() - 1) {
			what.set(0);
			what.getAndAdd(-views.size());
		}
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the interrupt flag, so it is set again for the
			// caller's while loop to see and exit.
			Thread.currentThread().interrupt();
		}
	}
	

	/**
	 * Runs when a tab is checked; arg1 is its id and so its index. It slides the cursor, moves the
	 * outer pager and scrolls the strip. It lets only that tab's carousel run and requests that
	 * tab's data with the index as tag. Any exception is printed and swallowed.
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			try {
				if (tab_content != null && tab_content.getChildCount() > 0) {
					if (tab_content.getChildAt(arg1) != null) {
						// 滑块滑动动画
						TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, ((RadioButton) tab_content.getChildAt(arg1)).getLeft(), 0f, 0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						cursor.startAnimation(animation);
						vPager.setCurrentItem(arg1);
						mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(arg1)).getLeft();
						
						// Positions the strip relative to the third tab. With 360-pixel tabs,
						// choosing tab 3 gives 1080 minus 720, a scroll of 360; choosing tab 2
						// gives 0. Tabs 0 and 1 give minus 720, a request for the far left.
						int left = 0;
						if (arg1 > 1){
							left = ((RadioButton) tab_content.getChildAt(arg1)).getLeft() - ((RadioButton) tab_content.getChildAt(2)).getLeft();
						}else{
							left = -((RadioButton) tab_content.getChildAt(2)).getLeft();
						}
						mhsv.smoothScrollTo(left, 0);
						
						// The checked id decides which flag is set and which type is requested.
						// Ids 0 to 4 map to tabs in rb_pageTypeStr order, and any other id sends
						// no request.
						int check = tab_content.getCheckedRadioButtonId();
						if (check == 0) {
							isContinue = true;
							isContinue2 = false;
							isContinue3 = false;
							isContinue4 = false;
							isContinue5 = false;
							topsyWorkplaceDao.gongList(rb_pageTypeStr[0],0);
							dialog.show();
						}else if (check == 1) {
							isContinue = false;
							isContinue2 = true;
							isContinue3 = false;
							isContinue4 = false;
							isContinue5 = false;
							topsyWorkplaceDao.gongList(rb_pageTypeStr[1],1);
							dialog.show();
						}else if (check == 2) {
							isContinue = false;
							isContinue2 = false;
							isContinue3 = true;
							isContinue4 = false;
							isContinue5 = false;
							topsyWorkplaceDao.gongList(rb_pageTypeStr[2],2);
							dialog.show();
						}else if (check == 3) {
							isContinue = false;
							isContinue2 = false;
							isContinue3 = false;
							isContinue4 = true;
							isContinue5 = false;
							topsyWorkplaceDao.gongList(rb_pageTypeStr[3],3);
							dialog.show();
						}else if (check == 4) {
							isContinue = false;
							isContinue2 = false;
							isContinue3 = false;
							isContinue4 = false;
							isContinue5 = true;
							topsyWorkplaceDao.gongList(rb_pageTypeStr[4],4);
							dialog.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Clicking the tab for the newly shown page checks it, which goes through
	 * tab_onCheckedChangeListener and so loads that tab's data. The size check skips an index with
	 * no tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			if (rb_pages != null && rb_pages.size() > arg0) {
				rb_pages.get(arg0).performClick();
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
}
