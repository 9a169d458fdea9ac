/*
 * Shows one course's detail screen: a header with picture, title, learner and video counts and a
 * star rating, above a three-page swipe area. Each page is the window of a child activity hosted
 * through a LocalActivityManager. onCreate builds the views and the manager first, then the pager,
 * and then reads the launching intent, whose integer "tag" decides whether a course model or plain
 * extras fill the header. Each handled branch asks CourseEvaluationDao for the course's comments,
 * and the DAO calls back into this activity to close the loading dialog shown at start. Tabs and
 * pager keep each other in sync, and the learn button routes by the stored login state.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.coder.wyzc.adapter.CourseEvaluationAdapter;
import com.coder.wyzc.db.CourseEvaluationDao;
import com.coder.wyzc.implement.CourseEvaluationImp;
import com.coder.wyzc.model.BoutiqueCourseMdl;
import com.coder.wyzc.model.FreeCourseMdl;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 * 
 */
@SuppressWarnings("deprecation")
public class CourseDetailActivity extends Activity implements View.OnClickListener, CourseEvaluationImp {
	/**
	 * Launching intent, cached by receiveData.
	 */
	private Intent ii = null;

	/**
	 * At most one of these two models is filled: the boutique one for tag 1, the free one for tag
	 * 3.
	 */
	private BoutiqueCourseMdl boutiqueCourseMdl = null;
	private FreeCourseMdl freeCourseMdl = null;
	// 上下文对象
	private Context context = null;
	// 左右滑动
	private ViewPager mPager; // 滑动页
	/**
	 * Page last selected, written only by MyOnPageChangeListener.
	 */
	private int currentIndex = 0;

	private ImageView pic_img;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView name_tv; // 课程名
	private TextView buy_num_tv; // 在学人数
	private TextView video_num_tv; // 视频数量
	private RatingBar rb;
	private Button start_learn_btn;
	private RatingBar ratingBar;
	private Button share_button;
	// 本地Activity管理
	private LocalActivityManager manager = null;
	/**
	 * Course tree id, taken from a model or an extra depending on tag; it is sent to the comment
	 * DAO and passed on by the learn button.
	 */
	private String treeid;
	// 工具类
	private PublicUtils pu;
	private String laiyuan;
	/**
	 * Learner-count text from the intent, shown as is in xue_text.
	 */
	private String xuexi_number;
	private TextView xue_text;
	private CourseEvaluationDao courseEvaluationDao;
	/**
	 * Loading dialog shown in initViews and dismissed by either DAO callback.
	 */
	private Dialog dialog;
	private Button mycourse_back_btn;
	private RelativeLayout rllt_intro,rllt_directort,rllt_evaluate;
	/**
	 * Data source selector: 1 boutique model, 3 free model, 4 plain extras; defaults to 0 when the
	 * extra is absent.
	 */
	private int tag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.course_detail);
		
		// 初始化控件
		initViews(savedInstanceState);

		// Must run after initViews, because getView needs the manager and the context field
		// created there.
		initViewPager();
		// 接收数据
		receiveData();
	}

	/**
	 * 初始化控件
	 * 
	 * @param savedInstanceState
	 */
	private void initViews(Bundle savedInstanceState) {
		// Shown before any loading starts so the user waits until the comment request answers.
		dialog = MyPublicDialog.createLoadingDialog(CourseDetailActivity.this, "请稍候...");
		dialog.show();
		
		xuexi_number=getIntent().getStringExtra("xuexi_number");
		laiyuan=getIntent().getStringExtra("laiyuan");
		Log.v("devtag", "dasljkkdn"+xuexi_number);
		context = CourseDetailActivity.this;

		// Hosts the pager's child activities; dispatchCreate hands them the saved state so they
		// can restore.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		pic_img = (ImageView) findViewById(R.id.course_pic_iv);// 图片
		ratingBar = (RatingBar) findViewById(R.id.cd_ratingBar);
		// Display only; the user cannot change the rating. rb below looks up the same view id.
		ratingBar.setEnabled(false);
		share_button = (Button) findViewById(R.id.share_button);
		mycourse_back_btn=(Button) findViewById(R.id.mycourse_back_btn);
		// Leaves with the same slide-out animation as onBackPressed.
		mycourse_back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("unused")
		int width = dm.widthPixels;
		// default_img stands in while loading, for an empty URI and on failure; RGB_565 uses two
		// bytes per pixel, and results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		rllt_intro=(RelativeLayout)findViewById(R.id.rllt_course_intro);
		rllt_directort=(RelativeLayout)findViewById(R.id.rllt_course_directort);
		rllt_evaluate=(RelativeLayout)findViewById(R.id.rllt_course_evaluate);
		
		// Indices 0, 1 and 2 match the page order built in initViewPager.
		rllt_intro.setOnClickListener(new MyOnClickListener(0));
		rllt_directort.setOnClickListener(new MyOnClickListener(1));
		rllt_evaluate.setOnClickListener(new MyOnClickListener(2));
		
		name_tv = (TextView) findViewById(R.id.course_title_tv);
		xue_text = (TextView) findViewById(R.id.xue_text);
		xue_text.setText(xuexi_number);
		buy_num_tv = (TextView) findViewById(R.id.cd_buy2_tv);
		video_num_tv = (TextView) findViewById(R.id.cd_anli2_tv);
		rb = (RatingBar) findViewById(R.id.cd_ratingBar);

		start_learn_btn = (Button) findViewById(R.id.startlearn_btn);
		start_learn_btn.setOnClickListener(this);
		share_button.setOnClickListener(this);
		
		//课程评论数据
		courseEvaluationDao=new CourseEvaluationDao(this);
		// Registers this activity for the DAO's success and failure callbacks.
		courseEvaluationDao.courseEvaluationImp=CourseDetailActivity.this;
		
		//工具类
		pu=new PublicUtils(this);
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.course_detail_vPager);
		ArrayList<View> list = new ArrayList<View>();
		// Page order is intro, directory and evaluation; each string is the manager's key for that
		// child activity.
		Intent intent = new Intent(context, CourseIntroActivity.class);
		list.add(getView("course_intro", intent));
		Intent intent2 = new Intent(context, CourseFeatureActivity.class);
		list.add(getView("course_directort", intent2));
		Intent intent3 = new Intent(context, CourseEvaluateActivity.class);
		list.add(getView("course_evaluate", intent3));
		 mPager.setAdapter(new MyPagerAdapter(list));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Keeps the parent from intercepting touches so horizontal swipes reach the pager.
        mPager.getParent().requestDisallowInterceptTouchEvent(true);
	}
	
	private View getView(String ids, Intent intent){
		// Starts the child activity under the given id and returns its window's decor view to
		// embed as a page.
		return manager.startActivity(ids, intent).getDecorView();
	}
	
	/**
	 * Pages over a fixed list of prebuilt views. Each view is its own key object, so
	 * isViewFromObject compares by identity and destroyItem only detaches the view, which can be
	 * added again later.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		List<View> list=new ArrayList<View>();
		public MyPagerAdapter(ArrayList<View> list){
			this.list=list;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager=((ViewPager)container);
	           pViewPager.removeView(list.get(position));
			
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager=((ViewPager)container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
     /**
      * 页卡切换监听并切换页签背景
      *
      */
     public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

         /**
          * Marks the chosen tab selected and resets the other two; a position outside 0–2 only
          * updates currentIndex.
          */
         @Override
         public void onPageSelected(int position) {
             switch (position) {
             case 0:
            	 rllt_intro.setBackgroundResource(R.drawable.tab_jp_course_bg_sel);
            	 rllt_directort.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
            	 rllt_evaluate.setBackgroundResource(R.drawable.tab_free_course_bg_def);
            	 break;
             case 1:
            	 rllt_intro.setBackgroundResource(R.drawable.tab_jp_course_bg_def);
            	 rllt_directort.setBackgroundResource(R.drawable.tab_tj_course_bg_sel);
            	 rllt_evaluate.setBackgroundResource(R.drawable.tab_free_course_bg_def);
            	 break;
             case 2:
            	 rllt_intro.setBackgroundResource(R.drawable.tab_jp_course_bg_def);
            	 rllt_directort.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
            	 rllt_evaluate.setBackgroundResource(R.drawable.tab_free_course_bg_sel);
            	 break;
            	 
             default:
                 break;
             }
           
             currentIndex = position;
         }

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) {
         }

         @Override
         public void onPageScrollStateChanged(int arg0) {
         }

     }
	
     /**
 	 * 设置页签点击事件
 	 * 
 	 */
 	public class MyOnClickListener implements View.OnClickListener {
 			
 			/**
 			 * Page this tab jumps to; setCurrentItem triggers onPageSelected, which repaints the
 			 * tabs.
 			 */
 			private int index = 0;

 			public MyOnClickListener(int i) {
 				index = i;
 			}

 			@Override
 			public void onClick(View v) {
 				mPager.setCurrentItem(index);
 			}
 	}

	/**
	 * 接收数据
	 */
	private void receiveData() {
		ii = getIntent();
		// Tags other than 1, 3 and 4 leave the header at its layout defaults and send no comment
		// request.
		tag=ii.getIntExtra("tag", 0);
		if (tag==1) {
			boutiqueCourseMdl = (BoutiqueCourseMdl) ii.getSerializableExtra("boutique");
			// An OutOfMemoryError while starting the load clears both caches and continues,
			// leaving the rest of the header to be filled.
			try {
				imageLoader.displayImage("http://www.youke.example" + boutiqueCourseMdl.getPicUrl(), pic_img, options);
			} catch (OutOfMemoryError e) {
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();
				e.printStackTrace();
			}
			name_tv.setText(boutiqueCourseMdl.getTitle());
			buy_num_tv.setText(boutiqueCourseMdl.getWatchCount());// 在学人数
			video_num_tv.setText(boutiqueCourseMdl.getVideo_num());// 视频数量
			// The score is halved for the bar, so a score of 7 shows 3.5 stars.
			rb.setRating((float) boutiqueCourseMdl.getScore() / 2);
			treeid=boutiqueCourseMdl.getTree_id();
			courseEvaluationDao.getTreeComment(treeid);
		} else if (tag==3) {
			freeCourseMdl = (FreeCourseMdl) ii.getSerializableExtra("free");
			try {
				imageLoader.displayImage("http://www.youke.example" + freeCourseMdl.getVimg(), pic_img, options);
			} catch (OutOfMemoryError e) {
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();
				e.printStackTrace();
			}
			name_tv.setText(freeCourseMdl.getName());
			buy_num_tv.setText(freeCourseMdl.getViews());
			// The free model carries no video count, so a placeholder is shown.
			video_num_tv.setText("--");
			rb.setRating((float) freeCourseMdl.getScore() / 2);
			// The numeric tree id is turned into a string by concatenation.
			treeid=freeCourseMdl.getTreeid()+"";
			courseEvaluationDao.getTreeComment(treeid);
		}else if (tag==4) {
			// Tag 4 supplies only the id, name and picture path, so the counts and rating keep
			// their layout values.
			treeid=getIntent().getStringExtra("treeid");
			name_tv.setText(getIntent().getStringExtra("name"));
			imageLoader.displayImage("http://www.youke.example" + getIntent().getStringExtra("pic"),pic_img, options);
			courseEvaluationDao.getTreeComment(treeid);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same slide-out animation as the back button.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 学习按钮
		case R.id.startlearn_btn:
			Intent intent = new Intent();
			// A stored login value of "empty" or "" counts as logged out and leads to the login
			// screen; otherwise the course list opens.
			if (pu.getIsLogin().equals("empty")||pu.getIsLogin().equals("")) {
				//未登录
				intent.setClass(getApplicationContext(), LoginActivity.class);
				intent.putExtra("type", "courselist");
			} else {
				//已登录 
				intent.setClass(getApplicationContext(), CourseListActivity.class);
				intent.putExtra("from", "course_detail");
			}
			
			// Both targets receive the tree id and the displayed course name.
			intent.putExtra("treeid", treeid);
			intent.putExtra("course_name", name_tv.getText().toString());
			startActivity(intent);
			// This screen closes, so going back from the next screen skips the detail page.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			// 分享按钮
		case R.id.share_button:
			// Silent mode with no platform chosen.
			showShare(true, null);
			break;
		default:
		}
	}

	/* 分享 */
	private void showShare(boolean silent, String platform) {
		// Builds the share request from fixed app details plus the course title currently shown in
		// name_tv.
		OnekeyShare oks = new OnekeyShare();

		// 通知栏图标和标题
		oks.setNotification(R.drawable.woying_log, getString(R.string.app_name));
		// address是接收人地址
		oks.setAddress("12345678901");
		// title标题
		oks.setTitle("优课学院");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.youke.example/");
		// text是分享文本
		oks.setText("学习<<"+name_tv.getText().toString()+">>在线视频，了解培训动态－优课学院-保就业、保底薪，认证100%保通过－年薪30万。咨询热线：400-000-0000");
		// imagePath是图片的本地路径
		oks.setImagePath(MainActivity.TEST_IMAGE);
		// imageUrl是图片的网络地址
		oks.setImageUrl("http://sharesdk.cn/media/sharesdk.jpg");
		// url是分享链接
		oks.setUrl("http://www.youke.example/");
		// filePath是待分享文件的本地路径
		oks.setFilePath(MainActivity.TEST_IMAGE);
		// comment是对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.youke.example/");
		// venueName是地点名称
		oks.setVenueName("youke");
		// venueDescription是地点描述
		oks.setVenueDescription("优课学院");

		// latitude是纬度数据
		oks.setLatitude(23.056082f);
		// longitude是经度数据
		oks.setLongitude(113.385710f);
		// 通过silent参数来决定是否静默分享，静默分享中用户不会看到界面
		oks.setSilent(silent);
		// 此参数仅在静默分享下有效，可以选定一个静默分享的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 启动分享GUI
		oks.show(CourseDetailActivity.this);
	}
	
	
	
	/**
	 * 课程评论列表获取成功
	 */
	@Override
	public void requestCourseEvaluationSuccess() {
		// Copies the DAO's static list reference into the adapter's static field for the
		// evaluation page, then closes the dialog.
		CourseEvaluationAdapter.list=CourseEvaluationDao.list;
		dialog.dismiss();
	}
	@Override
	public void requestCourseEvaluationFailure() {
		// Shows a timeout toast; the dialog is closed either way.
		PublicUtils.showToast(CourseDetailActivity.this, "网络连接超时", 0);
		dialog.dismiss();
	}
}
