/*
 * Binds each recharge order to a row of item_charge_history, showing its number, status, times and
 * amount, with Cancel and Pay buttons only for unpaid orders. Cancel asks for confirmation and
 * then runs CancelPayAsyncTask; Pay checks the network and then runs ZfbPayActionAsyncTask. Both
 * tasks post the order id with the user's device and login data from PublicUtils, decode the reply
 * with Decrypt_Utils and parse it as JSON. A successful payment lookup hands a map of order and
 * payment fields to RechargeStatusCallBack, while a successful cancel toasts and asks the hosting
 * BalanceChargeHistoryAct to refresh; on failure either task toasts the server's msg.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BalanceChargeHistoryAct;
import com.coder.kzxt.entity.ChargeBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChargeHistoryAdapter extends HolderBaseAdapter<ChargeBean> {

	private Activity mContext;
	private PublicUtils pu;
	/**
	 * Reference time passed to DateUtil.getChargeTime for the remaining-time text of unpaid
	 * orders; it is fixed at construction, so the text only changes when a new adapter is made.
	 */
	private String nowTimeString;
	/**
	 * Receives the payment map built by ZfbPayActionAsyncTask once the lookup succeeds.
	 */
	private RechargeStatusCallBack payCallBack;

	public ChargeHistoryAdapter(Activity mContext, List<ChargeBean> dataList, String nowTimeString, RechargeStatusCallBack payCallBack) {
		this.mContext = mContext;
		this.data = dataList;
		this.nowTimeString = nowTimeString;
		this.payCallBack = payCallBack;
		pu = new PublicUtils(mContext);
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_charge_history);

		final TextView chargeNumber = (TextView) mViewHolder.findViewById(R.id.chargeNumber);
		final TextView chargeStatus = (TextView) mViewHolder.findViewById(R.id.chargeStatus);
		final TextView chargeCreateTime = (TextView) mViewHolder.findViewById(R.id.chargeCreateTime);
		final TextView chargePayCloseTime1 = (TextView) mViewHolder.findViewById(R.id.chargePayCloseTime1);
		final TextView chargePayCloseTime2 = (TextView) mViewHolder.findViewById(R.id.chargePayCloseTime2);
		final TextView chargePayMoney = (TextView) mViewHolder.findViewById(R.id.chargePayMoney);
		TextView cancle = (TextView) mViewHolder.findViewById(R.id.cancle);// 取消
		TextView pay = (TextView) mViewHolder.findViewById(R.id.pay);// 支付
		final LinearLayout bottomLy = (LinearLayout) mViewHolder.findViewById(R.id.bottomLy);

		// The listeners below capture this bean, so each row's buttons act on the order shown in
		// that row even when the view is recycled.
		final ChargeBean bean = data.get(position);

		chargeNumber.setText(bean.getSn());

		// Only the exact status "created" counts as unpaid; any other value is shown as paid and
		// has to carry a numeric paid time.
		if (bean.getStatus().equals("created")) {
			chargeStatus.setText(mContext.getResources().getString(R.string.waitpay));
			chargePayCloseTime1.setText(mContext.getResources().getString(R.string.remain_time));
			// The remaining time is derived from the creation time and nowTimeString.
			chargePayCloseTime2.setText(DateUtil.getChargeTime(bean.getCreatedTime(), nowTimeString));
			bottomLy.setVisibility(View.VISIBLE);
		} else {
			chargeStatus.setText(mContext.getResources().getString(R.string.payperfect));
			chargePayCloseTime1.setText(mContext.getResources().getString(R.string.paytime));
			// Long.parseLong throws NumberFormatException when the paid time is null or not a
			// number, so a paid order must carry a numeric time.
			chargePayCloseTime2.setText(DateUtil.getDateStr(Long.parseLong(bean.getPaidTime())));
			bottomLy.setVisibility(View.GONE);			
		}

		chargeCreateTime.setText(DateUtil.getDateSecond(Long.parseLong(bean.getCreatedTime())));

		chargePayMoney.setText("¥ " + bean.getAmount());

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final CustomNewDialog dialog = new CustomNewDialog(mContext);
				dialog.setMessage(mContext.getResources().getString(R.string.dele_order));
				dialog.setRightClick(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog is dismissed before the cancel request starts, and the task
						// runs on Constants.exec instead of the default AsyncTask executor.
						new CancelPayAsyncTask(bean.getId()).executeOnExecutor(Constants.exec, new String[0]);
					}
				});
				dialog.show();
			}
		});

		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					new ZfbPayActionAsyncTask(bean.getId()).executeOnExecutor(Constants.exec, new String[0]);
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				}
			}
		});

		return mViewHolder;
	}

	/**
	 * Implemented by the caller to start payment with the fields collected from the server reply.
	 */
	public interface RechargeStatusCallBack {
		public void response(HashMap<String, String> payInfo);
	}

	/********************************************
	 * 支付宝接口，获取支付宝信息（异步）
	 ********************************************/
	private class ZfbPayActionAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Filled in doInBackground and read in onPostExecute, so the callback sees every key
		 * written before the task returned.
		 */
		private HashMap<String, String> zfbMap = new HashMap<String, String>();
		private String id;
		private String msg;

		public ZfbPayActionAsyncTask(String id) {
			this.id = id;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			publishProgress(1);
			try {
				// Sends the device IMEI, uid, OAuth token and token secret with the order id to
				// getAlipayPayAction.
				String jsonStrDes = new CCM_File_down_up().PostZfbPayAction(Constants.BASE_URL + "getAlipayPayAction?", pu.getImeiNum(), pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), id);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Only code "1000" counts as success; any other code returns false, and
					// onPostExecute then shows msg.
					if (code.equals("1000")) {
						// When code is "1000" but there is no data, the task still returns true,
						// and the callback gets an empty map.
						if (jsonO.has("data")) {
							String orderId = "";
							String orderSn = "";
							String orderTitle = "";
							String orderAmount = "";
							String jsonDec = jsonO.getString("data");
							JSONObject jsonData = new JSONObject(jsonDec);
							String jsonOrder = jsonData.getString("order");
							JSONObject orderData = new JSONObject(jsonOrder);
							// If the order string is empty, orderId, orderSn, orderTitle and
							// orderAmount are stored as empty strings.
							if (!TextUtils.isEmpty(jsonOrder)) {
								orderId = orderData.getString("id");
								orderSn = orderData.getString("sn");
								orderTitle = orderData.getString("title");
								orderAmount = orderData.getString("amount");
							}
							String partner = jsonData.getString("partner");
							String seller_email = jsonData.getString("seller_email");
							String rsa_private = jsonData.getString("rsa_private");
							String rsa_public = jsonData.getString("rsa_public");
							String callbackUrl = jsonData.getString("callbackUrl");
							zfbMap.put("orderId", orderId);
							zfbMap.put("orderSn", orderSn);
							zfbMap.put("orderTitle", orderTitle);
							zfbMap.put("orderAmount", orderAmount);
							zfbMap.put("partner", partner);
							zfbMap.put("seller_email", seller_email);
							zfbMap.put("rsa_private", rsa_private);
							zfbMap.put("rsa_public", rsa_public);
							zfbMap.put("callbackUrl", callbackUrl);
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
				// Any JSON error above, such as a missing key, jumps to the catch block and
				// returns false.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// An empty reply or an exception leaves msg null, so the toast then carries no server
			// text.
			if (result) {
				payCallBack.response(zfbMap);
			} else {
				PublicUtils.makeToast(mContext, msg);
			}
		}

	}

	private class CancelPayAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private String id;
		private String msg;

		public CancelPayAsyncTask(String id) {
			this.id = id;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			publishProgress(1);
			try {
				// Calls cancelCoinOrdersAction with the same credentials and order id as the
				// payment lookup.
				String jsonStrDes = new CCM_File_down_up().PostZfbPayAction(Constants.BASE_URL + "cancelCoinOrdersAction?", pu.getImeiNum(), pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), id);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// A cancel succeeds only when code is "1000" and the reply also has a data
					// field; code "1000" without data falls through to false.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							return true;
						}
					}
				} else {
					return false;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The cast on the next line requires that the adapter was built with a
				// BalanceChargeHistoryAct, otherwise a successful cancel throws
				// ClassCastException.
				PublicUtils.makeToast(mContext, mContext.getResources().getString(R.string.delete_success));
				((BalanceChargeHistoryAct) mContext).refresh();
			} else {
				PublicUtils.makeToast(mContext, msg);
			}
		}
	}

}
