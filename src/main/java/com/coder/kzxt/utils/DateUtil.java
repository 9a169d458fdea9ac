package com.coder.kzxt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** A time in seconds as 2017.03.01. */
	public static String getDateStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01 08:30:05. */
	public static String getDateSecond(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 08:30. */
	public static String getDateTime(long seconds) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 03-01. */
	public static String getDateMouthOrDay(long seconds) {
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as its year. */
	public static String getDateYear(long seconds) {
		return new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** How long ago a time in seconds was: just now, minutes, hours or days ago, else its date. */
	public static String getDistanceTime(String seconds) {
		long then;
		try {
			then = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return seconds;
		}
		long diff = System.currentTimeMillis() / 1000 - then;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 30) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(then * 1000));
	}
}
