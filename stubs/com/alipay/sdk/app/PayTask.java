package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask. Alipay is a billing service that can't be had here and is not rebuilt: every
 * payment answers resultStatus 4000 (not paid). Only a test's own call to payNextWith may change the next answer.
 */
public class PayTask {
	private static String next;

	/**
	 * The activity is ignored here; Alipay opens its payment screen on it.
	 */
	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's form: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = next == null ? "4000" : next;
			next = null;
		}
		return "resultStatus={" + status + "};memo={" + (status.equals("9000") ? "" : "not paid") + "};result={" + orderInfo + "}";
	}

	/** For tests only: the status the next payment answers. */
	public static synchronized void payNextWith(String status) {
		next = status;
	}
}
