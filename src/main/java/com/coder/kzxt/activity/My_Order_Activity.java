/*
 * Shows the user's orders on two tabbed pages, a school page and a public page, through a
 * PagerSlidingTabStripAdapter fed by two parallel lists of titles and fragments. The tab strip is
 * bound to the pager after the adapter is set. The right-hand image opens the order search screen.
 * Leaving by the back image or the back key finishes with result code 1, and Baidu StatService is
 * told of each resume and pause.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.PagerSlidingTabStripAdapter;
import com.coder.kzxt.fragment.PublicOrderFragment;
import com.coder.kzxt.fragment.SchoolOrderFragment;
import com.coder.kzxt.views.PagerSlidingTabStrip;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

/**
 * My orders: the school and the public order pages; the search icon opens the order search.
 */
public class My_Order_Activity extends FragmentActivity {
	private ImageView leftImage, searchImage;
	private TextView title;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * Parallel to fragments: the title at index i labels the fragment at index i.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		searchImage = (ImageView) findViewById(R.id.rightImage);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_order));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// getDimension returns pixels as a float, and the value is truncated to an int before it
		// is passed to the strip.
		tabs.setTextSize((int) getResources().getDimension(R.dimen.woying_12_dip));
		tabs.setTextColor(getResources().getColor(R.color.font_black));

		titles.add(getResources().getString(R.string.school_self));
		titles.add(getResources().getString(R.string.yun_league));
		SchoolOrderFragment school = new SchoolOrderFragment();
		// Each fragment gets an empty argument Bundle before it is added.
		school.setArguments(new Bundle());
		fragments.add(school);
		PublicOrderFragment open = new PublicOrderFragment();
		open.setArguments(new Bundle());
		fragments.add(open);
		pager.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), titles, fragments));
		// With two fragments the limit is 1, so both pages stay loaded.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		// The pager must already have its adapter at this point, because the strip reads its pages
		// from the pager.
		tabs.setViewPager(pager);

		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(My_Order_Activity.this, My_Order_Search_Activity.class));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back here so that it finishes with result 1, the same as the back image.
		// Returning true consumes the key so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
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
