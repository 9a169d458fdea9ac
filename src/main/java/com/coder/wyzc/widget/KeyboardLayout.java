/*
 * Infers whether the soft keyboard is showing from changes in the layout's own height. It reports
 * each change to the single listener set through setOnkbdStateListener.
 */
package com.coder.wyzc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that tells its listener when the soft keyboard shows (its height shrinks) or hides. */
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 0 is the first layout and is skipped. After that, a shrink such as 1800 to 1000
		// reports SHOW and any growth reports HIDE, while width-only changes report nothing.
		if (listener != null && oldh > 0 && h != oldh) {
			listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
