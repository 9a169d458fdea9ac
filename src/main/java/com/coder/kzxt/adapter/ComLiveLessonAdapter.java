/*
 * Binds live lesson entries, each a string map, to rows showing a cover, titles, the lecturer, a
 * free or VIP badge and a live or upcoming status. The "aboutBegin" value drives both the status
 * widgets and whether the row responds to taps. A tap checks login through PublicUtils, then opens
 * either VideoViewPlayingActivity from the host activity or the login screen. Map values are
 * copied into final locals during binding, so the tap handler uses the values the row had when it
 * was bound.
 */
package com.coder.kzxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ComLiveLessonAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Host activity used to start the player; the login screen is started from the plain context
	 * instead.
	 */
	private Activity mactiviy;
	private ArrayList<HashMap<String, String>> arrayList;
	private ImageLoader imageLoader;
	private PublicUtils pu;
	public ComLiveLessonAdapter(Context context,
			Activity activity,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.arrayList = list;
		this.mactiviy=activity;
		pu = new PublicUtils(context);
		// Uses the ImageLoader singleton, which has to be initialized before the first row is
		// bound.
		imageLoader = ImageLoader.getInstance();
	}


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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		// A new row inflates and looks up its views once; recycled rows reuse the holder stored in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lives_item, null);
			vh = new ViewHolder();
			vh.live_free_iv = (ImageView) convertView.findViewById(R.id.live_free_iv);
			vh.boutique_course_img = (ImageView) convertView.findViewById(R.id.boutique_course_img);
			vh.live_iv = (ImageView) convertView.findViewById(R.id.live_iv);
			vh.liveing_anim_iv = (ProgressBar) convertView.findViewById(R.id.liveing_anim_iv);
			vh.live_sta_tv = (TextView) convertView.findViewById(R.id.live_sta_tv);
			vh.live_time_tv = (TextView) convertView.findViewById(R.id.live_time_tv);
			vh.live_title_tv = (TextView) convertView.findViewById(R.id.live_title_tv);
			vh.live_class_title_tx = (TextView) convertView.findViewById(R.id.live_class_title_tx);
			vh.live_host_tv = (TextView) convertView.findViewById(R.id.live_host_tv);
			vh.live_num_tv = (TextView) convertView.findViewById(R.id.live_num_tv);
			vh.live_sta_ly = (LinearLayout) convertView.findViewById(R.id.live_sta_ly);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final HashMap<String, String> studyCenterMap = arrayList.get(position);
		
		/** 直播标题 */
		final String liveTitle = studyCenterMap.get("liveTitle");
		
		/** 课程ID */
		final String courseId = studyCenterMap.get("courseId");
		
		/** 公开课ID */
		final String publicCourse = studyCenterMap.get("publicCourse");
		
		/** 班级直播ID */
		final String courseClassId = studyCenterMap.get("courseClassId");
		
		/** 直播状态 --0在播，1未开始 */
		final String aboutBegin = studyCenterMap.get("aboutBegin");
		
		/** 直播班级名字 */
		final String className = studyCenterMap.get("className");
		
		/** 直播班级图片 */
		final String coverImage = studyCenterMap.get("coverImage");
		
		/** 直播班级课题 */
		final String courseTitle = studyCenterMap.get("courseTitle");
		
		/** 观看人数之数量 */
		final String viewUserNum = studyCenterMap.get("viewUserNum");
		
		/** 是否免费 */
		final String isFree = studyCenterMap.get("isFree");
		
		/** 老师 */
		final String teacher = studyCenterMap.get("teacher");
		
		/** 版本号 */
		if(Build.VERSION.SDK_INT > 22){
			// On API levels above 22 the spinner drawable is replaced with liveing_anim_60, loaded
			// through the application context; lower levels keep the layout's default.
			Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.liveing_anim_60);
			vh.liveing_anim_iv.setIndeterminateDrawable(drawable);
		}
		
		// An alpha of 100 out of 255 leaves the status strip background about 39% opaque, and it
		// is applied again on every bind.
		vh.live_sta_ly.getBackground().setAlpha(100);
		
		// isFree must be present: "1" shows the free badge and any other value shows the VIP
		// badge.
		if(isFree.equals("1")){
			vh.live_free_iv.setBackgroundResource(R.drawable.live_free_iv);
		}else{
			vh.live_free_iv.setBackgroundResource(R.drawable.live_vip_iv);
		}
		imageLoader.displayImage(coverImage, vh.boutique_course_img, ImageLoaderOptions.courseOptions);
		vh.live_title_tv.setText(courseTitle);
		// The lecturer label comes first; a missing teacher key appends the text "null".
		vh.live_host_tv.setText(context.getResources().getString(R.string.lecturer)+teacher);
		vh.live_time_tv.setText(liveTitle);
		vh.live_class_title_tx.setText(className);
		if(!TextUtils.isEmpty(aboutBegin)){
			// "0" means live now and shows the viewer count and animation; any other non-empty
			// value is treated as not yet started.
			if(TextUtils.equals(aboutBegin, "0")){
				vh.live_sta_tv.setText(R.string.liveing);
				vh.live_num_tv.setVisibility(View.VISIBLE);
				vh.live_num_tv.setText(viewUserNum);
				vh.liveing_anim_iv.setVisibility(View.VISIBLE);
			}else{
				vh.live_sta_tv.setText(R.string.will_begin);
				vh.live_num_tv.setVisibility(View.GONE);
				vh.liveing_anim_iv.setVisibility(View.GONE);
			}
			
			/** 跳转详情 */
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A non-empty login value counts as logged in; otherwise the user is sent to
					// LoginActivity.
					if(!TextUtils.isEmpty(pu.getIsLogin())){
						// Only "0" and "1" open the player; any other non-empty state shows a
						// toast instead.
						if (TextUtils.equals(aboutBegin, "1") || TextUtils.equals(aboutBegin, "0")) {
							//跳转直播页面
							Intent skipCourseIntent = new Intent(context, VideoViewPlayingActivity.class);
							// The player receives the course as treeid and tree_name with flag
							// "online" and gotoLive "live", plus the class and public course ids.
							skipCourseIntent.putExtra("flag", "online");
							skipCourseIntent.putExtra("treeid", courseId);
							skipCourseIntent.putExtra("tree_name", courseTitle);
							skipCourseIntent.putExtra("pic", coverImage);
							skipCourseIntent.putExtra("gotoLive", "live");
							skipCourseIntent.putExtra("courseClassId", courseClassId);
							skipCourseIntent.putExtra("publicCourse", publicCourse);
							mactiviy.startActivity(skipCourseIntent);
						} else {
							String live_no_sta = context.getResources().getString(R.string.live_no_sta);
							Toast.makeText(context, live_no_sta, Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent logInIntent = new Intent(context, LoginActivity.class);
						context.startActivity(logInIntent);
					}
				}
			});
		}else{
			// Without a status the row shows no status text or live widgets, and its tap listener
			// is cleared so a recycled row does not keep an earlier row's handler.
			vh.live_sta_tv.setText("");
			vh.live_num_tv.setVisibility(View.GONE);
			vh.liveing_anim_iv.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		ImageView live_free_iv;
		ImageView boutique_course_img;
		ImageView live_iv;
		LinearLayout live_sta_ly;
		ProgressBar liveing_anim_iv;
		TextView live_sta_tv;
		TextView live_time_tv;
		TextView live_title_tv;
		TextView live_class_title_tx;
		TextView live_host_tv;
		TextView live_num_tv;
	}

}
