/*
 * Routes every content-setting call of the activity into a SlidingMenu built on first use. The
 * first call to getSlidingMenu creates the menu and makes it the activity's real root view. After
 * that, content views are placed above and behind views become the menu, and the toggle and show
 * methods forward to that same menu.
 */
package com.coder.wyzc.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A screen with a SlidingMenu: its content view lies above, the behind view is the menu. */
public class BaseSlideActivity extends FragmentActivity implements SlidingActivityBase {
	private SlidingMenu menu;

	public SlidingMenu getSlidingMenu() {
		// This calls super.setContentView because this class's own setContentView would call back
		// into getSlidingMenu.
		if (menu == null) {
			menu = new SlidingMenu(this);
			super.setContentView(menu);
		}
		return menu;
	}

	@Override
	public void setContentView(int id) {
		// The layout is inflated with a null parent, so the layout params of its root come from no
		// parent.
		setContentView(LayoutInflater.from(this).inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		getSlidingMenu().setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams p) {
		// The LayoutParams argument is ignored and the view goes to the menu as it is.
		setContentView(v);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(LayoutInflater.from(this).inflate(id, null));
	}

	public void setBehindContentView(View v) {
		getSlidingMenu().setMenu(v);
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams p) {
		setBehindContentView(v);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	/**
	 * Opens the same menu as showMenu.
	 */
	public void showSecondaryMenu() {
		getSlidingMenu().showMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
	}
}
