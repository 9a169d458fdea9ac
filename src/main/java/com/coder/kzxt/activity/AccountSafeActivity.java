/*
 * Shows and edits the signed-in user's account security settings: the bound phone and email,
 * password change, and linking or unlinking QQ and WeChat logins. onCreate registers QQ and WeChat
 * app credentials with ShareSDK, starts Account_Info_AsyncTask to load the account's phone, email,
 * third-party names and ids from the server, then finds views and wires click handlers. Change and
 * remove actions share one confirmation dialog. Its button labels and the click* flags choose the
 * flow, which launches another activity with request code 1 or 2, and onActivityResult uses the
 * result code to update the matching row. Linking sets relateqq or relatewx and calls ShareSDK
 * showUser, and onComplete then runs BindThirdOauthAsyncTask. Both tasks decode the server reply,
 * treat only code "1000" as success, and touch views only while the activity is not finishing.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements PlatformActionListener so that login() can register this activity to receive ShareSDK
 * authorization results in onComplete, onError and onCancel.
 */
public class AccountSafeActivity extends Activity implements PlatformActionListener {
	private TextView title;
	private ImageView leftImage;
	private TextView iv_public_league_info;
	private View line4, line5, line6;
	private RelativeLayout another_account_info, public_league_rl,
			user_info_rl, phone_rl, email_rl, change_pwd_rl, wx_rl, qq_rl;
	private PublicUtils pu;
	private Dialog infodialog;
	private Button load_fail_button, bind_phone_button, bind_email_button,
			relate_wx_button, relate_qq_button;
	private LinearLayout load_fail_layout, jiazai_layout;
	/**
	 * Filled in onComplete from the authorized platform's local store. oauthUserId is also set by
	 * the remove flow from the stored QQ or WeChat id.
	 */
	private String oauthName, oauthUserId, oauthGender, oauthImage,
			oauthTokenId;
	/**
	 * "1" means QQ and "2" means WeChat, both in onComplete and in the remove flow.
	 * BindThirdOauthAsyncTask.onPostExecute relies on the same mapping.
	 */
	private String oauthType = "";
	/**
	 * The click* flags record which row opened the shared dialog, and every button press in that
	 * dialog resets all four. relateqq and relatewx mark which platform a pending link is for; the
	 * relate buttons set one and clear the other, and onComplete clears both.
	 */
	private boolean clickphone = false, clickemail = false, clickwx = false,
			clickqq = false, relateqq = false, relatewx = false;
	private ImageView iv_phone_arrow, iv_email_arrow, iv_wx_arrow, iv_qq_arrow;
	private TextView tv_phone_info, tv_email_info, tv_wx_info, tv_qq_info;
	/**
	 * One dialog is reused for the change-phone, change-email and remove-QQ/WeChat prompts. Its
	 * message and both button labels are rewritten before each show, and the button handlers
	 * branch on the label text.
	 */
	private CustomNewDialog dialog;
	private TextView dlg_msg, dlg_leftText, dlg_rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		pu = new PublicUtils(AccountSafeActivity.this);
		// ShareSDK must be initialized before the setPlatformDevInfo calls below and before any
		// getPlatform call in the click handlers.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		// QQ's ShareSDK platform settings; AppId and AppSecret come from PublicUtils. The WeChat
		// map below follows the same pattern.
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("Id", "1");
		hashMap1.put("SortId", "1");
		hashMap1.put("AppId", pu.getQQID());
		hashMap1.put("AppSecret", pu.getQQSK());
		hashMap1.put("ShareByAppClient", "true");
		hashMap1.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap1);
		HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
		hashMap2.put("Id", "2");
		hashMap2.put("SortId", "2");
		hashMap2.put("AppId", pu.getWXID());
		hashMap2.put("AppSecret", pu.getWXSK());
		hashMap2.put("BypassApproval", "false");
		hashMap2.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap2);
		(new Account_Info_AsyncTask()).executeOnExecutor(Constants.exec);
		initView();
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.account_safe));
		leftImage = (ImageView) findViewById(R.id.leftImage);
		phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
		tv_phone_info = (TextView) findViewById(R.id.tv_phone_info);
		iv_phone_arrow = (ImageView) findViewById(R.id.iv_phone_arrow);
		bind_phone_button = (Button) findViewById(R.id.bind_phone_button);
		email_rl = (RelativeLayout) findViewById(R.id.email_rl);
		tv_email_info = (TextView) findViewById(R.id.tv_email_info);
		iv_email_arrow = (ImageView) findViewById(R.id.iv_email_arrow);
		bind_email_button = (Button) findViewById(R.id.bind_email_button);
		change_pwd_rl = (RelativeLayout) findViewById(R.id.change_pwd_rl);
		another_account_info = (RelativeLayout) findViewById(R.id.another_account_info);
		wx_rl = (RelativeLayout) findViewById(R.id.wx_rl);
		tv_wx_info = (TextView) findViewById(R.id.tv_wx_info);
		iv_wx_arrow = (ImageView) findViewById(R.id.iv_wx_arrow);
		relate_wx_button = (Button) findViewById(R.id.relate_wx_button);
		line4 = findViewById(R.id.iv_line4);
		qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
		tv_qq_info = (TextView) findViewById(R.id.tv_qq_info);
		iv_qq_arrow = (ImageView) findViewById(R.id.iv_qq_arrow);
		relate_qq_button = (Button) findViewById(R.id.relate_qq_button);
		line5 = findViewById(R.id.iv_line5);
		public_league_rl = (RelativeLayout) findViewById(R.id.public_league_rl);
		iv_public_league_info = (TextView) findViewById(R.id.iv_public_league_info);
		line6 = findViewById(R.id.iv_line6);
		user_info_rl = (RelativeLayout) findViewById(R.id.user_info_rl);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
		load_fail_button = (Button) findViewById(R.id.load_fail_button);
		// 判断哪种第三方登录被关闭
		if (pu.getOauthType().equals("1")) {
			// For getOauthType "1" only the WeChat row shows, for "2" only QQ, and for "0" both.
			// Any other value hides both rows and their dividers, and also hides the third-party
			// section unless getYunLogin is 1.
			wx_rl.setVisibility(View.VISIBLE);
			qq_rl.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		} else if (pu.getOauthType().equals("2")) {
			qq_rl.setVisibility(View.VISIBLE);
			wx_rl.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		} else if (pu.getOauthType().equals("0")) {
			wx_rl.setVisibility(View.VISIBLE);
			qq_rl.setVisibility(View.VISIBLE);
		} else {
			wx_rl.setVisibility(View.GONE);
			qq_rl.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			if (pu.getYunLogin() != 1) {
				another_account_info.setVisibility(View.GONE);
			}
		}
		// The public league row and its divider appear only when getYunLogin returns 1.
		if (pu.getYunLogin() != 1) {
			public_league_rl.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
		}
		// The dialog's text views are looked up here and given listeners in initListener, so
		// initView must run first.
		dialog = new CustomNewDialog(AccountSafeActivity.this);
		dlg_msg=(TextView) dialog.findViewById(R.id.message);
		dlg_leftText = (TextView) dialog.findViewById(R.id.leftTextView);
		dlg_rightText = (TextView) dialog.findViewById(R.id.rightTextView);
	}

	private void initListener() {
		// One Intent is shared by the password-change and change-phone/email paths. Each path sets
		// both "from" and "account" before launching, overwriting the previous values.
		final Intent loginIntent = new Intent();
		loginIntent.setClass(AccountSafeActivity.this, LoginSecondActivity.class);
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSafeActivity.this.finish();
			}
		});
		load_fail_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				(new Account_Info_AsyncTask())
						.executeOnExecutor(Constants.exec);
				// Hidden while the retried fetch runs; the task shows it again if the fetch fails.
				load_fail_layout.setVisibility(View.GONE);
			}
		});
		tv_phone_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone text and its arrow both open this prompt. The right button is labelled
				// change and proceeds; the left one cancels.
				clickphone = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_change_phone));
				dlg_leftText
						.setText(getResources().getString(R.string.cancel));
				dlg_rightText.setText(getResources().getString(R.string.change));
				dialog.show();
			}
		});
		iv_phone_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickphone = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_change_phone));
				dlg_leftText
						.setText(getResources().getString(R.string.cancel));
				dlg_rightText.setText(getResources().getString(R.string.change));
				dialog.show();
			}
		});
		bind_phone_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AccountSafeActivity.this,
						BindPhoneActivity.class);
				// Binding starts with an empty token and tokentype. The result returns under
				// request code 1 and is handled in onActivityResult.
				intent.putExtra("type", "phonesafe");
				intent.putExtra("token", "");
				intent.putExtra("tokentype", "");
				startActivityForResult(intent, 1);
			}
		});
		tv_email_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickemail = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_change_email));
				dlg_leftText
						.setText(getResources().getString(R.string.cancel));
				dlg_rightText
						.setText(getResources().getString(R.string.change));
				dialog.show();
			}
		});
		iv_email_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickemail = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_change_email));
				dlg_leftText
						.setText(getResources().getString(R.string.cancel));
				dlg_rightText.setText(getResources().getString(R.string.change));
				dialog.show();
			}
		});
		bind_email_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AccountSafeActivity.this,
						BindEmailActivity.class);
				intent.putExtra("type", "emailsafe");
				intent.putExtra("token", "");
				intent.putExtra("tokentype", "");
				startActivityForResult(intent, 1);
			}
		});
		change_pwd_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password change is verified through the stored phone when there is one,
				// otherwise through the email. Request code 2 is used, and only result code 3 is
				// handled for it.
				if (!TextUtils.isEmpty(pu.getPhone())) {
					loginIntent.putExtra("from", "phonechangepwd");
					loginIntent.putExtra("account", pu.getPhone());
				} else {
					loginIntent.putExtra("from", "emailchangepwd");
					loginIntent.putExtra("account", pu.getEmail());
				}
				startActivityForResult(loginIntent, 2);
			}
		});
		tv_wx_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the WeChat and QQ rows the labels are swapped: the left button removes and
				// the right button cancels.
				clickwx = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_remove_wx));
				dlg_leftText.setText(getResources().getString(R.string.remove));
				dlg_rightText.setText(getResources().getString(R.string.cancel));
				dialog.show();
			}
		});
		iv_wx_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickwx = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_remove_wx));
				dlg_leftText.setText(getResources().getString(R.string.remove));
				dlg_rightText.setText(getResources().getString(R.string.cancel));
				dialog.show();
			}
		});
		relate_wx_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set before login so that onComplete knows which platform's user data to read.
				relatewx = true;
				relateqq = false;
				PublicUtils.showToast(AccountSafeActivity.this, "微信信息获取中，请稍后！", 0);
				Platform plat = ShareSDK.getPlatform(Wechat.NAME);
				plat.SSOSetting(true);
				// The loading dialog is shown and login started only if the WeChat client is
				// installed; otherwise only a toast appears.
				if (isWeixinAvilible(AccountSafeActivity.this)) {
					login(plat);
					infodialog = MyPublicDialog
							.createLoadingDialog(AccountSafeActivity.this);
					infodialog.setCanceledOnTouchOutside(false);
					infodialog.setCancelable(false);
					infodialog.show();
				} else {
					PublicUtils.showToast(AccountSafeActivity.this,
							"请安装微信后再登录！", 0);
				}
			}
		});
		tv_qq_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickqq = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_remove_qq));
				dlg_leftText.setText(getResources().getString(R.string.remove));
				dlg_rightText.setText(getResources().getString(R.string.cancel));
				dialog.show();
			}
		});
		iv_qq_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickqq = true;
				dlg_msg.setText(getResources().getString(R.string.ensure_remove_qq));
				dlg_leftText.setText(getResources().getString(R.string.remove));
				dlg_rightText.setText(getResources().getString(R.string.cancel));
				dialog.show();
			}
		});
		relate_qq_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				relateqq = true;
				relatewx = false;
				PublicUtils.showToast(AccountSafeActivity.this, "QQ信息获取中，请稍后！", 0);
				// This non-cancelable loading dialog is dismissed by
				// BindThirdOauthAsyncTask.onPostExecute or by onPause/onResume, for example when
				// control moves to the authorization screen and back.
				infodialog = MyPublicDialog
						.createLoadingDialog(AccountSafeActivity.this);
				infodialog.setCanceledOnTouchOutside(false);
				infodialog.setCancelable(false);
				infodialog.show();
				Platform plat = ShareSDK.getPlatform(QQ.NAME);
				plat.SSOSetting(false);
				login(plat);
			}
		});
		dlg_leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog's purpose is told apart by the left label. Only the remove prompts
				// put the remove text there; change prompts put cancel there and just close.
				if (dlg_leftText.getText().toString().trim()
						.equals(getResources().getString(R.string.remove))) {
					// WeChat maps to oauthType "2" and QQ to "1". The ids are the stored user ids
					// that Account_Info_AsyncTask saves from wxToken and qqToken.
					if (clickwx) {
						oauthUserId = pu.getWXUserId();
						oauthType = "2";
					} else if (clickqq) {
						oauthUserId = pu.getQQUserId();
						oauthType = "1";
					}
					// Removal is verified through the email when no phone is stored, otherwise
					// through the phone. BindSecondActivity gets the account, the platform id as
					// token, and the type. Results 5 (QQ) and 6 (WeChat) are handled under request
					// code 1.
					if (TextUtils.isEmpty(pu.getPhone())) {
						Intent intent = new Intent(AccountSafeActivity.this,
								BindSecondActivity.class);
						intent.putExtra("from", "removeemailoauth");
						intent.putExtra("account", pu.getEmail());
						intent.putExtra("token", oauthUserId);
						intent.putExtra("oauthtype", oauthType);
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(AccountSafeActivity.this,
								BindSecondActivity.class);
						intent.putExtra("from", "removephoneoauth");
						intent.putExtra("account", pu.getPhone());
						intent.putExtra("token", oauthUserId);
						intent.putExtra("oauthtype", oauthType);
						startActivityForResult(intent, 1);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				} else {
					dialog.cancel();
				}
				// Every left-button press clears all four flags, so the next prompt starts from a
				// clean state.
				clickemail = false;
				clickphone = false;
				clickwx = false;
				clickqq = false;
			}
		});
		dlg_rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dlg_rightText.getText().toString().trim()
						.equals(getResources().getString(R.string.change))) {
					// Changing the phone goes through the email when no phone is stored
					// ("changephonebyemail"). Changing the email goes through the phone when one
					// is stored ("changeemailbyphone").
					if (clickphone) {
						if (TextUtils.isEmpty(pu.getPhone())) {
							loginIntent.putExtra("from", "changephonebyemail");
							loginIntent.putExtra("account", pu.getEmail());
						} else {
							loginIntent.putExtra("from", "changephone");
							loginIntent.putExtra("account", pu.getPhone());
						}
					} else if (clickemail) {
						if (TextUtils.isEmpty(pu.getPhone())) {
							loginIntent.putExtra("from", "changeemail");
							loginIntent.putExtra("account", pu.getEmail());
						} else {
							loginIntent.putExtra("from", "changeemailbyphone");
							loginIntent.putExtra("account", pu.getPhone());
						}
					}
					// Launched with request code 1; result codes 1–4 and 7 are handled in
					// onActivityResult.
					startActivityForResult(loginIntent, 1);
				} else {
					dialog.cancel();
				}
				clickemail = false;
				clickphone = false;
				clickwx = false;
				clickqq = false;
			}
		});
	}

	/**
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Linear scan that returns true at the first package named com.tencent.mm. A null list or
		// no match returns false.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	private void login(Platform plat) {
		// The listener is set first so that this call's result reaches onComplete, onError or
		// onCancel.
		plat.setPlatformActionListener(this);
		// Any existing authorization is dropped first, so the user authorizes again and can pick
		// an account.
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
			ShareSDK.removeCookieOnAuthorize(true);
		}
		// Requests the authorizing user's info; onError and onCancel show toasts only for
		// ACTION_USER_INFOR.
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Values are read from a fresh platform instance's local database, not from the res map.
		// The name and user id are saved to PublicUtils, and the id, type and name are passed to
		// the bind task.
		if (relateqq) {
			oauthName = new QQ(AccountSafeActivity.this).getDb().getUserName();
			oauthUserId = new QQ(AccountSafeActivity.this).getDb().getUserId();
			oauthGender = new QQ(AccountSafeActivity.this).getDb()
					.getUserGender();
			oauthImage = new QQ(AccountSafeActivity.this).getDb().getUserIcon();
			oauthTokenId = new QQ(AccountSafeActivity.this).getDb().getToken();
			pu.setQQName(oauthName);
			pu.setQQUserId(oauthUserId);
			oauthType = "1";
		} else if (relatewx) {
			oauthName = new Wechat(AccountSafeActivity.this).getDb().getUserName();
			oauthUserId = new Wechat(AccountSafeActivity.this).getDb().getUserId();
			oauthGender = new Wechat(AccountSafeActivity.this).getDb()
					.getUserGender();
			oauthImage = new Wechat(AccountSafeActivity.this).getDb().getUserIcon();
			oauthTokenId = new Wechat(AccountSafeActivity.this).getDb().getToken();
			pu.setWXName(oauthName);
			pu.setWXUserId(oauthUserId);
			oauthType = "2";
		}
		(new BindThirdOauthAsyncTask(oauthUserId, oauthType, oauthName))
				.executeOnExecutor(Constants.exec);
		// Cleared after the bind task is scheduled, so a later callback is not taken as a new
		// link.
		relatewx = false;
		relateqq = false;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The toast appears only for the user-info action; the stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			Toast.makeText(AccountSafeActivity.this, "授权操作遇到错误",
					Toast.LENGTH_SHORT).show();
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			Toast.makeText(AccountSafeActivity.this, "授权操作已取消",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A number longer than 10 characters is saved and masked as the first 3 characters, " **** ",
	 * then everything from index 7: "13812345678" becomes "138 **** 5678". Empty input falls back
	 * to the stored phone, masked the same way when it is longer than 10. A shorter non-empty
	 * input is shown unchanged and not saved.
	 */
	private void refreshPhone(String phonenumber) {
		String testphone;
		if (!TextUtils.isEmpty(phonenumber) && phonenumber.length() > 10) {
			pu.setPhone(phonenumber);
			testphone = phonenumber.substring(0, 3) + " **** "
					+ phonenumber.substring(7, phonenumber.length());
		} else {
			if (TextUtils.isEmpty(phonenumber)) {
				if (pu.getPhone().length() > 10) {
					testphone = pu.getPhone().substring(0, 3) + " **** "
							+ pu.getPhone().substring(7, pu.getPhone().length());
				} else {
					testphone = pu.getPhone();
				}
			} else {
				testphone = phonenumber;
			}
		}
		tv_phone_info.setText(testphone);
	}

	private void refreshEmail(String emailnum) {
		String testemail;
		if (!TextUtils.isEmpty(emailnum) && emailnum.contains("@")) {
			if (emailnum.substring(0, emailnum.indexOf("@")).length() > 3) {
				pu.setEmail(emailnum);
				testemail = emailnum.substring(0, 3) + " **** "
						+ emailnum.substring(emailnum.indexOf("@"));
			} else {
				if (TextUtils.isEmpty(emailnum)) {
					if (pu.getEmail().substring(0, pu.getEmail().indexOf("@"))
							.length() > 3) {
						testemail = pu.getEmail().substring(0, 3)
								+ " **** "
								+ pu.getEmail().substring(
										pu.getEmail().indexOf("@"));
					} else {
						testemail = pu.getEmail();
					}
				} else {
					testemail = emailnum;
				}
			}
		} else {
			if (pu.getEmail().substring(0, pu.getEmail().indexOf("@")).length() > 3) {
				testemail = pu.getEmail().substring(0, 3)
						+ " **** "
						+ pu.getEmail().substring(pu.getEmail().indexOf("@"));
			} else {
				testemail = pu.getEmail();
			}
		}
		tv_email_info.setText(testemail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The shared confirmation dialog is closed after any returning activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		// Under request code 1, results 1 and 3 fill the phone row from the "data" extra, 2 and 4
		// fill the email row, 5 resets QQ to unlinked, 6 resets WeChat, and 7 redisplays the
		// stored phone and email. Request code 2 with result 3 does the same as 7.
		if (requestCode == 1 && resultCode == 1) {
			tv_phone_info.setVisibility(View.VISIBLE);
			iv_phone_arrow.setVisibility(View.VISIBLE);
			bind_phone_button.setVisibility(View.GONE);
			String info = data.getStringExtra("data");
			refreshPhone(info);
		} else if (requestCode == 1 && resultCode == 2) {
			tv_email_info.setVisibility(View.VISIBLE);
			iv_email_arrow.setVisibility(View.VISIBLE);
			bind_email_button.setVisibility(View.GONE);
			String info = data.getStringExtra("data");
			refreshEmail(info);
		} else if (requestCode == 1 && resultCode == 3) {
			tv_phone_info.setVisibility(View.VISIBLE);
			iv_phone_arrow.setVisibility(View.VISIBLE);
			bind_phone_button.setVisibility(View.GONE);
			String info = data.getStringExtra("data");
			refreshPhone(info);
		} else if (requestCode == 1 && resultCode == 4) {
			tv_email_info.setVisibility(View.VISIBLE);
			iv_email_arrow.setVisibility(View.VISIBLE);
			bind_email_button.setVisibility(View.GONE);
			String info = data.getStringExtra("data");
			refreshEmail(info);
		} else if (requestCode == 1 && resultCode == 5) {
			tv_qq_info.setText("");
			tv_qq_info.setVisibility(View.INVISIBLE);
			iv_qq_arrow.setVisibility(View.INVISIBLE);
			relate_qq_button.setVisibility(View.VISIBLE);
		} else if (requestCode == 1 && resultCode == 6) {
			tv_wx_info.setText("");
			tv_wx_info.setVisibility(View.INVISIBLE);
			iv_wx_arrow.setVisibility(View.INVISIBLE);
			relate_wx_button.setVisibility(View.VISIBLE);
		} else if (requestCode == 1 && resultCode == 7) {
			// Calls onResume directly, which here reports to StatService again and dismisses any
			// loading dialog.
			onResume();
			if (!TextUtils.isEmpty(pu.getPhone())) {
				refreshPhone(pu.getPhone());
			}
			if (!TextUtils.isEmpty(pu.getEmail())) {
				refreshEmail(pu.getEmail());
			}
		} else if (requestCode == 2 && resultCode == 3) {
			onResume();
			if (!TextUtils.isEmpty(pu.getPhone())) {
				refreshPhone(pu.getPhone());
			}
			if (!TextUtils.isEmpty(pu.getEmail())) {
				refreshEmail(pu.getEmail());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isflag = false;
		// Only a first, non-repeated back press finishes the activity and returns true. Every
		// other key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isflag = true;
			finish();
		}
		return isflag;
	}

	/**
	 * Binds the current user (uid and device id) to a QQ or WeChat identity on the server. The
	 * outcome is reported with a toast and the matching row is updated.
	 */
	private class BindThirdOauthAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled from the reply's data object. Any missing key throws JSONException, and the bind
		 * then counts as failed.
		 */
		String uid, openId, oauth_token, oauth_token_secret, uname,
				phoneNumber, emailNumber, userSex, cash, coin, uface, signature,
				studNum, isTeacher;
		private String msg = "", code = "", token, type, account;

		/**
		 * token is the platform user id, type is "1" for QQ or "2" for WeChat, and account is the
		 * platform nickname shown on success.
		 */
		private BindThirdOauthAsyncTask(String token, String type, String account) {
			this.token = token;
			this.type = type;
			this.account = account;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean decodeissuc = false;
			try {
				String bookListStrDes = (new CCM_File_down_up()).BindLocalAccount(
						pu.getImeiNum(), pu.getUid() + "", token, type, account);
				// An empty reply leaves the result false and msg "", so onPostExecute shows
				// net_not_good.
				if (!TextUtils.isEmpty(bookListStrDes)) {
					// The reply arrives encoded and is decoded with a fixed key before JSON
					// parsing.
					String bookListStr = Decrypt_Utils.decode("w2y0z1cx",
							bookListStrDes);
					JSONObject jsonO = new JSONObject(bookListStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Success needs code "1000" plus a data object; msg is kept for the failure
					// toast in either case.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							JSONObject userO = jsonO.getJSONObject("data");
							uid = userO.getString("uid");
							openId = userO.getString("openId");
							oauth_token = userO.getString("oauth_token");
							oauth_token_secret = userO.getString("oauth_token_secret");
							uname = userO.getString("nickname");
							phoneNumber = userO.getString("mobile");
							emailNumber = userO.getString("email");
							userSex = userO.getString("sex");
							cash = userO.getString("cash");
							coin = userO.getString("gold");
							uface = userO.getString("userface");
							signature = userO.getString("signature");
							studNum = userO.getString("studNum");
							isTeacher = userO.getString("isTeacher");
							decodeissuc = true;
						} else {
							decodeissuc = false;
						}
					} else {
						decodeissuc = false;
					}
				}
			}
			catch (Exception e) {
				decodeissuc = false;
				e.printStackTrace();
			}
			return decodeissuc;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all UI work once the activity is finishing, including dismissing the loading
			// dialog.
			if (!AccountSafeActivity.this.isFinishing()) {
				if (infodialog != null && infodialog.isShowing()) {
					infodialog.dismiss();
				}
				if (result) {
					PublicUtils.showToast(AccountSafeActivity.this, "绑定成功！", 0);
					// Type "1" updates the QQ row and "2" the WeChat row; the nickname is also
					// saved to PublicUtils.
					if (type.equals("1")) {
						pu.setQQName(account);
						tv_qq_info.setText(account);
						tv_qq_info.setVisibility(View.VISIBLE);
						iv_qq_arrow.setVisibility(View.VISIBLE);
						relate_qq_button.setVisibility(View.GONE);
					} else if (type.equals("2")) {
						pu.setWXName(account);
						tv_wx_info.setText(account);
						tv_wx_info.setVisibility(View.VISIBLE);
						iv_wx_arrow.setVisibility(View.VISIBLE);
						relate_wx_button.setVisibility(View.GONE);
					}
				} else {
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.net_not_good),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Loads the account's security info. It runs from onCreate and again from the retry button.
	 */
	private class Account_Info_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		private String msg, code;
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		/**
		 * Defaults of "" make an absent field show its bind button. qqToken and wxToken stay ""
		 * when the reply lacks them, and onPostExecute saves them over the stored user ids. qqname
		 * and wxname start null, which TextUtils.isEmpty treats as empty.
		 */
		private String email = "", phonenumber = "", league = "", qqname, wxname,qqToken="",wxToken="";

		@Override
		protected Boolean doInBackground(String... params) {
			boolean decodeissuc = false;
			// Posts to onProgressUpdate so that the loading dialog is created on the UI thread.
			publishProgress(1);
			try {
				// GET request whose query string carries the uid, both oauth tokens and the device
				// id stored in PublicUtils.
				String userinfoStrDes = (new CCM_File_down_up())
						.read_Json_NoThread(Constants.BASE_URL
								+ "getUserInfoAction&mid="
								+ pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token()
								+ "&oauth_token_secret="
								+ pu.getOauth_token_secret()
								+ "&deviceId="+pu.getImeiNum());
				if (!TextUtils.isEmpty(userinfoStrDes)) {
					String userinfoStr = Decrypt_Utils.decode("w2y0z1cx",
							userinfoStrDes);
					JSONObject jsonO = new JSONObject(userinfoStr);
					code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String userDECJson = jsonO.getString("data");
							JSONObject jsonO1 = new JSONObject(userDECJson);
							email = jsonO1.getString("email");
							phonenumber = jsonO1.getString("mobile");
							league = jsonO1.getString("thirdName");
							qqname=jsonO1.getString("qqName");// real qq bind status
							wxname=jsonO1.getString("wxName");// real wx bind status
							if(jsonO1.has("qqToken")){
								qqToken=jsonO1.getString("qqToken");
							}
							if(jsonO1.has("wxToken")){
								wxToken=jsonO1.getString("wxToken");
							}
						}
					}
					// Code "1000" counts as success even without a data object, leaving the
					// defaults in place.
					decodeissuc = code.equals("1000");
				}
			} catch (Exception e) {
				decodeissuc = false;
				e.printStackTrace();
			}
			return decodeissuc;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1 && !AccountSafeActivity.this.isFinishing()) {
				infodialog = MyPublicDialog
						.createLoadingDialog(AccountSafeActivity.this);
				infodialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!AccountSafeActivity.this.isFinishing()) {
				if (infodialog != null && infodialog.isShowing()) {
					infodialog.dismiss();
				}
				// The initial loading layout is hidden whether the fetch succeeded or failed.
				jiazai_layout.setVisibility(View.GONE);
				if (result) {
					// Saved before display, because the password, change and remove flows read the
					// phone, email and ids back from PublicUtils.
					pu.setPhone(phonenumber);
					pu.setEmail(email);
					pu.setWXUserId(wxToken);
					pu.setQQUserId(qqToken);
					String testphone;
					String testemail;
					if (TextUtils.isEmpty(phonenumber)) {
						tv_phone_info.setVisibility(View.GONE);
						iv_phone_arrow.setVisibility(View.GONE);
						bind_phone_button.setVisibility(View.VISIBLE);
					} else {
						// Same mask as refreshPhone: "13812345678" becomes "138 **** 5678".
						testphone = phonenumber.substring(0, 3) + " **** "
								+ phonenumber.substring(7, phonenumber.length());
						tv_phone_info.setText(testphone);
						tv_phone_info.setVisibility(View.VISIBLE);
						iv_phone_arrow.setVisibility(View.VISIBLE);
						bind_phone_button.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(email)) {
						tv_email_info.setVisibility(View.GONE);
						iv_email_arrow.setVisibility(View.GONE);
						bind_email_button.setVisibility(View.VISIBLE);
					} else {
						if (email.substring(0, email.indexOf("@")).length() > 3) {
							testemail = email.substring(0, 3) + " **** "
									+ email.substring(email.indexOf("@"));
						} else {
							testemail = email;
						}
						tv_email_info.setText(testemail);
						tv_email_info.setVisibility(View.VISIBLE);
						iv_email_arrow.setVisibility(View.VISIBLE);
						bind_email_button.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(wxname)) {
						tv_wx_info.setVisibility(View.GONE);
						iv_wx_arrow.setVisibility(View.GONE);
						relate_wx_button.setVisibility(View.VISIBLE);
					} else {
						tv_wx_info.setText(wxname);
						tv_wx_info.setVisibility(View.VISIBLE);
						iv_wx_arrow.setVisibility(View.VISIBLE);
						relate_wx_button.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(qqname)) {
						tv_qq_info.setVisibility(View.GONE);
						iv_qq_arrow.setVisibility(View.GONE);
						relate_qq_button.setVisibility(View.VISIBLE);
					} else {
						tv_qq_info.setText(qqname);
						tv_qq_info.setVisibility(View.VISIBLE);
						iv_qq_arrow.setVisibility(View.VISIBLE);
						relate_qq_button.setVisibility(View.GONE);
					}
					iv_public_league_info.setText(league);
				} else {
					// Codes 2001 and 2004 clear the login flag and hand off to
					// DialogUtil.restartLogin, hiding the user info without showing the retry
					// layout.
					if ("2001".equals(code) || "2004".equals(code)) {
						pu.setIsLogin("");
						DialogUtil.restartLogin(AccountSafeActivity.this);
						user_info_rl.setVisibility(View.GONE);
						return;
					}
					user_info_rl.setVisibility(View.GONE);
					// Other failures show the retry layout and toast the server message, or
					// net_not_good when there is none.
					load_fail_layout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.net_not_good),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The loading dialog is dismissed on both resume and pause, so it does not stay up across
		// a trip to the QQ or WeChat authorization screen.
		if (infodialog != null && infodialog.isShowing()) {
			infodialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if (infodialog != null && infodialog.isShowing()) {
			infodialog.dismiss();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window.
		if (infodialog != null && infodialog.isShowing()) {
			infodialog.dismiss();
		}
	}

}
