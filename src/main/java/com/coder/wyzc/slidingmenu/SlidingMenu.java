/*
 * Lays a menu frame and a content frame over each other at full size, the menu underneath, and
 * reveals the menu by sliding the content frame sideways rather than moving the menu. The open
 * flag is the only state showMenu, showContent and toggle consult, so a repeated call in the same
 * direction changes nothing and fires no listener. The offset is read when the menu opens, so
 * setBehindOffset must come before showMenu to apply.
 */
package com.coder.wyzc.slidingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the screen's content: the content is shifted aside to show it (showMenu), and put back (showContent).
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout behind, above;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private int behindOffset;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		// behind is added first, so it is drawn below above and shows only where the shifted
		// content has moved aside.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The menu frame starts gone, matching the closed value of open.
		behind.setVisibility(View.GONE);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewGroup getMenu() {
		return behind;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void showMenu() {
		if (open) {
			return;
		}
		open = true;
		behind.setVisibility(View.VISIBLE);
		// The content moves right by the view's width less behindOffset: at 1080 px wide with an
		// offset of 200 it moves 880 px, leaving 200 px of content in sight.
		above.setTranslationX(getWidth() - behindOffset);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		if (!open) {
			return;
		}
		open = false;
		behind.setVisibility(View.GONE);
		above.setTranslationX(0);
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	public void toggle() {
		if (open) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	/** How much of the content stays in sight while the menu shows (in pixels, as the callers pass it). */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowDrawable(Drawable d) {
	}

	public void setShadowWidth(int width) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindScrollScale(float scale) {
	}
}
