/*
 * Counts down and, on each tick, writes the remaining time into a TextView as minutes and seconds,
 * folding hours into the minute count. When the timer ends, it shows zero and sends a broadcast
 * with a fixed action. The whole seconds from the last tick are kept in `first` so that
 * getCurrentTime can read them. MINUTES holds the number of seconds in an hour and SECONDS the
 * number of seconds in a minute.
 */
package com.coder.kzxt.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SignCounter extends CountDownTimer {
	private static final int MINUTES = 3600;
	private static final int SECONDS = 60;
	private TextView textView;
	private Context context;
	private long first = 0;
	private long twice = 0;
	private long third = 0;
	private long mtmp = 0;
	private long mtmp2 = 0;

	public SignCounter(Context context, TextView tv, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.textView = tv;
		this.context = context;
	}


	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds left, truncated; for example, 65900 ms gives 65.
		first = millisUntilFinished / 1000; 
		// Under a minute, 9 seconds shows as "0 分 09 秒 ".
		if (first < SECONDS) { 
			textView.setText("0 分 " + (first < 10 ? "0" + first : first) + " 秒 ");
		}  else if (first < 3600) {
			// 小于1小时
			twice = first % SECONDS;
			// Under an hour, 125 seconds gives mtmp 2 and twice 5, shown as "02 分 05 秒 ".
			mtmp = first / SECONDS;
			if (twice == 0) {
				textView.setText((mtmp < 10 ? "0" + mtmp + " 分 " : mtmp + " 分 ") + "00" + " 秒 ");
			} else {
				textView.setText((mtmp < 10 ? "0" + mtmp : mtmp) + " 分 " + (twice < 10 ? "0" + twice : twice) + " 秒 ");
			}
		} else {
			// 大于一小时
			twice = first % MINUTES;
			mtmp = first / SECONDS;
			if (twice == 0) {
				textView.setText((first / SECONDS) + " 分 00 秒 ");
			} else {
				twice = first % MINUTES;
				mtmp = first / MINUTES;
				if (twice == 0) {
					textView.setText((first / SECONDS) + " 分 00 秒 ");
				} else {
					// Hours are turned into minutes. For 3630 seconds, twice is 30 and mtmp is 1,
					// giving "60 分 30 秒 ". For 3725 seconds, twice is 125, so third is 5 and mtmp2
					// is 2, giving "62 分 05 秒 ".
					if (twice < SECONDS) {
						textView.setText(mtmp * SECONDS + " 分 " + (twice < 10 ? "0" + twice : twice) + " 秒 ");
					} else {
						third = twice % SECONDS;
						mtmp2 = twice / SECONDS;
						if (third == 0) {
							textView.setText((mtmp * SECONDS + mtmp2) + " 分 00 秒 ");
						} else {
							textView.setText((mtmp * SECONDS + mtmp2) + " 分 " + (third < 10 ? "0" + third : third) + " 秒 ");
						}
					}
				}

			}
		}
	}

	/**
	 * Returns the seconds from the most recent tick, or 0 if no tick has happened yet.
	 */
	public long getCurrentTime() {
		return first;
	}

	@Override
	public void onFinish() {
		cancel();
		textView.setText("0 分 0 秒 ");
		// Receivers registered for this action learn that the countdown has ended.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SIGN_TIME_TO_COMPLETE");
		context.sendBroadcast(intent);
	}
}
