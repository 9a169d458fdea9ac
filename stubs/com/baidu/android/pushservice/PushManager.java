package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Baidu's push service (not served by any registry): no push channel is opened, nothing is delivered. */
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
