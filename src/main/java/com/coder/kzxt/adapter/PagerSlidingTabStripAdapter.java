/*
 * Serves a view pager one fragment per page from a list of fragments, with each page's tab title
 * taken from a parallel list of strings.
 */
package com.coder.kzxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of a tabbed screen: one fragment a tab, titled. */
public class PagerSlidingTabStripAdapter extends FragmentPagerAdapter {
	/**
	 * Paired with fragments by index, so it must hold at least as many entries as fragments:
	 * getCount follows fragments, and getPageTitle reads this list at the same position.
	 */
	private ArrayList<String> titles;
	private ArrayList<Fragment> fragments;

	public PagerSlidingTabStripAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
