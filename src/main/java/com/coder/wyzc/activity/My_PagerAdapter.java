/*
 * Supplies pages from a fixed list of views; with loop on it reports Integer.MAX_VALUE pages and
 * maps each position to a view by modulo, so swiping seems endless.
 */
package com.coder.wyzc.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** A pager over a fixed list of views; with loop set it runs round without end. */
public class My_PagerAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private boolean loop;

	public My_PagerAdapter(ArrayList<View> views, boolean loop) {
		this.views = views;
		this.loop = loop;
	}

	public View getItemAtPosition(int position) {
		// Example: three views and position 7 give 7 % 3 = 1, the second view. With an empty list
		// getCount is 0, so no position is asked for.
		return views.get(position % views.size());
	}

	@Override
	public int getCount() {
		// An empty list never loops and reports 0 pages.
		return loop && !views.isEmpty() ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = getItemAtPosition(position);
		// Positions share views, so the chosen view can still be attached from another position
		// and is detached before it is added again.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
