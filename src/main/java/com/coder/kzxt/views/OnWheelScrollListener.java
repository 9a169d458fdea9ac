package com.coder.kzxt.views;

/** Told when a wheel starts turning and when it comes to rest on its new item. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
