/*
 * Shows the three guide images in a ViewPager and reveals the start button only on the last page.
 * Tapping the button opens MainBottomTabPagerActivity with the extra from=main and closes the
 * guide.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coder.wyzc.activity.R;

/** The guide pages of the first run; the last one leads to the home. */
public class SplashActivity extends Activity {
	private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		final View start = findViewById(R.id.start_main);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView added to the container and returned as its key,
				// which isViewFromObject compares by identity; destroyItem removes it again.
				ImageView page = new ImageView(SplashActivity.this);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button shows only on the last index, which is 2 for the three pages.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this, MainBottomTabPagerActivity.class);
				intent.putExtra("from", "main");
				startActivity(intent);
				// finish() removes the guide, so Back from the home does not return to it.
				finish();
			}
		});
	}
}
