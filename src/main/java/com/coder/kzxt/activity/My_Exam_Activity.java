/*
 * Lists the user's exams on two tabbed pages, a school page and a league page, built on
 * TabPagerActivity.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.coder.kzxt.fragment.PublicExamFragment;
import com.coder.kzxt.fragment.SchoolExamFragment;
import com.coder.wyzc.activity.R;

/** My exams: the school and public pages of the user's papers. */
public class My_Exam_Activity extends TabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getResources().getString(R.string.my_exam));
		// The titles and the fragments are given in the same order, so the first title labels the
		// school page and the second labels the league page.
		setupTabs(new String[] {getResources().getString(R.string.school_self), getResources().getString(R.string.yun_league)},
				new Fragment[] {new SchoolExamFragment(), new PublicExamFragment()});
	}
}
