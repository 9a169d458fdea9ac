/*
 * Registration screen: the submit button first requires the terms checkbox, then registMethod
 * reads the four text fields, checks them locally and hands them to RegistDao. RegistDao reports
 * back through the RegistImp callbacks that this activity implements. The loading dialog shown
 * before the request is dismissed in whichever callback arrives, and only code 1000 closes the
 * screen.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.RegistDao;
import com.coder.wyzc.implement.RegistImp;
import com.coder.wyzc.model.NewUserMdl;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

/** 注册页面 */
public class RegistActivity extends Activity implements View.OnClickListener,RegistImp{
	private Button back_btn;
	private Button home_btn;
	private Button regist_btn;
	private TextView readme_tv;
	private CheckBox read_cb;//协议选择
	private EditText email_et;//email
	private EditText name_et;//昵称
	private EditText pword_et;
	private EditText repword_et;
	/**
	 * Single loading dialog built once in initViews and reused for every submit; shown before each
	 * request and dismissed in both callbacks.
	 */
	private Dialog dialog;
	private RegistDao registDao;
	/**
	 * Overwritten from the text fields on each submit attempt.
	 */
	private String email,nickName,pwd,repwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initViews();
	}
	private void initViews(){
		back_btn=(Button)findViewById(R.id.regist_top_back_btn);
		home_btn=(Button)findViewById(R.id.regist_top_home_btn);
		regist_btn=(Button)findViewById(R.id.regist_btn);
		readme_tv=(TextView)findViewById(R.id.readme_tv);
		read_cb=(CheckBox)findViewById(R.id.readme_cb);
		email_et=(EditText)findViewById(R.id.regist_email_et);
		name_et=(EditText)findViewById(R.id.regist_uname_et);
		pword_et=(EditText)findViewById(R.id.regist_pword_et);
		repword_et=(EditText)findViewById(R.id.regist_pword2_et);
		dialog=MyPublicDialog.createLoadingDialog(this, "注册中…");
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		readme_tv.setOnClickListener(this);
		registDao=new RegistDao(this);
		// Registers this activity as the DAO's callback target, so the results of getResiterUser
		// reach requestRegistSuccess or requestRegistFailure.
		registDao.registImp=this;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		//返回
		case R.id.regist_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		//打开首页
		case R.id.regist_top_home_btn:
			intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		//协议
		case R.id.readme_tv:
			intent=new Intent(this,ProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_btn:
			// Registration is only attempted once the terms checkbox is ticked; otherwise a toast
			// asks for agreement and nothing is sent.
			if(read_cb.isChecked()){
				registMethod();
			}else{
				PublicUtils.showToast(this, "您未同意《我赢职场服务条款》",0);
			}
			break;
		}
	}
	private void registMethod(){
		//发送注册请求
		email=email_et.getText().toString();
		nickName=name_et.getText().toString();
		pwd=pword_et.getText().toString();
		repwd=repword_et.getText().toString();
		// The empty checks run before the password comparison, so a mismatch toast only appears
		// when all four fields hold text.
		if(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(nickName)&&!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(repwd)){	
			//检查两次输入的密码是否一致
			if(repwd.equals(pwd)){
				// Shown before the request so that the dismiss in either callback has an open
				// dialog to close.
				dialog.show();
				registDao.getResiterUser(email, nickName, pwd, repwd);
			}else{
				PublicUtils.showToast(this, "两次输入的密码不一致", 0);
			}
		}else{//四项中有一个为空
			// Only the first empty field, checked in the order email, nickname, password,
			// confirmation, gets a toast; e.g. an empty nickname and an empty password report just
			// the nickname.
			if(TextUtils.isEmpty(email)){
				PublicUtils.showToast(this, "Email不能为空", 0);
			}else if(TextUtils.isEmpty(nickName)){
				PublicUtils.showToast(this, "昵称不能为空", 0);
			}else if(TextUtils.isEmpty(pwd)){
				PublicUtils.showToast(this, "密码不能为空", 0);
			}else if(TextUtils.isEmpty(repwd)){
				PublicUtils.showToast(this, "确认密码不能为空", 0);
			}	
		}
	}
	//注册回调
	@Override
	public void requestRegistSuccess(String msg, int code) {
		dialog.dismiss();
		// 1000 toasts the server message, calls NewUserMdl.getInstance and closes the page; 1001
		// only toasts so the user can correct the form; any other code just leaves the form with
		// the dialog dismissed.
		switch(code){
		case 1000:
			PublicUtils.showToast(this,msg, 0);
			NewUserMdl.getInstance();//获取用户信息
			finish();
			break;
		case 1001:
			PublicUtils.showToast(this,msg, 0);
			break;
		}
	}
	@Override
	public void requestRegistFailure() {
		dialog.dismiss();
		PublicUtils.showToast(this, "网络连接超时", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**百度数据统计*/
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/**百度数据统计*/
		StatService.onPause(this);
	}
}
