/*
 * Settings screen: the account-safety and logout rows appear only when a login flag is stored, and
 * the screen returns result 1 by default. Logout leaves the IM session if one is active, clears
 * the stored user, sends three broadcasts and returns result 2. Page stats are reported on resume
 * and pause.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/** Settings: account safety and logging out (result 2, so the home refreshes). */
public class SettingActivity extends Activity {
	private PublicUtils pu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		pu = new PublicUtils(this);
		// Result 1 is what the caller gets when the user just leaves; logout replaces it with 2.
		setResult(1);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.sets));
		findViewById(R.id.leftImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View safe = findViewById(R.id.setting_account_safe);
		View logout = findViewById(R.id.setting_logout);
		// An empty login flag hides both account rows, so logout cannot be reached while logged
		// out.
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			safe.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
		}
		safe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AccountSafeActivity.class));
			}
		});
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pu.getIsImLogin()) {
					// The IM logout callbacks do nothing, and local data is cleared right after
					// without waiting for them.
					TIMManager.getInstance().logout(new TIMCallBack() {
						@Override
						public void onError(int i, String s) {
						}

						@Override
						public void onSuccess() {
						}
					});
				}
				pu.clearUserInfo();
				// The three broadcasts go out after clearing, so any receiver that reads user info
				// finds it emptied.
				sendBroadcast(new Intent("android.intent.action.WYZC_REF_USERINFO"));
				sendBroadcast(new Intent("android.intent.action.DOWN_UPDATE_USER_INFO"));
				sendBroadcast(new Intent("android.intent.action.REFRESHMAIN"));
				setResult(2);
				finish();
			}
		});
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
