/*
 * Shows a cloud account's name and avatar, taken from the intent's "centerMap", and creates a
 * local account bound to it once the user confirms in a dialog. The server call runs on a
 * background task. On success the task finishes every activity in UILApplication.list, saves the
 * returned profile and tokens through PublicUtils, sends message 1 to the shared application
 * handler, starts the IM login and finishes with result 2. Leaving through the top-right image or
 * the Back key goes through a confirm dialog that finishes with result 1.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.im.LoginImAsynTask;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class CreateLocalActivity extends Activity {
	private TextView title;
	private ImageView rightImage;
	private ImageView account_img;
	private ImageView connect;
	private ImageView local_account_img_one;
	private TextView yun_account ; 
	private LinearLayout yun_account_ll ;
	private TextView local_account_one ;
	private LinearLayout local_account_ll_one ;
	private TextView warn_info ; 
	private Button btn_login_submit ;
	private String account ;
	private String uid;
	private PublicUtils pu ;
	private String userFace ;
	private Dialog dialog;
	private Handler handler ; 
	private ImageLoader imageLoader ;
	/**
	 * This empty map is replaced in onCreate by the intent extra, so the starting intent must
	 * carry "centerMap" or the lookups that follow fail.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the exit animation applied in finish(), so the screen slides up on entry and
		// down on exit.
		overridePendingTransition(R.anim.login_up_in,
				R.anim.login_stay);
		setContentView(R.layout.activity_relate);
		pu = new PublicUtils(this);
		// Shared handler owned by the application; the task sends it message 1 after a successful
		// bind.
		handler = UILApplication.getInstance().getHandler() ; 
		imageLoader = ImageLoader.getInstance() ;
		hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("centerMap");
		// account, uid and userFace are read once here and used both for the display and for the
		// bind request.
		account = hashMap.get("centerAccount");
		uid = hashMap.get("centerUid");
		userFace = hashMap.get("centerUserFace");
		initView();
		initListener();
		
	}

	private void initView() {
	 title = (TextView) findViewById(R.id.title);
	 // Title and button text are built as left string + app name + right string so the app's name
	 // sits in the middle.
	 title.setText(getResources().getString(R.string.create_local_left)
				+ getResources().getString(R.string.app_name) +
				getResources().getString(R.string.create_local_right));
	 rightImage = (ImageView) findViewById(R.id.rightImage);
	 account_img = (ImageView) findViewById(R.id.account_img);
	 yun_account = (TextView) findViewById(R.id.yun_account);
	 yun_account.setText(account);
	 imageLoader.displayImage(userFace, account_img, ImageLoaderOptions.headerOptions);
	 yun_account_ll = (LinearLayout) findViewById(R.id.yun_account_ll);
	 // Both account rows are display only: not clickable and never shown as selected.
	 yun_account_ll.setClickable(false);
	 yun_account_ll.setSelected(false);
	 connect = (ImageView) findViewById(R.id.connect);
	 connect.setBackgroundResource(R.drawable.yun_copy);
	 local_account_img_one = (ImageView) findViewById(R.id.local_account_img_one);
	 local_account_one = (TextView) findViewById(R.id.local_account_one);
	 local_account_one.setText(account);
	 imageLoader.displayImage(userFace, local_account_img_one, ImageLoaderOptions.headerOptions);
	 local_account_ll_one = (LinearLayout) findViewById(R.id.local_account_ll_one);
	 local_account_ll_one.setSelected(false);
	 local_account_ll_one.setClickable(false);
	 warn_info = (TextView) findViewById(R.id.warn_info);
	 warn_info.setText(getResources().getString(R.string.local_relate_yun_left)
				+ getResources().getString(R.string.app_name) + 
				getResources().getString(R.string.local_relate_yun_right));
	 btn_login_submit = (Button) findViewById(R.id.btn_login_submit);
	 btn_login_submit.setText(getResources().getString(R.string.create_local_left)
				+ getResources().getString(R.string.app_name) + 
				getResources().getString(R.string.create_local_right));
		
	}
	
	//离开当前页面
	private void judge(){
		// Confirmation before leaving; only the sure button closes the screen, while cancel just
		// dismisses the dialog.
		final CustomNewDialog customNewDialog = new CustomNewDialog(CreateLocalActivity.this, R.layout.yun_exit_info);
		TextView yun_exit_cancel = (TextView) customNewDialog.findViewById(R.id.yun_exit_cancel);
		TextView yun_exit_sure = (TextView) customNewDialog.findViewById(R.id.yun_exit_sure);
		customNewDialog.show();
		yun_exit_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customNewDialog.cancel();
			}
		});
		
		yun_exit_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customNewDialog.cancel();
				// Result 1 tells the caller the user backed out; a successful bind returns 2
				// instead.
				setResult(1);
				CreateLocalActivity.this.finish();
			}
		});
	}

	private void initListener() {
		rightImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				judge()	;
			}
		});
		
		btn_login_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second dialog repeats the avatar and account so the user confirms which
				// account is created; only make_sure starts the request.
				final CustomNewDialog customNewDialog = new CustomNewDialog(CreateLocalActivity.this, R.layout.create_account_info);
				customNewDialog.show();
				ImageView account_img = (ImageView) customNewDialog.findViewById(R.id.account_img);
				imageLoader.displayImage(userFace, account_img, ImageLoaderOptions.headerOptions);
				TextView tv_account = (TextView) customNewDialog.findViewById(R.id.tv_account);
				tv_account.setText(account); 
				TextView warn_info = (TextView) customNewDialog.findViewById(R.id.warn_info);
				warn_info.setText(getResources().getString(R.string.yun_account_same_left)
						+ getResources().getString(R.string.app_name)+
						getResources().getString(R.string.yun_account_same_right));
				TextView make_sure = (TextView) customNewDialog.findViewById(R.id.make_sure);
				make_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Runs on the shared Constants.exec executor; the dialog is closed right
						// after the task starts, not after it ends.
						new CreateBindAccountAsy().executeOnExecutor(Constants.exec);
						customNewDialog.cancel();
					}
				});
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check keeps a held Back key from reopening the dialog; returning true
		// consumes the key, and other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			judge() ;
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics need matching onResume and onPause calls.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Overriding finish makes every exit path, including the result-setting ones, use the
		// slide-down animation.
		overridePendingTransition(R.anim.login_stay,
				R.anim.login_down_out);
	}
	
	
	//创建本地账号并与云端账号绑定
	private class CreateBindAccountAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Stays empty unless the server reply is parsed, so a failed request may show an empty
		 * toast.
		 */
		String msg = "";
		String useraccount ,useruid,email,mobile,gold,signature,sex,nickname,studNum,userFace,deviceId,oauth_token,oauth_token_secret,openId,cash,idPhoto;
		/**
		 * Defaults to 0, which maps to user type 1 if never set.
		 */
		int isTeacher;
		@Override
		protected Boolean doInBackground(String... params) {
			
			boolean flag = false ; 
			// Shows the loading dialog on the UI thread before the network call.
			publishProgress(1);
			try {
				CCM_File_down_up c_d_u  = new CCM_File_down_up() ;
				String imi = pu.getImeiNum();
				String jsonStrDes = c_d_u.addBindAccount(imi, uid, "2", account);
				
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply body is encoded, so it is decoded with a fixed key before JSON
					// parsing.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",
							jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");

					// Read before the code check, so a reply without "data" throws and the task
					// returns false even if msg was already set.
					String data = jsonO.getString("data");
					// Only code "1000" counts as success; any other code leaves flag false and msg
					// holds the server's message for the toast.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							JSONObject jsonData = new JSONObject(data);
							useraccount = jsonData.getString("account");
							useruid = jsonData.getString("uid");
							email = jsonData.getString("email");
							mobile = jsonData.getString("mobile");
							gold = jsonData.getString("gold");
							signature = jsonData.getString("signature");
							sex = jsonData.getString("sex");
							nickname = jsonData.getString("nickname");
							studNum = jsonData.getString("studNum");
							userFace = jsonData.getString("userface");
							deviceId = jsonData.getString("deviceId");	
							oauth_token = jsonData.getString("oauth_token");
							oauth_token_secret = jsonData.getString("oauth_token_secret");
							// Every field is required; any missing key throws, and the catch turns
							// it into a failure.
							isTeacher = jsonData.getInt("isTeacher");
							openId = jsonData.getString("openId");
							cash = jsonData.getString("cash");
							idPhoto = jsonData.getString("idPhoto");
							flag = true ; 
						}
			
				}
				}
			} catch (Exception e) {
				// Any parse or network error ends as false, so onPostExecute shows msg.
				flag = false ;
				e.printStackTrace();
			}
			return flag;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Value 1 is the only progress step published.
			if (values[0] == 1) {
				// Skips showing a dialog on a closing activity, which would leak its window.
				if (!isFinishing()) {
					dialog = MyPublicDialog
							.createLoadingDialog(CreateLocalActivity.this);
					dialog.show();
				}
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If the activity is already finishing, nothing is saved, even on success.
			if (!isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result) {
					// Closes the other screens in the application's list; this screen closes
					// itself at the end.
					for (int i = 0; i < UILApplication.list.size(); i++) {
						UILApplication.list.get(i).finish();
					}
					
					// uid and openId must be numeric strings; parseInt throws on the UI thread
					// otherwise.
					pu.setUid(Integer.parseInt(useruid));
					pu.setOpenUid(Integer.parseInt(openId));
					pu.setIdPhoto(idPhoto);
					pu.setStudentNum(studNum);
					pu.setUname(nickname);
					pu.setMotto(signature);
					pu.setUface(userFace);
					pu.setAccount(useraccount);
					// An empty value or the literal text "null" from the server falls back to
					// "male".
					if(TextUtils.isEmpty(sex) || sex.equals("null")){
						sex = "male";
					}
					// isTeacher 1 gives user type 2 and 0 gives type 1; any other value leaves the
					// stored type as it was.
					if(isTeacher == 1){
						pu.setUserType(2);
					}else if(isTeacher == 0){
						pu.setUserType(1);
					}
					pu.setSex(sex);
					pu.setBalance(cash);
					pu.setCoin(gold);
					pu.setPhone(mobile);
					pu.setEmail(email);			
					pu.setOauth_token(oauth_token);
					pu.setOauth_token_secret(oauth_token_secret);
					
					// 将deviceID和oauth_token进行base64编码，保存为登录状态
					String devicesId = PublicUtils.getIMEI(CreateLocalActivity.this);
					// The login marker is the device IMEI followed by the oauth_token,
					// Base64-encoded with DEFAULT flags, which adds a trailing line break.
					String str = devicesId + oauth_token;
					
					String encodeStr = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
					pu.setIsLogin(encodeStr);
					//发送消息通知刷新界面
					handler.sendEmptyMessage(1);
					//登陆IM账户
					new LoginImAsynTask(CreateLocalActivity.this).execute();
					// Result 2 tells the caller that the local account was created and the user is
					// logged in.
					setResult(2);
					CreateLocalActivity.this.finish();
				} else {
					PublicUtils.showToast(CreateLocalActivity.this, msg, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	

}
