package com.coder.kzxt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** A time in seconds as 2017.03.01. */
	public static String getDateStrDot(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
