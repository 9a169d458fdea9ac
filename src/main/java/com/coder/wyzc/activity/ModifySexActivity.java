/*
 * Chooses between the sex values 0 and 1 by tapping one of two rows. Tapping marks the chosen
 * row's image with the duigou drawable and clears the other row's image. Tapping the row that
 * matches the value saved when the screen opened just closes it. Tapping the other row sends the
 * new value with the saved QQ and motto through SetUserInfoDao, whose SetUserInfoImp callbacks
 * store the result and close, or show a toast.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.SetUserInfoDao;
import com.coder.wyzc.implement.SetUserInfoImp;
import com.coder.wyzc.utils.PublicUtils;

public class ModifySexActivity extends Activity implements OnClickListener,SetUserInfoImp {

	private RelativeLayout nan_rllt,nv_rllt;
	private ImageView nan_img,nv_img;
	private Button back_btn;
	private SetUserInfoDao setUserInfoDao;
	private PublicUtils pu;
	/**
	 * True when the saved value was 0 at startup, false when it was 1. It is set only in
	 * initViews, and it stays false for any other saved value.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_sex);
		
		initViews();
	}
	
	private void initViews() {
		pu = new PublicUtils(this);
		nan_img = (ImageView) findViewById(R.id.sex_nan_img);
		nan_rllt = (RelativeLayout) findViewById(R.id.sex_nan_rllt);
		nv_img = (ImageView) findViewById(R.id.sex_nv_img);
		
		// Example: a saved value of 1 marks nv_img and leaves flag false. Tapping sex_nv_rllt then
		// just closes, while tapping sex_nan_rllt sends 0.
		if (pu.getSex() == 0) {
			nan_img.setBackgroundResource(R.drawable.duigou);
			nv_img.setBackgroundResource(R.color.transparent);
			flag = true;
		} else if (pu.getSex() == 1) {
			nan_img.setBackgroundResource(R.color.transparent);
			nv_img.setBackgroundResource(R.drawable.duigou);
			flag = false;
		}
		
		nv_rllt = (RelativeLayout) findViewById(R.id.sex_nv_rllt);
		back_btn = (Button) findViewById(R.id.sex_top_back_btn);
		nan_rllt.setOnClickListener(this);
		nv_rllt.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		setUserInfoDao = new SetUserInfoDao(this);
		setUserInfoDao.setUserInfoImp = this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.sex_nan_rllt:
			if (flag) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				// The marks switch before the request answers; if the request fails, the images
				// keep the new choice while the saved value stays the same.
				nan_img.setBackgroundResource(R.drawable.duigou);
				nv_img.setBackgroundResource(R.color.transparent);
				setUserInfoDao.setUserInfo(0, pu.getQq(), pu.getMotto());
			}
			break;
			
		case R.id.sex_nv_rllt:
			if (flag) {
				nan_img.setBackgroundResource(R.color.transparent);
				nv_img.setBackgroundResource(R.drawable.duigou);
				setUserInfoDao.setUserInfo(1, pu.getQq(), pu.getMotto());
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
			
		default:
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
	public void requestSetUserInfoSuccess(int requestCode,int sex,String qq,String motto) {
		// On code 1000 the returned values are stored and the screen closes. Any other code keeps
		// the screen open with a retry toast, and flag still reflects the startup value.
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
