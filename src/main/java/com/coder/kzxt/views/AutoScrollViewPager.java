/*
 * Turns a ViewPager's pages on a timer posted to the view's own message queue, going from the last
 * page back to the first.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/** A ViewPager that turns to its next page every interval while auto scrolling is on. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private boolean autoScroll;
	/**
	 * Runs every interval while autoScroll is set and reposts itself each time. With fewer than
	 * two pages it only reposts. With 3 pages, item 2 goes to (2+1)%3 = 0.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (autoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			if (autoScroll) {
				postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing any pending callback first stops a second start from queuing two runnables,
		// which would turn pages twice as often.
		stopAutoScroll();
		autoScroll = true;
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(next);
	}
}
