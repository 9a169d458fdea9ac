/*
 * Shows two course lists, a school page and a public page, in a ViewPager whose adapter serves two
 * fragments from a fixed array; each of the two tab views jumps the pager to its page. Both the
 * title-bar back image and the system back key finish with result code 1.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.fragment.PublicCourseFragment;
import com.coder.kzxt.fragment.SchoolCourseFragment;
import com.coder.wyzc.activity.R;

/** My courses: the signed-in user's school courses and public courses, each on its own page. */
public class My_Course_Activity extends FragmentActivity {
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		((TextView) findViewById(R.id.title)).setText(R.string.my_course);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives result code 1 whether the user leaves by this image or by
				// the back key.
				setResult(1);
				finish();
			}
		});
		// The array order fixes the page order: index 0 is the school page and index 1 is the
		// public page.
		final Fragment[] pages = { new SchoolCourseFragment(), new PublicCourseFragment() };
		pager = (ViewPager) findViewById(R.id.viewpager);
		// With two pages the limit is 2 - 1 = 1, so the page next to the current one, and thus
		// both fragments, stay alive when the user switches.
		pager.setOffscreenPageLimit(pages.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		int[] tabs = { R.id.tab_school, R.id.tab_public };
		for (int i = 0; i < tabs.length; i++) {
			// The loop index is copied into a final local so that each listener keeps its own page
			// number: tab_school goes to page 0 and tab_public to page 1.
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}
}
