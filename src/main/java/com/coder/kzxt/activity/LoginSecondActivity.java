/*
 * Verifies the user again before a change of bound phone, e-mail or password; the mode comes from
 * the "from" extra. Each press runs SecondAsyncTask with one step constant. request builds and
 * sends that step's call, and done reacts to code 1000. A sent code starts a 60-second counter on
 * the get-code view. A checked password or code opens the bind screen through verified. A new
 * password sets result 3 and finishes. Results 1 and 2 from the bind screen are passed up as 3 and
 * 4.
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

/**
 * Verifies the user again, with the password or a code sent to the bound account, before a change: of the bound
 * phone (result 3) or e-mail (result 4), which goes on to BindPhoneActivity/BindEmailActivity; or of the password
 * ("...changepwd": a code and the new password, result 3).
 */
public class LoginSecondActivity extends Activity {
	/**
	 * These step codes are handed to SecondAsyncTask, which passes them to request and then done.
	 */
	protected static final int SEND_CODE = 0, CHECK_PASSWORD = 1, CHECK_CODE = 2, NEW_PASSWORD = 3;
	protected PublicUtils pu;
	protected String from, account;
	protected EditText second_password, second_code, second_new_password;
	private TextView second_get_code;
	private Counter counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_second);
		pu = new PublicUtils(this);
		from = getIntent().getStringExtra("from");
		account = getIntent().getStringExtra("account");
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.verify_account));
		((TextView) findViewById(R.id.second_account)).setText(account);
		second_password = (EditText) findViewById(R.id.second_password);
		second_code = (EditText) findViewById(R.id.second_code);
		second_new_password = (EditText) findViewById(R.id.second_new_password);
		second_get_code = (TextView) findViewById(R.id.second_get_code);
		// Change-password mode hides the current-password field; every other mode hides the
		// new-password field.
		if (isChangePassword()) {
			second_password.setVisibility(View.GONE);
		} else {
			second_new_password.setVisibility(View.GONE);
		}
		findViewById(R.id.leftImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		second_get_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SecondAsyncTask(SEND_CODE).executeOnExecutor(Constants.exec);
			}
		});
		findViewById(R.id.second_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private boolean isChangePassword() {
		// A null from is treated as not change-password mode.
		return from != null && from.endsWith("changepwd");
	}

	private void submit() {
		String password = second_password.getText().toString().trim();
		String code = second_code.getText().toString().trim();
		// The checks run in order. In change-password mode the code and new password are both
		// needed. Elsewhere a filled visible password wins over a code; with both filled, the
		// password is checked. Nothing usable gives the code_empty toast.
		if (isChangePassword() && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(second_new_password.getText().toString().trim())) {
			new SecondAsyncTask(NEW_PASSWORD).executeOnExecutor(Constants.exec);
		} else if (!isChangePassword() && second_password.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(password)) {
			new SecondAsyncTask(CHECK_PASSWORD).executeOnExecutor(Constants.exec);
		} else if (!isChangePassword() && !TextUtils.isEmpty(code)) {
			new SecondAsyncTask(CHECK_CODE).executeOnExecutor(Constants.exec);
		} else {
			PublicUtils.makeToast(this, getResources().getString(R.string.code_empty));
		}
	}

	/** The user is who they say: go on to the change. */
	protected void verified() {
		// from must be non-null here. A value starting with "changephone" opens BindPhoneActivity;
		// anything else opens BindEmailActivity.
		Intent intent = new Intent(this, from.startsWith("changephone") ? BindPhoneActivity.class : BindEmailActivity.class);
		intent.putExtra("type", from);
		intent.putExtra("token", "");
		intent.putExtra("tokentype", "");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 becomes 3 and 2 becomes 4, with the data passed through; any other result
		// leaves this screen open.
		if (requestCode == 1 && (resultCode == 1 || resultCode == 2)) {
			setResult(resultCode + 2, data);
			finish();
		}
	}

	/** The request of the step: SEND_CODE, CHECK_PASSWORD, CHECK_CODE or NEW_PASSWORD; overridden to add a step. */
	protected String request(int what) {
		CCM_File_down_up c = new CCM_File_down_up();
		// An account containing "@" is treated as an e-mail. The code goes by e-mail, and the type
		// flags sent are "1" instead of "0".
		boolean email = account != null && account.contains("@");
		String code = second_code.getText().toString().trim();
		switch (what) {
		case SEND_CODE:
			return email ? c.read_Json_Post_EmailText(Constants.BASE_URL + "getEmailCodeAction?deviceId=" + pu.getImeiNum(), account, "verify")
					: c.read_Json_Post_PhoneText(Constants.BASE_URL + "getMobileCodeAction?deviceId=" + pu.getImeiNum(), account, "verify");
		case CHECK_PASSWORD:
			return c.CheckPassword(Constants.BASE_URL + "checkPasswordAction?", pu.getImeiNum(), pu.getUid() + "",
					pu.getOauth_token(), pu.getOauth_token_secret(), second_password.getText().toString().trim());
		case CHECK_CODE:
			return c.checkAuthCode(pu.getImeiNum(), email ? "1" : "0", account, code, "0");
		default:
			// The new password fills both password arguments of the request, and from is passed
			// along as its last argument.
			String password = second_new_password.getText().toString().trim();
			return c.read_Json_Post_FindPasswordNumber(Constants.BASE_URL + "findPasswordAction?deviceId=" + pu.getImeiNum(),
					account, code, password, password, email ? "1" : "0", from);
		}
	}

	protected void done(int what) {
		if (what == SEND_CODE) {
			PublicUtils.makeToast(this, getResources().getString(R.string.code_sent));
			// The counter runs on the get-code view for 60000 ms, ticking every 1000 ms.
			counter = new Counter(this, second_get_code, 60000, 1000);
			counter.start();
		} else if (what == NEW_PASSWORD) {
			PublicUtils.makeToast(this, getResources().getString(R.string.password_changed));
			setResult(3);
			finish();
		} else {
			verified();
		}
	}

	protected class SecondAsyncTask extends AsyncTask<String, Integer, BaseResult> {
		private int what;

		protected SecondAsyncTask(int what) {
			this.what = what;
		}

		@Override
		protected BaseResult doInBackground(String... params) {
			// The request and its parsing run on the background thread; the result's code picks
			// the branch in onPostExecute.
			return PublicUtils.getJsonString(request(what));
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			if (isFinishing()) {
				return;
			}
			if (result.getCode() == 1000) {
				done(what);
			} else if (result.getCode() == 2001 || result.getCode() == 2004) {
				DialogUtil.restartLogin(LoginSecondActivity.this);
			} else {
				PublicUtils.makeToast(LoginSecondActivity.this, TextUtils.isEmpty(result.getMsg())
						? getResources().getString(R.string.net_not_good) : result.getMsg());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The counter is cancelled so it stops ticking once the screen is gone.
		if (counter != null) {
			counter.cancel();
		}
	}
}
