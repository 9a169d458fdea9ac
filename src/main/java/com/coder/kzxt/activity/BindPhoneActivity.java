/*
 * Binds a phone number to the signed-in account in two steps; a subclass that overrides isEmail
 * binds an e-mail address instead. The code button asks the server to send a code to the entered
 * account, and the submit button sends the account and the code to chgAccountAction. A single
 * BindAsyncTask handles both steps, chosen by its bind flag. Its onPostExecute either stores the
 * bound account and returns it, starts the 60-second resend countdown, or sends the user to sign
 * in again. onDestroy cancels the countdown.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Counter;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/** Binds a phone number to the account with the code the server sends to it; returns 1 and the number in "data". */
public class BindPhoneActivity extends Activity {
	protected PublicUtils pu;
	private EditText bind_account, bind_code;
	private TextView bind_get_code;
	private Counter counter;
	/**
	 * Passed unchanged from the type extra into the bind request.
	 */
	private String type;

	protected boolean isEmail() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		pu = new PublicUtils(this);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText(getResources().getString(isEmail() ? R.string.bind_email : R.string.bind_phone));
		bind_account = (EditText) findViewById(R.id.bind_account);
		bind_account.setHint(isEmail() ? R.string.bind_email_hint : R.string.bind_phone_hint);
		bind_code = (EditText) findViewById(R.id.bind_code);
		bind_get_code = (TextView) findViewById(R.id.bind_get_code);
		findViewById(R.id.leftImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bind_get_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = bind_account.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					// An empty account shows the field's hint as the toast, naming what must be
					// entered.
					PublicUtils.makeToast(BindPhoneActivity.this, bind_account.getHint().toString());
				} else {
					new BindAsyncTask(false, account, "").executeOnExecutor(Constants.exec);
				}
			}
		});
		findViewById(R.id.bind_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = bind_account.getText().toString().trim();
				String code = bind_code.getText().toString().trim();
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
					PublicUtils.makeToast(BindPhoneActivity.this, getResources().getString(R.string.code_empty));
				} else {
					new BindAsyncTask(true, account, code).executeOnExecutor(Constants.exec);
				}
			}
		});
	}

	/** Asks for a code (bind false) or binds the account with its code (bind true). */
	private class BindAsyncTask extends AsyncTask<String, Integer, BaseResult> {
		private boolean bind;
		private String account, code;

		private BindAsyncTask(boolean bind, String account, String code) {
			this.bind = bind;
			this.account = account;
			this.code = code;
		}

		@Override
		protected BaseResult doInBackground(String... params) {
			CCM_File_down_up c = new CCM_File_down_up();
			// Three endpoints: chgAccountAction for the bind step, otherwise the e-mail or phone
			// code action. The device id goes in the query string of each.
			String url = Constants.BASE_URL + (bind ? "chgAccountAction" : isEmail() ? "getEmailCodeAction" : "getMobileCodeAction")
					+ "?deviceId=" + pu.getImeiNum();
			String jsonStrDes;
			if (bind) {
				// Flag "1" marks the account as an e-mail address, "0" as a phone number.
				jsonStrDes = c.read_Json_Post_registerChangeNumber(url, pu.getUid() + "", account, isEmail() ? "1" : "0", code,
						pu.getOauth_token(), pu.getOauth_token_secret(), type);
			} else if (isEmail()) {
				jsonStrDes = c.read_Json_Post_EmailText(url, account, "bind");
			} else {
				jsonStrDes = c.read_Json_Post_PhoneText(url, account, "bind");
			}
			return PublicUtils.getJsonString(jsonStrDes);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			if (isFinishing()) {
				return;
			}
			// Code 1000 on the bind step saves the account in PublicUtils and returns it under
			// "data", with result 2 for e-mail and 1 for phone.
			if (result.getCode() == 1000 && bind) {
				if (isEmail()) {
					pu.setEmail(account);
				} else {
					pu.setPhone(account);
				}
				Intent data = new Intent();
				data.putExtra("data", account);
				setResult(isEmail() ? 2 : 1, data);
				finish();
			} else if (result.getCode() == 1000) {
				PublicUtils.makeToast(BindPhoneActivity.this, getResources().getString(R.string.code_sent));
				counter = new Counter(BindPhoneActivity.this, bind_get_code, 60000, 1000);
				counter.start();
			} else if (result.getCode() == 2001 || result.getCode() == 2004) {
				DialogUtil.restartLogin(BindPhoneActivity.this);
			} else {
				PublicUtils.makeToast(BindPhoneActivity.this, TextUtils.isEmpty(result.getMsg())
						? getResources().getString(R.string.net_not_good) : result.getMsg());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// counter is only created after a code was sent, so it may still be null here.
		if (counter != null) {
			counter.cancel();
		}
	}
}
