/*
 * Brings list-style convertView reuse to a PagerAdapter: removed page views go into a pool for
 * their view type, and instantiateItem hands the most recent one from that pool to getView.
 */
package com.coder.kzxt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A PagerAdapter whose pages come from getView, reusing the views of pages that were removed. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final Map<Integer, List<View>> recycled = new HashMap<Integer, List<View>>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Creates a type's pool on first use. Pools are keyed by getItemViewType, so a position must
	 * report the same type when it is destroyed and when it is instantiated.
	 */
	private List<View> scrap(int position) {
		List<View> views = recycled.get(getItemViewType(position));
		if (views == null) {
			views = new ArrayList<View>();
			recycled.put(getItemViewType(position), views);
		}
		return views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<View> views = scrap(position);
		// Passes the last pooled view, or null when the pool is empty, so getView must inflate on
		// null and rebind otherwise.
		View view = getView(position, views.isEmpty() ? null : views.remove(views.size() - 1), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		scrap(position).add((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}
}
