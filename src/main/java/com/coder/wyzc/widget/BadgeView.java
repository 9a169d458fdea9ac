package com.coder.wyzc.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A small count shown over a target view (android-viewbadger's BadgeView): a TextView shown or hidden on demand. */
public class BadgeView extends TextView {
	private final View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setVisibility(View.GONE);
	}

	public View getTarget() {
		return target;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
