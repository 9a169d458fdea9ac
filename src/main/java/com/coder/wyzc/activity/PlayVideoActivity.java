/*
 * Plays one video in forced landscape through a Vitamio VideoView, picking the source path from
 * the launching Intent's "flag" extra. Popup windows sit over the video: a top bar, a bottom
 * control bar, a right-side hint and an episode list. mDismissHandler hides them after a delay and
 * also drives the once-a-second progress refresh. Touches go through a GestureDetector: taps
 * toggle the bars, and vertical drags at the screen edges change volume or window brightness. The
 * playback position is saved through pu on every pause, used by onResume to seek back, and written
 * to DataBaseDao in onDestroy. Pausing also reports a logged-in user's progress, and the report
 * callbacks then update stored records.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.dao.ReportVideoProgressDao;
import com.coder.wyzc.dao.ReportVideoProgressDao.ReportListener;
import com.coder.wyzc.dao.VideoRecordDao;
import com.coder.wyzc.dao.VideoRecordDaoImpl;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.download.Download_Service;
import com.coder.kzxt.entity.CourseChApter;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.SdcardUtils;
import com.coder.kzxt.utils.UILApplication;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频播放界面
 * 媒体控制条和触摸调节条各自展示\隐藏代码实现思路：
 * （1）媒体控制条展示后，开启定时器，5秒后隐藏媒体控制条，如果中途再有操作，取消上一次定时器（removeMessages），再开定时器5秒继续
 * （2）触摸调节结束后，开启定时器，2秒后隐藏触摸条
 */
public class PlayVideoActivity extends Activity implements
		OnInfoListener, OnBufferingUpdateListener, OnErrorListener,OnPreparedListener,OnCompletionListener,
		ReportListener{
	//播放记录
	private VideoRecordDao recordDao;
	/**
	 * Episode-selection popup, half the screen wide and full height. btn_select_episode toggles it
	 * at the right edge; TIMING_HIDE and the lock button dismiss it.
	 */
	private PopupWindow mSelectionsWindow;
	private View mSelectionsView;
	
	/**
	 * Milliseconds, captured whenever the bars are shown. The main seek bar's listener multiplies
	 * duration by its per-mille progress to get a seek target; the progress handler reads its own
	 * local copies instead.
	 */
	private long duration,position;
	private TextView download_rate;
	private ListView select_gridview;
	private TextView title,gongsi_name;
	private TextView subtitle;
	private ImageView status_battery;
	/**
	 * Becomes true after onResume has done the first seek for "continue", "online" or
	 * "note_online". Later resumes, for example after returning from the notes screen, then skip
	 * that seek.
	 */
	private boolean isRun = false;
	private AudioManager mAudioManager;
	private int screenWidth = 0;		// 屏幕宽度
	private int screenHeight = 0;	// 屏幕高度
	private BatteryReceiver mBatteryReceiver;
	private View operation_volume_brightness;
	private RelativeLayout select_back_layout;
	private VideoView video_view;
	/**
	 * A quarter of the screen height. The bottom and right popups use it as their height and the
	 * top bar uses half of it. Example: screenHeight 1080 gives 270, so the top bar is 135 pixels
	 * tall.
	 */
	private int controllerHeight = 0; // 媒体播放控制条的高
	/**
	 * Chooses the playback source in onCreate and the resume behaviour in onResume. It takes
	 * "online", "continue", "note_online" or "offline"; null means the activity was opened with a
	 * data URI for a local file.
	 */
	private String flag;
	private String video_id;
	/**
	 * Set only when a buffering start paused a video that was playing. A buffering end restarts
	 * playback only in that case, so a video the user had paused stays paused.
	 */
	private boolean needResume;
	private Display currentDisplay;
	/**
	 * Every episode map from every chapter in video_list, flattened in chapter order.
	 * Select_Adapter reads this list, and the episode window's header shows its size.
	 */
	private ArrayList<HashMap<String, String>> select_arrayList;
	private ImageView operation_bg, operation_percent;
	private Button video_down_img, btn_select_episode, video_note_img, video_question_img;
	private String play_path;
	private Long intentPosition;
	private String treeid;
	private String treename;
	private String treepicture;
	private LinearLayout buffer_progress_info;
	/**
	 * Value of the "islogin" extra. Wherever it is checked, "empty" or an empty string means the
	 * user is not logged in.
	 */
	private String islongString;
	/**
	 * Stays false until the first buffering end that resumes playback. That event shows the bars
	 * and possibly the right hint, then sets it, so later buffering ends do not pop them up again.
	 */
	private boolean showRightPop;
	private ReportVideoProgressDao reportProgressDao;
	private int isuid;
	private String isimnumber;
	private String isoauth;
	private String issecret;
	/**
	 * Message codes for mDismissHandler. TIMING_HIDE hides the overlays; PROGRESS_CHANGED
	 * refreshes the seek bar and reschedules itself.
	 */
	private static final int TIMING_HIDE = 0;
	private static final int PROGRESS_CHANGED = 1;
	/**
	 * While isLock is true, a tap only toggles lockImg, with showLock tracking its visibility, and
	 * leaves the control bars hidden.
	 */
	private Boolean isLock = false, showLock = false;
	private Select_Adapter adapter;
	private TextView select_back_text;
	private String from_intent;
	private View topView, bottom_view, right_view;
	private PopupWindow topWindow, pop_bottom, pop_right;
	private ImageView lockImg, pause, speaker, free_img, img_back;
	private TextView current_time, total_time;
	private SeekBar seekBar, video_bar;
	private PublicUtils pu; 
	/**
	 * currentVolume of -1 marks the start of a new volume drag, so onVolumeSlide re-reads the base
	 * volume. onTouchEvent puts the -1 back on ACTION_UP.
	 */
	private int maxVolume = 0, currentVolume = -1;
	/**
	 * Same convention for brightness: a negative value makes onBrightnessSlide read the window's
	 * current brightness as the base for the next drag.
	 */
	private float mBrightness = -1f; // 亮度
	private ArrayList<CourseChApter> video_list;
	private HashMap<String, String> video_map;
	private Chronometer timer;
	/**
	 * Whether the volume bar in the bottom popup is visible; the speaker button flips it.
	 */
	private Boolean isvideobar = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Vitamio's library check returns false, onCreate returns before any view, popup or
		// listener is set up.
		if (!LibsChecker.checkVitamioLibs(this))return;
		setContentView(R.layout.activity_play_video);
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(PlayVideoActivity.this);
		// 横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);  
		// Keeps the screen on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		currentDisplay = getWindowManager().getDefaultDisplay();
		// These sizes set the widths and heights of all the popups. Only the gesture handler
		// re-reads the display.
		screenWidth = currentDisplay.getWidth();
		screenHeight = currentDisplay.getHeight();
		// The division happens in ints before the Float wrap, so any remainder is dropped.
		// Example: a height of 1081 gives 270.
		controllerHeight = new Float(screenHeight / 4).intValue();
		recordDao = new VideoRecordDaoImpl(this);
		select_arrayList = new ArrayList<HashMap<String,String>>();
	
		Intent intent = getIntent();
		
		flag = intent.getStringExtra("flag");
		treeid=intent.getStringExtra("treeid");
		treename =intent.getStringExtra("treename");
		treepicture=intent.getStringExtra("treepicture");
		video_map = (HashMap<String, String>) intent.getSerializableExtra("video_map");
		video_list = (ArrayList<CourseChApter>) intent.getSerializableExtra("video_list");
		islongString=intent.getStringExtra("islogin");
		isuid=intent.getIntExtra("isuid", 0);
		isimnumber=intent.getStringExtra("isimnumber");
		isoauth=intent.getStringExtra("isoauth");
		issecret=intent.getStringExtra("issecret");
		from_intent=intent.getStringExtra("from_intent");
		// Builds the episode list by appending each chapter's inner maps in order. Duplicate maps
		// are kept, and a null video_list leaves the list empty.
		if (video_list != null) {
			for (int i = 0; i < video_list.size(); i++) {
				CourseChApter courseChApter = video_list.get(i);
				ArrayList<HashMap<String, String>> list = courseChApter.getList();
				for (int j = 0; j < list.size(); j++) {
					HashMap<String, String> hashMap = list.get(j);
					String video_url = hashMap.get("url_content");
					select_arrayList.add(hashMap);
				}
			}
		}
		
		videobuffer_bg = (RelativeLayout) findViewById(R.id.videobuffer_bg);
		videobuffer_hint_txt = (TextView) findViewById(R.id.videobuffer_hint_txt);
		buffer_progress_info = (LinearLayout)findViewById(R.id.buffer_progress_info);
		download_rate = (TextView) findViewById(R.id.download_rate);
		lockImg = (ImageView) findViewById(R.id.lockImg);
		gongsi_name = (TextView) findViewById(R.id.gongsi_name);
	    timer = (Chronometer) findViewById(R.id.cher1);
		operation_volume_brightness = findViewById(R.id.operation_volume_brightness);
		video_view = (VideoView) findViewById(R.id.video_view);
		operation_bg = (ImageView) findViewById(R.id.operation_bg);
		operation_percent = (ImageView) findViewById(R.id.operation_percent);
		// Each bar is inflated without a parent and put into its own PopupWindow. The popup has no
		// size until setWidth and setHeight are called below, which must happen before it is
		// shown.
		topView = this.getLayoutInflater().inflate(R.layout.play_video_top_layout, null);
		topWindow = new PopupWindow(topView);
		img_back = (ImageView) topView.findViewById(R.id.img_back);
		title = (TextView) topView.findViewById(R.id.title);
		subtitle = (TextView) topView.findViewById(R.id.subtitle);
		status_battery = (ImageView) topView.findViewById(R.id.status_battery);
		btn_select_episode = (Button) topView.findViewById(R.id.btn_select_episode);
		topWindow.setWidth(screenWidth);
		topWindow.setHeight(controllerHeight/2);
		// With outside touches enabled, a tap outside the popup is delivered to it and can dismiss
		// it, while touches still reach the activity underneath.
		topWindow.setOutsideTouchable(true);
		topWindow.setAnimationStyle(R.style.AnimationPopup);
		
		// Only the "notes" entry hides the episode button. Any other non-null value shows it, and
		// null leaves the visibility set by the layout.
		if(from_intent!=null){
			if(from_intent.equals("notes")){
				btn_select_episode.setVisibility(View.GONE);
			}
			else{
				btn_select_episode.setVisibility(View.VISIBLE);
			}
		}
		bottom_view = this.getLayoutInflater().inflate(R.layout.play_video_bottom, null);
		pop_bottom =  new PopupWindow(bottom_view);
		seekBar = (SeekBar)bottom_view.findViewById(R.id.seek_bar);
		current_time = (TextView) bottom_view.findViewById(R.id.current_time);
		total_time = (TextView) bottom_view.findViewById(R.id.total_time);
		pause = (ImageView) bottom_view.findViewById(R.id.video_pause);
		speaker = (ImageView) bottom_view.findViewById(R.id.video_speaker);
		video_note_img = (Button) bottom_view.findViewById(R.id.video_note_img);
		video_question_img = (Button) bottom_view.findViewById(R.id.video_question_img);
		video_down_img = (Button)bottom_view.findViewById(R.id.video_down_img);
		video_bar = (SeekBar)bottom_view.findViewById(R.id.video_bar);
		pop_bottom.setWidth(screenWidth);
		pop_bottom.setHeight(controllerHeight);
		pop_bottom.setOutsideTouchable(true);
		pop_bottom.setAnimationStyle(R.style.AnimationPopupUp);
		
		right_view = this.getLayoutInflater().inflate(R.layout.play_video_right, null);
		pop_right = new PopupWindow(right_view);
		free_img = (ImageView) right_view.findViewById(R.id.free_img);
		pop_right.setWidth(screenWidth);
		pop_right.setHeight(controllerHeight);
		pop_right.setOutsideTouchable(true);
		pop_right.setAnimationStyle(R.style.popwin_anim_horizontal_style);
		
		// The volume bar works in the music stream's own index range, from 0 to
		// getStreamMaxVolume, so its progress can be passed straight to setStreamVolume.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        video_bar.setMax(maxVolume);
        video_bar.setProgress(currentVolume);
        
		// The episode list is sized to half the screen width and the full height; its adapter is
		// attached only when the window is opened.
		mSelectionsView =  getLayoutInflater().inflate(R.layout.selections, null);
		mSelectionsWindow = new PopupWindow(mSelectionsView);
		select_gridview = (ListView)mSelectionsView.findViewById(R.id.select_gridview);		
		select_back_layout = (RelativeLayout) mSelectionsView.findViewById(R.id.select_back_layout);
		select_back_text = (TextView) mSelectionsView.findViewById(R.id.select_back_text);
		select_gridview.measure(0, 0);
		mSelectionsWindow.setWidth(screenWidth/2);
		mSelectionsWindow.setHeight(screenHeight);
		mSelectionsWindow.setOutsideTouchable(true);
		mSelectionsWindow.setAnimationStyle(R.style.popwin_anim_horizontal_style);
		adapter = new Select_Adapter();
		
		// Online sources prefer url_content and fall back to fragmentUrl. A URL that already
		// contains ".m3u8" is played as given; otherwise PublicUtils.createM3u8Url turns it into a
		// playlist URL. Using the fallback also hides the download button, because there is no
		// url_content to download.
		if(intent != null && flag != null){
			if(flag.equals("online") || flag.equals("continue")){
				String video_name = video_map.get("name");
				videobuffer_hint_txt.setText(video_name);
				String video_url = video_map.get("url_content");
				String fragmentUrl = video_map.get("fragmentUrl");
				video_id = video_map.get("id");
				if(!TextUtils.isEmpty(video_url) && video_url.length() > 0){
					if(video_url.contains(".m3u8")){//是真的m3u8链接
						play_path = video_url;
					}else{//假的
						play_path = PublicUtils.createM3u8Url(video_url);
					}
				}else{
					if(TextUtils.isEmpty(fragmentUrl)==false){
						if(fragmentUrl.contains(".m3u8")){//是真的m3u8链接
							play_path = fragmentUrl;
						}else{//假的
							play_path = PublicUtils.createM3u8Url(fragmentUrl);
						}
					}
					video_down_img.setVisibility(View.GONE);
				}
			}else if(flag.equals("note_online")){
				String video_name = video_map.get("name");
				videobuffer_hint_txt.setText(video_name);
				String video_url = video_map.get("url_content");
				video_id = video_map.get("id");
				if(!TextUtils.isEmpty(video_url) && video_url.length() > 0){
					if(video_url.contains(".m3u8")){//是真的m3u8链接
						play_path = video_url;
					}else{//假的
						play_path = PublicUtils.createM3u8Url(video_url);
					}
				}
			}else if(flag.equals("offline")){
				btn_select_episode.setVisibility(View.GONE);
				String video_name = video_map.get("name");
				videobuffer_hint_txt.setText(video_name);
				String video_url = video_map.get("url_content");
				video_id = video_map.get("id");
				play_path = video_url;
			}
		}else{//在本地播放当前目录下的视频
			btn_select_episode.setVisibility(View.GONE);
			play_path = intent.getData().getPath();
			String videoName = play_path.substring(play_path.lastIndexOf("/") + 1, play_path.length());
			title.setText(videoName);					
			subtitle.setText(videoName);
		}
		// With no path, only a toast appears. No listeners, gesture detector, progress reporter or
		// battery receiver are set up, so mGestureDetector stays null and onTouchEvent falls back
		// to the default handling.
		if (TextUtils.isEmpty(play_path)) {
			Toast.makeText(this, "Please edit VideoBuffer Activity, and set path" + " variable to your media file URL/path", Toast.LENGTH_LONG).show();
			
		} else {
			// Tell the MediaPlayer the name and location of the media file,
			// and let it figure out what kind of file it is.
			video_view.setVideoURI(Uri.parse(play_path));
			// Focus goes to the video. The listeners route prepared, info, buffering, completion
			// and error events to this activity.
			video_view.requestFocus();
			video_view.setOnInfoListener(this);
			video_view.setOnBufferingUpdateListener(this);
			video_view.setOnCompletionListener(this);
			video_view.setOnPreparedListener(this);
			video_view.setOnErrorListener(this);
			mGestureDetector = new GestureDetector(this, new MyGestureListener());
			reportProgressDao = new ReportVideoProgressDao();
			reportProgressDao.setReportListener(this);
			
			img_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both pending messages are cancelled before finishing so the handler does not
					// touch popups after they are dismissed. The saved position is reset to 0, so
					// onResume in the next player starts from the stored or database position
					// rather than this one.
					mDismissHandler.removeMessages(TIMING_HIDE);
					mDismissHandler.removeMessages(PROGRESS_CHANGED);
					if(pop_bottom != null && pop_bottom.isShowing()){
						pop_bottom.dismiss();
					}if(topWindow != null && topWindow.isShowing()){
						topWindow.dismiss();
					}
					if(mSelectionsWindow != null&&mSelectionsWindow.isShowing()){
						mSelectionsWindow.dismiss();
					}
					if(pop_right != null&&pop_right.isShowing()){
						pop_right.dismiss();
					}
					if (video_view != null) {
					    video_view.stopPlayback();
					}
					pu.setCurrentPosition(0);
					finish();
				}
			});
			
			free_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(pop_right != null &&pop_right.isShowing()){
						pop_right.dismiss();
					}
				}
			});
			
			//选集
			btn_select_episode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The hide timer is cancelled while the list toggles. The adapter is set again
				    // each time the window opens, so the rows are rebuilt and the current episode
				    // is highlighted.
				    mDismissHandler.removeMessages(TIMING_HIDE);
				    if (mSelectionsWindow != null && mSelectionsWindow.isShowing()) {
				    	mSelectionsWindow.dismiss();
				    } else {
				    	mSelectionsWindow.showAtLocation(video_view, Gravity.RIGHT, 0, 0);
				    	select_gridview.setAdapter(adapter);
				    	select_back_text.setText("共"+select_arrayList.size()+"个视频");
				    }
				    mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			//进度条
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					// The seek bar holds thousandths of the duration, matching the value
					// PROGRESS_CHANGED writes. Example: a duration of 600000 ms with progress 250
					// seeks to 150000 ms.
					video_view.seekTo(duration * bar.getProgress() / 1000);
					pause.setTag("pause");
					pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
					
					// Restarts the progress loop one second later, which leaves time for the seek
					// to take effect before the bar is redrawn, and re-arms the 5-second hide.
					mDismissHandler.removeMessages(PROGRESS_CHANGED);
					mDismissHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Starting a drag resumes a paused video, which is why the pause button is
					// switched to its playing state when the drag ends.
					if (!video_view.isPlaying()) {
						video_view.start();
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags seek here. Calls to setProgress from the progress loop also
					// reach this callback, but with fromUser false, so they neither seek nor
					// cancel the hide timer.
					if (fromUser) {
						mDismissHandler.removeMessages(TIMING_HIDE);
						long newposition = (duration * progress)/1000;
						String time = StringUtils.generateTime(newposition);
						video_view.seekTo(newposition);
						current_time.setText(time);
				    }
				}
			});
			
			//声音进度条
			video_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress is applied as the stream volume index and then read back, so the
					// icon follows the volume the system actually set: the silent icon at 0, the
					// normal one above 0.
					mDismissHandler.removeMessages(TIMING_HIDE);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if(currentVolume==0){
						speaker.setBackgroundResource(R.drawable.wyzc_onclick_video_silent);
					}
					if(currentVolume>0){
						speaker.setBackgroundResource(R.drawable.wyzc_onclick_video);
					}
				}
			});
			
			lockImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Locking dismisses every popup and keeps them hidden on taps. Unlocking only
					// changes the icon, and the bars come back on the next tap.
					mDismissHandler.removeMessages(TIMING_HIDE);
					if(isLock == false){
						lockImg.setImageResource(R.drawable.locked);
						if(pop_bottom != null && pop_bottom.isShowing()){
							pop_bottom.dismiss();
						}if(topWindow != null && topWindow.isShowing()){
							topWindow.dismiss();
						}if(mSelectionsWindow != null&&mSelectionsWindow.isShowing()){
							mSelectionsWindow.dismiss();
						}if(pop_right != null &&pop_right.isShowing()){
							pop_right.dismiss();
						}
						isLock = true;
					}else{
						lockImg.setImageResource(R.drawable.unlocked);
						isLock = false;
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			//视频播放
			pause.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
					// The tag records the state: "pause" means the video is playing and the button
					// will pause it, "start" means it is paused. BUFFERING_END and a seek-bar
					// release set it to "pause".
					if (pause.getTag().toString().equals("pause")) {
						video_view.pause();
						pause.setTag("start");
						pause.setBackgroundResource(R.drawable.wyzc_onclick_video_play);
					}else {
						video_view.start();
						pause.setTag("pause");
						pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			//添加笔记按钮
			video_note_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
					// Requires login. The position is captured before the notes screen opens, and
					// the video is paused if it was playing. Request code 1 lets onActivityResult
					// seek back to intentPosition when that screen returns result 1.
					if (islongString.equals("empty")||islongString.equals("")) {
						Toast.makeText(getApplicationContext(), "您还没有登录哦~", Toast.LENGTH_SHORT).show();
					} else {
						if (video_view.isPlaying()) {
							intentPosition = video_view.getCurrentPosition();
							video_view.pause();
							
						} else {
							intentPosition = video_view.getCurrentPosition();
						}
						Intent intent = new Intent(PlayVideoActivity.this,Take_Notes_Activity.class);
						intent.putExtra("treeid", treeid);
						intent.putExtra("tid", video_map.get("tid"));
						intent.putExtra("video_id", video_map.get("id"));
						intent.putExtra("video_time", intentPosition);
						startActivityForResult(intent, 1);
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			//提问按钮
			video_question_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
					// Same flow as the note button, but opens the question screen with the same
					// extras and request code.
					if (islongString.equals("empty") || islongString.equals("")) {
						Toast.makeText(getApplicationContext(), "您还没有登录哦~", Toast.LENGTH_SHORT).show();
					} else {
						if (video_view.isPlaying()) {
							intentPosition = video_view.getCurrentPosition();
							video_view.pause();
							
						} else {
							intentPosition = video_view.getCurrentPosition();
						}
						Intent intent = new Intent(PlayVideoActivity.this,Ask_Activity.class);
						intent.putExtra("treeid", treeid);
						intent.putExtra("tid", video_map.get("tid"));
						intent.putExtra("video_id", video_map.get("id"));
						intent.putExtra("video_time", intentPosition);
						startActivityForResult(intent, 1);
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			video_down_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
						// Downloads need a network. With download flag "1", any connection is
						// allowed; otherwise only Wi-Fi is. Storage is checked against the
						// selected location: flag 0 needs external storage present with a free
						// size of at least 100, and flag 1 checks the free size of pu's second
						// card.
						if(NetworkUtil.isNetworkAvailable(PlayVideoActivity.this)){
							if(pu.getDownloadFlag().equals("1")){
								if(pu.getSelectFlag()==0){
									if(!SdcardUtils.isExistSdcard()||SdcardUtils.getSDFreeSize(Environment.getExternalStorageDirectory().getPath())<100){
										PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡或存储空间已满", 1);
										return;
									}
								}else if(pu.getSelectFlag()==1){
									if(SdcardUtils.getSDFreeSize(pu.getSecondSdcard())<100){
										PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡或存储空间已满", 1);
										return;
									}
								}
								// The course picture name is prefixed with a fixed site address
								// before it is stored with the download.
								DownVideo(video_id, video_map.get("tid"), video_map.get("name"), video_map.get("url_content"), video_map.get("pic"), video_map.get("taskname"),treename,"http://www.site.example/"+treepicture);
							}else{
								if(NetworkUtil.isWifiNetwork(PlayVideoActivity.this)){
									if(pu.getSelectFlag()==0){
										if(!SdcardUtils.isExistSdcard()||SdcardUtils.getSDFreeSize(Environment.getExternalStorageDirectory().getPath())<100){
											PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡", 1);
											return;
										}
									}else if(pu.getSelectFlag()==1){
										if(SdcardUtils.getSDFreeSize(pu.getSecondSdcard())<100){
											PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡或存储空间已满", 1);
											return;
										}
									}
									DownVideo(video_id, video_map.get("tid"), video_map.get("name"), video_map.get("url_content"), video_map.get("pic"), video_map.get("taskname"),treename,"http://www.site.example/"+treepicture);
								}else{
									Toast.makeText(getApplicationContext(), "当前设置不支持2g/3g/4g下载", Toast.LENGTH_LONG).show();
								}
							}
						}else{
							Toast.makeText(getApplicationContext(), "网络连接不可用", 0).show();
						}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			select_back_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
					if(mSelectionsWindow != null && mSelectionsWindow.isShowing()){
						mSelectionsWindow.dismiss();
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			
			// While a finger is down or moving on the list, the hide timer is cancelled so the
			// window stays open; lifting the finger re-arms 5 seconds. Returning false lets the
			// ListView still scroll and handle clicks.
			select_gridview.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDismissHandler.removeMessages(TIMING_HIDE);
						break;
					case MotionEvent.ACTION_MOVE:
						mDismissHandler.removeMessages(TIMING_HIDE);
						break;
					case MotionEvent.ACTION_UP:
						mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
						break;
					}
					return false;
				}
			});
			
			// Shows or hides the volume bar without changing the volume itself.
			speaker.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDismissHandler.removeMessages(TIMING_HIDE);
					if(isvideobar==false){
						video_bar.setVisibility(View.VISIBLE);
						isvideobar=true;
					}else{
						video_bar.setVisibility(View.INVISIBLE);
						isvideobar=false;
					}
					mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			});
			// Registered only when a path exists; unRegisterBroadcast checks for null, so
			// onDestroy also works when this was skipped.
			registerBroadcast();
		}
	}
	
	//下载视频
    public void DownVideo(String id, String tid, String name, String url_content,
			String pic, String taskname,String treename,String treepicture) {

        // The storage is checked again here; for the second card, writability is tested with a
        // probe path under it. Each failure shows a toast and returns before any database change.
        if(pu.getSelectFlag()==0){
        	if(!SdcardUtils.isExistSdcard()||SdcardUtils.getSDFreeSize(Environment.getExternalStorageDirectory().getPath())<100){
    			PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡", 1);
    			return;
    		}
        }else if(pu.getSelectFlag()==1){
        	if(!SdcardUtils.checkFsWritable(pu.getSecondSdcard()+"/ischeckd")){
    			PublicUtils.showToast(PlayVideoActivity.this,"下载失败，未找到存储卡或存储空间已满", 1);
    			return;
    		}
        }
		// Videos already stored by id are refused. When no stored row has download status "1",
		// Download_Service is started right away. Otherwise the new video is only recorded through
		// initDownloadData with zero sizes. treeid must hold a decimal integer for parseInt.
		ArrayList<String> all_ids = DataBaseDao.getInstance(PlayVideoActivity.this)
				.getVideoIds();
		if (!all_ids.contains(id)) {
			if (!DataBaseDao.getInstance(PlayVideoActivity.this)
					.query_All_DownStatus().contains("1")) {
				Intent intent = new Intent(PlayVideoActivity.this,
						Download_Service.class);
				intent.putExtra("_id", id);
				intent.putExtra("urlTotal", tid);
				intent.putExtra("filename", name);
				intent.putExtra("url", url_content);
				intent.putExtra("picture", pic);
				intent.putExtra("foldername", taskname);
				intent.putExtra("mapKey", "-1");
				intent.putExtra("downloadedSize", "0");
				intent.putExtra("downloadSpeed", "0");
				startService(intent);

			}
			DataBaseDao.getInstance(PlayVideoActivity.this)
					.initDownloadData(id, tid, name, url_content, pic,
							taskname, 0, 0, Integer.parseInt(treeid),treename, treepicture);
			Toast.makeText(PlayVideoActivity.this, "成功添加至下载列表..", Toast.LENGTH_SHORT).show();
		} 
		else {
			Toast.makeText(getApplicationContext(), "您已经下载了此视频，请检查下载管理。", Toast.LENGTH_SHORT).show();
		}
	}
	//准备完成后设置播放速度和缓冲大小
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Runs once the source is ready: normal speed, and a buffer of 128 * 1024 = 131072 bytes.
		mediaPlayer.setPlaybackSpeed(1.0f);
		video_view.setBufferSize(128 * 1024);
	}
	//缓冲开始、缓冲结束和下载速率变化
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// A buffering start pauses only a playing video and shows the spinner. A buffering end
		// removes the spinner and the cover, and restarts playback only if the start had paused
		// it.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (video_view.isPlaying()) {
				video_view.pause();
				needResume = true;
				buffer_progress_info.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			buffer_progress_info.setVisibility(View.GONE);
			videobuffer_bg.setVisibility(View.GONE);
			gongsi_name.setVisibility(View.GONE);
			if (needResume) {
				video_view.start();
				
				// The first resumed buffering end shows the bars, records the duration in the
				// database for this id and tid, fills in the times, volume and titles, starts the
				// progress loop and schedules the 5-second hide.
				if (showRightPop==false) {
					lockImg.setVisibility(View.VISIBLE);
					pop_bottom.showAtLocation(video_view, Gravity.BOTTOM, 0, 0);
					topWindow.showAtLocation(video_view, Gravity.TOP, 0, 0);
					position = video_view.getCurrentPosition();
					duration = video_view.getDuration();
					DataBaseDao.getInstance(PlayVideoActivity.this)
					.updateDuration(video_map.get("id"),video_map.get("tid"), duration);
					 current_time.setText(StringUtils.generateTime(position));
					 total_time.setText(StringUtils.generateTime(duration));
					 maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
				     currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				     video_bar.setMax(maxVolume);
				     video_bar.setProgress(currentVolume);
					 if(video_map!=null){
						 title.setText(video_map.get("taskname"));					
						 subtitle.setText(video_map.get("name"));
					 }
					 mDismissHandler.sendEmptyMessage(PROGRESS_CHANGED);
					 
					 // When the video is playing from fragmentUrl because url_content is empty,
					 // the right popup is shown with a vertical offset of 128.
					 String video_url = video_map.get("url_content");
					 if(TextUtils.isEmpty(video_url)){
						 //m3u8播放地址为空时弹出提示框
						 String fragmentUrl = video_map.get("fragmentUrl");
						 if(TextUtils.isEmpty(fragmentUrl)==false){
							 pop_right.showAtLocation(video_view, Gravity.RELATIVE_LAYOUT_DIRECTION,0,128);  
						 }
					 }
					 showRightPop = true;
					 mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
				}
			}
			// Every buffering end puts the pause button in its playing state, even when playback
			// was not resumed.
			pause.setTag("pause");
			pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra is shown as the current download rate in kb/s.
			download_rate.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
	 * right after registration and then every change.
	 */
	private void registerBroadcast() {
		IntentFilter BATTERY_FILTER = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		mBatteryReceiver = new BatteryReceiver();
		registerReceiver(mBatteryReceiver, BATTERY_FILTER);
	}
	private void unRegisterBroadcast() {
		if (mBatteryReceiver != null) {
			unregisterReceiver(mBatteryReceiver);
		}
	}
	private class BatteryReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int status = intent.getIntExtra("status", 0);
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int batteryLevel = 0;
				// The level is scaled to a percentage: level 45 with scale 50 gives 90. A scale of
				// 0 or less leaves 0, which shows the lowest icon.
				if (scale > 0) {// 此属性获取异常
					batteryLevel = level * 100 / scale;
				}

				if (batteryLevel > 100){
					batteryLevel = 100;
					}

				// 显示充电状态图标
				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING://Charging
					status_battery.setImageResource(R.drawable.battery_charging);
					break;

				case BatteryManager.BATTERY_STATUS_FULL://full
					status_battery.setImageResource(R.drawable.battery_full);
					break;
				default:
					//显示电池图标
					if(batteryLevel<=100&&batteryLevel>80){
						status_battery.setImageResource(R.drawable.battery_100);
					}
					else if(batteryLevel<=80&&batteryLevel>60){
						status_battery.setImageResource(R.drawable.battery_80);
					}
					else if(batteryLevel<=60&&batteryLevel>40){
						status_battery.setImageResource(R.drawable.battery_50);
					}else if(batteryLevel<=40&&batteryLevel>20){
						status_battery.setImageResource(R.drawable.battery_20);
					}else{
						status_battery.setImageResource(R.drawable.battery_10);
					}
					break;
				}
			}
		}
	}
	private GestureDetector mGestureDetector;    
    private class MyGestureListener extends SimpleOnGestureListener{
    	@Override
    	public boolean onDoubleTap(MotionEvent e) {
    		// A double tap only cancels the hide timer and leaves the bars as they are.
    		mDismissHandler.removeMessages(TIMING_HIDE);
    		return true;
    	}
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
    		// The starting x picks the control: the rightmost fifth of the screen adjusts volume,
    		// the leftmost fifth adjusts brightness, and the middle does nothing. The fraction is
    		// the vertical distance from the start to the current point over the screen height,
    		// positive when dragging up. Example: height 1080, start 800, now 530 gives 0.25.
    		float mOldX = e1.getX(), mOldY = e1.getY();
    		int y = (int) e2.getRawY();
    		Display disp = getWindowManager().getDefaultDisplay();
    		int windowWidth = disp.getWidth();
    		int windowHeight = disp.getHeight();
    		if (mOldX > windowWidth * 4.0 / 5)// 右边滑动
    		{
    			if(pop_bottom != null && pop_bottom .isShowing()){
    				pop_bottom.dismiss();
    			}if(topWindow != null && topWindow.isShowing()){
    				topWindow.dismiss();
    			}
    			onVolumeSlide((mOldY - y) / windowHeight);
    		}
    		else if (mOldX < windowWidth / 5.0)// 左边滑动
    		{
    			if(pop_bottom != null&& pop_bottom.isShowing()){
    				pop_bottom.dismiss();
    			}if(topWindow != null && topWindow.isShowing()){
    				topWindow.dismiss();
    			}
    			onBrightnessSlide((mOldY - y) / windowHeight);
    		}
    		return super.onScroll(e1, e2, distanceX, distanceY);
    	}
    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e) {
    		// Taps are ignored while the buffering cover is still shown, that is, until the first
    		// buffering end hides it.
    		if(videobuffer_bg.getVisibility()==View.GONE){
    			mDismissHandler.removeMessages(TIMING_HIDE);
    			if(mSelectionsWindow.isShowing() && mSelectionsWindow != null){
    				mSelectionsWindow.dismiss();
    			}
    			if(pop_right.isShowing() && pop_right != null){
    				pop_right.dismiss();
    			}
    			// Unlocked: if both bars are showing, they hide together with the lock icon.
    			// Otherwise all three appear with fresh times, volume and titles, and the progress
    			// loop restarts.
    			if(isLock == false){
    				if(pop_bottom != null && pop_bottom.isShowing() && topWindow != null && topWindow.isShowing()){
    					lockImg.setVisibility(View.GONE);
    					pop_bottom.dismiss();
    					topWindow.dismiss();
    				}else{
    					lockImg.setVisibility(View.VISIBLE);
    					pop_bottom.showAtLocation(video_view, Gravity.BOTTOM, 0, 0);
    					topWindow.showAtLocation(video_view, Gravity.TOP, 0, 0);
    					position = video_view.getCurrentPosition();
    					duration = video_view.getDuration();
    					current_time.setText(StringUtils.generateTime(position));
    					total_time.setText(StringUtils.generateTime(duration));
    					maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    					currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    					video_bar.setMax(maxVolume);
    					video_bar.setProgress(currentVolume);
    					mDismissHandler.sendEmptyMessage(PROGRESS_CHANGED);
    					if(video_map!=null){
    						title.setText(video_map.get("taskname"));
    						subtitle.setText(video_map.get("name"));
    					}
    				}
    				// Matches the pause button's image to the real playback state. Its tag is left
    				// as it is.
    				if(video_view.isPlaying()){
    					pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
    				}else{
    					pause.setBackgroundResource(R.drawable.wyzc_onclick_video_play);
    				}
    			}else{
    				if(showLock==false){
    					lockImg.setVisibility(View.VISIBLE);
    					showLock = true;
    				}else{
    					lockImg.setVisibility(View.GONE);
    					showLock =false;
    				}
    			}
    			// Any handled tap re-arms the 5-second hide, whether it showed the bars, hid them
    			// or toggled the lock icon.
    			mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 5000);
    		}
    		return true;
    	}
    }
    //手指离开 触摸屏的那一刹那，会发生一个事件
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees each event first. On ACTION_UP the volume and brightness
		// markers are reset so the next drag reads a new base, and the hide delay is shortened to
		// 2 seconds, which hides the slider overlay and the bars.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event))
			return true;
		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			currentVolume = -1;
			mBrightness = -1f;
			mDismissHandler.removeMessages(TIMING_HIDE);
			mDismissHandler.sendEmptyMessageDelayed(TIMING_HIDE, 2000);
			break;
		}
		return super.onTouchEvent(event);
	}
	/**调节音量*/
	private void onVolumeSlide(float percent) {
	    // The base volume is read once per drag, and each call adds the drag's whole fraction to
	    // that base rather than to the previous step. Example: max 15, base 5, fraction 0.25 gives
	    // index 3 + 5 = 8, clamped to 0..max.
	    if (currentVolume == -1) {
	        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        if (currentVolume < 0)
	            currentVolume = 0;
	        operation_bg.setImageResource(R.drawable.video_volumn_bg);
	        operation_volume_brightness.setVisibility(View.VISIBLE);
	        
	    }
	    int index = (int) (percent * maxVolume) + currentVolume;
	    if (index > maxVolume)
	        index = maxVolume;
	    else if (index < 0)
	        index = 0;
	    // 变更声音
	    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	    // 变更进度条
	    ViewGroup.LayoutParams lp = operation_percent.getLayoutParams();
	    // The fill width is the full indicator width times index over maxVolume. In the example,
	    // the fill covers 8/15 of the full bar.
	    lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / maxVolume;
	    operation_percent.setLayoutParams(lp);
	}
	/**调节亮度*/
	private void onBrightnessSlide(float percent) {
	    // A negative window brightness means the system setting is in use, and it becomes 0.5
	    // here. The base is kept for the whole drag, and the new value is base plus fraction,
	    // clamped to 0.01..1.0. Example: 0.5 + 0.25 gives 0.75. The floor of 0.01 keeps the window
	    // from being set fully dark.
	    if (mBrightness < 0) {
	        mBrightness = getWindow().getAttributes().screenBrightness;
	        if (mBrightness <= 0.00f)
	            mBrightness = 0.50f;
	        if (mBrightness < 0.01f)
	            mBrightness = 0.01f;
	        operation_bg.setImageResource(R.drawable.video_brightness_bg);
	        operation_volume_brightness.setVisibility(View.VISIBLE);
	    }
	    WindowManager.LayoutParams lpa = getWindow().getAttributes();
	    lpa.screenBrightness = mBrightness + percent;
	    if (lpa.screenBrightness > 1.0f)
	        lpa.screenBrightness = 1.0f;
	    else if (lpa.screenBrightness < 0.01f)
	        lpa.screenBrightness = 0.01f;
	    getWindow().setAttributes(lpa);
	    ViewGroup.LayoutParams lp = operation_percent.getLayoutParams();
	    lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
	    operation_percent.setLayoutParams(lp);
	}
	// 隐藏控制条和更新播放进度
	private Handler mDismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMING_HIDE:
				// The hide clears the slider overlay, the lock icon and the top, bottom and
				// episode popups. The right hint popup has its own close button and is not closed
				// here.
				operation_volume_brightness.setVisibility(View.GONE);
				lockImg.setVisibility(View.GONE);
				if(pop_bottom != null && pop_bottom.isShowing()){
					pop_bottom.dismiss();
				}if(topWindow != null && topWindow.isShowing()){
					topWindow.dismiss();
				}if(mSelectionsWindow != null&&mSelectionsWindow.isShowing()){
					mSelectionsWindow.dismiss();
				}
				break;
			case PROGRESS_CHANGED:
				// Progress is stored in thousandths: 1000 * position / duration. The buffer
				// percentage is multiplied by 10 to fit the same 0..1000 scale. A duration of 0 or
				// less leaves the bar unchanged.
				long position = video_view.getCurrentPosition();
				long duration = video_view.getDuration();
				if (duration > 0) {
					long pos = 1000 * position / duration;
					seekBar.setProgress((int) pos);
				}
				int percent = video_view.getBufferPercentage();
				seekBar.setSecondaryProgress(percent * 10);

				current_time.setText(StringUtils.generateTime(position));
				msg = obtainMessage(PROGRESS_CHANGED);
				// The next refresh is timed for the next whole second of playback. Example:
				// position 12345 ms schedules the next update after 655 ms.
				sendMessageDelayed(msg, 1000 - (position % 1000));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as not handled by this listener.
		return false;

	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of a video, both timers are stopped and every popup is dismissed. The caller
		// then gets result code 1 with the video's goldNum, id, tid and name, and the activity
		// finishes.
		mDismissHandler.removeMessages(TIMING_HIDE);
   	    mDismissHandler.removeMessages(PROGRESS_CHANGED);
		if(pop_bottom != null && pop_bottom.isShowing()){
			pop_bottom.dismiss();
		}if(topWindow != null && topWindow.isShowing()){
			topWindow.dismiss();
		}if(mSelectionsWindow != null&&mSelectionsWindow.isShowing()){
			mSelectionsWindow.dismiss();
		}if(pop_right != null &&pop_right.isShowing()){
			pop_right.dismiss();
		}
    	Intent intent=new Intent();
    	if(video_map != null){
    	intent.putExtra("goldNum", video_map.get("goldNum"));
    	intent.putExtra("id", video_map.get("id"));
    	intent.putExtra("tid", video_map.get("tid"));
    	intent.putExtra("name", video_map.get("name"));
    	}
    	PlayVideoActivity.this.setResult(1, intent);
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles result 1 from the notes or question screens. With no saved position the video
		// seeks to the start. Otherwise it seeks back only if it is not already playing, and the
		// pause button is set to its playing state.
		if(requestCode==1&&resultCode==1){
			if(intentPosition==null||TextUtils.isEmpty(String.valueOf(intentPosition))){
				pause.setTag("pause");
				pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
				video_view.seekTo(0);
			}else{
				if(!video_view.isPlaying()){
					pause.setTag("pause");
					pause.setBackgroundResource(R.drawable.video_controller_btn_bg_drawable);
					video_view.seekTo(intentPosition);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // The first resume for "continue" seeks to the position saved through pu, or, if that is
	    // 0, to the map's lastPlayPos_content. isRun stops this from running again in the same
	    // activity.
	    if(flag!=null&&flag.equals("continue")&&!isRun){
	    	long currentPosition = pu.getCurrentPosition();
	    	if(currentPosition!=0){
		    	video_view.seekTo(currentPosition);	    		
	    	}else{
	    		video_view.seekTo(Long.parseLong(video_map.get("lastPlayPos_content")));
	    	}
	    	isRun=true;
	    }else if(flag!=null&&flag.equals("online")&&!isRun ||flag!=null&&flag.equals("note_online")&&!isRun){
	    	//上次播放的时间
	    	Log.v("vplayer", "item获得播放位置"+video_map.get("lastPlayPos_content"));
	    	//视频总长度
	    	long duration=Long.parseLong(video_map.get("duration"));
	    	//上次播放的长度
	    	long lastPlayPos_content=Long.parseLong(video_map.get("lastPlayPos_content"));
	    	Log.v("vplayer", "视频总长度"+duration);
	    	long currentPosition = pu.getCurrentPosition();
			if(currentPosition!=0){
		    	video_view.seekTo(currentPosition);							
			}else{
				//如果总时长==上次的时长
				if(duration==lastPlayPos_content){
					Log.v("vplayer", "重新播放");
					//重新播放
					 video_view.seekTo(0);
				}else{
					//否则继续播放
					 video_view.seekTo(Long.parseLong(video_map.get("lastPlayPos_content")));
				}
			}
	        isRun=true;
	    }else if(flag==null){
	    	video_note_img.setVisibility(View.GONE);
	    	video_question_img.setVisibility(View.GONE);
	    	video_down_img.setVisibility(View.GONE);
	    }else{
	    	 // Offline and any other flag run on every resume, with no isRun guard. The video
	    	 // seeks to the saved position, else to the database position, and starts directly
	    	 // when both are 0. The chronometer resumes from the time stored for treeid, or from
	    	 // zero.
	    	 if (video_view!=null) {
	    		 long ms = pu.getCurrentPosition();
	    		 if (ms!=0) {
	    			 video_view.seekTo(ms);
				}else{
		    	    long quaryCurrentPosition = DataBaseDao.getInstance(PlayVideoActivity.this).quaryCurrentPosition(video_map.get("id"),video_map.get("tid"));
		    	    if(quaryCurrentPosition == 0){
		    	    	video_view.start();
		    	    }else{
		    	    	video_view.seekTo(quaryCurrentPosition);
		    	    }
				}    		 
			    long timers = DataBaseDao.getInstance(PlayVideoActivity.this).quaryTreedCorseMs(treeid);
		 		if(timers==0){
		 			  timer.setBase(SystemClock.elapsedRealtime());//计时器清零 
		 		}else{
		 			timer.setBase(SystemClock.elapsedRealtime()-timers);
		 		}
		 		timer.start();
	    	}
	    }
	    StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the position on every pause so onResume can seek back to it and onDestroy can
		// write it to the database.
		long videocurrentPosition=video_view.getCurrentPosition();
	    pu.setCurrentPosition(videocurrentPosition);
	    if(flag!=null&&flag.equals("offline")){
	    	  // Offline only: the chronometer stops, and the elapsed milliseconds since its base
	    	  // are stored for treeid. Its text is also stored as an int with the colons removed:
	    	  // "12:34" becomes 1234 and "1:02:03" becomes 10203.
	    	  timer.stop();//计时器停止计时 
	          long base = timer.getBase();   //获取起始时间  
	          long currentTimeMillis = SystemClock.elapsedRealtime();//系统现在的时间 
	          long recordingTime = currentTimeMillis - timer.getBase();//记录时间
	          DataBaseDao.getInstance(PlayVideoActivity.this).upateTreedCorseMs(treeid,recordingTime);//存储时长    
	          String timerstr =timer.getText().toString().replaceAll(":", "");
	          int corseTimer_int  = Integer.parseInt(timerstr);
	          DataBaseDao.getInstance(PlayVideoActivity.this).upateTreedCorseTime(treeid, corseTimer_int);//去掉冒号转换成int型后保存
	     }
        // For a logged-in user with a non-zero uid, playback pauses and the position and duration
        // are reported. The outcome arrives later through reportSuccess or reportFailure.
        if(islongString!=null&&!islongString.equals("empty")&&!islongString.equals("")){
    		if(video_view != null){
    			video_view.pause();
    		}
    		if(isuid!=0){
				 Log.v("vplayer", "开始上报进度"+treeid+video_view.getCurrentPosition()+video_view.getDuration());
		  			 if( reportProgressDao != null){
						 reportProgressDao.startReport(video_map,String.valueOf(video_view.getCurrentPosition()),String.valueOf(video_view.getDuration()),treeid,String.valueOf(isuid),isoauth,issecret,isimnumber);
		 				}
    		  	}
         }
		StatService.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
       super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void reportSuccess(String msg) {
		// Only the message "成功" counts as success. For offline playback the video's reported flag
		// is set to "1". Other flags update the play record for the numeric treeid, or add one if
		// none exists, using the position saved through pu.
		if(msg != null){
			if(msg.equals("成功")){
				if(flag.equals("offline")){
					DataBaseDao.getInstance(PlayVideoActivity.this).updateReporteddata(video_map.get("id"),video_map.get("tid"), "1");
				}
				if(flag != null && !flag.equals("offline")){
					//从数据库查询视频信息，是否不为空
					if(recordDao.findPlayRecord(Integer.parseInt(treeid)) != null){//更新播放记录
						Log.v("vplayer", "更新播放记录到数据库");
						recordDao.updatePlayRecord(video_map,Integer.parseInt(treeid), String.valueOf(pu.getCurrentPosition()));
					}else{//添加播放记录
						Log.v("vplayer", "添加播放记录到数据库");
						recordDao.addPlayRecord(video_map,Integer.parseInt(treeid),String.valueOf(pu.getCurrentPosition()));
					}
				}
				Log.v("vplayer", "储存当前播放视频信息成功");
			}else{
				Log.v("vplayer", "上报失败不存储当前信息");
			}
		}
	}
	@Override
	public void reportFailure() {
		Log.v("vplayer", "上报视频进度失败");
		if(flag.equals("offline")){
			DataBaseDao.getInstance(PlayVideoActivity.this).updateReporteddata(video_map.get("id"),video_map.get("tid"), "0");
		}
	}
	//返回键关闭播放界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Only the first back press, with repeat count 0, finishes the activity. Every other
		   // key returns false without calling super.
		   if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		    finish();
		    return true;
		   }
		return false;
	}
	@Override
	protected void onDestroy() {
		// Re-reads the episode map from the Intent and writes the saved position to the database.
		// A position at or past a known duration is stored as 0, so the next open starts from the
		// beginning. Example: duration 300000 with saved 300000 stores 0.
		unRegisterBroadcast();
		pu = new PublicUtils(PlayVideoActivity.this);
		Intent intent = getIntent();
		video_map = (HashMap<String, String>) intent.getSerializableExtra("video_map");
		long currentPosition = pu.getCurrentPosition();
		long duration = video_view.getDuration();
		if(video_map != null){
		if(duration>0&&currentPosition>=duration){
			DataBaseDao.getInstance(PlayVideoActivity.this).updateCurrentPosition(video_map.get("id"),video_map.get("tid"), 0);
		}else{
			DataBaseDao.getInstance(PlayVideoActivity.this).updateCurrentPosition(video_map.get("id"),video_map.get("tid"), currentPosition);
		}
		}
		// Cleanup runs after the position is stored: timers are cancelled, popups dismissed and
		// playback stopped. The saved position is cleared last, because the lines above read it.
		mDismissHandler.removeMessages(TIMING_HIDE);
   	    mDismissHandler.removeMessages(PROGRESS_CHANGED);
		if(pop_bottom != null && pop_bottom.isShowing()){
			pop_bottom.dismiss();
		}if(topWindow != null && topWindow.isShowing()){
			topWindow.dismiss();
		}if(mSelectionsWindow != null&&mSelectionsWindow.isShowing()){
			mSelectionsWindow.dismiss();
		}
		if (video_view != null) {
		    video_view.stopPlayback();
		}
		if(pop_right != null &&pop_right.isShowing()){
			pop_right.dismiss();
		}
		pu.setCurrentPosition(0);
		super.onDestroy();
	}
	
	// ----------------------适配器  start--------------------------------------------------

		class Select_Adapter extends BaseAdapter {
			@Override
			public int getCount() {
				return select_arrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return select_arrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {		        
					convertView = LayoutInflater.from(PlayVideoActivity.this).inflate(
							R.layout.select_gridview_item, null);
				}
				TextView select_text = (TextView) convertView.findViewById(R.id.select_text);
				RelativeLayout select_zong_layout = (RelativeLayout) convertView.findViewById(R.id.select_zong_layout);
				// Declared final so the click listener can pass this episode's map to the next
				// player.
				final HashMap<String, String> hashMap = select_arrayList.get(position);
				String id = hashMap.get("id");
				String tid = hashMap.get("tid");
				String sort = hashMap.get("sort");
				String pic = hashMap.get("pic");
				String taskname = hashMap.get("taskname");
				String name = hashMap.get("name");
				String url_content = hashMap.get("url_content");
				String status = hashMap.get("status");
				String lastPlayPos = hashMap.get("lastPlayPos_content");
				String positionText = hashMap.get("position");
				String duration = hashMap.get("duration");
				String processStatus = hashMap.get("processStatus");
				
				if (video_id.equals(id)) {
					select_text.setTextColor(getResources().getColor(R.color.lan_new));
				} else {
					XmlResourceParser xrp = getResources().getXml(R.drawable.wyzc_onclick_hui_lan);
					try {
						ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
						select_text.setTextColor(csl);
					} catch (Exception e) {
					}
				}
				select_text.setText(name);

				select_zong_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDismissHandler.removeMessages(TIMING_HIDE);
						// For a logged-in, non-offline user with a uid, progress on the current
						// video is reported before switching.
						if(islongString!=null&&!islongString.equals("empty")&&!islongString.equals("")){
				  			if(!flag.equals("offline") && isuid != 0){
				  				if( reportProgressDao != null){
				 					reportProgressDao.startReport(video_map,String.valueOf(video_view.getCurrentPosition()),String.valueOf(video_view.getDuration()),treeid,String.valueOf(isuid),isoauth,issecret,isimnumber);
				  				}
				  			}							
						}
						// Either way, playback stops and this activity restarts with the chosen
						// map, flag "online", an empty from_intent so the episode button stays
						// visible, and the same course and login extras. The current instance then
						// finishes.
						if (video_view.isPlaying()) {
							video_view.stopPlayback();
							Intent intent=new Intent(getApplicationContext(),PlayVideoActivity.class);
							intent.putExtra("video_map", hashMap);
							intent.putExtra("treeid",treeid);
							intent.putExtra("treename",treename);
							intent.putExtra("treepicture",treepicture);
							intent.putExtra("flag", "online");	
							intent.putExtra("video_list",video_list);
							intent.putExtra("from_intent", "");
							intent.putExtra("islogin", islongString);
							intent.putExtra("isuid", isuid);
							intent.putExtra("isimnumber", isimnumber);
							intent.putExtra("isoauth", isoauth);
							intent.putExtra("issecret", issecret);
							startActivity(intent);
							finish();
						} else {
							video_view.stopPlayback();
							Intent intent=new Intent(getApplicationContext(),PlayVideoActivity.class);
							intent.putExtra("video_map", hashMap);
							intent.putExtra("treeid",treeid);
							intent.putExtra("treename",treename);
							intent.putExtra("treepicture",treepicture);
							intent.putExtra("flag", "online");
							intent.putExtra("video_list",video_list);
							intent.putExtra("from_intent", "");
							intent.putExtra("islogin", islongString);
							intent.putExtra("isuid", isuid);
							intent.putExtra("isimnumber", isimnumber);
							intent.putExtra("isoauth", isoauth);
							intent.putExtra("issecret", issecret);
							startActivity(intent);
							finish();
						}
					}
				});
			return convertView;
		}
		}
		/**
		 * Cover shown during initial loading, with the video name from videobuffer_hint_txt. It is
		 * hidden at the first buffering end, and taps are ignored while it is visible.
		 */
		private RelativeLayout videobuffer_bg;
		private TextView videobuffer_hint_txt;
}
