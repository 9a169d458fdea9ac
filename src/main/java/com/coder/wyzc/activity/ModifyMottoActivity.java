/*
 * Edits the saved motto and submits it through SetUserInfoDao, which reports back through this
 * activity's SetUserInfoImp callbacks. The field starts with the current motto, and a counter
 * shows 30 minus the typed length. On commit, unchanged text just closes the screen. Changed text
 * is sent together with the saved sex and QQ, so those two values are resent as they are.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.SetUserInfoDao;
import com.coder.wyzc.implement.SetUserInfoImp;
import com.coder.wyzc.utils.PublicUtils;

public class ModifyMottoActivity extends Activity implements
		SetUserInfoImp, OnClickListener {
	
	private EditText motto_et;
	private Button back_btn, commit_btn;
	private TextView text_count_tv;
	private SetUserInfoDao setUserInfoDao;
	private PublicUtils pu;
	
	private String motto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_motto);
		
		initViews();
	}

	private void initViews() {
		pu = new PublicUtils(this);
		back_btn = (Button) findViewById(R.id.motto_top_back_btn);
		commit_btn = (Button) findViewById(R.id.motto_commit_btn);
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		text_count_tv = (TextView) findViewById(R.id.motto_text_count_tv);
		motto_et = (EditText) findViewById(R.id.motto_modify_et);
		motto_et.setText(pu.getMotto());
		motto_et.setHint(pu.getMotto());
		// The counter starts from the saved motto's length, so a 12-character motto shows 18; the
		// watcher below keeps it in step on every edit.
		text_count_tv.setText(30-pu.getMotto().length()+"");
		motto_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//设置输入框中的实时字数
				text_count_tv.setText(30-s.length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		setUserInfoDao = new SetUserInfoDao(this);
		// The DAO delivers its results only through this field, so it must be set before any
		// commit click reaches setUserInfo.
		setUserInfoDao.setUserInfoImp = this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.motto_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.motto_commit_btn:
			motto = motto_et.getText().toString();
			// Comparing with the saved value skips the network request when nothing was edited.
			// Edited text goes to the DAO, and the screen stays open until one of the two
			// callbacks arrives.
			if (motto.equals(pu.getMotto())) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				setUserInfoDao.setUserInfo(pu.getSex(), pu.getQq(), motto);
			}
		default:
			break;
		}
	}
	
	/**
	 * 设置用户信息请求成功的回调方法
	 * @param requestCode		返回码
	 * @param sex				性别
	 * @param qq				QQ
	 * @param motto				签名
	 */
	@Override
	public void requestSetUserInfoSuccess(int requestCode,int sex,String qq,String motto) {
		// Only code 1000 writes the returned sex, QQ and motto back through PublicUtils and closes
		// the screen. Any other code leaves the saved values alone and shows a toast, so the user
		// can commit again.
		if (requestCode == 1000) {
			pu.setSex(sex);
			pu.setQq(qq);
			pu.setMotto(motto);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			PublicUtils.showToast(this, "设置失败请重试", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 设置用户信息请求失败的回调方法
	 */
	@Override
	public void requestSetUserInfoFailure() {
		// A failed request keeps the screen open with the edited text still in the field.
		PublicUtils.showToast(this, "网络连接超时", Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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
