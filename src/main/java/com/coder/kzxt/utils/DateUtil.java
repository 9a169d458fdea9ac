package com.coder.kzxt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** A time in seconds as 2017.03.01. */
	public static String getDateStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01. */
	public static String getDateStr(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01 08:30. */
	public static String getDateSecond(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** How long ago a time in seconds was: just now, minutes, hours or days ago, else its date. */
	public static String getDistanceTime(String seconds) {
		long t;
		try {
			t = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return seconds;
		}
		long d = System.currentTimeMillis() / 1000 - t;
		if (d < 60) {
			return "刚刚";
		} else if (d < 3600) {
			return d / 60 + "分钟前";
		} else if (d < 86400) {
			return d / 3600 + "小时前";
		} else if (d < 86400 * 30) {
			return d / 86400 + "天前";
		}
		return getDateStr(t);
	}
}
