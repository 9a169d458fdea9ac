/*
 * Shows the signed-in user's profile from the values PublicUtils stores, then refreshes those
 * values from the server in the background and shows them again. onCreate fills the views at once
 * from the stored values and starts UserInfoAsyncTask. The task's worker thread writes the fetched
 * fields back through PublicUtils, and onPostExecute redraws from those same stored values, so
 * both passes read one copy. A successful refresh is also broadcast; codes 2001 and 2004 lead to a
 * fresh login, and any other failure shows a network toast.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/** The profile: the user as the server has it; leads to account safety. */
public class User_Info_Activity extends Activity {
	private PublicUtils pu;
	private ImageView user_info_face;
	private TextView user_info_name, user_info_account, user_info_sex, user_info_signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		pu = new PublicUtils(this);
		// Result code 1 is set before anything else, so the caller receives it however the screen
		// is closed.
		setResult(1);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.user_info));
		user_info_face = (ImageView) findViewById(R.id.user_info_face);
		user_info_name = (TextView) findViewById(R.id.user_info_name);
		user_info_account = (TextView) findViewById(R.id.user_info_account);
		user_info_sex = (TextView) findViewById(R.id.user_info_sex);
		user_info_signature = (TextView) findViewById(R.id.user_info_signature);
		findViewById(R.id.leftImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.user_info_account_safe).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(User_Info_Activity.this, AccountSafeActivity.class));
			}
		});
		// Showing the stored values first fills the screen even if the request below is slow or
		// fails; showUser runs again only after a successful refresh.
		showUser();
		new UserInfoAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void showUser() {
		ImageLoader.getInstance().displayImage(pu.getUface(), user_info_face, ImageLoaderOptions.headerOptions);
		user_info_name.setText(pu.getUname());
		user_info_account.setText(pu.getAccount());
		// Only the exact string "female" shows the female label; any other value, null or empty
		// included, shows male.
		user_info_sex.setText(getResources().getString("female".equals(pu.getSex()) ? R.string.female : R.string.male));
		user_info_signature.setText(pu.getMotto());
	}

	private class UserInfoAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			// This blocks the executor's thread until the body arrives; the user id, token pair
			// and device id all travel in the query string.
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
					+ "getUserInfoAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
					+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Any code other than 1000 counts as failure; onPostExecute reads beanResult again to
			// choose between a new login and a toast.
			if (beanResult.getCode() != 1000) {
				return false;
			}
			try {
				// getString throws if any of the seven keys is missing, and the catch then returns
				// false; fields written before the missing key stay written.
				JSONObject u = new JSONObject(beanResult.getData());
				pu.setUname(u.getString("nickname"));
				pu.setUface(u.getString("userface"));
				pu.setSex(u.getString("sex"));
				pu.setMotto(u.getString("signature"));
				pu.setPhone(u.getString("mobile"));
				pu.setEmail(u.getString("email"));
				pu.setCoin(u.getString("gold"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The request can outlive the screen, so no view work is done once it is closing.
			if (isFinishing()) {
				return;
			}
			// Codes 2001 and 2004 restart login; every other failure, including a parse error
			// after code 1000, shows the network toast.
			if (result) {
				showUser();
				// Tells receivers of this action that the stored profile has changed.
				sendBroadcast(new Intent("android.intent.action.WYZC_REF_USERINFO"));
			} else if (beanResult.getCode() == 2001 || beanResult.getCode() == 2004) {
				DialogUtil.restartLogin(User_Info_Activity.this);
			} else {
				Toast.makeText(User_Info_Activity.this, getResources().getString(R.string.net_not_good), Toast.LENGTH_SHORT).show();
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
