/*
 * Runs the app's home screen: a sliding side menu of account entries, a featured-course list under
 * an auto-scrolling banner, and a drop-down popup of career directions. onCreate wires every view
 * and listener, then starts AsyncTasks that fetch the home data, the user's gold count, an
 * unread-message flag and a version check. Each task parses a JSON reply in doInBackground and
 * touches views only in onPostExecute. Results reach the adapters and listeners through shared
 * fields such as arrayList_boutique, arraylist_carousel, arrayList_all and goldNum. Login state is
 * read from PublicUtils, where a login value of "empty" or "" means signed out, and a receiver
 * registered in onCreate and unregistered in onDestroy refreshes the timer, unread dots and user
 * block when other screens broadcast.
 */
package com.coder.wyzc.activity;
import com.coder.kzxt.activity.SettingActivity;
import com.coder.kzxt.activity.User_Info_Activity;
import com.coder.kzxt.activity.My_Course_Activity;
import com.coder.kzxt.activity.My_Question_Activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.ImagePagerAdapter;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.slidingmenu.BaseSlideActivity;
import com.coder.wyzc.slidingmenu.SlidingMenu;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.Counter;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.AutoScrollViewPager;
import com.coder.wyzc.views.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu-related calls used below (setBehindContentView, getSlidingMenu, showMenu, toggle) are
 * not defined in this class, so they are inherited through BaseSlideActivity.
 */
public class MainActivity extends BaseSlideActivity {
	/**
	 * Set in initSlidingMenu; the open and close listeners in onCreate dereference it, so
	 * initSlidingMenu must run before they are attached.
	 */
	private SlidingMenu sm;
	private Button main_title_button, search_title_button;
	private RelativeLayout main_title_layout;
	private TextView Boutique_course_title, mian_usering_time_text;
	private LinearLayout Boutique_course_layout;
	/**
	 * Loading dialog created only by a manual gold refresh; both
	 * GetUserGoldAsyncTask.onPostExecute and onDestroy cancel it if it is still showing.
	 */
	private Dialog dialog;
	private MyReceiver receiver;
	/**
	 * While this popup is showing the title reads "全部课程"; every place that closes it restores
	 * "精品课程" and plays pop_rotate_out on the arrow, and those steps are repeated in the menu
	 * button, the back key and the popup rows, so change them together.
	 */
	private PopupWindow pop_Boutique_Course; // 精品课程pop
	private View pop_Boutique_View;
	private ListView pop_boutique_listview; // 精品课程弹出框里幕布

	private RelativeLayout sliding_class_forum_layout, sliding_my_set_layout,
			network_set_layout; // 班级论坛，设置按钮
	private View headerView;
	private LinearLayout main_jiazai_layout, pop_jiazai_layout,
			load_fail_layout;
	private Button load_fail_button;
	// 精品课程选择项
	private ArrayList<HashMap<String, String>> arrayList_all,
			arrayList_boutique, arraylist_carousel;
	/**
	 * MyAdapter reads arrayList_all on every call, so assigning a new list to that field and
	 * calling notifyDataSetChanged is enough to refresh the popup.
	 */
	private MyAdapter adapter;
	private ListView my_listview;
	/**
	 * Reads arrayList_boutique on every call, the same way MyAdapter reads arrayList_all.
	 */
	private BoutiqueCourseAdapter courseAdapter;
	private VersionUpDialog versionUpDialog;
	private ImageView slide_menu_top_head_img, head_no_read_img,
			sliding_no_read_img;
	private TextView login_text; // 登陆
	private RelativeLayout user_img_layout, sliding_my_course_layout,
			sliding_my_questions_layout, sliding_my_note_layout,
			sliding_my_gold_layout, sliding_my_class_layout,
			sliding_my_down_layout, gold_siiding_bj_layout; // 侧滑菜单项

	private ImageView Boutique_course_arrow_img;
	private PublicUtils pu; // 公共信息类
	/**
	 * Written on the worker thread in GetUserGoldAsyncTask.doInBackground and read in its
	 * onPostExecute on the UI thread, which AsyncTask runs after doInBackground returns.
	 */
	private int goldNum;

	private TextView gold_sliding_number;
	private ImageView gold_sliding_fush;
	private AutoScrollViewPager viewpa;
	private LinearLayout viewGroup;
	/**
	 * One dot per banner entry, built in BoutiqueCourseTask.onPostExecute and recolored by
	 * MyOnPageChangeListener as pages change.
	 */
	private ImageView[] imageViewpoints;

	/**
	 * Time of the back press that last showed the exit hint; starting at 0 makes the first press
	 * always show the hint, since the current time minus 0 is far above 2000.
	 */
	private long mExitTime = 0;

	private Counter counter;
	/**
	 * Reloaded from PublicUtils before each use in onCreate, the receiver and onDestroy, so the
	 * stored setting, not this field, decides whether counter has been created.
	 */
	private boolean isStopUseringTime;

	// imageloader图片框架
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Mirrors whether the sliding menu is open, kept by the open and close listeners, so the back
	 * key closes the menu before offering to exit.
	 */
	private Boolean isopen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The forced-update dialog later calls exit() on this same UILApplication instance.
		UILApplication.getInstance().addActivity(this);
		// 初始化分享SDK
		ShareSDK.initSDK(this);
		// 初始化分享图片
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();
		pu = new PublicUtils(this);
		// Avatar options: center_def is shown while loading, for an empty URI and on failure;
		// RoundedBitmapDisplayer(150) rounds corners with a 150 px radius, and RGB_565 uses two
		// bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.center_def)
				.showImageForEmptyUri(R.drawable.center_def)
				.showImageOnFail(R.drawable.center_def)
				.displayer(new RoundedBitmapDisplayer(150))
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();
		// 手机里图片的保存路径
		getExternalFilesDir(null);
		// 初始化侧滑
		initSlidingMenu();
		// Push registration happens only when signed in; the key is fetched through
		// PublicUtils.getMetaValue under the name "api_key".
		if (!pu.getIsLogin().equals("empty") && !pu.getIsLogin().equals("")) {
			// 百度云推送
			PushManager.startWork(getApplicationContext(), 0,
					PublicUtils.getMetaValue(MainActivity.this, "api_key"));
		}
		// 顶部title按钮
		main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
		main_title_button = (Button) findViewById(R.id.main_title_button);
		search_title_button = (Button) findViewById(R.id.search_title_button);
		Boutique_course_title = (TextView) findViewById(R.id.Boutique_course_title);
		mian_usering_time_text = (TextView) findViewById(R.id.mian_usering_time_text);
		Boutique_course_layout = (LinearLayout) findViewById(R.id.Boutique_course_layout);
		Boutique_course_arrow_img = (ImageView) findViewById(R.id.Boutique_course_arrow_img);
		head_no_read_img = (ImageView) findViewById(R.id.head_no_read_img);
		login_text = (TextView) findViewById(R.id.login_text);

		// The popup's layout is inflated without a parent, so the PopupWindow owns it as its root;
		// its size is set to MATCH_PARENT in both directions just below.
		pop_Boutique_View = getLayoutInflater().inflate(
				R.layout.pop_boutique_course_layout, null);
		pop_Boutique_Course = new PopupWindow(pop_Boutique_View);
		pop_boutique_listview = (ListView) pop_Boutique_View
				.findViewById(R.id.pop_boutique_listview);
		pop_jiazai_layout = (LinearLayout) pop_Boutique_View
				.findViewById(R.id.pop_jiazai_layout);
		// 计算listView高度

		pop_boutique_listview.measure(0, 0);
		pop_Boutique_Course.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop_Boutique_Course.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		pop_Boutique_Course.setOutsideTouchable(true);

		pop_Boutique_Course.setAnimationStyle(R.style.AnimationPopup);

		// Both lists start empty so the adapters' getCount returns 0, rather than failing on null,
		// before any task has finished.
		arrayList_all = new ArrayList<HashMap<String, String>>();
		adapter = new MyAdapter();

		my_listview = (ListView) findViewById(R.id.my_listview);
		arrayList_boutique = new ArrayList<HashMap<String, String>>();
		// Closes the direction popup, with its title and arrow reset, before opening the side menu
		// so the two never show together.
		main_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先关闭精品课程弹出框，再打开侧滑
				if (pop_Boutique_Course != null
						&& pop_Boutique_Course.isShowing()) {
					pop_Boutique_Course.dismiss();
					Boutique_course_title.setText("精品课程");
					Animation animation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.pop_rotate_out);
					Boutique_course_arrow_img.startAnimation(animation);
				}
				showMenu();
			}
		});
		search_title_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						SearchActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// Toggles the direction popup; each opening sets the adapter and starts a new
		// MainAsyncTask, so the list is fetched again every time and the previous entries stay
		// visible until the reply arrives.
		Boutique_course_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop_Boutique_Course != null
						&& pop_Boutique_Course.isShowing()) {
					pop_Boutique_Course.dismiss();
					Boutique_course_title.setText("精品课程");
					Animation animation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.pop_rotate_out);
					Boutique_course_arrow_img.startAnimation(animation);

				} else {
					Boutique_course_title.setText("全部课程");
					pop_Boutique_Course.showAsDropDown(main_title_layout);
					pop_boutique_listview.setAdapter(adapter);
					Animation animation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.pop_rotate_in);
					Boutique_course_arrow_img.startAnimation(animation);
					// executeOnExecutor exists only from API 11, so the flag chooses it with
					// Constants.exec and older devices fall back to execute(); every task start in
					// this class follows this pattern.
					if (Constants.API_LEVEL_11) {
						new MainAsyncTask().executeOnExecutor(Constants.exec);
					} else {
						new MainAsyncTask().execute();
					}

				}

			}
		});

		// The banner header is added with isSelectable false; it takes list position 0, so course
		// rows start at position 1.
		headerView = getLayoutInflater().inflate(R.layout.main_list_viewpager,
				null);
		viewpa = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
		viewGroup = (LinearLayout) headerView.findViewById(R.id.viewGroup);
		my_listview.addHeaderView(headerView, null, false);
		// ListView 加在HeaderView
		courseAdapter = new BoutiqueCourseAdapter();
		my_listview.setAdapter(courseAdapter);
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 counts the header row, so it is reduced by 1: tapping the first course
				// gives arg2 = 1 and reads index 0 of arrayList_boutique.
				HashMap<String, String> hashMap = arrayList_boutique
						.get(arg2 - 1);
				String treeId = hashMap.get("treeId");
				String tree_name = hashMap.get("name");
				String pic = hashMap.get("pic");
				String studyNum = hashMap.get("studynum");
				String teacherName = hashMap.get("teacherName");
				String level = hashMap.get("level");
				Intent intent = new Intent(MainActivity.this,
						Course_Catalogue_Activity.class);
				intent.putExtra("treeid", treeId);
				intent.putExtra("tree_name", tree_name);
				intent.putExtra("pic", pic);
				// The level is parsed and printed back, so "05" is passed on as "5"; a level that
				// is not an integer throws NumberFormatException here.
				intent.putExtra("level", String.valueOf(Integer.parseInt(level)));
				intent.putExtra("studyNum", studyNum);
				intent.putExtra("teacherName", teacherName);
				startActivityForResult(intent, 1);
			}
		});

		// 侧滑
		slide_menu_top_head_img = (ImageView) findViewById(R.id.slide_menu_top_head_img);
		login_text = (TextView) findViewById(R.id.login_text);
		user_img_layout = (RelativeLayout) findViewById(R.id.user_img_layout);
		sliding_my_course_layout = (RelativeLayout) findViewById(R.id.sliding_my_course_layout);
		sliding_my_questions_layout = (RelativeLayout) findViewById(R.id.sliding_my_questions_layout);
		sliding_my_note_layout = (RelativeLayout) findViewById(R.id.sliding_my_note_layout);
		sliding_my_gold_layout = (RelativeLayout) findViewById(R.id.sliding_my_gold_layout);
		sliding_my_class_layout = (RelativeLayout) findViewById(R.id.sliding_my_class_layout);
		sliding_my_down_layout = (RelativeLayout) findViewById(R.id.sliding_my_down_layout);
		sliding_class_forum_layout = (RelativeLayout) findViewById(R.id.sliding_class_forum_layout);
		sliding_my_set_layout = (RelativeLayout) findViewById(R.id.sliding_my_set_layout);
		gold_siiding_bj_layout = (RelativeLayout) findViewById(R.id.gold_siiding_bj_layout);
		network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
		gold_sliding_number = (TextView) findViewById(R.id.gold_sliding_number);
		gold_sliding_fush = (ImageView) findViewById(R.id.gold_sliding_fush);
		sliding_no_read_img = (ImageView) findViewById(R.id.sliding_no_read_img);
		// 进度条
		main_jiazai_layout = (LinearLayout) findViewById(R.id.main_jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);

		// 设置用户信息
		setUserInfo();
		// 设置计时器
		long useringTime = pu.getUseringTime();
		// The timer state and remaining time are both read from PublicUtils; MyReceiver repeats
		// this exact logic when a TIME_TO_START broadcast arrives.
		isStopUseringTime = pu.getIsStopUseringTime();
		if (!isStopUseringTime) {
			// A stored time of 0 means nothing was saved, so 60 * 60 * 1000 = 3,600,000 is used,
			// one hour when read as milliseconds; otherwise the stored value is resumed, and both
			// paths pass 1000 as the last argument.
			if (useringTime == 0) {
				useringTime = 60 * 60 * 1000;
				counter = new Counter(MainActivity.this, mian_usering_time_text,
						useringTime, 1000);

			} else {
				counter = new Counter(MainActivity.this, mian_usering_time_text,
						useringTime, 1000);

			}
			counter.start();
		}
		// 点击头像：已登录查看用户信息，未登录去登录
		user_img_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu entry repeats this gate: signed-out users go to LoginActivity with a
				// "from" extra naming the entry, signed-in users go straight to the target screen.
				// Request code 1 is used throughout, so a result code of 1 from any of them
				// refreshes the user block in onActivityResult.
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "mainActivity");
					startActivityForResult(intent, 1);

				} else {
					Intent intent = new Intent(MainActivity.this,
							User_Info_Activity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		// 我的课程
		sliding_my_course_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "my_course_activity");
					startActivityForResult(intent, 1);

				} else {
					Intent intent = new Intent(MainActivity.this,
							My_Course_Activity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		// 我的提问
		sliding_my_questions_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "my_question_activity");
					startActivityForResult(intent, 1);

				} else {
					Intent intent = new Intent(MainActivity.this,
							My_Question_Activity.class);
					startActivityForResult(intent, 1);
				}

			}
		});
		// 我的笔记
		sliding_my_note_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "mynoteActivity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(MainActivity.this,
							MyNoteActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		// 我的班级
		sliding_my_class_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "myclassActivity");
					startActivityForResult(intent, 1);
				} else {

					Intent intent = new Intent(MainActivity.this,
							MyClassActivity.class);
					startActivityForResult(intent, 1);

				}
			}
		});
		// 我的金币
		sliding_my_gold_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "mygoldAcitvity");
					startActivityForResult(intent, 1);

				} else {
					Intent intent = new Intent(MainActivity.this,
							My_Gold_Acticity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		// 我的下载
		sliding_my_down_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "downloadManagerActvity");
					startActivityForResult(intent, 1);
				} else {
					// Started with startActivity instead of startActivityForResult, so returning
					// from the download screen never reaches onActivityResult.
					Intent intent = new Intent(MainActivity.this,
							Download_Manager_Actvity.class);
					startActivity(intent);
				}
			}
		});
		// 班级论坛
		sliding_class_forum_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsLogin().equals("empty")
						|| pu.getIsLogin().equals("")) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "classforumactivity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(MainActivity.this,
							Class_Forum_Activity.class);
					startActivityForResult(intent, 1);
				}

			}
		});

		// 设置
		sliding_my_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings open whether or not the user is signed in.
				Intent intent = new Intent(MainActivity.this,
						SettingActivity.class);
				startActivityForResult(intent, 1);

			}
		});

		// 刷新金币
		gold_sliding_fush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "1" marks a manual refresh, which shows the loading dialog and a success or
				// failure toast; the startup call uses "0" and stays silent.
				if (Constants.API_LEVEL_11) {
					new GetUserGoldAsyncTask("1")
							.executeOnExecutor(Constants.exec);
				} else {
					new GetUserGoldAsyncTask("1").execute();
				}

			}
		});
		// 网络设置
		network_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// API 11 and up opens the general settings screen; older devices get the wireless
				// settings screen.
				if (Constants.API_LEVEL_11) {
					MainActivity.this
							.startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
				} else {
					MainActivity.this
							.startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}

			}
		});
		// 侧滑打开关闭
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Read by dispatchKeyEvent to decide whether back should close the menu.
				isopen = true;
			}
		});
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				isopen = false;
			}
		});

		// 注册广播
		receiver = new MyReceiver();
		// MyReceiver.onReceive matches these three actions by exact string, so adding one needs
		// both an addAction here and a branch there; the registration is undone in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TO_START");
		filter.addAction("android.intent.action.CANCEL_NEW_MSG_HINT");
		filter.addAction("android.intent.action.DOWN_UPDATE_USER_INFO");
		registerReceiver(receiver, filter);

		// 开启任务
		if (Constants.API_LEVEL_11) {
			// Each start builds a new task object, because an AsyncTask instance can be executed
			// only once.
			new Check_version_Task().executeOnExecutor(Constants.exec);
			new BoutiqueCourseTask().executeOnExecutor(Constants.exec);
			new GetUserGoldAsyncTask("0").executeOnExecutor(Constants.exec);
			new IsOfflineMsgAsyncTask().executeOnExecutor(Constants.exec);
		} else {
			new Check_version_Task().execute();
			new BoutiqueCourseTask().execute();
			new GetUserGoldAsyncTask("0").execute();
			new IsOfflineMsgAsyncTask().execute();

		}

		// 网络异常
		load_fail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the failure and network-settings rows and reruns only
				// BoutiqueCourseTask; if that fails again its onPostExecute shows them again.
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				if (Constants.API_LEVEL_11) {
					new BoutiqueCourseTask().executeOnExecutor(Constants.exec);
				} else {
					new BoutiqueCourseTask().execute();
				}
			}
		});

		// 离线视频上报
		DataBaseDao dao = DataBaseDao.getInstance(MainActivity.this);
		// Each queued play record gets its own Offline_Video_Reported_AsyncTask, started with
		// plain execute(); when no network is available nothing is sent, and a row is marked
		// reported only after a successful reply.
		ArrayList<HashMap<String, String>> arrayList_up = dao
				.query_DownLoad_Reported_Data();
		if (arrayList_up.size() != 0) {
			if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
				for (int i = 0; i < arrayList_up.size(); i++) {
					new Offline_Video_Reported_AsyncTask(arrayList_up.get(i))
							.execute();
				}

			}
		}

	}

	// 登陆回来时设置用户信息
	private void setUserInfo() {
		// Called from onCreate, onActivityResult and the DOWN_UPDATE_USER_INFO broadcast. Both
		// branches load the avatar from pu.getUface(); signed-out shows the login prompt and hides
		// the gold block, signed-in shows the stored name and gold count.
		if (pu.getIsLogin().equals("empty") || pu.getIsLogin().equals("")) {
			imageLoader.displayImage(pu.getUface(), slide_menu_top_head_img,
					options);
			login_text.setText("立即登录");
			gold_siiding_bj_layout.setVisibility(View.GONE);

		} else {
			imageLoader.displayImage(pu.getUface(), slide_menu_top_head_img,
					options);
			login_text.setText(pu.getUname()); // 设置用户名
			gold_siiding_bj_layout.setVisibility(View.VISIBLE);
			gold_sliding_number.setText(pu.getGoldNmber() + ""); // 设置金币数
		}

	}

	// 初始化侧拉
	private void initSlidingMenu() {
		// Must run before anything touches sm; onCreate calls it before attaching the open and
		// close listeners.
		setBehindContentView(R.layout.sliding_menu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.woying_6_dip);
		sm.setMode(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		int mScreenwidth = mScreenWidth / 4;

		// The behind offset is a quarter of the screen width: on a 1080 px wide display, 270 px of
		// the main content stays visible when the menu is open.
		sm.setBehindOffset(mScreenwidth);
		sm.setTouchModeAbove(0);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);

		// Shadow width is the display width divided by 70 in integer arithmetic, so a 1080 px
		// display gives 15 px.
		sm.setShadowWidth(getWindowManager().getDefaultDisplay().getWidth() / 70);

		sm.setBehindScrollScale(0.0f);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every screen here is launched with request code 1; only a result code of 1 refreshes the
		// user block, other results pass straight to the superclass.
		if (requestCode == 1 && resultCode == 1) {
			setUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 重写返回键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-key priority is popup first, then open side menu, then the double-press exit;
		// handled becomes true only in that last case.
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pop_Boutique_Course != null
					&& pop_Boutique_Course.isShowing()) {
				pop_Boutique_Course.dismiss();
				Boutique_course_title.setText("精品课程");
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.pop_rotate_out);
				Boutique_course_arrow_img.startAnimation(animation);

			} else if (isopen) {
				toggle();
			} else {
				// Two presses within 2000 ms exit: a press at t shows the hint, a second at t +
				// 1500 ms proceeds to exit, while one at t + 2500 ms only shows the hint again and
				// resets the time.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					PublicUtils.showToast(getApplicationContext(),
							"再按一次退出程序", Toast.LENGTH_SHORT);
					mExitTime = System.currentTimeMillis();
				} else {

					// If the download status string contains the character "1", the app is sent to
					// the home screen with the activity left alive instead of finishing, so
					// downloads are not torn down with it.
					DataBaseDao datingDataBaseDao = DataBaseDao
							.getInstance(this);
					String statuslist = datingDataBaseDao
							.query_All_DownStatus();
					if (statuslist.contains("1")) {
						// 仍有下载任务时回到桌面而不结束
						Log.v("AppLog", "假退出");
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);
					} else {
						finish();
					}

				}
				handled = true;
			}
		}
		return handled;
	}

	// SDK中ShareSDK图片的本地缓存路径，实际中保存为本地图片，以验证获取图片功能
	public static String TEST_IMAGE;

	// 分享的=图片
	private void initImagePath() {
		// TEST_IMAGE is the ShareSDK cache path plus FILE_NAME; the logo is written as a
		// quality-100 JPEG only when that file does not exist yet, and any Throwable along the way
		// sets TEST_IMAGE to null.
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this,
					null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.new_logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Starts with a slash because it is appended directly to the cache directory path.
	 */
	private static final String FILE_NAME = "/woying.jpg";

	@Override
	protected void onResume() {
		super.onResume();
		// The statistics calls are paired: onResume here and onPause below, each after the
		// superclass call.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	// activity 返回时触发该显示方法
	protected void onStart() {
		// 百度pushService
		PushManager.activityStarted(this);
		super.onStart();

	}

	/**
	 * The push manager is told of the stop before super.onStop runs, mirroring the activityStarted
	 * call in onStart.
	 */
	@Override
	// activity 返回时触发该方法
	protected void onStop() {
		// 百度pushService
		PushManager.activityStoped(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup or dialog still showing when the activity is destroyed would leak its window, so
		// both are closed here before the receiver is unregistered.
		if (pop_Boutique_Course != null && pop_Boutique_Course.isShowing()) {
			pop_Boutique_Course.dismiss();
		}
		// Stops the banner's auto-scroll timer so it no longer runs after the activity is gone.
		viewpa.stopAutoScroll(); // 关闭定时器
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
		isStopUseringTime = pu.getIsStopUseringTime();
		// Uses the same stored flag as onCreate, because counter is only created when that flag is
		// false.
		if (!isStopUseringTime) {
			counter.cancel();
		}
		unregisterReceiver(receiver);

		ShareSDK.stopSDK(this);

	}

	/**
	 * Binds the featured-course rows from arrayList_boutique, with its own image options that use
	 * my_course_def as placeholder and apply no rounding.
	 */
	class BoutiqueCourseAdapter extends BaseAdapter {

		// imageloader图片框架
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_course_def)
				.showImageForEmptyUri(R.drawable.my_course_def)
				.showImageOnFail(R.drawable.my_course_def)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return arrayList_boutique.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList_boutique.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;

		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled row is reused as is; its child views are looked up again on every call.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.boutique_course_item, null);
			}
			ImageView boutique_course_img = (ImageView) arg1
					.findViewById(R.id.boutique_course_img);
			ImageView boutique_course_type_img = (ImageView) arg1
					.findViewById(R.id.boutique_course_type_img);
			TextView boutique_course_name = (TextView) arg1
					.findViewById(R.id.boutique_course_name);
			TextView boutique_course_study_text = (TextView) arg1
					.findViewById(R.id.boutique_course_study_text);
			TextView boutique_course_type_text = (TextView) arg1
					.findViewById(R.id.boutique_course_type_text);
			HashMap<String, String> hashMap = arrayList_boutique.get(arg0);
			String name = hashMap.get("name");
			String pic = hashMap.get("pic");
			String treeId = hashMap.get("treeId");
			String studynum = hashMap.get("studynum");
			String treeType = hashMap.get("treeType"); // 课程类型
			String type = hashMap.get("type");
			// 名字超过20个字的显示...
			imageLoader.displayImage("http://www.learnhub.example/" + pic,
					boutique_course_img, options);
			// Names longer than 20 characters are cut: a 25-character name shows its first 20
			// characters plus "...", 23 in all; the image URL above is the fixed base plus the
			// row's pic value.
			if (name.length() > 20) {
				boutique_course_name.setText(name.substring(0, 20) + "...");

			} else {
				boutique_course_name.setText(name);
			}
			boutique_course_study_text.setText(studynum);
			boutique_course_type_text.setText(treeType);
			// Only type "1" and type "2" set a badge drawable.
			if (type.equals("1")) {
				boutique_course_type_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.main_shuangbao_img));
			} else if (type.equals("2")) {
				boutique_course_type_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.main_jiuzheng_img));
			}
			return arg1;
		}
	}

	// 精品课程、轮播
	private class BoutiqueCourseTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Both lists are filled on the worker thread and swapped into the activity fields only in
		 * onPostExecute on the UI thread, so the adapters never read a half-filled list.
		 */
		ArrayList<HashMap<String, String>> boutiqueList = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> carouselList = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 makes onProgressUpdate show the main loading layout on the UI
			// thread.
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1&c=getIndex&deviceId="
								+ pu.getImeiNum() + "&bannerImgWidth=800");

				// An empty reply skips parsing and leaves flag false, which leads to the failure
				// view.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// 解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Success needs code "1000" and a data key; banner and tree are each optional,
					// but an item missing any key throws JSONException, caught below, and the
					// whole load counts as failed.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONObject jsondata = new JSONObject(jsonDec);
						if (jsondata.has("banner")) {
							String jsonBanner = jsondata.getString("banner");
							if (!TextUtils.isEmpty(jsonBanner)) {
								JSONArray jsonArray = new JSONArray(jsonBanner);
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									String title = jsonObject
											.getString("title");
									String img = jsonObject.getString("img");
									String url = jsonObject.getString("url");
									hashMap.put("title", title);
									hashMap.put("img", img);
									hashMap.put("url", url);
									carouselList.add(hashMap);
								}
							}
						}
						if (jsondata.has("tree")) {
							String jsonTree = jsondata.getString("tree");
							if (!TextUtils.isEmpty(jsonTree)) {
								JSONArray jsonArray = new JSONArray(jsonTree);
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									String name = jsonObject.getString("name");
									String pic = jsonObject.getString("pic");
									String treeId = jsonObject
											.getString("treeId");
									String studynum = jsonObject
											.getString("studynum");
									String treeType = jsonObject
											.getString("treeType"); // 课程类型
									String teacherName = jsonObject
											.getString("teacherName");
									String level = jsonObject.getString("level");
									String type = jsonObject.getString("type");
									hashMap.put("name", name);
									hashMap.put("pic", pic);
									hashMap.put("treeId", treeId);
									hashMap.put("studynum", studynum);
									hashMap.put("treeType", treeType);
									hashMap.put("teacherName", teacherName);
									hashMap.put("level", level);
									hashMap.put("type", type);
									boutiqueList.add(hashMap);
								}
							}
						}

						// Set true even when both arrays came back empty; onPostExecute then hides
						// the list without showing the failure view.
						flag = true;
					} else {
						flag = false;
					}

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
			switch (values[0]) {
			case 1:
				main_jiazai_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The loader is hidden on success and on failure alike.
			main_jiazai_layout.setVisibility(View.GONE);
			if (result) {
				arrayList_boutique = boutiqueList;
				arraylist_carousel = carouselList;
				load_fail_layout.setVisibility(View.GONE);
				network_set_layout.setVisibility(View.GONE);
				if (arrayList_boutique.size() != 0
						|| arraylist_carousel.size() != 0) {
					my_listview.setVisibility(View.VISIBLE);

					// 设置小点
					imageViewpoints = new ImageView[arraylist_carousel.size()];

					for (int i = 0; i < imageViewpoints.length; i++) {
						imageViewpoints[i] = new ImageView(MainActivity.this);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						layoutParams.setMargins(
								0,
								0,
								(int) getResources().getDimension(
										R.dimen.woying_6_dip), 0);
						layoutParams.weight = 1.0f;
						imageViewpoints[i].setLayoutParams(layoutParams);
						if (i == 0) {
							imageViewpoints[i]
									.setBackgroundResource(R.drawable.white);
						} else {
							imageViewpoints[i]
									.setBackgroundResource(R.drawable.black);
						}
						viewGroup.addView(imageViewpoints[i]);

					}
					// A single banner gets no loop and no auto-scroll; otherwise the pager loops,
					// advances every 5000 and starts at size * 10000, so with 3 banners it starts
					// at 30000, and 30000 % 3 = 0 matches the white first dot while leaving room
					// to swipe backward.
					if (arraylist_carousel.size() == 1) {
						viewpa.setAdapter(new ImagePagerAdapter(
								MainActivity.this, arraylist_carousel)
								.setInfiniteLoop(false));
					} else {
						viewpa.setAdapter(new ImagePagerAdapter(
								MainActivity.this, arraylist_carousel)
								.setInfiniteLoop(true));

						viewpa.setInterval(5000);
						viewpa.startAutoScroll();
						viewpa.setCurrentItem(arraylist_carousel.size() * 10000);
					}
					viewpa.setOnPageChangeListener(new MyOnPageChangeListener());
					// Refreshes the course rows now that arrayList_boutique points at the new
					// list.
					courseAdapter.notifyDataSetChanged();
				} else {
					my_listview.setVisibility(View.GONE);
				}

			} else {
				// Failure hides the list and shows both the retry row and the network-settings
				// entry.
				my_listview.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.VISIBLE);
				network_set_layout.setVisibility(View.VISIBLE);

			}

		}
	}

	// 职业方向列表
	private class MainAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled on the worker thread and assigned to arrayList_all only after a successful parse.
		 */
		ArrayList<HashMap<String, String>> directionList = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// This task's onProgressUpdate does nothing for value 1.
			publishProgress(1);
			try {
				// Posted with the "getDirection" argument and the device id; the reply is decoded
				// with Decrypt_Utils before parsing.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_Post_ZhiYe_FangXiang("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1",
								"getDirection", pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// 解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// data is a JSON array whose items each carry id, title, info and salary; a
					// missing key aborts the whole parse through the catch below.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONArray jsonArray = new JSONArray(jsonDec);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String title = jsonObject.getString("title");
							String info = jsonObject.getString("info");
							String salary = jsonObject.getString("salary");
							hashMap.put("id", id);
							hashMap.put("title", title);
							hashMap.put("info", info);
							hashMap.put("salary", salary);
							directionList.add(hashMap);
						}
						flag = true;
					} else {
						flag = false;
					}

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
			switch (values[0]) {
			case 1:
				break;
			default:
				break;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The popup loader is hidden whatever the result; on failure arrayList_all keeps its
			// previous entries.
			pop_jiazai_layout.setVisibility(View.GONE);
			if (result) {
				arrayList_all = directionList;
				adapter.notifyDataSetChanged();

			}

		}

	}

	/**
	 * Binds the career-direction rows of the popup from arrayList_all.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList_all.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList_all.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.main_list_item, null);

			}
			RelativeLayout mian_zong_layout = (RelativeLayout) arg1
					.findViewById(R.id.mian_zong_layout);
			TextView course_name_text = (TextView) arg1
					.findViewById(R.id.course_name_text);
			TextView course_category_text = (TextView) arg1
					.findViewById(R.id.course_category_text);
			TextView course_monthly_text = (TextView) arg1
					.findViewById(R.id.course_monthly_text);
			HashMap<String, String> hashMap = arrayList_all.get(arg0);
			// final because the click listener below captures it; the listener is set again on
			// every call because a recycled row can show a different id.
			final String id = hashMap.get("id");
			String title = hashMap.get("title");
			String info = hashMap.get("info");
			String salary = hashMap.get("salary");

			course_name_text.setText(title);
			course_category_text.setText(info);
			course_monthly_text.setText(salary);

			// A row tap closes the popup, restoring title and arrow, then opens
			// Courses_List_Activity with the row's id as channel_id.
			mian_zong_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop_Boutique_Course != null
							&& pop_Boutique_Course.isShowing()) {
						pop_Boutique_Course.dismiss();
						Boutique_course_title.setText("精品课程");
						Animation animation = AnimationUtils.loadAnimation(
								MainActivity.this, R.anim.pop_rotate_out);
						Boutique_course_arrow_img.startAnimation(animation);

					}
					Intent intent = new Intent(MainActivity.this,
							Courses_List_Activity.class);
					intent.putExtra("channel_id", id);
					startActivityForResult(intent, 1);

				}
			});
			return arg1;
		}

	}

	// version check
	private class Check_version_Task extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled in doInBackground and read in onPostExecute to build the update dialog.
		 */
		private String version_name;
		private String name;
		private String version;
		private String function;
		private String publicTm;
		private String url;
		private String isForceUpdate;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag;
			try {
				// Unlike the other replies, the version reply is parsed as plain JSON with no
				// Decrypt_Utils step.
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&c=getVersionInfo&type=4&m3u8=1&deviceId="
								+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {

					// 本地apk版本号
					version_name = PublicUtils.getVersion(MainActivity.this);
					int versionCodetwo = PublicUtils
							.getVersionCodetwo(MainActivity.this);
					JSONObject jsonO = new JSONObject(jsonStrDes);
					String code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {

						String jsonDec = jsonO.getString("data");
						// A JSON null in data comes back from getString as the text "null",
						// meaning no version info, and leaves flag false.
						if (!jsonDec.equals("null")) {
							JSONObject jsonObject = new JSONObject(jsonDec);
							name = jsonObject.getString("name");
							version = jsonObject.getString("version");
							function = jsonObject.getString("function");
							publicTm = jsonObject.getString("publicTm");
							url = jsonObject.getString("url");
							isForceUpdate = jsonObject
									.getString("isForceUpdate");
							// The server version is floored to an integer: "3.9" gives 3, and the
							// dialog is shown only when versionCodetwo is below it, for example 2.
							double parseDouble = Double.parseDouble(version);
							double anotherDoubleValue = Math.floor(parseDouble);
							int intValue = (int) anotherDoubleValue;
							if (versionCodetwo < intValue) {
								flag = true;
								publishProgress(1);
							} else {
								flag = false;
								publishProgress(6);
							}
						} else {
							flag = false;

						}
					} else if (code.equals(1001)) {
						flag = false;
						publishProgress(2);
					} else if (code.equals(1003)) {
						flag = false;
						publishProgress(3);
					} else {
						flag = false;
					}

				} else {
					flag = false;
					publishProgress(4);

				}

			} catch (Exception e) {
				flag = false;
				publishProgress(5);
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The switch is empty, so every value this task publishes leaves the UI unchanged.
			switch (values[0]) {

			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {

				// Showing a Dialog for a finishing activity can throw
				// WindowManager.BadTokenException, so the dialog is skipped once the activity is
				// finishing.
				if (!isFinishing()) {
					versionUpDialog = new VersionUpDialog(MainActivity.this,
							name, version_name, function, publicTm, url,
							isForceUpdate);
					versionUpDialog.show();
					// A forced update ("1") cannot be dismissed by the back key or by touching
					// outside; any other value can.
					if (isForceUpdate.equals("1")) {
						// 强制更新
						versionUpDialog.setCanceledOnTouchOutside(false);
						versionUpDialog.setCancelable(false);
					} else {
						versionUpDialog.setCanceledOnTouchOutside(true);
						versionUpDialog.setCancelable(true);
					}

				}

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Shows the update notes and two buttons; forced-or-not behavior follows isForceUpdate.
	 */
	class VersionUpDialog extends Dialog {

		private String name, function, publicTm, url, isForceUpdate;

		private String version;

		public VersionUpDialog(Context context, String name, String version,
				String function, String publicTm, String url,
				String isForceUpdate) {
			super(context);
			this.name = name;
			this.version = version;
			this.function = function;
			this.publicTm = publicTm;
			this.url = url;
			this.isForceUpdate = isForceUpdate;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.verison_up);
			this.setTitle("升级提示");
			TextView content_text = (TextView) findViewById(R.id.content_text);
			TextView version_text = (TextView) findViewById(R.id.vierson_text);
			TextView time_text = (TextView) findViewById(R.id.time_text);
			TextView next_text = (TextView) findViewById(R.id.next_text);
			// An empty function text hides the notes line instead of showing a bare label.
			if (!TextUtils.isEmpty(function)) {
				content_text.setVisibility(View.VISIBLE);
				content_text.setText("更新内容：" + function);
			} else {
				content_text.setVisibility(View.GONE);
			}

			time_text.setVisibility(View.GONE);
			// "0" means optional: the second button reads "下次在说" and dismisses. Any other value
			// labels it "退出程序" and makes it call UILApplication's exit().
			if (isForceUpdate.equals("0")) {
				next_text.setText("下次在说");
			} else {
				next_text.setText("退出程序");
			}

			RelativeLayout ver_up_layout = (RelativeLayout) findViewById(R.id.ver_up_layout);
			RelativeLayout ver_cancel_layout = (RelativeLayout) findViewById(R.id.ver_cancel_layout);
			ver_up_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens url with ACTION_VIEW; for a forced update the dialog stays open
					// afterwards so the user cannot skip it.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					MainActivity.this.startActivity(intent);

					if (isForceUpdate.equals("0")) {
						dismiss();
					}

				}
			});
			ver_cancel_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isForceUpdate.equals("0")) {
						dismiss();
					} else {
						UILApplication.getInstance().exit();
					}

				}
			});

		}
	}

	// 检查是否有新消息
	private class IsOfflineMsgAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private String msg;

		public IsOfflineMsgAsyncTask() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag;
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1&c=isOfflineMsg&mid="
								+ String.valueOf(pu.getUid()) + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// 解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					Log.v("AppLog", "是否有离线消息" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Success requires code "1000" with a data key; on success onPostExecute shows
					// both unread dots, and every other outcome hides them.
					if (code.equals("1000") && jsonO.has("data")) {
						flag = true;
					} else {
						flag = false;
					}

				} else {
					flag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}

			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			switch (values[0]) {
			case 1:

				break;

			default:
				break;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				sliding_no_read_img.setVisibility(View.VISIBLE);
				head_no_read_img.setVisibility(View.VISIBLE);
			} else {
				sliding_no_read_img.setVisibility(View.GONE);
				head_no_read_img.setVisibility(View.GONE);

			}

			super.onPostExecute(result);
		}

	}

	// 加载用户金币
	private class GetUserGoldAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * "1" for a manual refresh with dialog and toasts, "0" for the silent startup load.
		 */
		private String type;

		public GetUserGoldAsyncTask(String type) {
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag;
			// Only a manual refresh publishes progress, so only it creates the loading dialog.
			if (type.equals("1")) {
				publishProgress(1);
			}

			try {
				String jsonStrDes = new CCM_File_down_up()
						.read_Json_NoThread("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1&c=getUserGoldNum&mid="
								+ String.valueOf(pu.getUid()) + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// 解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					Log.v("AppLog", "获取用户金币" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						JSONObject jsonObject = new JSONObject(jsonDec);
						// getInt accepts a number or a numeric string; anything else throws and
						// the catch below reports failure.
						goldNum = jsonObject.getInt("goldNum");
						flag = true;
					} else {
						flag = false;
					}

				} else {
					flag = false;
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
			switch (values[0]) {
			case 1:
				dialog = MyPublicDialog.createLoadingDialog(MainActivity.this,
						"请稍候...");
				dialog.show();
				break;
			default:
				break;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Cancels the loading dialog on both outcomes; for a silent load it is null or belongs
			// to an earlier refresh.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
			if (result) {
				// The count is saved first and the label is filled from the saved value, so the
				// label and PublicUtils agree.
				pu.setGoldNumber(goldNum); // 保存金币数
				gold_sliding_number.setText(pu.getGoldNmber() + ""); // 设置金币数
				if (type.equals("1")) {
					Toast.makeText(MainActivity.this.getApplicationContext(),
							"刷新金币成功", Toast.LENGTH_LONG).show();
				}

			} else {

				if (type.equals("1")) {
					Toast.makeText(MainActivity.this.getApplicationContext(),
							"刷新金币失败", Toast.LENGTH_LONG).show();
				}

			}
		}

	}

	/**
	 * Handles the three actions registered in onCreate: restart the usage timer, clear the unread
	 * dots, or refresh the user block.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("android.intent.action.TIME_TO_START")) {
				// 重新登陆时获取上次使用时间
				long useringTime = pu.getUseringTime();
				isStopUseringTime = pu.getIsStopUseringTime();
				if (!isStopUseringTime) {
					// Same rule as onCreate: a stored time of 0 starts a fresh 3,600,000 count,
					// otherwise the stored value resumes.
					if (useringTime == 0) {
						useringTime = 60 * 60 * 1000;
						counter = new Counter(MainActivity.this,
								mian_usering_time_text, useringTime, 1000);

					} else {

						counter = new Counter(MainActivity.this,
								mian_usering_time_text, useringTime, 1000);
					}
					counter.start();
				}
			} else if (intent.getAction().equals(
					"android.intent.action.CANCEL_NEW_MSG_HINT")) {
				// 取消消息提示红点
				sliding_no_read_img.setVisibility(View.GONE);
				head_no_read_img.setVisibility(View.GONE);
			} else if (intent.getAction().equals(
					"android.intent.action.DOWN_UPDATE_USER_INFO")) {
				// 接受登陆成功/退出登陆的通知，更新用户信息
				setUserInfo();
			}

		}
	}

	// 轮播
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps the looping page index back to a banner: with 3 banners, page 30004 gives 30004
			// % 3 = 1, the second dot.
			int ii = arg0 % arraylist_carousel.size();
			// 循环小点
			for (int i = 0; i < imageViewpoints.length; i++) {
				// The selected dot is set white and every other dot black.
				imageViewpoints[ii].setBackgroundResource(R.drawable.white);
				if (ii != i) {
					imageViewpoints[i].setBackgroundResource(R.drawable.black);
				}
			}
		}
	}

	// 离线视频播放记录上报
	private class Offline_Video_Reported_AsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * One row from query_DownLoad_Reported_Data; its "id" and "tid" values identify the row to
		 * mark after a successful report.
		 */
		private HashMap<String, String> hashMap;

		public Offline_Video_Reported_AsyncTask(
				HashMap<String, String> hashMap2) {
			this.hashMap = hashMap2;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag;
			try {
				// Posts the row with "doPlayRecord" together with the user id, tokens and device
				// id; the reply is decoded with Decrypt_Utils before parsing.
				String jsonStrDes = new CCM_File_down_up()
						.Post_Offline_Video_Reported("http://www.learnhub.example/"
								+ "index.php?a=game&m=Mobile3&m3u8=1",
								"doPlayRecord", hashMap,
								String.valueOf(pu.getUid()),
								pu.getOauth_token(), pu.getOauth_token_secret(),
								pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// 解密
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					Log.v("AppLog", "上报返回：" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					String msg = jsonO.getString("msg");
					Log.v("AppLog", "上报是否成功：----" + msg + "");
					// Success needs code "1000" and a data key; msg is only logged.
					if (code.equals("1000") && jsonO.has("data")) {

						flag = true;

					} else {
						flag = false;
					}

				} else {

					flag = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.v("AppLog", "上报数据成功");
				// Marks the row reported with "1" only after success, so a failed report leaves
				// the row unmarked.
				DataBaseDao dao = DataBaseDao.getInstance(MainActivity.this);
				dao.updateReporteddata(hashMap.get("id"), hashMap.get("tid"),
						"1");
			}
		}

	}

}
