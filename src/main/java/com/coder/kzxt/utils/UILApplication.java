/*
 * Sets up process-wide state once when the application starts: the single instance, the channel
 * read from manifest meta-data, the shared image loader, one map view with its AMap, and chat
 * notification registration. Screens passed to addActivity stay in a static list until exit
 * finishes each of them and empties the list.
 */
package com.coder.kzxt.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.coder.kzxt.im.ChatNotifier;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UILApplication extends Application {
	private static UILApplication instance;
	/** The market channel the app was built for (meta-data UMENG_CHANNEL). */
	public static String source_channel = "";
	/** Screens that are closed together when the user leaves. */
	public static List<Activity> list = new ArrayList<Activity>();
	private Handler handler = new Handler();
	/** The one map the map screen shows (AMap 2D), made when the application starts. */
	public static MapView mapView;
	public static AMap aMap;

	public static UILApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// Reads this app's own manifest meta-data. When metaData is null or has no
			// UMENG_CHANNEL key, source_channel keeps its empty default. A lookup failure is only
			// logged, and startup goes on.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				source_channel = info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The shared ImageLoader must be initialised before any screen loads images through it;
		// this uses the library's default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The view is built with the application as its context, so this one MapView and the AMap
		// taken from it last for the life of the process.
		mapView = new MapView(this);
		aMap = mapView.getMap();
		ChatNotifier.register(this);
	}

	public Handler getHandler() {
		return handler;
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	/**
	 * Finishes the screens in the order they were added, then clears the list so finished
	 * activities are no longer referenced.
	 */
	public void exit() {
		for (Activity a : list) {
			a.finish();
		}
		list.clear();
	}
}
