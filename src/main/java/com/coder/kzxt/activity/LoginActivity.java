/*
 * Logs the user in. The button checks both fields, then LoginAsyncTask posts the account, password
 * and cloud flag and parses the user from the reply. A user whose isBind is "0" is sent to
 * CreateLocalActivity with request 1, and only a result of 2 from it goes on to loggedIn. Any
 * other user is stored by saveUser before loggedIn runs. loggedIn starts the IM login, sends
 * refresh broadcasts, may reopen the class screen the caller came from, sets the result code and
 * finishes.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.im.LoginImAsynTask;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

/** Logs in with account and password; a cloud account with no local one goes on to CreateLocalActivity. */
public class LoginActivity extends Activity {
	private PublicUtils pu;
	private EditText login_account, login_password;
	private CheckBox login_cloud;
	private Dialog dialog;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		pu = new PublicUtils(this);
		from = getIntent().getStringExtra("from");
		// Result 1 is set at once, so leaving by the back key or back image reports 1; loggedIn
		// may replace it with 2.
		setResult(1);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.login));
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		login_cloud = (CheckBox) findViewById(R.id.login_cloud);
		// The cloud checkbox is shown only when getYunLogin returns 1.
		login_cloud.setVisibility(pu.getYunLogin() == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.leftImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so a field holding only spaces counts as empty.
				String account = login_account.getText().toString().trim();
				String password = login_password.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					PublicUtils.makeToast(LoginActivity.this, getResources().getString(R.string.login_account_empty));
				} else if (TextUtils.isEmpty(password)) {
					PublicUtils.makeToast(LoginActivity.this, getResources().getString(R.string.login_password_empty));
				} else {
					// The cloud flag is sent as "1" when the box is checked, else "0".
					new LoginAsyncTask(account, password, login_cloud.isChecked() ? "1" : "0").executeOnExecutor(Constants.exec);
				}
			}
		});
	}

	/** Stores the user the server answered with as the signed-in user. */
	private void saveUser(JSONObject u) {
		pu.setUid(u.optInt("uid"));
		pu.setOpenUid(u.optInt("openId"));
		pu.setAccount(u.optString("account"));
		pu.setOauth_token(u.optString("oauth_token"));
		pu.setOauth_token_secret(u.optString("oauth_token_secret"));
		pu.setUname(u.optString("nickname"));
		pu.setUface(u.optString("userface"));
		pu.setPhone(u.optString("mobile"));
		pu.setEmail(u.optString("email"));
		// An empty sex from the server is stored as "male".
		pu.setSex(PublicUtils.IsEmpty(u.optString("sex")) ? "male" : u.optString("sex"));
		pu.setMotto(u.optString("signature"));
		pu.setStudentNum(u.optString("studNum"));
		pu.setIdPhoto(u.optString("idPhoto"));
		pu.setBalance(u.optString("cash"));
		pu.setCoin(u.optString("gold"));
		// isTeacher 1 maps to user type 2; any other value maps to 1.
		pu.setUserType(u.optInt("isTeacher") == 1 ? 2 : 1);
		// The login marker is the device IMEI joined to the new token, Base64-encoded.
		String str = PublicUtils.getIMEI(this) + u.optString("oauth_token");
		pu.setIsLogin(Base64.encodeToString(str.getBytes(), Base64.DEFAULT));
	}

	/** The user is in: IM login, the person centre told, the caller answered. */
	private void loggedIn() {
		new LoginImAsynTask(this).execute();
		sendBroadcast(new Intent("android.intent.action.WYZC_REF_USERINFO"));
		// the older version's screens: told of the login, and what was chosen before it reported
		sendBroadcast(new Intent("android.intent.action.DOWN_UPDATE_USER_INFO"));
		sendBroadcast(new Intent("android.intent.action.REFRESHMAIN"));
		new com.coder.wyzc.utils.PublicUtils(this).postNativeCateDate(this);
		// Only a caller that passed from "classparticulars" gets the class screen reopened, with
		// its class id and state passed through.
		if ("classparticulars".equals(from)) {
			Intent intent = new Intent(this, Class_Particulars_Activity.class);
			intent.putExtra("classId", getIntent().getStringExtra("classId"));
			intent.putExtra("myClassState", getIntent().getStringExtra("myClassState"));
			startActivity(intent);
		}
		// the person centre, in the bottom-tab home, reloads the home on 2 as after a log-out; other callers read 1
		ComponentName caller = getCallingActivity();
		setResult(caller != null && caller.getClassName().equals(MainBottomTabPagerActivity.class.getName()) ? 2 : 1);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is CreateLocalActivity; only its result 2 continues into loggedIn, and any
		// other result leaves the user on this screen.
		if (requestCode == 1 && resultCode == 2) {
			loggedIn();
		}
	}

	private class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String account, password, isCloudLogin;
		private BaseResult beanResult;
		private JSONObject user;

		private LoginAsyncTask(String account, String password, String isCloudLogin) {
			this.account = account;
			this.password = password;
			this.isCloudLogin = isCloudLogin;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity's field so onPostExecute can dismiss it.
			dialog = MyPublicDialog.createLoadingDialog(LoginActivity.this);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String jsonStrDes = new CCM_File_down_up().read_Json_Post_login(Constants.BASE_URL + "loginAction?deviceId="
					+ pu.getImeiNum(), account, password, isCloudLogin);
			// getJsonString turns the reply into code, message and data; the user object is built
			// only for code 1000.
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			try {
				if (beanResult.getCode() == 1000) {
					user = new JSONObject(beanResult.getData());
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A finishing activity gets no dialog dismissal, toast or navigation.
			if (isFinishing()) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!result) {
				// An empty server message falls back to the net_not_good text.
				Toast.makeText(LoginActivity.this, TextUtils.isEmpty(beanResult.getMsg())
						? getResources().getString(R.string.net_not_good) : beanResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else if ("0".equals(user.optString("isBind"))) {
				HashMap<String, String> centerMap = new HashMap<String, String>();
				centerMap.put("centerAccount", user.optString("account"));
				centerMap.put("centerUid", user.optString("uid"));
				centerMap.put("centerUserFace", user.optString("userface"));
				Intent intent = new Intent(LoginActivity.this, CreateLocalActivity.class);
				intent.putExtra("centerMap", centerMap);
				startActivityForResult(intent, 1);
			} else {
				saveUser(user);
				loggedIn();
			}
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
