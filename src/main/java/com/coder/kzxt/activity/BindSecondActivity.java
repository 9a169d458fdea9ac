/*
 * Reuses LoginSecondActivity's code verification and, once it succeeds, removes a QQ or WeChat
 * sign-in instead of continuing that flow. It overrides verified, request and done with its own
 * UNBIND step and passes every other step to the superclass. The password field is hidden, so only
 * the code is entered.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.view.View;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

/** Removes a QQ (result 5) or WeChat (result 6) sign-in from the account, after a code sent to the bound account. */
public class BindSecondActivity extends LoginSecondActivity {
	private static final int UNBIND = 4;
	private String token, oauthtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		token = getIntent().getStringExtra("token");
		oauthtype = getIntent().getStringExtra("oauthtype");
		second_password.setVisibility(View.GONE);
	}

	@Override
	protected void verified() {
		new SecondAsyncTask(UNBIND).executeOnExecutor(Constants.exec);
	}

	@Override
	protected String request(int what) {
		if (what != UNBIND) {
			return super.request(what);
		}
		return new CCM_File_down_up().UnBindOauthInfo(pu.getImeiNum(), pu.getOauth_token(), pu.getOauth_token_secret(),
				pu.getUid() + "", token, oauthtype);
	}

	@Override
	protected void done(int what) {
		if (what != UNBIND) {
			super.done(what);
		} else if ("1".equals(oauthtype)) {
			pu.setQQName("");
			pu.setQQUserId("");
			setResult(5);
			finish();
		} else {
			pu.setWXName("");
			pu.setWXUserId("");
			setResult(6);
			finish();
		}
	}
}
