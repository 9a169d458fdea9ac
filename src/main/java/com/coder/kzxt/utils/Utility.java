package com.coder.kzxt.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Locale;

/** Money formatting for the order screens, a guard against double taps, and a list sized to its rows. */
public class Utility {
	private static long lastClickTime;

	/** The amount with two decimals, e.g. "12.50". */
	public static String formatFloat(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String decimalForString(float value) {
		return formatFloat(value);
	}

	/** True when the previous call was less than half a second ago. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** Makes a list inside a scroll view as tall as all of its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
