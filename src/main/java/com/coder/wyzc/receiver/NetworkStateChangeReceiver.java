/*
 * Turns connectivity broadcasts into Handler messages: on each broadcast it checks the mobile and
 * Wi-Fi networks and sends message 1 if either is connected, or 2 if neither is.
 */
package com.coder.wyzc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

	private Handler mHandler;

	/**
	 * The Handler must not be null, because onReceive sends to it without a check.
	 */
	public NetworkStateChangeReceiver(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null on devices without that network type, so the test below
		// treats null as not connected.
		NetworkInfo mobNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 2: no network available, 1: network available
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			// For example, mobile null and Wi-Fi disconnected gives 2.
			mHandler.sendEmptyMessage(2);
		} else {
			mHandler.sendEmptyMessage(1);
		}
				
	}
}
