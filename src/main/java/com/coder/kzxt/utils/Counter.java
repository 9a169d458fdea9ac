package com.coder.kzxt.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on a TextView (seconds left), which is disabled until the time is up. */
public class Counter extends CountDownTimer {
	private final TextView view;
	private final CharSequence text;

	public Counter(Context context, TextView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
		this.text = view.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		view.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		view.setEnabled(true);
		view.setText(text);
	}
}
