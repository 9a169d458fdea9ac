/*
 * Shows live-course search results handed in through the Intent and lets the user search again,
 * page through results, and manage a search history. The history is one comma-joined string under
 * "livehistory" in the "search_alllivehistory" preferences. save, againSave and delete rewrite
 * that string; initData, notifiAuto and setSearchViewVisibility split and reverse it into
 * reversedata, newest first, for both the history list and the autocomplete dropdown.
 * AllLiveAsyncTask fetches one page in the background, parses it into string maps, and on the main
 * thread either replaces or extends data, which AllLiveAdapter renders. The fields page, totalpage
 * and pulldown are shared between the pull-up listener and the task and decide which page is
 * requested next.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllLiveSearch_Activity extends Activity{
	
	private ImageView backImage;
	private TextView searchText,course_class_title;
	private AutoCompleteTextView edit_search;
	/**
	 * Result rows, one map per live lesson keyed by the JSON field names; the field is reassigned
	 * by the task, and the adapter reads it on every call, so it always sees the current list.
	 */
	private ArrayList<HashMap<String, String>> data;
	private ListView mlistView;
	private PullToRefreshListView pullToRefreshListView;
	private ImageLoader imageLoader;
	/**
	 * Next page number to request; the task reads this field directly when it builds the URL.
	 */
	private int page;
	/**
	 * Total page count from the last response that carried "totalPage"; it stays 0 until a fetch
	 * sets it.
	 */
	private int totalpage;

	/**
	 * Turns true after the first successful fetch; until then pull-up does not compare page with
	 * totalpage.
	 */
	private Boolean pulldown=false;
	private AllLiveAdapter allLiveAdapter;
	private RelativeLayout searchhistory_ly;
	private MyListView search_listview;
	private Button searchhistory_delete;
	private LinearLayout searchhistory_note_noinfo,jiazai_layout,course_ll;//搜索为空时显示提示再没有搜索到内容时显示加载失败页面
	private TextView searchhistory_noinfo;//提示文字
	/**
	 * History entries, newest first; it is rebuilt from preferences on every refresh and shared by
	 * the history list adapter and the autocomplete adapter.
	 */
	private ArrayList<String> reversedata;//重新排序后的string
	private PublicUtils pu;
	private String keywords;
	private String total;
	private SearchHistoryAdapter historyAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseliveclass_search);
		pu=new PublicUtils(AllLiveSearch_Activity.this);
		imageLoader=ImageLoader.getInstance();
		reversedata=new ArrayList<String>();
		// The first page of results, the keywords and the total count come from the launching
		// Intent, so the screen opens already filled without a request.
		data=(ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("array");
		keywords=getIntent().getStringExtra("keywords");
		total=getIntent().getStringExtra("total");
		initView();
		initListener();
	}
	private void initView(){
		backImage=(ImageView) findViewById(R.id.backImage);
		edit_search=(AutoCompleteTextView) findViewById(R.id.edit_search);
		edit_search.setHint(getResources().getString(R.string.input_live_name_search_hint));
		edit_search.setText(keywords);
		edit_search.setTextColor(getResources().getColor(R.color.font_black));
		searchText=(TextView) findViewById(R.id.searchText);
		jiazai_layout=(LinearLayout) findViewById(R.id.jiazai_layout);
		searchhistory_ly=(RelativeLayout) findViewById(R.id.searchhistory_ly);//搜索历史
		search_listview=(MyListView) findViewById(R.id.search_listview);//listview
		searchhistory_delete=(Button) findViewById(R.id.searchhistory_delete);//清除历史
		searchhistory_note_noinfo=(LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
		searchhistory_noinfo=(TextView) findViewById(R.id.searchhistory_noinfo);
		searchhistory_ly.setVisibility(View.GONE);
		searchhistory_note_noinfo.setVisibility(View.GONE);
		course_ll=(LinearLayout) findViewById(R.id.course_ll);
		course_class_title=(TextView) findViewById(R.id.course_class_title);
		// The section title is hidden when the passed-in result list is empty.
		if(data.size()==0){
			course_class_title.setVisibility(View.GONE);
		}else{
			course_class_title.setText(getResources().getString(R.string.live_coruse));//直播课程
		}
		
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.mylistview);
		// The Intent's page 1 already holds up to 10 rows, so a larger total starts the next load
		// at page 2; for example, total "25" gives page 2, and total "8" gives page 1.
		if(Integer.parseInt(total)>10){
			page=2;
		}else{
			page=1;
		}
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(true);
		mlistView=pullToRefreshListView.getRefreshableView();
		allLiveAdapter=new AllLiveAdapter();
		mlistView.setAdapter(allLiveAdapter);
		// The results area is shown and the history panel hidden, because the screen opens on
		// results, not on history.
		setSearchViewGone();
		course_ll.setVisibility(View.VISIBLE);
		allLiveAdapter.notifyDataSetChanged();
	}
	private void initListener(){
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search starts only for non-empty trimmed text, and the keyword is saved to
				// history before the request.
				keywords=edit_search.getText().toString().trim();
				if(!TextUtils.isEmpty(keywords)){
					save();
					RefreshCommonLessonAsyncTask();
				}
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field switches to the history view in gray text; any other text
				// hides history and makes the results area invisible while typing.
				if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
					initData();
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setSearchViewVisibility();
				} else {
					String editable = edit_search.getText().toString();
					// Typed text passes through stringFilter; if anything was stripped the field
					// is set again, which fires this listener once more, but then the text already
					// equals its filtered form, so it does not loop.
					String str = stringFilter(editable);
					if (!editable.equals(str)) {
						edit_search.setText(str);
					}
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					setSearchViewGone();
					course_ll.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Choosing an autocomplete suggestion moves it to the newest history position and searches
		// it at once.
		edit_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String itemString=(String) parent.getItemAtPosition(position);
				againSave(itemString);
				keywords=itemString;
				RefreshCommonLessonAsyncTask();
			}
		});
		//清空历史
		searchhistory_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cleanHistory();
				
			}
		});
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After a successful fetch, the page is advanced only while totalpage is larger;
				// for example, totalpage 3 and page 1 load page 2 and then page 3, and a further
				// pull turns scroll loading off.
				if(pulldown){
					if (totalpage>page) {
						page++;
						new AllLiveAsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
					} else {
						pullToRefreshListView.setScrollLoadEnabled(false);
						pullToRefreshListView.onPullUpRefreshComplete();
					}
				}else{
					// Before any successful fetch, page 1 is bumped to 2, because page 1 came from
					// the Intent, and the same page is requested again.
					if(page==1){
						page=2;
					}
					new AllLiveAsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
				}
			}
		});
	}
	/**
	 * Removes slash, colon, asterisk, question mark, angle brackets, pipe, ASCII and full-width
	 * commas, double quote, newline and tab; for example "java,web" becomes "javaweb", which keeps
	 * the history separator out of keywords.
	 */
	public String stringFilter(String str)throws PatternSyntaxException {
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	/**
	 * AutoCompleteTextView自动提示
	 */
	private void notifiAuto(){
		SharedPreferences mysp=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE);
		String old_text=mysp.getString("livehistory","");
		// Splitting drops trailing empty parts, so "b,a," gives ["b","a"], and reversing gives
		// ["a","b"], newest first; an empty history splits into one empty string.
		String[] ss=old_text.split(",");
		reverseHistory(ss);
		reversedata.clear();
        // The shared list is cleared and refilled in place so that SearchHistoryAdapter, which
        // holds no copy, shows the same entries.
        for(int i=0;i<ss.length;i++) {
			reversedata.add(ss[i]);
		}

		ArrayAdapter<String>  autoAdapter=new ArrayAdapter<String>(AllLiveSearch_Activity.this, R.layout.single_textview, reversedata);
		edit_search.setAdapter(autoAdapter);
	}
	//收起软键盘
	public  void collapseSoftInputMethod() {
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	//搜索前
	private void setSearchViewGone(){
		// Shows results and hides the history panel; it is called before and after searches.
		course_ll.setVisibility(View.VISIBLE);
		searchhistory_ly.setVisibility(View.GONE);
	}
	//搜索后
	private void setSearchViewVisibility(){
		//查询历史
		SharedPreferences mysp=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE);
		String old_text=mysp.getString("livehistory","");
		// The history is split and reversed here as well as in notifiAuto, which then rebuilds
		// reversedata the same way and resets the dropdown adapter.
		String[] ss=old_text.split(",");
		reverseHistory(ss);
		reversedata.clear();
		for(int i=0;i<ss.length;i++) {
			reversedata.add(ss[i]);
		}
		notifiAuto();
		
		// An empty history still yields one empty entry after splitting, so the check on the first
		// element catches the empty case and shows the no-history note.
		if(reversedata.size()==0){
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_ly.setVisibility(View.INVISIBLE);
			course_ll.setVisibility(View.INVISIBLE);
		}else{
			if(TextUtils.isEmpty(reversedata.get(0))){
				searchhistory_note_noinfo.setVisibility(View.VISIBLE);
				searchhistory_ly.setVisibility(View.INVISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			}else{
				// The history adapter is created on first use; later calls only notify it, because
				// it reads reversedata directly.
				if(historyAdapter!=null){
					historyAdapter.notifyDataSetChanged();
				}else{
					historyAdapter=new SearchHistoryAdapter();
					search_listview.setAdapter(historyAdapter);
				}
				searchhistory_note_noinfo.setVisibility(View.GONE);
				searchhistory_ly.setVisibility(View.VISIBLE);
				course_ll.setVisibility(View.INVISIBLE);
			}
		}
	}
	private void RefreshCommonLessonAsyncTask(){
		// A new search always restarts at page 1 and turns scroll loading back on, which the last
		// page may have turned off.
		page=1;
		pullToRefreshListView.setScrollLoadEnabled(true);
		collapseSoftInputMethod();//收起键盘
		// false marks a fresh search, so the loading layout shows and the result replaces data
		// instead of appending to it.
		new AllLiveAsyncTask(false).executeOnExecutor(Constants.exec,"1");
	}
	//历史搜索
	private void initData(){
		String history=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE).getString("livehistory", "");
		// An empty saved string means no history: the note text is set and the list panel hidden.
		if(TextUtils.isEmpty(history)){
			searchhistory_ly.setVisibility(View.GONE);
			searchhistory_note_noinfo.setVisibility(View.VISIBLE);
			searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));//暂无搜索历史
			notifiAuto();
		}else{
			searchhistory_ly.setVisibility(View.VISIBLE);
			searchhistory_note_noinfo.setVisibility(View.GONE);
			String[] hhh=history.split(",");
			reverseHistory(hhh);
			// These additions go to reversedata without clearing it, but notifiAuto right after
			// clears and rebuilds the list from preferences.
			for(int i=0;i<hhh.length;i++) {
				reversedata.add(hhh[i]);
			}
			notifiAuto();
			// A new adapter is attached each time the history is loaded here, while
			// setSearchViewVisibility reuses its existing one.
			historyAdapter=new SearchHistoryAdapter();
			search_listview.setAdapter(historyAdapter);
		}
	}
	/**
	 * 反转前的字符串
	 * @param args
	 */
	private void reverseHistory(String[] args){	
		//反转字符串数组
        for(int i=0,j=args.length-1;i<j;i++,j--){
            // Swaps the array in place from both ends toward the middle; ["a","b","c"] becomes
            // ["c","b","a"], and the middle element stays put.
            String temp = args[i];
            args[i] = args[j];
            args[j] = temp;
        }
	}
	/**
	 * 保存文字
	 */
	public void save() {
		// The trimmed text from the field is saved, so this must run before the field changes.
		String text=edit_search.getText().toString().trim();
		SharedPreferences mysp=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE);
		String old_text=mysp.getString("livehistory","");
		// A present entry is removed before it is appended; a leading comma is added so the first
		// entry matches too: old "a,b," with text "a" becomes "b," and then "b,a,".
		if (old_text.contains(text+",")) {
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		StringBuilder builder=new StringBuilder(old_text);
		builder.append(text+",");
		//保存数据
		SharedPreferences.Editor myeditor=mysp.edit();
		myeditor.putString("livehistory", builder.toString().trim());
		myeditor.commit();
	}
	//搜索
	private void  againSave(String againString){
		SharedPreferences mysp=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE);
		String old_text=mysp.getString("livehistory","");
		// Removes the chosen entry wherever it is and appends it, so it moves to the newest
		// position; a missing entry is only appended.
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		StringBuilder builder=new StringBuilder(old_text);
		builder.append(againString+",");
		SharedPreferences.Editor myeditor=mysp.edit();
		myeditor.putString("livehistory", builder.toString().trim());
		myeditor.commit();
	}
	
	//删除
	public void delete(String deleteString) {
		SharedPreferences mysp=getSharedPreferences("search_alllivehistory",Context.MODE_PRIVATE);
		String old_text=mysp.getString("livehistory","");
		// The same wrap-and-remove step as save, without appending; for example "a," with "a"
		// becomes "" and the screen then shows the no-history note.
		old_text = ("," + old_text).replace("," + deleteString + ",", ",").substring(1);
		StringBuilder builder=new StringBuilder(old_text);
		SharedPreferences.Editor myeditor=mysp.edit();
		myeditor.putString("livehistory", builder.toString().trim());
		myeditor.commit();
		// reversedata is cleared before initData, because initData adds entries without clearing.
		reversedata.clear();
		initData();
    }
	//清除历史
	public void cleanHistory(){
		SharedPreferences sp=getSharedPreferences("search_alllivehistory", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		// Clears every key in this preferences file, not only "livehistory".
		editor.clear();
		editor.commit();
		Toast.makeText(AllLiveSearch_Activity.this,getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
		initData();
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // The back key finishes the activity; true is returned for every key code, so the key is
	    // consumed.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	      finish();
	    }  
	  return true;
	}
	@Override
	public void onPause() {
		// StatService page tracking is paired across onPause and onResume.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	/**
	 * Lists reversedata for the history panel; tapping a row searches that entry again, and its
	 * image button deletes it.
	 */
	class SearchHistoryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return reversedata.size();
		}
		@Override
		public Object getItem(int position) {
			return reversedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(AllLiveSearch_Activity.this).inflate(R.layout.item_searchhistory, null);
			}
			TextView searchhistory_text=(TextView) convertView.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img=(ImageView) convertView.findViewById(R.id.searchhistory_img);
			searchhistory_text.setText(reversedata.get(position));
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound; reversedata is read again on
					// click, so it must not have changed since then.
					String itemString=reversedata.get(position);
					againSave(itemString);
					keywords=reversedata.get(position);
					RefreshCommonLessonAsyncTask();
				}
			});
			searchhistory_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// delete rewrites preferences and rebuilds the list through initData.
					delete(reversedata.get(position));
				}
			});
			return convertView;
		}
	}
	/**
	 * Renders data rows as live-course cards with a highlighted keyword, a free or VIP badge, and
	 * live or upcoming status.
	 */
	class AllLiveAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; rows are found by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder2;
			// A recycled row reuses the views cached in its ViewHolder2 tag instead of calling
			// findViewById again.
			if(convertView==null){
				convertView=LayoutInflater.from(AllLiveSearch_Activity.this).inflate(R.layout.item_search_live_course, null);
				holder2=new ViewHolder2();
				holder2.live_course_ly=(LinearLayout) convertView.findViewById(R.id.live_course_ly);
				holder2.course_img=(ImageView)convertView.findViewById(R.id.course_img);
				holder2.free_or_vip=(ImageView)convertView.findViewById(R.id.free_or_vip);
				holder2.liveing_anim_iv=(ProgressBar)convertView.findViewById(R.id.liveing_anim_iv);
				holder2.live_sta_tv=(TextView) convertView.findViewById(R.id.live_sta_tv);
				holder2.live_name_tv=(TextView)convertView.findViewById(R.id.live_name_tv);
				holder2.course_name_text=(TextView) convertView.findViewById(R.id.course_name_text);
				holder2.live_class_name=(TextView) convertView.findViewById(R.id.live_class_name);
				holder2.teacher_name=(TextView) convertView.findViewById(R.id.teacher_name);
				holder2.study_time=(TextView)convertView.findViewById(R.id.study_time);
				convertView.setTag(holder2);
			}else{
				holder2=(ViewHolder2)convertView.getTag();
			}
			HashMap<String, String> hashMap=data.get(position);
			final String liveLessonId=hashMap.get("liveLessonId");
			String liveTitle=hashMap.get("liveTitle");
			final String courseid=hashMap.get("courseId");
			final String courseClassId=hashMap.get("courseClassId");
			final String publiccourse=hashMap.get("publicCourse");
			String createUid=hashMap.get("createUid");
			String liveStatus=hashMap.get("liveStatus");
			final String aboutBegin=hashMap.get("aboutBegin");
			String chatRoomStatus=hashMap.get("chatRoomStatus");
			final String identifier=hashMap.get("identifier");
			final String roomId=hashMap.get("roomId");
			final String chatRoomId=hashMap.get("chatRoomId");
			String className=hashMap.get("className");
			final String coverImage=hashMap.get("coverImage");
			final String courseTitle=hashMap.get("courseTitle");
			final String viewUserNum=hashMap.get("viewUserNum");
			String isFree=hashMap.get("isFree");
			String startTime=hashMap.get("readyStartTime");
			String endTime=hashMap.get("readyEndTime");
			String teacher=hashMap.get("teacher");
			// On API levels above 22 a different indeterminate drawable is set on the live
			// animation.
			if (Build.VERSION.SDK_INT>22) {
				Drawable anim60=AllLiveSearch_Activity.this.getApplicationContext().getResources().getDrawable(R.drawable.liveing_anim_60);
				holder2.liveing_anim_iv.setIndeterminateDrawable(anim60);
			}
			// The cover is loaded asynchronously into the recycled ImageView with the shared
			// course display options.
			imageLoader.displayImage(coverImage,holder2.course_img,ImageLoaderOptions.courseOptions);
			ForegroundColorSpan foregroundColorSpan2=null;
			foregroundColorSpan2=new ForegroundColorSpan(getResources().getColor(R.color.font_blue));
			
			SpannableStringBuilder builder2 = new SpannableStringBuilder(courseTitle);
			// Only the first match of the keyword is colored; for example, courseTitle "Java
			// Basics" with keywords "Basics" gives index 5 and a blue span from 5 to 11, and with
			// no match the title is set plain.
			int index2 = courseTitle.indexOf(keywords);
			if (index2!=-1) {
				builder2.setSpan(foregroundColorSpan2, index2,index2+ keywords.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder2.course_name_text.setText(builder2);
			}else{
				holder2.course_name_text.setText(courseTitle);
			}
			// With an empty isFree the badge background is left as it was set on the recycled row.
			if(!TextUtils.isEmpty(isFree)){
				if(isFree.equals("1")){
					holder2.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
				}else{
					holder2.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
				}
			}
			holder2.live_class_name.setText(className);
			holder2.teacher_name.setText(getResources().getString(R.string.lecturer)+teacher);
			holder2.live_name_tv.setText(liveTitle);
			// aboutBegin "0" means the lesson is live and shows the viewer count; any other value
			// shows the upcoming label and hides the count and animation.
			if(aboutBegin.equals("0")){//直播中
				holder2.live_sta_tv.setText(getResources().getString(R.string.liveing));
				holder2.study_time.setText(viewUserNum);
				holder2.liveing_anim_iv.setVisibility(View.VISIBLE);
			}else{
				holder2.live_sta_tv.setCompoundDrawables(null, null, null, null);
				holder2.live_sta_tv.setText(getResources().getString(R.string.will_begin));//即将开始
				holder2.study_time.setVisibility(View.GONE);
				holder2.liveing_anim_iv.setVisibility(View.GONE);
			}
			
			holder2.live_course_ly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A user who is not logged in goes to LoginActivity; a logged-in user opens
					// the player only when aboutBegin is "1" or "0", and any other value shows the
					// ended toast.
					if(!TextUtils.isEmpty(pu.getIsLogin())){//已登录
						if(TextUtils.equals(aboutBegin, "1") || TextUtils.equals(aboutBegin, "0")){//即将开始或直播中
							Intent intent=new Intent(AllLiveSearch_Activity.this,VideoViewPlayingActivity.class);
							intent.putExtra("flag", "online");
							intent.putExtra("gotoLive", "live");
							intent.putExtra("treeid", courseid);
							intent.putExtra("courseClassId",courseClassId);
							intent.putExtra("tree_name", courseTitle);
							intent.putExtra("pic", coverImage);
							intent.putExtra("publicCourse", publiccourse);
							startActivity(intent);
						}else{//直播已结束
							Toast.makeText(AllLiveSearch_Activity.this, getResources().getString(R.string.live_no_sta), Toast.LENGTH_SHORT).show();
						}
					}else{
						startActivity(new Intent(AllLiveSearch_Activity.this,LoginActivity.class));
					}
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Caches one card's child views so getView does not look them up for every bind.
	 */
	public class ViewHolder2{
		LinearLayout live_course_ly;
		ImageView course_img,free_or_vip;
		ProgressBar liveing_anim_iv;
		TextView live_sta_tv,live_name_tv,course_name_text,live_class_name,teacher_name,study_time;
		
	}
	/**
	 * Fetches one page of search results for the current keywords and page; isload_more chooses
	 * between appending and replacing.
	 */
	private class AllLiveAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private boolean isload_more=false;
		/**
		 * Rows are parsed into this private list off the main thread and reach data only in
		 * onPostExecute.
		 */
		private ArrayList<HashMap<String,String>> tempData = new ArrayList<HashMap<String, String>>();
		/**
		 * The server's message, shown as a toast on failure; it stays empty if the request or
		 * parse fails before it is read.
		 */
		private String msg="";
		private AllLiveAsyncTask(boolean isload_more) {
			this.isload_more = isload_more;
		}
		@Override
		protected Boolean doInBackground(String... param) {
			// Triggers onProgressUpdate on the main thread so the loading layout can appear before
			// the network call.
			publishProgress(1);
			boolean flag=false;
			try {
				// The request sends page size 10, the user and device ids, and the UTF-8
				// URL-encoded keyword; page and keywords are read from the activity fields at this
				// moment.
				String info = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getAllLiveListAction?&mid="
						+ pu.getUid() + "&isNewVersion=1&page=" + page+ "&preNum=10"
						+ "&deviceId=" + pu.getImeiNum() + "&keywords=" + URLEncoder.encode(keywords, "UTF-8")
						);
				// The response body is decoded with a fixed key before it is parsed as JSON.
				String s = Decrypt_Utils.decode("w2y0z1cx", info);
				JSONObject json = new JSONObject(s);
				String code=json.getString("code");
				// totalpage is updated from any response that has the field, even one whose code
				// means failure.
				if (json.has("totalPage")) {
					totalpage = json.getInt("totalPage");
				}
				msg=json.getString("msg");
				// Success needs code "1000" and a data object; an empty searchResult still counts
				// as success with zero rows.
				if (code.equals("1000") && json.has("data")) {
					String data=json.getString("data");
					JSONObject jsonData=new JSONObject(data);
					String search=jsonData.getString("searchResult");
					// Each item must have every field read below, because getString throws on a
					// missing key, and that fails the whole page.
					if (!TextUtils.isEmpty(search)) {
						JSONArray array=new JSONArray(search);
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject jsonObject=array.getJSONObject(i);
							String liveLessonId = jsonObject.getString("id");
							String liveTitle = jsonObject.getString("liveTitle");
							String courseId =jsonObject.getString("courseId");
							String courseClassId = jsonObject.getString("courseClassId");
							String publicCourse =jsonObject.getString("publicCourse");
							String teacher = jsonObject.getString("teacher");
							String createUid = jsonObject.getString("createUid");
							String readyStartTime= jsonObject.getString("readyStartTime");
							String readyEndTime = jsonObject.getString("readyEndTime");
							String liveStatus = jsonObject.getString("liveStatus");
							String isFree= jsonObject.getString("isFree");
							String chatRoomStatus= jsonObject.getString("chatRoomStatus");
							String chatRoomId=jsonObject.getString("chatRoomId");
							String roomId=jsonObject.getString("roomId");
							String courseTitle=jsonObject.getString("courseTitle");
							String coverImage=jsonObject.getString("coverImage");
							String viewUserNum=jsonObject.getString("viewUserNum");
							String aboutBegin=jsonObject.getString("aboutBegin");
							String identifier=jsonObject.getString("identifier");
							String className=jsonObject.getString("className");
							hashMap.put("liveLessonId",liveLessonId);
							hashMap.put("liveTitle",liveTitle);
							hashMap.put("courseId", courseId);
							hashMap.put("publicCourse",publicCourse);
							hashMap.put("teacher", teacher);
							hashMap.put("createUid", createUid);
							hashMap.put("readyStartTime", readyStartTime);
							hashMap.put("courseClassId",courseClassId);
							hashMap.put("readyEndTime", readyEndTime);
							hashMap.put("liveStatus", liveStatus);
							hashMap.put("isFree", isFree);
							hashMap.put("chatRoomStatus", chatRoomStatus);
							hashMap.put("chatRoomId",chatRoomId);
							hashMap.put("roomId",roomId);
							hashMap.put("courseTitle", courseTitle);
							hashMap.put("coverImage",coverImage);
							hashMap.put("viewUserNum",viewUserNum);
							hashMap.put("aboutBegin", aboutBegin);
							hashMap.put("identifier",identifier);
							hashMap.put("className", className);
							tempData.add(hashMap);
						}
					}
					flag=true;
				}
			} catch (Exception e) {
				// Any network, decode or JSON error ends up here as a failed result, with tempData
				// holding whatever was parsed before the error.
				flag=false;
				e.printStackTrace();
			}
			return flag;
		}
		
		@Override //和主线程打交道的
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// A fresh search shows the full loading layout, while a load-more hides it and relies
			// on the pull-up footer.
			if(values[0]==1){//显示加载的页面
				if(!this.isload_more){
					jiazai_layout.setVisibility(View.VISIBLE);
				}else{
					jiazai_layout.setVisibility(View.GONE);
				}
			}
		}
		@Override//主线程
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Nothing is updated once the activity is finishing.
			if (!isFinishing()) {
				// data is replaced or extended even when the fetch failed, so a failed fresh
				// search leaves data as the partial or empty tempData.
				if (isload_more) {
					data.addAll(tempData);
				} else {
					data=tempData;
				}
				// The pull-up footer is reset on every outcome so that another pull can start.
				pullToRefreshListView.onPullUpRefreshComplete();
				jiazai_layout.setVisibility(View.GONE);
				if(result){
					pulldown=true;
					setSearchViewGone();
					// An empty result hides the title and list and reuses the history note to show
					// the not-found text.
					if(data.size()==0){
						course_class_title.setVisibility(View.GONE);
						course_ll.setVisibility(View.GONE);
						searchhistory_note_noinfo.setVisibility(View.VISIBLE);
						searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));//找不到相关内容~
					}else{
						course_class_title.setVisibility(View.VISIBLE);
						course_class_title.setText(getResources().getString(R.string.live_coruse));
						course_ll.setVisibility(View.VISIBLE);
						searchhistory_note_noinfo.setVisibility(View.GONE);
					}
					allLiveAdapter.notifyDataSetChanged();
				}else{
					allLiveAdapter.notifyDataSetChanged();
					// On failure the history panel comes back in place of results.
					setSearchViewVisibility();
					// Without a server message, the generic network-unavailable text is shown.
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(AllLiveSearch_Activity.this, getString(R.string.net_inAvailable), Toast.LENGTH_SHORT)
						.show();
					} else {
						Toast.makeText(AllLiveSearch_Activity.this,msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
