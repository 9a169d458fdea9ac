/*
 * Popup that shows itself as soon as it is built, dropped below the parent view. It sits 10 px to
 * the left and yoff pixels down, with a fixed width from a dimension resource and a height that
 * wraps its content.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.coder.wyzc.activity.R;

/**
 * 自定义PopupWindow
 */
public class CustomPopWindow extends PopupWindow {

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 * @param layout
	 *            布局文件的布局对象
	 */
	public CustomPopWindow(Context mContext, View layout, View parent, int yoff) {
		super(mContext);
		this.setContentView(layout);
		this.setWidth(((int) mContext.getResources().getDimension(R.dimen.woying_140_dip)));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that a tap outside
		// dismisses the popup.
		setBackgroundDrawable(new BitmapDrawable());
		// Because the popup is focusable, the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimationPopup);
		showAsDropDown(parent, -10, yoff);
	}

}
