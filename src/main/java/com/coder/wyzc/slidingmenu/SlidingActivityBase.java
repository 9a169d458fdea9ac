/*
 * Declares what an activity hosting a SlidingMenu offers: toggling between content and menus,
 * setting the behind view, and reaching the menu.
 */
package com.coder.wyzc.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	/**
	 * 切换显示状态
	 */
	void toggle();

	/**
	 * 显示主界面
	 */
	void showContent();

	/**
	 * 显示侧边菜单栏
	 */
	void showMenu();

	void showSecondaryMenu();

	void setBehindContentView(View v, ViewGroup.LayoutParams p);

	void setBehindContentView(View v);

	void setBehindContentView(int id);

	SlidingMenu getSlidingMenu();

	void setSlidingActionBarEnabled(boolean b);

}
