/*
 * Collects a company name, position and salary, checks that none is empty, and submits them
 * through ShaiAddGongZIDao. The DAO reports back through the ShaiGongZiImp methods this activity
 * implements. initViews creates the loading dialog and the DAO and registers this activity as its
 * listener, so it must run before any click. A submit shows the dialog; either callback dismisses
 * it, and only result code 1000 closes the page.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.ShaiAddGongZIDao;
import com.coder.wyzc.implement.ShaiGongZiImp;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

/**
 * 爆工资提交页面
 *
 */
public class SunWagesCommitActivity extends Activity implements
		View.OnClickListener, ShaiGongZiImp {
	
	private EditText company_et; // 公司名称
	private EditText post_et; // 职位
	private EditText wages_et; // 工资
	
	private Button back_btn; // 返回按钮
	private Button home_btn; // 首页按钮
	
	private Button commit_btn; // 提交按钮
	
	/**
	 * Snapshots of the three fields, taken on each submit press; null until the first press.
	 */
	private String company = null;
	private String post = null;
	private String wages = null;
	
	private ShaiAddGongZIDao shaiAddGongZIDao;
	
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_wages_commit);
		initViews();
	}
	
	private void initViews(){
		dialog = MyPublicDialog.createLoadingDialog(this, "提交中...");
		company_et = (EditText)findViewById(R.id.sunwages_commit_company_et);
		post_et = (EditText)findViewById(R.id.sunwages_commit_post_et);
		wages_et  = (EditText)findViewById(R.id.sunwages_commit_salary_et);
		
		back_btn = (Button)findViewById(R.id.sunwages_commit_top_back_btn);
		home_btn = (Button)findViewById(R.id.sunwages_commit_top_home_btn);
		commit_btn = (Button)findViewById(R.id.sunwages_commit_btn);
		
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		
		shaiAddGongZIDao = new ShaiAddGongZIDao(this);
		// Must be set before the first shaiAddGongZI call so results reach
		// requestShaiGongZiSuccess or requestShaiGongZiFailure.
		shaiAddGongZIDao.shaiGongZiImp = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sunwages_commit_top_back_btn: // 返回
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sunwages_commit_top_home_btn: // 首页
			// Opens MainActivity and finishes this page, sliding right like the back button.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sunwages_commit_btn: // 提交
			company = company_et.getText().toString();
			post = post_et.getText().toString();
			wages = wages_et.getText().toString();
			// Checks run in the order company, post, wages; the first empty field shows its toast
			// and stops the submit. Text made of spaces passes, since isEmpty checks only length.
			if (TextUtils.isEmpty(company_et.getText().toString())) {
				PublicUtils.showToast(this, "公司名称不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(post_et.getText().toString())) {
				PublicUtils.showToast(this, "职位不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(wages_et.getText().toString())) {
				PublicUtils.showToast(this, "薪资不能为空", Toast.LENGTH_SHORT);
				return;
			}
			System.out.println("晒工资2 : |" + company + "|" + post + "|" + wages);
			// The salary goes to the DAO as an int, e.g. "8000" becomes 8000; the dialog is shown
			// after the request starts and is dismissed by whichever callback arrives.
			shaiAddGongZIDao.shaiAddGongZI(company, post, Integer.parseInt(wages));
			dialog.show();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void requestShaiGongZiSuccess(int code) {
		dialog.dismiss();
		// 1000 is the only success code; any other, e.g. 1001, shows the failure toast and keeps
		// the page open with the entered text for another try.
		if(code == 1000){
			PublicUtils.showToast(this, "提交成功", Toast.LENGTH_SHORT);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}else {
			PublicUtils.showToast(this, "提交失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void requestShaiGongZiFailure() {
		dialog.dismiss();
		// Reached when the DAO reports a failed request rather than a result code.
		PublicUtils.showToast(this, "网络连接超时", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
