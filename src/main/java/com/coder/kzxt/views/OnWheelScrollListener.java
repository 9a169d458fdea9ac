package com.coder.kzxt.views;

/** Told when a wheel starts and stops turning. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
