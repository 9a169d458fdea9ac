/*
 * Lets the user find chat contacts by nickname and open a chat with one of them. On open, and
 * whenever the search box becomes empty, the list shows recent contacts read from DataBaseDao. A
 * search cleans the typed text with stringFilter and matches it against every entry in the shared
 * contact list. Tapping a row saves that contact as recent and starts ChatNewActivity with the
 * chat type, name, id and row position. The one field adapter always backs the visible list, so
 * taps resolve against whatever was shown last.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.SearchChatPersonAdapter;
import com.coder.kzxt.db.DataBaseDao;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchChatListActivity extends Activity{
	
	private AutoCompleteTextView edit_search;
	private TextView searchText;
	
	private ListView mlistView;
	private SearchChatPersonAdapter adapter;
	private ImageView backImage;
	private RelativeLayout recentContactsLy;
	private ImageView clearHistory;
	
	private int page =1;
	private ArrayList<String> reversedata;	
	private PublicUtils pu;
	
	/**
	 * Holds the same list object as Constants.imUserInfos, assigned in onCreate, so a search scans
	 * every known contact and not only the recent ones.
	 */
	private List<UserInfo> allDataResouce;
	private DataBaseDao dataBaseDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_chat);
		
		pu=new PublicUtils(this);
		
		this.allDataResouce = Constants.imUserInfos;
		
		dataBaseDao = DataBaseDao.getInstance(SearchChatListActivity.this);

		initView();
		initListener();
		
		setRecentContacts();
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.backImage);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		searchText = (TextView) findViewById(R.id.searchText);
		mlistView = (ListView) findViewById(R.id.listView);
		recentContactsLy = (RelativeLayout) findViewById(R.id.recentContactsLy);
		clearHistory = (ImageView) findViewById(R.id.clearHistory);
	}

	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
		clearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the field lets the TextWatcher below reload the list from the table
				// that was just cleared.
				dataBaseDao.clearRecentContacts();
				
				edit_search.setText("");
			}
		});
		
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogWriter.d("search string = " + edit_search.getText().toString());
				// The cleaned text is written back so the box shows what was actually searched;
				// for example "ann:?" becomes "ann". The cursor is moved to the end afterwards
				// because setText resets it.
				String resultString = stringFilter(edit_search.getText().toString().trim());
				edit_search.setText(resultString);
				edit_search.setTextColor(getResources().getColor(R.color.font_black));
				searchDataResource(resultString);
				edit_search.setSelection(edit_search.getText().length());

			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only fires for a fully empty field: whitespace-only text such as "  " has length
				// 2 and keeps the current results.
				if(TextUtils.isEmpty(s.toString().trim()) && s.length() == 0){
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setRecentContacts();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter is whichever list is on screen, search results or recent contacts, so
				// position indexes that list.
				UserInfo entity = (UserInfo) adapter.getItem(position);	
				dataBaseDao.addRecentContact(entity);
				
				Intent intent = new Intent(SearchChatListActivity.this, ChatNewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				
				if(!entity.getIsGroupMsg())
				{
					intent.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C);
					
				}
				else
				{
					intent.putExtra("chatType", ChatNewActivity.CHATTYPE_GROUP);
				}
				
				intent.putExtra("userName",entity.getNick());
				intent.putExtra("userId",entity.getIdentifier());
				intent.putExtra("itemPos", position);
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * 根据关键字搜索聊天人
	 * @param string
	 */
	private void searchDataResource(String string){
		recentContactsLy.setVisibility(View.GONE);
		
    	//查询关键字时应该从所有的资源里查
    	List<UserInfo> recentContacts = new ArrayList<UserInfo>();
    	for(UserInfo x: allDataResouce){
    		// contains is case-sensitive, and an empty search string matches every entry, so
    		// searching blank text lists all contacts.
    		if(x.getNick().contains(string)){
    			recentContacts.add(x);
    		}
    	}
    	
    	adapter = new SearchChatPersonAdapter(SearchChatListActivity.this, recentContacts);
		mlistView.setAdapter(adapter);
		
		// With no match the toast is shown and the empty result list is replaced by recent
		// contacts.
		if(adapter.getCount() == 0){
			PublicUtils.makeToast(SearchChatListActivity.this, getResources().getString(R.string.no_search_result));
			setRecentContacts();
		}
	}
	
	/**
	 * 设置最近联系人
	 */
	private void setRecentContacts() {
		recentContactsLy.setVisibility(View.VISIBLE);
		adapter = new SearchChatPersonAdapter(SearchChatListActivity.this, dataBaseDao.getRecentContacts());
		mlistView.setAdapter(adapter);
	}

	public  String stringFilter(String str)throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|,，\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
    	// Returning true for every key marks each key event as handled here, not only the back
    	// key.
    	return true;
	}
	
	@Override
	public void onPause() {
		// Page pause and resume are reported to the Baidu mobile statistics service, paired with
		// the call in onResume.
		StatService.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
		
	}
}
