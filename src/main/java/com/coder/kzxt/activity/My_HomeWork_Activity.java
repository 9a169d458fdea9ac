/*
 * Lists the user's homework on two tabbed pages, a school page and a league page, built on
 * TabPagerActivity.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.coder.kzxt.fragment.PublicHomeWorkFragment;
import com.coder.kzxt.fragment.SchoolHomeWorkFragment;
import com.coder.wyzc.activity.R;

/** My homework: the school and public pages of the user's papers. */
public class My_HomeWork_Activity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getResources().getString(R.string.my_homework));
		// The titles and the fragments are given in the same order, so each title labels the
		// fragment at the same index.
		setupTabs(new String[] {getResources().getString(R.string.school_self), getResources().getString(R.string.yun_league)},
				new Fragment[] {new SchoolHomeWorkFragment(), new PublicHomeWorkFragment()});
	}
}
