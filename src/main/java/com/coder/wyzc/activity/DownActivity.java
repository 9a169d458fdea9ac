/*
 * Shows a two-tab screen of video downloads stored in the woying_down table: unfinished rows
 * (finish 0 or 1) on the first page and finished rows (finish 2) on the second. onCreate reads
 * both sets from the database, adding saved progress from SharedPreferences, and then builds the
 * ViewPager pages whose list views are bound to two inner adapters. A broadcast receiver listens
 * for DOWNING intents, writes the new progress into the matching row map by id, and refreshes the
 * in-progress list. Tapping a finished item starts a local video server and opens the player in
 * offline mode.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.db.DataBaseHelper;
import com.coder.wyzc.model.CourseListContent;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PlayVideoServer;
import com.coder.wyzc.utils.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DownActivity extends Activity{
	private Button mycourse_back_btn;
	private RelativeLayout down_ing,down_finsh;
	private ViewPager down_viewpage;
	private ArrayList<View> mViews;
	/**
	 * Rows from the database query. The receiver edits these maps in place.
	 */
	private ArrayList<HashMap<String, String>> arrayList_ing;
	/**
	 * The list the in-progress adapter reads. It holds references to the same map objects as
	 * arrayList_ing and is rebuilt from it on each progress broadcast.
	 */
	private ArrayList<HashMap<String, String>> arrayList_ing_all;
	private ArrayList<HashMap<String, String>> arrayList_finsh;	
	private MyAdapter_Ing adapter_Ing;
	private MyAdapter_finsh adapter_finsh;
	private Context context;
	private PublicUtils publicUtils;
	private MyReceiver receiver;
	private SharedPreferences sp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_video);
		context = this;
		publicUtils = new PublicUtils(context);
		// sp must be assigned before quary_Db_Down_ing runs, because that query reads the saved
		// progress for every row from these preferences.
		sp = getSharedPreferences(Constants.share_pre_name, MODE_PRIVATE);

		mycourse_back_btn = (Button)findViewById(R.id.mycourse_back_btn);
		arrayList_finsh = new ArrayList<HashMap<String,String>>();
		arrayList_ing_all = new ArrayList<HashMap<String,String>>();
		
		adapter_Ing = new MyAdapter_Ing();
		adapter_finsh = new MyAdapter_finsh();
		
		// arrayList_ing must be filled before ChangeView(0) below, which reads its size to choose
		// between the list and the empty text.
		arrayList_ing = quary_Db_Down_ing();
		
		// addAll copies the map references, not the maps, so a later edit to a map in
		// arrayList_ing also shows through the adapter's list.
		arrayList_ing_all.addAll(arrayList_ing);
		
		quary_Db_Down_finsh();
		
		mycourse_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownActivity.this.finish();
				// Called after finish() so the closing uses the slide-right animation instead of
				// the default one.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		down_ing = (RelativeLayout)findViewById(R.id.down_ing);
		down_finsh = (RelativeLayout)findViewById(R.id.down_finsh);
		down_viewpage = (ViewPager)findViewById(R.id.down_viewpage);
		
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater(); // 拿到LayoutInflater，用于把layout转换为View
		mViews.add(mInflater.inflate(R.layout.down_video_ing, null)); // 加入第一个View
		mViews.add(mInflater.inflate(R.layout.down_video_finsh, null)); // 加入第二个View
		
		down_viewpage.setAdapter(new My_PagerAdapter(mViews, false));
		// Sets the tab highlight and binds the first list at once, because onPageSelected does not
		// fire for the initial page.
		ChangeView(0, mViews.get(0));
		down_viewpage.setCurrentItem(0);
		down_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight and list binding in step when the user swipes between
				// pages instead of tapping a tab.
				ChangeView(position, mViews.get(position));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		down_ing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeView(0, mViews.get(0));
				down_viewpage.setCurrentItem(0);
			}
		});
		
		down_finsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeView(1, mViews.get(1));
				down_viewpage.setCurrentItem(1);
			}
		});
		
		//注册广播
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNING");
		// Only the DOWNING action is added to the filter. The registration is paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}
	//根据点击的每一个页面的状态改变其布局
	private void ChangeView(int position,View v){
		switch (position) {
		case 0:
			down_ing.setBackgroundResource(R.drawable.tab_jp_course_bg_sel);
			down_finsh.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
			ListView down_video_ing_list = (ListView)v.findViewById(R.id.down_video_ing);
			TextView nothing_text = (TextView) v.findViewById(R.id.nothing_text);
			// The empty-state choice uses the size at the moment the tab is shown. A broadcast
			// that only updates progress does not change it.
			if(arrayList_ing.size()==0){
				nothing_text.setVisibility(View.VISIBLE);
				down_video_ing_list.setVisibility(View.GONE);
			}else{
				nothing_text.setVisibility(View.GONE);
				down_video_ing_list.setVisibility(View.VISIBLE);
			}
			down_video_ing_list.setAdapter(adapter_Ing);
			
			break;
		case 1:
			
			down_finsh.setBackgroundResource(R.drawable.tab_jp_course_bg_sel);
			down_ing.setBackgroundResource(R.drawable.tab_tj_course_bg_def);
			
			ListView down_video_finsh_list = (ListView)v.findViewById(R.id.down_video_finsh);
			down_video_finsh_list.setAdapter(adapter_finsh);
			
			break;
		}
	}
	//查询数据库中的正在下载的数据 
	private ArrayList<HashMap<String, String>> quary_Db_Down_ing (){
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		
		Cursor cursor = db.query("woying_down", 
				new String[]{"id","filename","down_url","picture_url",
				"finish"}, 
				"finish<=1", null, null, null, null);
		String id,filename,down_url,finish;
		if(cursor!=null){
			while (cursor.moveToNext()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				 id = cursor.getString(cursor.getColumnIndex("id"));
				 filename = cursor.getString(cursor.getColumnIndex("filename"));
				 down_url = cursor.getString(cursor.getColumnIndex("down_url"));
				 cursor.getString(cursor.getColumnIndex("picture_url"));
				 finish = cursor.getString(cursor.getColumnIndex("finish"));
				//取得参数里存的下载百分比的数据
				String down_progress = sp.getString("down_progress"+id, "");
				//上次下载的数据大小
				float down_size =  sp.getFloat("down_size"+id, 0); 
				//上次下载的数据大小转换为string
				String valueOf_size = String.valueOf(down_size);
				
				Log.v("devlog", "取得参数的百分比数据"+down_progress+" "+valueOf_size);
				
				hashMap.put("id", id);
				hashMap.put("filename", filename);
				hashMap.put("down_url", down_url);
				hashMap.put("finish", finish);
				// A missing percentage is stored as "0", so the adapter shows "0%" rather than
				// "%".
				if(TextUtils.isEmpty(down_progress)){
					hashMap.put("beifenbi", "0");
				}else{
					hashMap.put("beifenbi", down_progress);
				}
				if(TextUtils.isEmpty(valueOf_size)){
					hashMap.put("progress", "0");
				}else{
					hashMap.put("progress", valueOf_size);
				}
				
				arrayList.add(hashMap);
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		db.close();
		return arrayList;
	}
	//查询数据库中已下载完成的数据，存入arrayList_finsh
	private ArrayList<HashMap<String, String>> quary_Db_Down_finsh (){
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		
		Cursor cursor = db.query("woying_down", 
				new String[]{"id","filename","down_url","picture_url",
				"finish"}, 
				"finish=2", null, null, null, null);
		String id,filename,down_url,picture_url,finish;
		if(cursor!=null){
			while (cursor.moveToNext()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				 id = cursor.getString(cursor.getColumnIndex("id"));
				 filename = cursor.getString(cursor.getColumnIndex("filename"));
				 down_url = cursor.getString(cursor.getColumnIndex("down_url"));
				 picture_url = cursor.getString(cursor.getColumnIndex("picture_url"));
				 finish = cursor.getString(cursor.getColumnIndex("finish"));
				 
				 hashMap.put("id", id);
				 hashMap.put("filename", filename);
				 hashMap.put("down_url", down_url);
				 hashMap.put("picture_url", picture_url);
				 hashMap.put("finish", finish);
				arrayList_finsh.add(hashMap);
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		db.close();
		return arrayList_ing;
	}
	
	/**
	 * Lists arrayList_ing_all, one row per in-progress download, showing the name, the percentage
	 * text and a progress bar.
	 */
	class MyAdapter_Ing extends BaseAdapter{
		@Override
		public int getCount() {
			return arrayList_ing_all.size();
		}
		@Override
		public Object getItem(int position) {
			return arrayList_ing_all.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Recycled views are reused, and every view is looked up again on each call. All
				// shown fields are overwritten, so a reused row shows no stale text.
				convertView = LayoutInflater.from(DownActivity.this).inflate(R.layout.down_video_ing_item, null);
			}
			TextView downloading_name_tv,downloading_benfenbi;
			ProgressBar downloading_progressbar;
			RelativeLayout layout ;
			ImageView pause_img,start_img,wait_img,error_img;
			
			downloading_name_tv = (TextView)convertView.findViewById(R.id.downloading_name_tv);
			downloading_benfenbi = (TextView)convertView.findViewById(R.id.downloading_benfenbi);
			downloading_progressbar = (ProgressBar)convertView.findViewById(R.id.downloading_progressbar);
			layout = (RelativeLayout)convertView.findViewById(R.id.image_layout);
			pause_img = (ImageView)convertView.findViewById(R.id.downloading_state_pause_img);
			start_img = (ImageView)convertView.findViewById(R.id.downloading_state_start_img);
			wait_img = (ImageView)convertView.findViewById(R.id.downloading_state_wait_img);
			error_img = (ImageView)convertView.findViewById(R.id.downloading_state_error_img);
			
			HashMap<String, String> hashMap = arrayList_ing_all.get(position);
			String id = hashMap.get("id");
			String filename = hashMap.get("filename");
			String down_url = hashMap.get("down_url");
			String finish = hashMap.get("finish");
			String progress = hashMap.get("progress");
			String beifenbi = hashMap.get("beifenbi");
			// Progress is the float text, for example "42.7". It is cut to an int for the bar,
			// giving 42. The text must parse as a float or this throws NumberFormatException.
			float parseFloat = Float.parseFloat(progress);
			downloading_name_tv.setText(filename);
			downloading_benfenbi.setText(beifenbi+"%");
			downloading_progressbar.setProgress((int)parseFloat);
			
			return convertView;
		}
		
	}
	/**
	 * Lists arrayList_finsh. Tapping a row plays that file offline.
	 */
	class MyAdapter_finsh extends BaseAdapter{

		@Override
		public int getCount() {
			return arrayList_finsh.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_finsh.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(DownActivity.this).inflate(R.layout.down_video_finsh_item, null);
			}
			TextView downloaded_name_tv,downloaded_progress_tv;
			RelativeLayout zong_layout;
			
			downloaded_name_tv = (TextView)convertView.findViewById(R.id.downloaded_name_tv);
			downloaded_progress_tv = (TextView)convertView.findViewById(R.id.downloaded_progress_tv);
			zong_layout = (RelativeLayout)convertView.findViewById(R.id.zong_layout);
			
			HashMap<String, String> hashMap = arrayList_finsh.get(position);
			String id = hashMap.get("id");
			// final, so the click listener below can capture these values for this row.
			final String filename = hashMap.get("filename");
			final String down_url = hashMap.get("down_url");
			String picture_url = hashMap.get("picture_url");
			String finish = hashMap.get("finish");
			
			downloaded_name_tv.setText(filename);
			zong_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//去播放详情页播放本地已下载的视频
					Intent intent = new Intent(DownActivity.this,PlayVideoActivity.class);
					intent.putExtra("flag", "offline");
					CourseListContent courseListContent = new CourseListContent();
					Log.v("devlog", "播放的视频名字"+filename);
					Log.v("devlog", "播放的视频url"+down_url);
					courseListContent.setName(filename);
					// For offline play, the row's down_url becomes the play URL that is handed to
					// PlayVideoActivity.
					courseListContent.setPlayUrl(down_url);
					intent.putExtra("CourseContent", courseListContent);
					
					//开启视频播放服务
					try {
						// If the server fails to start, the error is only logged and the player
						// activity is still launched.
						new PlayVideoServer(DownActivity.this).start();
						Log.v("devlog", "启动视频服务成功");
					} catch (Exception e) {
						e.printStackTrace();
						Log.v("devlog", "启动视频服务失败");
					}
					
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	//页面完全销毁取消注册
	protected void onDestroy() {
		// Unregisters before super.onDestroy(), matching the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * 广播事件
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (action.equals("android.intent.action.DOWNING")) {
				Log.v("devlog", "发送广播更新下载");
				Bundle extras = intent.getExtras();
				// Bundle.getFloat returns 0 when the key is absent, so a broadcast without
				// progress resets the bar to 0.
				Float progress = extras.getFloat("progress");
				// The broadcast key is "baifenbi", but it is stored under the map key "beifenbi",
				// which the adapter reads.
				String baifenbi = extras.getString("baifenbi");
				String new_id = extras.getString("id");
				for (int i = 0; i < arrayList_ing.size(); i++) {
					HashMap<String, String> map_old = arrayList_ing.get(i);
					String old_id = map_old.get("id");
					// old_id is called on, not new_id, so a broadcast with no id matches no row
					// instead of throwing. A row with a null id would throw.
					if (old_id.equals(new_id)) {
						map_old.put("progress", String.valueOf(progress));
						map_old.put("beifenbi", baifenbi);
					}
				}
				
				// Rebuilds the adapter's list from arrayList_ing before notifying, so the
				// adapter's count and items match the edited maps.
				arrayList_ing_all.clear();
				arrayList_ing_all.addAll(arrayList_ing);
				adapter_Ing.notifyDataSetChanged();
				
			}else if(intent.getAction().equals("android.intent.action.FINSH")){
				Log.v("devlog", "发送广播完成下载");
				
			}else if(intent.getAction().equals("android.intent.action.FAIL")){
				Log.v("devlog", "发送广播下载失败");
			}
		}
		
	}
	
}
