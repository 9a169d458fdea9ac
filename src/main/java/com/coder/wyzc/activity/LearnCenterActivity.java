/*
 * Shows the signed-in user's course grid next to a sliding side menu, and lets the user open a
 * course, log in, or go to the question, note, download and settings screens. onCreate calls
 * initSlidingMenu before initViews, and the order matters: initSlidingMenu creates the PublicUtils
 * instance that initViews reads for the avatar, name and email. initViews uses the starting
 * intent's extras to choose whether the title bar, loading dialog and login prompt are shown. It
 * then registers this activity as the MyCourseDao callback and starts the course request. The
 * request ends in requestMyCourseSuccess, which copies the DAO's static list into the grid, or in
 * requestMyCourseFailure; either one closes the loading dialog if it is showing.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.SettingActivity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.adapter.MyCourseAdapter;
import com.coder.wyzc.db.MyCourseDao;
import com.coder.wyzc.implement.MyCourseImp;
import com.coder.wyzc.model.MyCourseMdl;
import com.coder.wyzc.slidingmenu.BaseSlideActivity;
import com.coder.wyzc.slidingmenu.SlidingMenu;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class LearnCenterActivity extends BaseSlideActivity implements View.OnClickListener,
		MyCourseImp, AdapterView.OnItemClickListener {
	private SlidingMenu sm;
	private RelativeLayout my_ask_rb, my_note_rb, my_set_rb,
			 no_course_rllt, weidenglu_layout, my_down_layout,
			learn_center_title_rllt;
	private Button back_btn, home_btn, weidenglu_button;
	/**
	 * This is the same list instance given to MyCourseAdapter, so courses are added to it in place
	 * and the adapter is then notified; onItemClick indexes it by grid position.
	 */
	private List<MyCourseMdl> list = new ArrayList<MyCourseMdl>();
	private MyCourseAdapter myCourseAdapter;
	private MyCourseDao myCourseDao;
	private GridView gv;
	private String laiyuan, sta, isguangbo;
	private PublicUtils pu;
	private Dialog dialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView head_img;
	private TextView uname_tv, username_tv;
	private RelativeLayout my_learn_rb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_center);
		// Must run before initViews, because initSlidingMenu assigns pu and initViews dereferences
		// it.
		initSlidingMenu();
		initViews();
	}

	private void initViews() {
		back_btn = (Button) findViewById(R.id.learn_center_back_btn);
		home_btn = (Button) findViewById(R.id.learn_center_home_btn);
		no_course_rllt = (RelativeLayout) findViewById(R.id.no_course_rllt);
		weidenglu_layout = (RelativeLayout) findViewById(R.id.weidenglu_layout);
		weidenglu_button = (Button) findViewById(R.id.weidenglu_button);
		gv = (GridView) findViewById(R.id.learn_center_gv);
		// Avatar options: the round default head drawable is shown while loading, for an empty URI
		// and on failure. Bitmaps are drawn rounded with radius 150 in RGB_565, which uses 2 bytes
		// per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_round_head_bg)
				.showImageForEmptyUri(R.drawable.default_round_head_bg)
				.showImageOnFail(R.drawable.default_round_head_bg)
				.displayer(new RoundedBitmapDisplayer(150))
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();
		learn_center_title_rllt = (RelativeLayout) findViewById(R.id.learn_center_title_rllt);
		// All three extras are dereferenced with equals below, so the launching intent has to
		// supply them.
		laiyuan = getIntent().getStringExtra("laiyuan");
		sta = getIntent().getStringExtra("sta");
		isguangbo = getIntent().getStringExtra("isguangbo");
		// When laiyuan is "课程中心", the title bar is hidden and the loading dialog appears only if
		// isguangbo is "guangbo"; for any other laiyuan the dialog always appears. dialog can
		// therefore stay null, which is why both callbacks null-check it.
		if (laiyuan.equals("课程中心")) {
			learn_center_title_rllt.setVisibility(View.GONE);
			if (isguangbo.equals("guangbo")) {
				dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");
				dialog.show();
			}
		} else {
			dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");
			dialog.show();
		}
		// With sta "weidenglu", the login prompt panel replaces the grid. requestMyCourseSuccess
		// later reads this panel's visibility to decide whether the empty-course panel may appear.
		if (sta.equals("weidenglu")) {
			weidenglu_layout.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
		} else {// 已登录
			weidenglu_layout.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		}

		head_img = (ImageView) findViewById(R.id.slide_menu_top_head_img);
		uname_tv = (TextView) findViewById(R.id.slide_menu_uname_tv);
		username_tv = (TextView) findViewById(R.id.slide_menu_username_tv);
		my_learn_rb = (RelativeLayout) findViewById(R.id.my_study_rb);
		my_ask_rb = (RelativeLayout) findViewById(R.id.my_ask_rb);		
		my_note_rb = (RelativeLayout) findViewById(R.id.my_note_rb);
		my_set_rb = (RelativeLayout) findViewById(R.id.slide_menu_bottom);

		my_down_layout = (RelativeLayout) findViewById(R.id.my_down_layout);

		// On OutOfMemoryError both image caches are cleared and the view keeps whatever it already
		// shows; onResume loads the avatar again without this guard.
		try {
			imageLoader.displayImage(pu.getUface(), head_img, options);
		} catch (OutOfMemoryError o) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}
		uname_tv.setText(pu.getUname());
		username_tv.setText(pu.getEmail());
		weidenglu_button.setOnClickListener(this);
		my_learn_rb.setOnClickListener(this);
		my_ask_rb.setOnClickListener(this);
		my_note_rb.setOnClickListener(this);
		my_set_rb.setOnClickListener(this);
		my_down_layout.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		myCourseAdapter = new MyCourseAdapter(this, list);
		gv.setOnItemClickListener(this);
		gv.setAdapter(myCourseAdapter);
		// The callback field is assigned before myCourse() is called, so the result is delivered
		// to this activity.
		myCourseDao = new MyCourseDao(this);
		myCourseDao.myCourseImp = this;
		myCourseDao.myCourse();
	}

	@Override
	public void requestMyCourseSuccess() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Empty result: the no-course panel appears only when the login prompt is gone, and the
		// grid is hidden in both cases.
		if (MyCourseDao.list != null && MyCourseDao.list.size() == 0) {
			if (weidenglu_layout.getVisibility() == View.GONE) {
				no_course_rllt.setVisibility(View.VISIBLE);
				gv.setVisibility(View.GONE);
			} else {
				no_course_rllt.setVisibility(View.GONE);
			}
			gv.setVisibility(View.GONE);
		} else {
			gv.setVisibility(View.VISIBLE);
			no_course_rllt.setVisibility(View.GONE);
			// This appends rather than replaces, so each successful callback adds the DAO's
			// entries to whatever the grid already holds.
			list.addAll(MyCourseDao.list);
			myCourseAdapter.notifyDataSetChanged();
		}

		// Runs after either branch above, so an "empty" login flag from PublicUtils always leaves
		// the grid hidden.
		if (pu.getIsLogin().equals("empty")) {
			gv.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestMyCourseFailure() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	/**
	 * The settings, question, note and download rows only build an intent inside the switch; the
	 * shared block after the switch starts it with the left-push animation. The study row
	 * highlights itself, clears the other three highlights and toggles the menu without opening a
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		Intent ii = null;
		switch (v.getId()) {
		case R.id.learn_center_home_btn:
			showMenu();
			break;
		case R.id.learn_center_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.weidenglu_button:// 去登陆按钮
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", "kechengzhongxi");
			// The login screen is opened for a result with request code 1 and type
			// "kechengzhongxi".
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// sliding
		case R.id.slide_menu_bottom:
			ii = new Intent();
			ii.setClass(this, SettingActivity.class);
			break;
		case R.id.my_study_rb:
			my_learn_rb.setBackgroundResource(R.drawable.main_title_bg);
			my_ask_rb.setBackgroundResource(R.color.transparent);
			my_note_rb.setBackgroundResource(R.color.transparent);
			my_down_layout.setBackgroundResource(R.color.transparent);
			toggle();
			break;

		case R.id.my_ask_rb:
			my_learn_rb.setBackgroundResource(R.color.transparent);
			my_note_rb.setBackgroundResource(R.color.transparent);
			my_down_layout.setBackgroundResource(R.color.transparent);
			my_ask_rb.setBackgroundResource(R.drawable.main_title_bg);
			ii = new Intent();
			ii.setClass(this, MyQuestionActivity.class);
			break;

		case R.id.my_note_rb:
			my_learn_rb.setBackgroundResource(R.color.transparent);
			my_ask_rb.setBackgroundResource(R.color.transparent);
			my_down_layout.setBackgroundResource(R.color.transparent);
			my_note_rb.setBackgroundResource(R.drawable.main_title_bg);
			ii = new Intent();
			ii.setClass(this, MyNoteActivity.class);
			break;

		case R.id.my_down_layout:
			my_learn_rb.setBackgroundResource(R.color.transparent);
			my_ask_rb.setBackgroundResource(R.color.transparent);
			my_note_rb.setBackgroundResource(R.color.transparent);
			my_down_layout.setBackgroundResource(R.drawable.main_title_bg);
			ii = new Intent();
			// This second assignment replaces the empty Intent from the line above with one that
			// targets DownloadManagerActivity.
			ii = new Intent(this, DownloadManagerActivity.class);
			break;
		}
		if (ii != null) {
			startActivity(ii);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume, so an avatar changed on another screen appears here when the
		// user returns.
		imageLoader.displayImage(pu.getUface(), head_img, options);

		// Paired with StatService.onPause in onPause for Baidu Mobile Stats page tracking.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initSlidingMenu() {
		pu = new PublicUtils(this);
		setBehindContentView(R.layout.sliding_menu);

		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setMode(1);

		// 获取分辨率信息，使侧边栏宽度为屏幕宽度的4/5
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Example: on a screen 1080 pixels wide, w is 216, so the content keeps a 216-pixel strip
		// and the menu gets 864 pixels.
		int w = width / 5;
		sm.setBehindOffset(w);
		sm.setTouchModeAbove(0);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(5);
		sm.setBehindScrollScale(0.0f);
	}

	@Override
	public void onBackPressed() {
		// finish is followed by overridePendingTransition so the right-push exit animation is
		// used.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent(this, CourseListActivity.class);
		// treeid is turned into a String by concatenating it with "".
		intent.putExtra("treeid", list.get(position).getTreeid() + "");
		intent.putExtra("course_name", list.get(position).getName());
		intent.putExtra("from", "learn_center");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	protected void onStop() { 
		super.onStop();
         }
}
