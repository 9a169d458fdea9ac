/*
 * Hosts four tab fragments in a ViewPager kept in step with a bottom RadioGroup. A page swipe
 * checks the matching button and a button check moves the pager, so the order of tabButtons must
 * match the order of tabs. Fragments that implement OnMainUpdateListener are collected as they
 * attach; a message with what 0 sent through getHandler() tells them all to update, and onDestroy
 * calls onStopTime on each.
 */
package com.coder.wyzc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** The older version's bottom-tab main: home, all courses (the directions), downloads and the person centre. */
public class MainBottomTabPagerActivity extends FragmentActivity {

	/** A tab that shows the user: told when the user logs in or out (0 on the handler), and when the app stops. */
	public interface OnMainUpdateListener {
		void onMainUpadtection();

		void onStopTime();
	}

	private final List<Fragment> tabs = new ArrayList<Fragment>();
	private final int[] tabButtons = {R.id.w_tab_home, R.id.w_tab_course, R.id.w_tab_down, R.id.w_tab_me};
	/**
	 * Filled by onAttachFragment as fragments attach.
	 */
	private final List<OnMainUpdateListener> listeners = new ArrayList<OnMainUpdateListener>();
	private ViewPager pager;
	private RadioGroup bar;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 0) {
				for (OnMainUpdateListener l : listeners) {
					l.onMainUpadtection();
				}
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_main_bottom_tab);
		tabs.add(new MainFragment());
		tabs.add(new AllCourseFragment());
		tabs.add(new DownloadFragment());
		tabs.add(new PersonCentreFragment());
		pager = (ViewPager) findViewById(R.id.w_main_pager);
		bar = (RadioGroup) findViewById(R.id.w_main_bar);
		// A limit of tabs minus one, here 3, keeps all four pages alive next to the shown one, so
		// switching tabs never tears down a tab's view.
		pager.setOffscreenPageLimit(tabs.size() - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs.get(position);
			}

			@Override
			public int getCount() {
				return tabs.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the checked-change listener, which moves the pager to
				// the page it already shows.
				bar.check(tabButtons[position]);
			}
		});
		bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabButtons.length; i++) {
					if (tabButtons[i] == checkedId) {
						// false jumps straight to the page without the scroll animation.
						pager.setCurrentItem(i, false);
					}
				}
			}
		});
		// This initial check goes through the listener above and shows page 0.
		bar.check(tabButtons[0]);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Called for each fragment the activity attaches, so any tab that implements the interface
		// is registered without further wiring.
		if (fragment instanceof OnMainUpdateListener) {
			listeners.add((OnMainUpdateListener) fragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The listeners are told before super.onDestroy tears the activity down.
		for (OnMainUpdateListener l : listeners) {
			l.onStopTime();
		}
		super.onDestroy();
	}
}
