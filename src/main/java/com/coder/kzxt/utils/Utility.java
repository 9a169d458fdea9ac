package com.coder.kzxt.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;

/** Small helpers: prices to two decimals, a guard against double taps, a list as tall as its rows. */
public class Utility {
	private static long lastClickTime;

	/** True when a tap follows the previous one within a second (the second tap is ignored by callers). */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 1000;
		lastClickTime = now;
		return fast;
	}

	public static String formatFloat(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public static String decimalForString(float value) {
		return new DecimalFormat("0.00").format(value);
	}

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
