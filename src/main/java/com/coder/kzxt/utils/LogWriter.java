/*
 * Writes debug messages to logcat, all under the tag "kzxt".
 */
package com.coder.kzxt.utils;

import android.util.Log;

public class LogWriter {
	public static void d(String msg) {
		Log.d("kzxt", msg);
	}
}
