/*
 * Lets the user bind a mobile number to their account in two steps: request a verification code
 * for the typed number, then submit the number with the code. The code button calls judgeIsPhone,
 * which starts a 60-second countdown that locks the button and runs VerifyAsyncTasK. The submit
 * button calls checkValid, which runs BindMobileAsyncTask. Both tasks post the user's uid, OAuth
 * tokens and IMEI from pu, decode the reply and treat code "1000" as success. A successful bind
 * may add awarded coins to the stored total, returns result 1 and closes the screen.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Binding_MobilePhone_Activity extends Activity {

	private Button back_title_button;
	private String phonenumber;
	private String phoneText;
	private Button tv_bindPhoneNumber_getphonenumber_button;
	private Button tv_bindPhoneNumbe_referbutton;
	/**
	 * One timer instance serves every request; onDestroy cancels it.
	 */
	private TimeCount timeCount;
	private Dialog dialog;
	private EditText et_bindPhoneNumber_getphonenumber;
	private EditText et_bindPhoneNumber_refer;
	/**
	 * Supplies the uid, tokens and IMEI that both requests send, and keeps the stored coin count
	 * and bind flag.
	 */
	private PublicUtils pu;
	/**
	 * The same name is passed to onPageStart and onPageEnd so the analytics agent can pair the two
	 * calls.
	 */
	private final String mPageName = "Binding_MobilePhone_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphonenumber);
		pu = new PublicUtils(Binding_MobilePhone_Activity.this);
		UILApplication.getInstance().addActivity(this);
		initView();
		initOnlitener();
	}

	private void initView() {
		back_title_button = (Button) findViewById(R.id.back_title_button);
		tv_bindPhoneNumber_getphonenumber_button = (Button) findViewById(R.id.tv_bindPhoneNumber_getphonenumber_button);
		// Because of integer division in onTick, 59400 ms left shows as "59s".
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		tv_bindPhoneNumbe_referbutton = (Button) findViewById(R.id.tv_bindPhoneNumbe_referbutton);
		et_bindPhoneNumber_getphonenumber = (EditText) findViewById(R.id.et_bindPhoneNumber_getphonenumber);
		et_bindPhoneNumber_refer = (EditText) findViewById(R.id.et_bindPhoneNumber_refer);
	}

	private void initOnlitener() {
		back_title_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();// 关闭
			}
		});
		tv_bindPhoneNumber_getphonenumber_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				judgeIsPhone();
			}
		});
		tv_bindPhoneNumbe_referbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkValid();
			}
		});
	}

	/**
	 * An empty number only marks the field with an error and sends nothing. Otherwise the
	 * countdown starts before the request, so the button stays locked for 60 seconds even if the
	 * request fails.
	 */
	protected void judgeIsPhone() {
		phonenumber = et_bindPhoneNumber_getphonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			et_bindPhoneNumber_getphonenumber.setError("请输入手机号");
			et_bindPhoneNumber_getphonenumber.setHintTextColor(getResources().getColor(R.color.hong_new));
		} else {
			timeCount.start();// 开始计时
			// On newer SDKs the task runs on the shared executor from Constants; older ones fall
			// back to the default execute.
			if (Constants.API_LEVEL_11) {// SDK大于11
				new VerifyAsyncTasK().executeOnExecutor(Constants.exec);
			} else {// SDK 小于11
				new VerifyAsyncTasK().execute();
			}
		}
	}

	/**
	 * The number is checked before the code, so at most one field shows an error at a time. The
	 * bind request goes out only when both fields are non-empty.
	 */
	private void checkValid() {
		// 判断手机号和验证码是否为空
		phonenumber = et_bindPhoneNumber_getphonenumber.getText().toString().trim();
		phoneText = et_bindPhoneNumber_refer.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			et_bindPhoneNumber_getphonenumber.setError("请输入手机号");
			et_bindPhoneNumber_getphonenumber.setHintTextColor(getResources().getColor(R.color.hong_new));
		} else if (TextUtils.isEmpty(phoneText)) {
			et_bindPhoneNumber_refer.setError("请输入验证码");
			et_bindPhoneNumber_refer.setHintTextColor(getResources().getColor(R.color.hong_new));
		} else {
			if (Constants.API_LEVEL_11) {// SDK大于11
				new BindMobileAsyncTask().executeOnExecutor(Constants.exec);
			} else {// SDK 小于11
				new BindMobileAsyncTask().execute();
			}
		}
	}

	// 继承CountDownTimer
	// 重写父类的方法onTick() onFinish()
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button becomes clickable again and turns back to blue
			// so a new code can be requested.
			tv_bindPhoneNumber_getphonenumber_button.setText("重新获取验证码");
			tv_bindPhoneNumber_getphonenumber_button.setClickable(true);
			tv_bindPhoneNumber_getphonenumber_button.setBackgroundColor(getResources().getColor(R.color.lan3_new));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick greys the button, keeps it unclickable and shows the whole seconds left.
			tv_bindPhoneNumber_getphonenumber_button.setBackgroundColor(getResources().getColor(R.color.hui16_new));
			tv_bindPhoneNumber_getphonenumber_button.setClickable(false);
			tv_bindPhoneNumber_getphonenumber_button.setText(millisUntilFinished / 1000 + "s后重新获取");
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

	/***************************************************************************
	 * 
	 * 获取验证码的异步线程
	 * 
	 */
	private class VerifyAsyncTasK extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the server's message for onPostExecute. It is set only when a reply was parsed.
		 */
		private String msg;

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when the reply is empty or any step throws, so both of those cases count
			// as failure.
			boolean flag = false;
			try {
				CCM_File_down_up cfu = new CCM_File_down_up();
				String jsonStr = null;
				/*********************************** 下载 *************************************/
				String jsonStrDes = cfu.read_Json_Post_PhoneText("http://www.learning-site.example/index.php?a=game&m=Mobile5&m3u8=1", "getMobileCode", et_bindPhoneNumber_getphonenumber.getText().toString().trim(), pu.getImeiNum(),
						String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret());
				/*******************************************************************************
				 * 检验返回的json数据
				 */
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply is decoded with a fixed key before JSON parsing; the bind task
					// uses the same key.
					jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");// 1000是成功
					msg = jsonO.getString("msg");
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
						}
					}
					// Only the code decides success; the data field is never read here.
					flag = code.equals("1000");
				}
			} catch (Exception e) {
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing is shown if the activity is already finishing when the reply arrives.
			if (!isFinishing()) {
				if (result) {
					Toast.makeText(getApplicationContext(), "获取成功：" + msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "获取失败：" + msg, Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}

	public void onDestroy() {
		// Cancelling stops further ticks from updating the button after the screen is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	/*****************************************************************************************************************************************************
	 * 绑定手机请求异步线程
	 * 
	 */
	private class BindMobileAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Stays 0 unless the reply carries data.goldNum, and 0 is read as "no coins awarded".
		 */
		private int bind_goldNum;
		private String msg;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Triggers onProgressUpdate on the UI thread, which shows the loading dialog while the
			// request runs.
			publishProgress(1);
			try {
				/*********************************** 下载 *************************************/
				CCM_File_down_up cfu = new CCM_File_down_up();
				// Sends the phone number and the code together with the uid, tokens and IMEI.
				String jsonStrDes = cfu.Bind_Mobile("http://www.learning-site.example/index.php?a=game&m=Mobile5&m3u8=1", "bindMobile", et_bindPhoneNumber_getphonenumber.getText().toString().trim(), et_bindPhoneNumber_refer.getText().toString().trim(),
						String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum());
				Log.v("tangcy", "绑定提交返回数据手机et_bindPhoneNumber_getphonenumber=" + et_bindPhoneNumber_getphonenumber.getText().toString().trim());
				String jsonStr;
				if (!TextUtils.isEmpty(jsonStrDes)) {
					jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					Log.v("tangcy", "绑定提交返回数据手机" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");// 1000是成功
					msg = jsonO.getString("msg");
					/**
					 * {"code":"1000","msg":"\u6210\u529f","data":{"goldNum":0}}
					 */
					if (code.equals("1000")) {
						// For a reply like {"code":"1000","data":{"goldNum":0}} the bind still
						// succeeds, but bind_goldNum stays 0, which leads to the no-coins message.
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							if (!TextUtils.isEmpty(jsonDec)) {
								JSONObject jsonO_Dec = new JSONObject(jsonDec);
								bind_goldNum = jsonO_Dec.getInt("goldNum");
							}
						}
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
			// Only progress value 1 opens the dialog; it is kept in the activity's dialog field so
			// onPostExecute can close it.
			if (values[0] == 1) {
					dialog = MyPublicDialog.createLoadingDialog(Binding_MobilePhone_Activity.this, "请稍候...");
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				// The dialog is closed before the result is shown. The null check covers a dialog
				// that was never created.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				if (result) {
					// With coins awarded, the stored count grows by the award (for example 20
					// stored plus 5 awarded saves 25), and the bind flag is set to "1" in this
					// branch.
					if (bind_goldNum != 0) {
						int goldNmber = pu.getGoldNmber();
						pu.setGoldNumber(goldNmber + bind_goldNum);
						pu.setIsBindMobile("1");
							Toast.makeText(Binding_MobilePhone_Activity.this, "绑定手机成功，恭喜您获得" + bind_goldNum + "枚金币", Toast.LENGTH_LONG).show();
					} else {
							Toast.makeText(Binding_MobilePhone_Activity.this, "绑定手机成功,由于您的账号不是第一次绑定所以不送金币.", Toast.LENGTH_LONG).show();
					}
					// Result 1 tells the calling screen the bind succeeded; on failure the screen
					// stays open so the user can retry.
					setResult(1);
					finish();
				} else {
					// The server's message explains the failure. It is unset when the reply could
					// not be parsed.
					Toast.makeText(Binding_MobilePhone_Activity.this, "绑定手机失败:" + msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
