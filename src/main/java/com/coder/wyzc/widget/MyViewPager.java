/*
 * A ViewPager that decides when to claim touches for paging, so a nested pager and vertical
 * gestures keep theirs. On page index 1, touches in a top band as tall as the screen width are
 * left to the child; otherwise it intercepts only when ViewPager's own logic and a scroll detector
 * both agree.
 */
package com.coder.wyzc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyViewPager extends ViewPager {
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector;
	//用于记录子ViewPager的高度
	private int childVPHeight = 0;
	
    public MyViewPager(Context context) {
		super(context);
		init(context);
		mGestureDetector = new GestureDetector(new XYScrollDetector());
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
        mGestureDetector = new GestureDetector(new XYScrollDetector());  
	}
	
	private void init(Context context) {
		//子ViewPager的高度按屏幕宽度(像素)计算
		WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        int disWidth = wm.getDefaultDisplay().getWidth();  
        // A 1080-pixel-wide display gives a 1080-pixel band.
        childVPHeight = disWidth;  
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
		 //当前显示第二页时
        if (this.getCurrentItem() == 1) {  
            //那么如果滑动的假如在view内，则认为不应该是左右滑动，因为左右滑动由子界面处理  
            if (ev.getY() < childVPHeight) {  
                return false;  
            }  
        }  
        // Short-circuiting means the detector only sees events that super already chose to
        // intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);  
    }  


    class XYScrollDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY) {  
            //Y轴滑动的距离不小于X轴时，交给子界面处理
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {  
                // Equal distances, such as dx=5 and dy=5, count as vertical and are not
                // intercepted.
                return false;  
            }  
            return true;  
        }  
    }  
}
