/*
 * On each touch down, asks its parent not to intercept the gesture so that drags stay with the
 * pager. On touch up, reports a tap to its listener when the finger moved less than 10 pixels on
 * both axes. Every event still goes to ViewPager for paging.
 */
package com.coder.wyzc.activity;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager inside a scrolling parent: it keeps its own drags and reports a tap (a touch that hardly moved). */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	/**
	 * Stores where the last ACTION_DOWN landed, for comparison on ACTION_UP.
	 */
	private PointF down = new PointF();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			down.set(ev.getX(), ev.getY());
			if (getParent() != null) {
				// Applies to the current gesture only; ViewGroup resets the request when the
				// gesture ends.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// For example, down at (100,50) and up at (108,45) is a tap, while up at (112,50) is
			// not.
			if (Math.abs(ev.getX() - down.x) < 10 && Math.abs(ev.getY() - down.y) < 10 && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
		}
		return super.onTouchEvent(ev);
	}
}
