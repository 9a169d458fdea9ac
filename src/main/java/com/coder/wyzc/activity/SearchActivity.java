/*
 * Shows a text box above a fixed list of suggested keywords, and opens Search_Result_Activity with
 * the chosen text under the "search_text" extra. A launch comes either from the search button,
 * using the typed text, or from tapping a keyword row. The TextWatcher keeps the isearch flag, the
 * clear button and the button label in step with whether the box is empty, and the search button
 * only launches while that flag is set. Each keyword is wrapped in a one-entry map that
 * SearchAdapter and the item click read by position, so row order matches keyword order.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.utils.UILApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity{

	private Button back_title_button;
	private EditText write_edit;
	private RelativeLayout search_text_layout;
	private TextView search_go_text;
	private ImageButton edit_clean_layout;
	/**
	 * True only while the edit box holds text; written by the TextWatcher and read by the search
	 * button click.
	 */
	private Boolean isearch = false;
	
	//友盟统计
	private final String mPageName = "SearchActivity";
	
	private ListView search_listview;
	private SearchAdapter adapter;
	
	private ArrayList<HashMap<String, String>> arrayList;
	
	/**
	 * Suggested keywords in display order; init_Search_Data turns each one into one list row.
	 */
	public String[] keywords = {"PHP","JAVA","网络","数据库","CCNA","CCNP","iOS","Android","ARM","Oracle","MySQL","OCP","OCM认证","平面","设计","UNIX","Linux","RHCE"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);	
		UILApplication.getInstance().addActivity(this);
		
		back_title_button = (Button) findViewById(R.id.back_title_button);
		write_edit = (EditText) findViewById(R.id.write_edit);
		search_text_layout = (RelativeLayout) findViewById(R.id.search_text_layout);
		search_go_text = (TextView) findViewById(R.id.search_go_text);
		edit_clean_layout = (ImageButton) findViewById(R.id.edit_clean_layout);
		
		search_listview = (ListView) findViewById(R.id.search_listview);
		
		back_title_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		search_text_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With an empty box isearch is false, so a click here does nothing.
				if (isearch == true) {
					final String searchStirng = write_edit.getText().toString();
					
					Intent intent = new Intent(SearchActivity.this, Search_Result_Activity.class);
					intent.putExtra("search_text", searchStirng);
					startActivity(intent);
					// Records a "Search" analytics event whose "type" attribute is a fixed prefix
					// joined to the typed text, e.g. typing "Java" sends the prefix followed by
					// "Java".
					HashMap<String, String> map = new HashMap<String, String>();
			        map.put("type", "搜索关键词" + searchStirng);
			        MobclickAgent.onEvent(SearchActivity.this, "Search", map);
				}
			}
			
		});
	
		write_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the clear button, switches the label and clears isearch; any
				// character reverses all three, so the flag always mirrors the box contents.
				if (TextUtils.isEmpty(s)) {
					edit_clean_layout.setVisibility(View.GONE);
					search_go_text.setText("取消");
					isearch = false;
				} else {
					edit_clean_layout.setVisibility(View.VISIBLE);
					search_go_text.setText("搜索");
					isearch = true;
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
	
		edit_clean_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Setting empty text fires onTextChanged, which hides this button and resets
				// isearch, so clearing needs no extra state handling.
				write_edit.setText("");
			}
		});
		
		write_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
			}
		});
			
		// The list must exist before the adapter is attached, because getCount reads arrayList
		// directly.
		arrayList = init_Search_Data();
		adapter = new SearchAdapter();
		search_listview.setAdapter(adapter);
		
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The list has no headers, so arg2 indexes arrayList directly; e.g. tapping the
				// second row reads index 1 and opens results for "JAVA".
				String textString = arrayList.get(arg2).get("search_text");		
				Intent intent = new Intent(SearchActivity.this, Search_Result_Activity.class);
				intent.putExtra("search_text", textString);
				startActivity(intent);	
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
	}
	
	/**
	 * Stores each keyword under "search_text", the same key the adapter and the item click read;
	 * the 18 keywords give 18 rows.
	 */
	private ArrayList<HashMap<String, String>> init_Search_Data(){
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < keywords.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("search_text", keywords[i]);
			arrayList.add(map);
		}
		return arrayList;
	}
	
	//监听Back键
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// Only the first back press closes the screen, not auto-repeats; every other key is
		// reported as unhandled by returning false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {   
			finish();
			return true;   
		}   		
		return false;
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visit under mPageName.
		MobclickAgent.onPageStart(mPageName);// 手动统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Reads the activity's arrayList at call time; row ids are simply positions.
	 */
	class SearchAdapter extends BaseAdapter{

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in; a reused view just gets new
			// text.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.activity_search_list_item, null);
			}
			TextView search_text = (TextView) convertView.findViewById(R.id.search_text);
			
			String string = arrayList.get(position).get("search_text");
			
			search_text.setText(string);
			
			return convertView;
		}
		
	}
	
}
