/*
 * Shows four tabbed service pages, in this order: the school's services, the league's services,
 * and the certified services of each. They are served through a PagerSlidingTabStripAdapter from
 * parallel lists of titles and fragments. The result code is set to 1 at creation, so every way of
 * finishing returns 1.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.adapter.PagerSlidingTabStripAdapter;
import com.coder.kzxt.fragment.PublicOauthServiceFragment;
import com.coder.kzxt.fragment.PublicServiceFragment;
import com.coder.kzxt.fragment.SchoolOauthServiceFragment;
import com.coder.kzxt.fragment.SchoolServiceFragment;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

/** My services: the school's and the league's services, and the certified ones of each, a page each. */
public class My_Service_Activity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		// Because the result is set this early, the back image and the system back key both return
		// 1 without setting it again.
		setResult(1);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.my_service));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Titles and fragments are added in pairs, so the title at index i labels the fragment at
		// index i.
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		titles.add(getResources().getString(R.string.school_service));
		fragments.add(new SchoolServiceFragment());
		titles.add(getResources().getString(R.string.public_service));
		fragments.add(new PublicServiceFragment());
		titles.add(getResources().getString(R.string.school_oauth_service));
		fragments.add(new SchoolOauthServiceFragment());
		titles.add(getResources().getString(R.string.public_oauth_service));
		fragments.add(new PublicOauthServiceFragment());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), titles, fragments));
		// With four fragments the limit is 4 - 1 = 3, so all four pages stay alive once they have
		// been created.
		pager.setOffscreenPageLimit(fragments.size() - 1);
	}
}
