package com.coder.kzxt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** A time in seconds as 2017.03.01. */
	public static String getDateStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A chat message's time in seconds: the hour for today, else the date and hour. */
	public static String getChatTime(long seconds) {
		Date d = new Date(seconds * 1000);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
		if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
	}

	/** Whether two chat messages' times in seconds are more than five minutes apart. */
	public static boolean LongInterval(long seconds, long before) {
		return Math.abs(seconds - before) > 5 * 60;
	}
}
