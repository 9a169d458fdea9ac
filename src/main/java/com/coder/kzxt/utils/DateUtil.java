package com.coder.kzxt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** A time in seconds as 2017.03.01. */
	public static String getDateStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A date written yyyy-M-d as seconds since 1970, as text. */
	public static String timeStamp(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(date).getTime() / 1000);
		} catch (java.text.ParseException e) {
			return "0";
		}
	}

	/** A time in seconds as 2017/03/01. */
	public static String getDateStr(long seconds) {
		return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01. */
	public static String getYearMonthAndDay(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01 08:30:00. */
	public static String getDateAndSecond(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017-03-01 08:30. */
	public static String getDateSecond(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A length of time in seconds as 01:05:00. */
	public static String getTime(int seconds) {
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** The day of the week of a time in seconds, short. */
	public static String getWeekSimple(long seconds) {
		return new SimpleDateFormat("EEE", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017.03.01 08:30:05. */
	public static String getDateOrderStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** The time left to pay an order created at created (seconds) when it is now (seconds): a day in all, as 23:59. */
	public static String getChargeTime(String created, String now) {
		long left;
		try {
			left = Math.max(0, Long.parseLong(created) + 24 * 3600 - Long.parseLong(now));
		} catch (NumberFormatException e) {
			left = 0;
		}
		return String.format(Locale.US, "%02d:%02d", left / 3600, left % 3600 / 60);
	}

	/** A time in seconds as 14:30. */
	public static String getDateTime(long seconds) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 03-01. */
	public static String getDateMouthOrDay(long seconds) {
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as 2017. */
	public static String getDateYear(long seconds) {
		return new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** A time in seconds as how long ago it was: 刚刚, N分钟前, N小时前, N天前, or the date. */
	public static String getDistanceTime(String seconds) {
		long t;
		try {
			t = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return seconds;
		}
		long ago = System.currentTimeMillis() / 1000 - t;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 86400) {
			return ago / 3600 + "小时前";
		} else if (ago < 86400 * 30) {
			return ago / 86400 + "天前";
		}
		return getDateStrDot(t);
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

	/** A notice's time in seconds as 2017-03-01 08:30. */
	public static String getDateString(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
