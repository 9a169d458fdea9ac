/*
 * Shows a one-page pager holding SchoolAddressFragment, configured through its arguments. The
 * local_switch argument is 1 when the entrance extra is "user_info"; otherwise it is the caller's
 * local_switch extra, or -1 when that is absent. When add_address is "newAddress",
 * AddressEditActivity starts at once with request 10013. Its result is forwarded to the fragment's
 * own onActivityResult.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.PagerSlidingTabStripAdapter;
import com.coder.kzxt.fragment.SchoolAddressFragment;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

/**
 * My delivery addresses (the school platform's, SchoolAddressFragment); the fragment hands a picked address back
 * with result 10012. Opened with add_address "newAddress", it opens the new-address page at once.
 */
public class MyAddressActivity extends FragmentActivity {
	private ViewPager pager;
	private SchoolAddressFragment addressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.my_address));
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String userInfo = getIntent().getStringExtra("user_info_entrance");
		Bundle args = new Bundle();
		// Example: user_info_entrance "user_info" gives 1 whatever local_switch holds, and no
		// extras at all give -1.
		args.putInt("local_switch", "user_info".equals(userInfo) ? 1 : getIntent().getIntExtra("local_switch", -1));
		// A missing entrance extra is stored as an empty string rather than null.
		args.putString("user_info_entrance", userInfo == null ? "" : userInfo);
		addressFragment = new SchoolAddressFragment();
		addressFragment.setArguments(args);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(addressFragment);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.school_self));
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerSlidingTabStripAdapter(getSupportFragmentManager(), titles, fragments));

		if ("newAddress".equals(getIntent().getStringExtra("add_address"))) {
			Intent intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("add_address", "newAddress");
			intent.putExtra("publicCourse", "0");
			// Started from the activity, so the result arrives in this activity's onActivityResult
			// rather than the fragment's.
			startActivityForResult(intent, 10013);
		}
	}

	/** The new-address page opened here reports to the list as if the list had opened it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10013) {
			// Only request 10013 is forwarded, and the fragment receives the request code
			// unchanged.
			addressFragment.onActivityResult(requestCode, resultCode, data);
		}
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
