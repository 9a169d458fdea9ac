package com.coder.alipay.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;

/**
 * Pays an order with Alipay: the constructor builds the order string from the server's Alipay data, hands it to
 * Alipay's PayTask off the UI thread, and answers the result status ("9000" paid, "8000" processing, "4000" failed,
 * "6001" cancelled, "6002" network error) to the callback on the UI thread.
 */
public class ZhiFuAlipay {

	public static interface PayStatusCallBack {
		void response(String resutStatus);
	}

	public ZhiFuAlipay(final Activity activity, HashMap<String, String> orderInfo, final PayStatusCallBack callBack) {
		final String payInfo = getOrderInfo(orderInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				final String status = getResultStatus(result);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.response(status);
					}
				});
			}
		}).start();
	}

	private static String getOrderInfo(HashMap<String, String> map) {
		return "partner=\"" + map.get("partner") + "\"&seller_id=\"" + map.get("seller_email") + "\"&out_trade_no=\""
				+ map.get("orderSn") + "\"&subject=\"" + map.get("orderTitle") + "\"&body=\"" + map.get("orderTitle")
				+ "\"&total_fee=\"" + map.get("orderAmount") + "\"&notify_url=\"" + map.get("callbackUrl")
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** The resultStatus={...} part of PayTask's answer. */
	private static String getResultStatus(String result) {
		if (result == null) {
			return "6002";
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				return part.substring("resultStatus={".length(), part.lastIndexOf('}'));
			}
		}
		return "6002";
	}
}
