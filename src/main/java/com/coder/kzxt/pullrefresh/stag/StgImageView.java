package com.coder.kzxt.pullrefresh.stag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image whose height keeps the ratio mHeight/mWidth to its width (a tile of a staggered grid). */
public class StgImageView extends ImageView {
	public int mWidth;
	public int mHeight;

	public StgImageView(Context context) {
		super(context);
	}

	public StgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth > 0 && mHeight > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width * mHeight / mWidth);
		}
	}
}
