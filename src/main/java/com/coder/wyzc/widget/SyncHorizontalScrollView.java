/*
 * Shows or hides a left and a right arrow as the strip scrolls, based on the scroll offset and the
 * width of the content view. setSomeParam must supply those three views first, and the arrows
 * change only when a scroll happens.
 */
package com.coder.wyzc.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** A tab strip that shows its left and right arrows while there is more to scroll that way. */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView left, right;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The Activity argument is not kept.
	 */
	public void setSomeParam(RelativeLayout content, ImageView left, ImageView right, Activity context) {
		this.content = content;
		this.left = left;
		this.right = right;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Before setSomeParam is called, scrolling leaves the arrows untouched.
		if (content == null || left == null || right == null) {
			return;
		}
		left.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// The right arrow shows while content extends past the visible end. With content 1000 wide
		// and the view 400 wide, the visible end at l 500 is 900, so it shows; at l 600 it hides.
		right.setVisibility(content.getWidth() > l + getWidth() ? View.VISIBLE : View.GONE);
	}
}
