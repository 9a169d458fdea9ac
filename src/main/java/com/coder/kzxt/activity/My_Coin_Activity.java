/*
 * Shows the coin balance, first from the value stored in PublicUtils and then from the server
 * through CoinAsyncTask. A WYZC_MY_COIN broadcast updates it as well. Every value shown passes
 * through showCoin, which stores it back and ignores empty values. A gold-course fragment is added
 * into gold_course_layout. The receiver is registered in onCreate and unregistered in onDestroy,
 * and each exit sets result 1.
 */
package com.coder.kzxt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.fragment.GoldCourseFragment;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** My coins: the signed-in user's coin balance from the server and the gold courses (chapters bought with coins). */
public class My_Coin_Activity extends FragmentActivity {
	private PublicUtils pu;
	private TextView myCoin;

	private BroadcastReceiver coinReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the broadcast's myCoin extra; a missing extra gives null, which showCoin
			// ignores.
			showCoin(intent.getStringExtra("myCoin"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coin);
		pu = new PublicUtils(this);
		((TextView) findViewById(R.id.title)).setText(R.string.my_coin);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		myCoin = (TextView) findViewById(R.id.my_coin);
		showCoin(pu.getCoin());
		GoldCourseFragment gold = new GoldCourseFragment();
		// The transaction is executed at once, so the fragment is attached before it is marked
		// visible.
		getSupportFragmentManager().beginTransaction().add(R.id.gold_course_layout, gold).commit();
		getSupportFragmentManager().executePendingTransactions();
		// No pager hosts this fragment, so its visible hint is set here by hand.
		gold.setUserVisibleHint(true);
		registerReceiver(coinReceiver, new IntentFilter("android.intent.action.WYZC_MY_COIN"));
		new CoinAsyncTask().executeOnExecutor(Constants.exec);
	}

	private void showCoin(String coin) {
		// A null or empty value leaves both the stored and the shown balance unchanged.
		if (!TextUtils.isEmpty(coin)) {
			pu.setCoin(coin);
			myCoin.setText(coin);
		}
	}

	private class CoinAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * code starts empty, so the checks in onPostExecute also work when no reply was parsed.
		 */
		private String code = "", coin;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getUserInfoAction?&mid="
						+ pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
						+ pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
					code = jsonO.getString("code");
					if (code.equals("1000") && jsonO.has("data")) {
						// The balance is the data object's gold field; if that is missing, the
						// call throws and the task reports failure.
						coin = jsonO.getJSONObject("data").getString("gold");
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			if (result) {
				showCoin(coin);
			} else if (code.equals("2001") || code.equals("2004")) {
				// For codes 2001 and 2004 the user is marked logged out and asked to log in again;
				// other failures keep the balance already shown.
				pu.setIsLogin("0");
				DialogUtil.restartLogin(My_Coin_Activity.this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(coinReceiver);
		super.onDestroy();
	}
}
