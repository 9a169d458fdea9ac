package com.coder.kzxt.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows and hides a screen's drop-down panel (the title's choice list). */
public class AnimationUtil {

	/** Shows the panel if it is hidden, hides it if it is shown. */
	public static void JudgeTypeView(Activity activity, View view) {
		if (view.getVisibility() == View.VISIBLE) {
			SetTypeViewGone(activity, view);
		} else {
			AlphaAnimation in = new AlphaAnimation(0f, 1f);
			in.setDuration(200);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(in);
		}
	}

	public static void SetTypeViewGone(Activity activity, View view) {
		if (view.getVisibility() == View.VISIBLE) {
			AlphaAnimation out = new AlphaAnimation(1f, 0f);
			out.setDuration(200);
			view.startAnimation(out);
			view.setVisibility(View.GONE);
		}
	}
}
