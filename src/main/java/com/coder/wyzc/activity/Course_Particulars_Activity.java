/*
 * Shows a course's header (image, name, teacher, rating and learner count) from the launching
 * intent's extras, and hosts two fragments in fragment_container that a details tab and a comments
 * tab swap between. The details fragment is created with all the intent extras plus the tree id
 * and is added first; the comments fragment is handed the details fragment's comment list each
 * time its tab is chosen. A share button opens a OnekeyShare dialog for the course, and resume and
 * pause are reported to Baidu's StatService.
 */
package com.coder.wyzc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 课程详情页面
 */
public class Course_Particulars_Activity extends FragmentActivity {

	private String treeid;//课程树形id
	private String tree_name;//课程名字
	private String pic;//课程图像路径
	private String level;//课程等级
	
	private Button back_particulars_button;//返回按钮
	private Button course_particulars_button;//详情
	private Button course_comment_button;//评论
	
	private Course_Particulars_Fragment course_Particulars_Fragment;//课程详情fragment
	private Course_Comment_Fragment course_Comment_Fragment;//课程评论fragment
	private FragmentManager manager;
	

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Button share_button;
	private String studyNum;//学习人数
	private String teacherName;
	
	private ImageView course_img;
	private TextView course_name_text;
	private TextView teacher_name;
	private RatingBar ratingBar1;
	private TextView study_text;
	private ImageView mian_jiantou;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_particulars);
		UILApplication.getInstance().addActivity(Course_Particulars_Activity.this);//加入到activity销毁机制中
		
		// RGB_565 uses half the per-pixel memory of ARGB_8888 for the course image.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.my_course_def)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.my_course_def)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.my_course_def)       // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		imageLoader = ImageLoader.getInstance();
		manager = getSupportFragmentManager();
		// The transaction opened here is committed only after the details fragment is added below.
		FragmentTransaction transaction = manager.beginTransaction();
		
		
		treeid = getIntent().getStringExtra("treeid");
		tree_name = getIntent().getStringExtra("tree_name");
		pic = getIntent().getStringExtra("pic");
		level = getIntent().getStringExtra("level");
		studyNum = getIntent().getStringExtra("studyNum");
		teacherName = getIntent().getStringExtra("teacherName");
					
		back_particulars_button = (Button) findViewById(R.id.back_particulars_button);
		share_button = (Button) findViewById(R.id.share_button);
		back_particulars_button.setOnClickListener(new OnClickListener() {//返回按钮
			
			@Override
			public void onClick(View v) {
				Course_Particulars_Activity.this.finish();
			}
		});
		share_button.setOnClickListener(new OnClickListener() {//分享按钮
			
			@Override
			public void onClick(View v) {
				showShare(false, null);
			}
		});
		course_Particulars_Fragment = new Course_Particulars_Fragment();
		// The details fragment receives every intent extra as its arguments.
		course_Particulars_Fragment.setArguments(getIntent().getExtras());
		course_Comment_Fragment = new Course_Comment_Fragment();
		
		transaction.add(R.id.fragment_container, course_Particulars_Fragment);
		// setTreeid is called on the instance before commit, so the value is in place before the
		// transaction runs.
		course_Particulars_Fragment.setTreeid(treeid);
		transaction.commit();
		

		course_particulars_button = (Button) findViewById(R.id.course_particulars_button);
		course_comment_button = (Button) findViewById(R.id.course_comment_button);
		
		// Each tab gets its own instance of the same listener, which branches on the clicked
		// view's id.
		course_particulars_button.setOnClickListener(new ButtonClickListener());
		course_comment_button.setOnClickListener(new ButtonClickListener());
		
		course_img = (ImageView) findViewById(R.id.course_img);
		course_name_text = (TextView) findViewById(R.id.course_name_text);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		study_text = (TextView) findViewById(R.id.study_text);
		mian_jiantou = (ImageView) findViewById(R.id.mian_jiantou);
		mian_jiantou.setVisibility(View.GONE);
		// level must be "null" or an integer string: "null" gives 3 stars and "4" gives 4.0, while
		// text like "4.5" makes Integer.parseInt throw.
		if (level.equals("null")) {
			ratingBar1.setRating(Float.parseFloat(String.valueOf(Integer.parseInt("3"))));
		} else {
			ratingBar1.setRating(Float.parseFloat(String.valueOf(Integer.parseInt(level))));
		}
		
		course_name_text.setText(tree_name);
		// pic is a path appended to the site's base address.
		imageLoader.displayImage("http://www.courses.example/" + pic , course_img,options);
		if (!TextUtils.isEmpty(teacherName)) {
			// Names over three characters are replaced by the placeholder "暂无", as are empty or
			// missing ones; a two-character name is shown as is.
			if (teacherName.length() > 3) {
				teacher_name.setText("暂无");
			} else {
				teacher_name.setText(teacherName);
			}
		} else {
			teacher_name.setText("暂无");
		}
		
		study_text.setText("学习人数 :"+studyNum);
	}
	
	/**
	 * Marks the chosen tab by swapping backgrounds and text colours, then replaces the container's
	 * fragment; the transaction field is reassigned on each click.
	 */
	class ButtonClickListener implements OnClickListener{
		FragmentTransaction transaction;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_particulars_button://详情
				course_particulars_button.setBackgroundResource(R.drawable.my_note_down);
				course_comment_button.setBackgroundResource(R.drawable.my_reply_up);
				course_particulars_button.setTextColor(getResources().getColor(R.color.bai_new));
				course_comment_button.setTextColor(getResources().getColor(R.color.lan_new));
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_container, course_Particulars_Fragment);
				transaction.commit();
				break;
				
			case R.id.course_comment_button://评论
				course_particulars_button.setBackgroundResource(R.drawable.my_note_up);
				course_comment_button.setBackgroundResource(R.drawable.my_reply_down);
				course_particulars_button.setTextColor(getResources().getColor(R.color.lan_new));
				course_comment_button.setTextColor(getResources().getColor(R.color.bai_new));
				transaction = manager.beginTransaction();
				// The comment list is read from the details fragment at click time, so the
				// comments tab shows whatever that fragment has loaded by then.
				ArrayList<HashMap<String, String>> arrayList_comment = course_Particulars_Fragment.getArrayList_comment();
				course_Comment_Fragment.setArrayList(arrayList_comment);
				transaction.replace(R.id.fragment_container, course_Comment_Fragment);
				transaction.commit();
				break;
			}
		}
		
	}

	/**
	 * silent and platform go to OnekeyShare; the share button passes false and null, so the user
	 * picks the platform in the dialog.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
				oks.setNotification(R.drawable.woying_logo,getString(R.string.app_name));
		// address是接收人地址
		oks.setAddress("12345678901");
		// title标题
		oks.setTitle("在线课堂");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.courses.example/");
		// text是分享文本
		oks.setText(tree_name+"---在线课堂");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.courses.example/" + pic);
		// url是分享内容的链接
		oks.setUrl("http://www.courses.example/");
		// filePath是待分享应用程序的本地路径
		oks.setFilePath(MainActivity.TEST_IMAGE);
		// comment是我对这条分享的评论
		oks.setComment("分享");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.courses.example/");

		// venueName是分享社区名称
		oks.setVenueName("courses");
		// venueDescription是分享社区描述
		oks.setVenueDescription("在线课堂");
		// latitude是纬度数据
		oks.setLatitude(23.056082f);
		// longitude是经度数据
		oks.setLongitude(113.38571f);
		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(Course_Particulars_Activity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event finishes the activity and consumes the key; auto-repeats
		// and other keys return false as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the details fragment as visible to the user on every resume.
		course_Particulars_Fragment.setUserVisibleHint(true);
		 // StatService.onResume here and StatService.onPause below form a pair that tracks time
		 // spent on this page.
		 StatService.onResume(this);
		 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}
	
}
