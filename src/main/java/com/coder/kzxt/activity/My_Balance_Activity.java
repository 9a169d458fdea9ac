/*
 * Shows the user's balance and lets them top it up. On create, BalanceAsyncTask fetches the
 * balance. The recharge button checks the typed amount and starts RechargeAsyncTask, which creates
 * a server order, fetches its Alipay parameters and hands them to ZhiFuAlipay; on status 9000 that
 * callback reloads the balance. The history screen is opened for a result, and a result of 1 from
 * it reloads the balance too. Leaving by the title-bar arrow or the hardware back key both return
 * result 1 to the caller.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.alipay.sdk.pay.ZhiFuAlipay;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.MyBalanceResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * My balance: the server's balance (getCoinAction), a recharge (a recharge order paid by Alipay) and the recharge
 * history (BalanceChargeHistoryAct).
 */
public class My_Balance_Activity extends Activity {
	private PublicUtils pu;
	private TextView balanceText;
	private EditText amountEdit;
	/**
	 * Loading indicator: shown from BalanceAsyncTask's progress update and hidden again in its
	 * onPostExecute.
	 */
	private LinearLayout jiazai_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		pu = new PublicUtils(this);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.my_balance));
		balanceText = (TextView) findViewById(R.id.my_balance_money);
		amountEdit = (EditText) findViewById(R.id.recharge_amount);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text, not the parsed double, is what gets sent; parsing only checks
				// it. For "abc", or for "" (parseDouble throws on both), the catch sets value to
				// 0, so it is rejected like "-5", while "0.01" passes and is sent as "0.01".
				String amount = amountEdit.getText().toString().trim();
				double value;
				try {
					value = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (TextUtils.isEmpty(amount) || value <= 0) {
					PublicUtils.makeToast(My_Balance_Activity.this, getResources().getString(R.string.input_recharge_amount));
				} else {
					new RechargeAsyncTask().executeOnExecutor(Constants.exec, amount);
				}
			}
		});
		findViewById(R.id.charge_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(My_Balance_Activity.this, BalanceChargeHistoryAct.class);
				intent.putExtra("publicCourse", "0");
				// Request code 1 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});
		new BalanceAsyncTask().executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the history screen that set result 1 reloads; any other result keeps
		// the balance already shown.
		if (requestCode == 1 && resultCode == 1) {
			new BalanceAsyncTask().executeOnExecutor(Constants.exec);
		}
	}

	/** Reads the balance from the server, keeps it and tells the wallet. */
	private class BalanceAsyncTask extends AsyncTask<String, Integer, Boolean> {
		MyBalanceResult resultBean;
		BaseResult beanResult;

		@Override
		protected Boolean doInBackground(String... params) {
			// publishProgress runs onProgressUpdate on the UI thread, so the loading layout
			// appears before the network call starts.
			publishProgress(1);
			String jsonStrDes = new CCM_File_down_up().GetCoin(Constants.BASE_URL + "getCoinAction?", pu.getImeiNum(),
					pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret());
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// 1000 is the only success code; on any other code resultBean stays null and
			// onPostExecute takes the branch that never reads it.
			if (beanResult.getCode() == 1000) {
				resultBean = (MyBalanceResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), MyBalanceResult.class);
				return true;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			jiazai_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Once the activity is finishing, no views are changed and no toast is shown.
			if (isFinishing()) {
				return;
			}
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				String cash = resultBean.getData().getCash();
				// The fetched cash is saved through PublicUtils so the failure branch can show it
				// later; the broadcast sends the same value under "myBalance" to any receiver of
				// that action.
				pu.setBalance(cash);
				balanceText.setText(getResources().getString(R.string.money_symbol) + cash);
				Intent intent = new Intent("android.intent.action.WYZC_MY_BALANCE");
				intent.putExtra("myBalance", cash);
				sendBroadcast(intent);
			} else {
				// On failure the last saved balance is shown with the server's message, or with
				// the network-unavailable text when the message is empty.
				balanceText.setText(getResources().getString(R.string.money_symbol) + pu.getBalance());
				PublicUtils.makeToast(My_Balance_Activity.this, TextUtils.isEmpty(beanResult.getMsg())
						? getResources().getString(R.string.net_inAvailable) : beanResult.getMsg());
			}
		}
	}

	/** Creates a recharge order of the amount and pays it with Alipay. */
	private class RechargeAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled only in doInBackground and read only when it returned true; it holds every key
		 * ZhiFuAlipay.getOrderInfo reads, plus orderId and the two rsa entries, which that method
		 * does not use.
		 */
		private HashMap<String, String> zfbMap = new HashMap<String, String>();
		private String msg;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CCM_File_down_up cfdu = new CCM_File_down_up();
				BaseResult order = PublicUtils.getJsonString(cfdu.CreateCoinOrderAction(Constants.BASE_URL
						+ "createCoinOrderAction?", pu.getImeiNum(), pu.getUid() + "", pu.getOauth_token(),
						pu.getOauth_token_secret(), params[0]));
				// msg is overwritten after each server step, so the failure toast carries the
				// message of whichever step stopped the task.
				msg = order.getMsg();
				if (order.getCode() != 1000) {
					return false;
				}
				// The two requests run in order: the id from the createCoinOrderAction reply is
				// the input of getAlipayPayAction.
				String id = new JSONObject(order.getData()).getString("id");
				String jsonStrDes = cfdu.PostZfbPayAction(Constants.BASE_URL + "getAlipayPayAction?", pu.getImeiNum(),
						pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), id);
				// Unlike the first reply, this one is decoded with Decrypt_Utils and parsed here
				// directly, and its code is compared as the string "1000".
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				msg = jsonO.getString("msg");
				if (!jsonO.getString("code").equals("1000")) {
					return false;
				}
				JSONObject data = jsonO.getJSONObject("data");
				JSONObject orderData = data.getJSONObject("order");
				zfbMap.put("orderId", orderData.getString("id"));
				zfbMap.put("orderSn", orderData.getString("sn"));
				zfbMap.put("orderTitle", orderData.getString("title"));
				zfbMap.put("orderAmount", orderData.getString("amount"));
				// getString throws JSONException when a key is missing; the catch then returns
				// false, so a half-filled map never reaches the payment step.
				for (String key : new String[] {"partner", "seller_email", "rsa_private", "rsa_public", "callbackUrl"}) {
					zfbMap.put(key, data.getString(key));
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			if (!result) {
				PublicUtils.makeToast(My_Balance_Activity.this, TextUtils.isEmpty(msg)
						? getResources().getString(R.string.net_inAvailable) : msg);
				return;
			}
			// ZhiFuAlipay starts its own thread in its constructor and calls back on the UI
			// thread, so this returns at once.
			new ZhiFuAlipay(My_Balance_Activity.this, zfbMap, new ZhiFuAlipay.PayStatusCallBack() {
				@Override
				public void response(String resutStatus) {
					// Only 9000 counts as paid and reloads the balance. 8000 is shown as pending
					// and 6001 as cancelled. Every other status, including the 6002 that
					// ZhiFuAlipay gives when it can't read one, is shown as failed.
					if (TextUtils.equals(resutStatus, "9000")) {
						PublicUtils.makeToast(My_Balance_Activity.this, getResources().getString(R.string.order_form_pay_success));
						new BalanceAsyncTask().executeOnExecutor(Constants.exec);
					} else if (TextUtils.equals(resutStatus, "8000")) {
						PublicUtils.makeToast(My_Balance_Activity.this, getResources().getString(R.string.order_form_pay_ing));
					} else if (TextUtils.equals(resutStatus, "6001")) {
						PublicUtils.makeToast(My_Balance_Activity.this, getResources().getString(R.string.order_form_cancel_by_user));
					} else {
						PublicUtils.makeToast(My_Balance_Activity.this, getResources().getString(R.string.order_form_pay_fail));
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same result as the title-bar arrow, so the caller gets 1 however the screen is left.
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so Baidu's statistics can time the visit to this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
