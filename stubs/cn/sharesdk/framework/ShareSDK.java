package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/** Stand-in for ShareSDK, a third-party sign-in service that can't be reached here: every sign-in is refused. */
public class ShareSDK {
	private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();

	/**
	 * Empty here, unlike ShareSDK's initSDK, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
		devInfo.put(platformName, info);
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
