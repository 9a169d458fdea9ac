package com.coder.wyzc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of emoji pages under the question editor. */
public class ScrollerView extends LinearLayout {

	public ScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
