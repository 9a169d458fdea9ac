package com.coder.wyzc.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** A scrolling tab strip that shows its left arrow when it can scroll left and its right arrow when it can scroll right. */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(RelativeLayout rl, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
		showArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}

	private void showArrows(int l) {
		if (leftImage == null || getChildCount() == 0) {
			return;
		}
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(getChildAt(0).getMeasuredWidth() - l > windowWidth ? View.VISIBLE : View.GONE);
	}
}
