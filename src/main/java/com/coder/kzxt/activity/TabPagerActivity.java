/*
 * Base class for screens that show fragments in a ViewPager under a row of equal-width text tabs.
 * A subclass calls super.onCreate, then setTitleText, then setupTabs with matching title and page
 * arrays. Tabs and pager stay in step both ways: a tap moves the pager, and a page change
 * recolours the tabs. Back, from the arrow or the back key, finishes with result 1.
 */
package com.coder.kzxt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/**
 * A screen of the person centre that shows its pages under a row of tabs (school / public, or the server's kinds),
 * and gives the person centre result 1 on back so it refreshes the user area.
 */
public abstract class TabPagerActivity extends FragmentActivity {
	protected ViewPager pager;
	protected LinearLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_pager);
		pager = (ViewPager) findViewById(R.id.tab_pager);
		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	/** One page per title; a tap on a tab shows its page. */
	protected void setupTabs(final String[] titles, final Fragment[] pages) {
		// Clearing first lets setupTabs be called again without adding a second set of tabs.
		tabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps every page alive; with 3 pages the limit is 2, so no page is destroyed while
		// swiping. The value never drops below 1, the pager's minimum.
		pager.setOffscreenPageLimit(Math.max(1, pages.length - 1));
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Pages are looked up by the same index as titles, so the two arrays must be the
				// same length for taps and pages to match.
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// The pager starts on page 0 without firing onPageSelected, so the first tab is marked by
		// hand.
		markTab(0);
	}

	private void markTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(i == position ? Color.BLUE : Color.DKGRAY);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}
}
