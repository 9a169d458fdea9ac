/*
 * Edits the saved QQ value using the same flow as the motto screen. The field is prefilled with
 * the saved QQ. Commit closes without a request when the text is unchanged; otherwise it sends the
 * new QQ with the saved sex and motto through SetUserInfoDao. Results come back through the
 * SetUserInfoImp callbacks, which either store the returned values and close, or show a toast.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.SetUserInfoDao;
import com.coder.wyzc.implement.SetUserInfoImp;
import com.coder.wyzc.utils.PublicUtils;

public class ModifyQQActivity extends Activity implements OnClickListener,SetUserInfoImp {

	private EditText qq_et;
	private Button back_btn, commit_btn;
	private SetUserInfoDao setUserInfoDao;
	private PublicUtils pu;
	
	private String qq = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_qq);
		
		initViews();
	}
	
	private void initViews() {
		pu = new PublicUtils(this);
		back_btn = (Button) findViewById(R.id.qq_top_back_btn);
		commit_btn = (Button) findViewById(R.id.qq_commit_btn);
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		qq_et = (EditText) findViewById(R.id.qq_modify_et);
		qq_et.setText(pu.getQq());
		qq_et.setHint(pu.getQq());
		setUserInfoDao = new SetUserInfoDao(this);
		// Both result paths arrive only through this registration, so it has to be in place before
		// the commit button can be used.
		setUserInfoDao.setUserInfoImp = this;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void requestSetUserInfoSuccess(int requestCode,int sex,String qq,String motto) {
		// The values written back are the ones the callback returns, not the typed text, so the
		// saved QQ follows what the request reports.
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
	
	@Override
	public void requestSetUserInfoFailure() {
		PublicUtils.showToast(this, "网络连接超时", Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.qq_commit_btn:
			qq = qq_et.getText().toString();
			// Unchanged text closes at once; changed text is sent and the screen waits for a
			// callback before closing.
			if (qq.equals(pu.getQq())) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				setUserInfoDao.setUserInfo(pu.getSex(), qq, pu.getMotto());
			}
			
		default:
			break;
		}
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
