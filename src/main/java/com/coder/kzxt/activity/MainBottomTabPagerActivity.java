/*
 * Hosts three tab fragments in a ViewPager and keeps a bottom RadioGroup in step with it. Swiping
 * to a page checks the matching button, and checking a button moves the pager there without
 * animation. Fragments that implement OnMainUpdateListener are collected as they attach. A message
 * with what 0, sent to the Handler returned by getHandler, calls each collected fragment on the
 * main thread. Back finishes the activity outright, and resume and pause are reported to
 * StatService.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.fragment.DiscoveryFragment;
import com.coder.kzxt.fragment.MainFragment;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/** The home: a ViewPager of tabs under a bottom bar. */
public class MainBottomTabPagerActivity extends FragmentActivity {

	/** A tab that shows the user: told when the user logs in or out. */
	public interface OnMainUpdateListener {
		void onMainUpadtection();
	}

	private final List<Fragment> tabs = new ArrayList<Fragment>();
	/**
	 * Button ids in page order, so index i here is page i of tabs; both lists must keep the same
	 * order and length.
	 */
	private final int[] tabButtons = {R.id.tab_home, R.id.tab_discovery, R.id.tab_me};
	private final List<OnMainUpdateListener> listeners = new ArrayList<OnMainUpdateListener>();
	private ViewPager pager;
	private RadioGroup bar;

	/**
	 * Bound to the thread that creates the activity. Other code posts a message with what 0
	 * through getHandler to refresh every registered tab; any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
		setContentView(R.layout.activity_main_bottom_tab);
		tabs.add(new MainFragment());
		tabs.add(new DiscoveryFragment());
		tabs.add(new PersonCentreFragment());
		pager = (ViewPager) findViewById(R.id.main_pager);
		bar = (RadioGroup) findViewById(R.id.main_bar);
		// With three tabs the limit is 2, so every page stays created when moving between the
		// first and the last tab.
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
				// Checking the button fires the bar's listener below, which asks for the page
				// already shown, so no further page change follows and the two listeners do not
				// loop.
				bar.check(tabButtons[position]);
			}
		});
		bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its page index; an id not in tabButtons leaves the
				// page as it is.
				for (int i = 0; i < tabButtons.length; i++) {
					if (tabButtons[i] == checkedId) {
						pager.setCurrentItem(i, false);
					}
				}
			}
		});
		// Checks the first tab so the bar starts with a checked button that matches page 0.
		bar.check(tabButtons[0]);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Every attaching fragment is tested here, so any tab, including one the FragmentManager
		// restores, joins the listeners list if it implements the interface.
		if (fragment instanceof OnMainUpdateListener) {
			listeners.add((OnMainUpdateListener) fragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity at once instead of taking the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
