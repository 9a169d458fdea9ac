package com.wx.wheelview.adapter;

import android.content.Context;

/**
 * Stand-in for WheelView's (com.wx.wheelview) ArrayWheelAdapter: shows each item of the wheel's data as its text.
 */
public class ArrayWheelAdapter<T> {
	private final Context context;

	public ArrayWheelAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getText(T item) {
		return String.valueOf(item);
	}
}
