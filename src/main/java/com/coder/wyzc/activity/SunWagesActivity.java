/*
 * Entry screen of the wage feature. It loads three lists through DAOs: hot companies, hot careers
 * and hot cities. It also offers a search box with a company/job toggle that opens
 * Search_company_Activity. initViews wires the views and adapters, registers this activity as the
 * callback on each DAO, fires the three requests and shows a loading dialog. Each success callback
 * hands the DAO's list to its adapter when the code is 1000. Only the city callbacks close the
 * dialog. The flag field holds the toggle state that the search button reads.
 */
package com.coder.wyzc.activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.adapter.HotCityAdapter;
import com.coder.wyzc.adapter.HotCompanyAdapter;
import com.coder.wyzc.adapter.HotPostAdapter;
import com.coder.wyzc.db.HotCityDao;
import com.coder.wyzc.db.HotCompanyDao;
import com.coder.wyzc.db.HotPostDao;
import com.coder.wyzc.implement.HotCityImp;
import com.coder.wyzc.implement.HotCompanyImp;
import com.coder.wyzc.implement.HotPostImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.widget.MyPublicDialog;

public class SunWagesActivity extends Activity implements View.OnClickListener, HotCompanyImp, HotPostImp, HotCityImp {

	private Button back_btn;
	private Button sunwages_btn;
	private MyListView hot_company_listview;
	private MyGridView hot_post_gridview;
	private MyGridView hot_city_gridview;

	private Button search_company_btn;
	private Button search_post_btn;
	private Button search_btn;

	private EditText search_et;

	/**
	 * true means search companies and false means search jobs. It starts as true, so companies are
	 * the default target.
	 */
	private boolean flag = true;

	private PublicUtils pu;
	private Dialog dialog;

	private HotCompanyAdapter hotCompanyAdapter;
	private HotPostAdapter hotPostAdapter;
	private HotCityAdapter hotCityAdapter;

	private HotCompanyDao hotCompanyDao;
	private HotPostDao hotPostDao;
	private HotCityDao hotCityDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sun_wages);

		initViews();
	}

	private void initViews() {
		// The dialog is created before the requests and shown at the end of initViews. Only
		// requestHotCitySuccess and requestHotCityFailure dismiss it.
		dialog = MyPublicDialog.createLoadingDialog(this, "加载中...");

		pu = new PublicUtils(this);

		back_btn = (Button) findViewById(R.id.sunwages_top_back_btn);
		sunwages_btn = (Button) findViewById(R.id.sunwages_top_home_btn);
		search_company_btn = (Button) findViewById(R.id.sunwages_search_company_btn);
		search_post_btn = (Button) findViewById(R.id.sunwages_search_post_btn);
		search_btn = (Button) findViewById(R.id.sunwages_search_btn);
		search_et = (EditText) findViewById(R.id.sunwages_search_edittext);

		hotCompanyAdapter = new HotCompanyAdapter(this);
		hotPostAdapter = new HotPostAdapter(this);
		hotCityAdapter = new HotCityAdapter(this);

		hot_company_listview = (MyListView) findViewById(R.id.hot_comany_listview);
		hot_company_listview.setOnItemClickListener(new listviewOnItemClick());
		hot_company_listview.setAdapter(hotCompanyAdapter);

		hot_post_gridview = (MyGridView) findViewById(R.id.hot_post_gridview);
		hot_post_gridview.setOnItemClickListener(new gridview1OnItemClick());
		hot_post_gridview.setAdapter(hotPostAdapter);

		hot_city_gridview = (MyGridView) findViewById(R.id.hot_city_gridview);
		hot_city_gridview.setOnItemClickListener(new gridview2OnItemClick());
		hot_city_gridview.setAdapter(hotCityAdapter);

		back_btn.setOnClickListener(this);
		sunwages_btn.setOnClickListener(this);
		search_company_btn.setOnClickListener(this);
		search_post_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);

		hotCompanyDao = new HotCompanyDao(this);
		// Each DAO reports through its callback field, so the field must be assigned before the
		// request call below; otherwise the results would have no receiver.
		hotCompanyDao.hotCompanyImp = this;
		hotPostDao = new HotPostDao(this);
		hotPostDao.hotPostImp = this;
		hotCityDao = new HotCityDao(this);
		hotCityDao.hotCityImp = this;

		// Each request reports to its own success/failure pair further down, and each of those
		// pairs fills only its own adapter.
		hotCompanyDao.shaiGetCompany("", 10, "");
		hotPostDao.shaiGetCareer("", 15, "");
		hotCityDao.shaiGetAre();

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sunwages_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.sunwages_top_home_btn:
			Intent intent = new Intent();
			// Same login test as in Search_company_Activity: "empty" or blank counts as logged
			// out.
			if (pu.getIsLogin().equals("empty") || pu.getIsLogin().equals("")) {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("type", "sunwages");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				intent.setClass(this, SunWagesCommitActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.sunwages_search_company_btn:
			// The chosen button gets the _def drawable and white text, and the other button gets
			// the _sel drawable and black text. The flag records which target the search button
			// will use.
			search_company_btn.setBackgroundResource(R.drawable.sunwages_search_company_def);
			search_company_btn.setTextColor(Color.WHITE);

			search_post_btn.setBackgroundResource(R.drawable.sunwages_search_company_sel);
			search_post_btn.setTextColor(Color.BLACK);
			flag = true;
			break;
		case R.id.sunwages_search_post_btn:
			search_company_btn.setBackgroundResource(R.drawable.sunwages_search_company_sel);
			search_company_btn.setTextColor(Color.BLACK);

			search_post_btn.setBackgroundResource(R.drawable.sunwages_search_company_def);
			search_post_btn.setTextColor(Color.WHITE);
			flag = false;
			break;
		case R.id.sunwages_search_btn:
			// Both branches pass the trimmed-free raw text and differ only in the type extra.
			// Empty input shows a toast and opens nothing.
			if (flag) {// 热门公司
				if (!TextUtils.isEmpty(search_et.getText().toString())) {
					String string_name = search_et.getText().toString();
					Intent intent_compan = new Intent(this, Search_company_Activity.class);
					intent_compan.putExtra("search_name", string_name);
					intent_compan.putExtra("type", "search_company");
					startActivity(intent_compan);
				} else {
					PublicUtils.showToast(this, "请填写查找内容", Toast.LENGTH_SHORT);
				}
			} else {
				if (!TextUtils.isEmpty(search_et.getText().toString())) {
					String string_name = search_et.getText().toString();
					Intent intent_compan = new Intent(this, Search_company_Activity.class);
					intent_compan.putExtra("search_name", string_name);
					intent_compan.putExtra("type", "search_jobs");
					startActivity(intent_compan);
				} else {
					PublicUtils.showToast(this, "请填写查找内容", Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class listviewOnItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SunWagesActivity.this, SunWagesCompanyDetailActivity.class);
			// The click position indexes the adapter's list directly. The int id is converted to a
			// String, the same type of "company_id" that Search_company_Activity sends to this
			// screen.
			intent.putExtra("company_name", hotCompanyAdapter.list.get(position).getName());
			intent.putExtra("company_id", hotCompanyAdapter.list.get(position).getId() + "");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private class gridview1OnItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SunWagesActivity.this, SunWagesPostDetailActivity.class);
			intent.putExtra("career_name", hotPostAdapter.list.get(position).getName());
			intent.putExtra("career_id", hotPostAdapter.list.get(position).getId() + "");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}
	}

	private class gridview2OnItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SunWagesActivity.this, SunWagesCityDetailActivity.class);
			// area_id is read as an int for logging and sent as a String extra together with the
			// city title.
			int area_id = hotCityAdapter.list.get(position).getArea_id();
			Log.v("wages_debug", "城市id" + area_id);
			intent.putExtra("title", hotCityAdapter.list.get(position).getTitle());
			intent.putExtra("area_id", hotCityAdapter.list.get(position).getArea_id() + "");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 请求数据回调
	@Override
	public void requestHotCompanySuccess(int code) {
		// Only code 1000 replaces the data. The adapter takes the DAO's list reference itself, and
		// any other code keeps the previous rows.
		if (code == 1000) {
			hotCompanyAdapter.list = hotCompanyDao.list;
			hotCompanyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * A failure leaves the hot company list as it was and does not close the dialog.
	 */
	@Override
	public void requestHotCompanyFailure() {

	}

	// 请求数据回调
	@Override
	public void requestPostSuccess(int code) {
		// Same rule as for companies: on code 1000 the post adapter takes the DAO's list, and on
		// any other code it keeps its rows.
		if (code == 1000) {
			hotPostAdapter.list = hotPostDao.list;
			hotPostAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void requestPostFailure() {

	}

	// 请求数据回调
	@Override
	public void requestHotCitySuccess(int code) {
		// The dialog is dismissed before the code check, so it closes whatever code the city
		// request returns.
		dialog.dismiss();
		if (code == 1000) {
			hotCityAdapter.list = hotCityDao.list;
			hotCityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void requestHotCityFailure() {
		// A failed city request also closes the dialog, so the city request decides when loading
		// ends on screen.
		dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause bracket the visit for Baidu Mobile Stats page tracking.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
