package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for ShareSDK's resource helper: its cache folder is the app's own cache folder. */
public class R {
	public static String getCachePath(Context context, String category) {
		return context.getCacheDir().getPath();
	}
}
