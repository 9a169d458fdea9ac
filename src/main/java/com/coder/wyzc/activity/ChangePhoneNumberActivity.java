/*
 * Lets a signed-in user replace the phone number on their account: one button asks the server to
 * send a verification code to the typed number, and the other submits the number together with
 * that code. Both requests run in AsyncTasks that post the user's uid, OAuth token pair and device
 * IMEI taken from PublicUtils, decode the reply and count it as a success only when "code" is
 * "1000" and a "data" field exists. Asking for a code also starts the 60-second TimeCount, which
 * keeps the request button disabled until it runs out. After a successful change the new number is
 * saved through pu.setMobile and the activity finishes with result code 2.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 修改手机
 */
public class ChangePhoneNumberActivity extends Activity{
	private EditText et_changePhoneNumber_getphonenumber,et_changePhoneNumber_refer;
	private Button tv_changePhoneNumber_getphonenumber_button,
			tv_changePhoneNumbe_referbutton;
	/**
	 * Both are filled by the validation methods, but the tasks read the EditTexts again when they
	 * run instead of using these fields.
	 */
	private String newPhoneNUmber, newPhoneNUmberText;
	/**
	 * Created once in onCreate and reused for every code request; it is cancelled in onDestroy so
	 * its callbacks stop touching the button.
	 */
	private TimeCount timeCount;
	private PublicUtils pu;
	/**
	 * Loading dialog, created only by the change task's onProgressUpdate and dismissed in its
	 * onPostExecute or in onDestroy, whichever comes first.
	 */
	private Dialog dialog;
	private final String mPageName = "ChangePhoneNumberActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenumber);
		
		UILApplication.getInstance().addActivity(this);
		pu = new PublicUtils(ChangePhoneNumberActivity.this);
		
		Button back_title_button = (Button) findViewById(R.id.back_title_button);
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The title back button uses the same result code 2 as a successful change, so a
				// caller cannot tell the two apart by the code alone.
				ChangePhoneNumberActivity.this.setResult(2);
				ChangePhoneNumberActivity.this.finish();
			}
		});
		
		et_changePhoneNumber_getphonenumber = (EditText) findViewById(R.id.et_changePhoneNumber_getphonenumber);
		et_changePhoneNumber_refer = (EditText) findViewById(R.id.et_changePhoneNumber_refer);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down once per
		// second for one minute.
		timeCount = new TimeCount(60000, 1000);
		tv_changePhoneNumber_getphonenumber_button = (Button) findViewById(R.id.tv_changePhoneNumber_getphonenumber_button);
		tv_changePhoneNumbe_referbutton = (Button) findViewById(R.id.tv_changePhoneNumbe_referbutton);
		tv_changePhoneNumber_getphonenumber_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the submit button, this path does not check the network first; a
						// failed request only shows up as the failure toast.
						judgeNewPhone();
					}
				});

		tv_changePhoneNumbe_referbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The network is checked before the fields are validated, so with no
						// connection the user gets the toast and no field errors.
						if(NetworkUtil.isNetworkAvailable(ChangePhoneNumberActivity.this)){
							judgeIsPhoneNumber();
						}else{
							Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 手机号不为空时开始倒计时并获取验证码
	 */
	private void judgeNewPhone() {
		newPhoneNUmber = et_changePhoneNumber_getphonenumber.getText()
				.toString().trim();
		// The input was trimmed first, so a number made only of spaces also counts as empty and
		// gets the error and the red hint.
		if (TextUtils.isEmpty(newPhoneNUmber)) {
			et_changePhoneNumber_getphonenumber.setError("请输入手机号");
			et_changePhoneNumber_getphonenumber.setHintTextColor(getResources()
					.getColor(R.color.hong_new));

		} else {
			// The countdown starts before the server answers, so the button stays locked for the
			// full minute even if the request fails.
			timeCount.start();
			// On newer API levels the task runs on the shared executor from Constants; otherwise
			// the default execute() is used.
			if (Constants.API_LEVEL_11) {
				new RegisterPhoneAsyncTask()
						.executeOnExecutor(Constants.exec);
			} else {
				new RegisterPhoneAsyncTask().execute();
			}
		}
	}

	/**
	 * 手机号和验证码都不为空时提交修改
	 */
	private void judgeIsPhoneNumber() {
		newPhoneNUmber = et_changePhoneNumber_getphonenumber.getText()
				.toString().trim();
		newPhoneNUmberText = et_changePhoneNumber_refer.getText().toString().trim();

		// The number is checked before the code, so when both are empty only the number field
		// shows an error.
		if (TextUtils.isEmpty(newPhoneNUmber)) {
			et_changePhoneNumber_getphonenumber.setError("请输入手机号");
			et_changePhoneNumber_getphonenumber.setHintTextColor(getResources()
					.getColor(R.color.hong_new));
		} else if (TextUtils.isEmpty(newPhoneNUmberText)) {
			et_changePhoneNumber_refer.setError("请输入验证码");
			et_changePhoneNumber_refer.setHintTextColor(getResources()
					.getColor(R.color.hong_new));

		} else {
			if (Constants.API_LEVEL_11) {
				new RegisterPhoneChangeAsyncTask().executeOnExecutor(
						Constants.exec);
			} else {
				new RegisterPhoneChangeAsyncTask().execute();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed here in case the activity is destroyed while the change
		// request is still running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		timeCount.cancel();
		super.onDestroy();
	}

	/**重新获取*/
	private class RegisterPhoneAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Server message for the toast; it stays empty when the reply is empty or parsing fails
		 * before "msg" is read, so the toast shows only its prefix.
		 */
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				CCM_File_down_up cc = new CCM_File_down_up();
				// Sends the "getMobileCode" action with the number as it stands in the field when
				// the task runs, plus the device and token values from pu.
				String jsonStrDes = cc.read_Json_Post_PhoneText(
						"http://www.learning-portal.example/index.php?a=game&m=Mobile5&m3u8=1", "getMobileCode",
						et_changePhoneNumber_getphonenumber.getText().toString()
								.trim(), pu.getImeiNum(), String.valueOf(pu.getUid()),
								pu.getOauth_token(), pu.getOauth_token_secret());
				// An empty reply skips parsing and leaves flag false.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Both conditions are required: for example, code "1000" with no "data" key
					// still ends up as the failure toast.
					if (code.equals("1000") && jsonO.has("data")) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The result is ignored once the activity is finishing, so no toast is shown after the
			// user has left.
			if (!ChangePhoneNumberActivity.this.isFinishing()) {
				if (result) {
					Toast.makeText(getApplicationContext(), "获取成功：" + msg, 0)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "获取失败：" + msg, 0)
							.show();
				}
			}
		}
	}

	/**修改手机号*/
	private class RegisterPhoneChangeAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				CCM_File_down_up cc = new CCM_File_down_up();
				// Sends the "chgAccount" action with the number, the typed code, uid, token pair,
				// IMEI and a constant "0".
				String jsonStrDes = cc.read_Json_Post_registerChangeNumber("http://www.learning-portal.example/index.php?a=game&m=Mobile5&m3u8=1", "chgAccount", 
						et_changePhoneNumber_getphonenumber.getText().toString()
						.trim(),
						et_changePhoneNumber_refer.getText().toString().trim(),
						String.valueOf(pu.getUid()),
						pu.getOauth_token(),
						pu.getOauth_token_secret(),
						pu.getImeiNum(), "0");
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.v("devlog", "修改手机号返回"+jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (code.equals("1000") && jsonO.has("data")) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is published at the start of doInBackground, so the loading dialog appears
			// as soon as the request begins.
			if (values[0] == 1) {
				dialog = MyPublicDialog.createLoadingDialog(ChangePhoneNumberActivity.this, "加载中...");
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!ChangePhoneNumberActivity.this.isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result) {
					// Saves the trimmed text from the field, then returns result 2 so the caller
					// can refresh the number it shows.
					pu.setMobile(et_changePhoneNumber_getphonenumber.getText().toString().trim());
					ChangePhoneNumberActivity.this.setResult(2);
					ChangePhoneNumberActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "修改失败：" + msg, 1)
							.show();
				}
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button usable again so the user can ask for another code.
			tv_changePhoneNumber_getphonenumber_button.setText("重新获取验证码");
			tv_changePhoneNumber_getphonenumber_button.setClickable(true);
			tv_changePhoneNumber_getphonenumber_button
					.setBackgroundColor(getResources().getColor(
							R.color.huang2_new));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_changePhoneNumber_getphonenumber_button
					.setBackgroundColor(getResources().getColor(
							R.color.hui16_new));
			// This is reapplied on every tick, so the button ignores taps for the whole countdown.
			tv_changePhoneNumber_getphonenumber_button.setClickable(false);
			tv_changePhoneNumber_getphonenumber_button
					.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key; it finishes without calling setResult, unlike the title
		// button. Because the method returns true for every key, all other key presses are
		// consumed as well.
		if (keyCode == 4) {
			finish();
		}
		return true;
	}

}
