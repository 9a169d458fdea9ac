/*
 * Lists the provinces passed in through the "list" intent extra and lets the user drill into a
 * province's cities. Tapping a row launches CityActivity with request code 2 and the province's
 * position, id and title. When CityActivity returns result 1, the adapter is reattached so the
 * visible rows are rebuilt. On each getView, PovinceAdapter reads isback, povince_position and
 * city_title, which CityActivity writes to shared preferences on selection, and shows the chosen
 * city beside its province.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 省级列表
 */
public class Povince_List_Activity extends Activity{
	private ListView povince_listview;
	private Button back_povince_title_button;
	private PovinceAdapter adapter;
	private ArrayList<HashMap<String, String>> arrayList;
	private PublicUtils pu;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_povince_list);
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(this);
		sp = getSharedPreferences(Constants.share_pre_name, 0);
		// Clears isback on each entry, so no city is shown until one is picked during this visit.
		sp.edit().putBoolean("isback", false).commit();
		
		// Rows are maps with pid, title and area_id keys, the same shape CityActivity builds.
		arrayList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("list");
		back_povince_title_button=(Button) findViewById(R.id.back_povince_title_button);
		back_povince_title_button.setOnClickListener(new View.OnClickListener() { // 返回键

					@Override
					public void onClick(View v) {
						Povince_List_Activity.this.setResult(1);
						finish();
					}
				});
		povince_listview=(ListView) findViewById(R.id.povince_listview);
		adapter = new PovinceAdapter();
		povince_listview.setAdapter(adapter);
		povince_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				HashMap<String, String> hashMap = arrayList.get(arg2);
				String area_id = hashMap.get("area_id");
				String title = hashMap.get("title");
				String pid = hashMap.get("pid");
				Intent intent = new Intent(Povince_List_Activity.this,CityActivity.class);
				intent.putExtra("povince_position", arg2);
				intent.putExtra("area_id", area_id);
				intent.putExtra("povince_pid", pid);
				intent.putExtra("povince_title", title);
				// Request code 2 pairs with the check in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==2 && resultCode==1){
			// Setting the same adapter again forces the list to redraw its rows, which picks up
			// the preferences CityActivity just wrote.
			povince_listview.setAdapter(adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class PovinceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = arg1;
			if(view==null){
				view = LayoutInflater.from(Povince_List_Activity.this).inflate(R.layout.povince_list_item, null);
			}
			TextView povince_text = (TextView) view.findViewById(R.id.povince_text);
			TextView city_text = (TextView) view.findViewById(R.id.city_text);
			HashMap<String, String> hashMap = arrayList.get(arg0);
			String area_id = hashMap.get("area_id");
			String title = hashMap.get("title");
			String pid = hashMap.get("pid");
			
			// Preferences are read per row, so a row's label depends on the most recently saved
			// selection rather than on state held in the adapter.
			int povince_position = sp.getInt("povince_position", 0);
			String city_title = sp.getString("city_title", "");
			
			boolean isBack = sp.getBoolean("isback", false);
			if(isBack){
				// Example: after a city is picked from the third province, povince_position is 2,
				// so only row 2 shows the city text and a title ending in "---".
				if(arg0==povince_position){
					city_text.setVisibility(View.VISIBLE);
					city_text.setText(city_title);
					povince_text.setText(title+"---");
				}else{
					// Rows are recycled, so both branches set the visibility explicitly; otherwise
					// a reused row could keep another row's city text.
					city_text.setVisibility(View.GONE);
					povince_text.setText(title);
				}
			}else{
				city_text.setVisibility(View.GONE);
				povince_text.setText(title);
			}
			return view;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, returning result 1 like the title button; repeats and
		// other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Povince_List_Activity.this.setResult(1);
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {//百度统计
		super.onResume();
		// Reports the page to the StatService analytics library, paired with the call in onPause.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {//百度统计
		super.onPause();
		StatService.onPause(this);
	}
}
