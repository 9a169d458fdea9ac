package com.coder.wyzc.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The usage-time counter: counts the hour of use down on a TextView (mm:ss), keeping the time left in PublicUtils;
 * when it runs out it is stopped and TIME_TO_COMPLETE is sent (the gold may then be collected).
 */
public class Counter extends CountDownTimer {
	private final Context context;
	private final TextView view;
	private final PublicUtils pu;

	public Counter(Context context, TextView view, long millisInFuture, int countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.view = view;
		this.pu = new PublicUtils(context);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		pu.setUseringTime(millisUntilFinished);
		long s = millisUntilFinished / 1000;
		view.setText(String.format("%02d:%02d", s / 60, s % 60));
	}

	@Override
	public void onFinish() {
		pu.setUseringTime(0);
		pu.setIsStopUseringTime(true);
		view.setText("00:00");
		context.sendBroadcast(new Intent("android.intent.action.TIME_TO_COMPLETE"));
	}
}
