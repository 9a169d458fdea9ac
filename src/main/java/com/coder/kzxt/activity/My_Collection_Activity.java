/*
 * Picks a title and two collection fragments from the type extra. It hands them to setupTabs of
 * TabPagerActivity, with the school title first and the league title second. Any type other than
 * ask or question, including none, falls to courses.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.coder.kzxt.fragment.PublicAskAnsCollectionFragment;
import com.coder.kzxt.fragment.PublicCourseCollectionFragment;
import com.coder.kzxt.fragment.PublicTestCollectionFragment;
import com.coder.kzxt.fragment.SchoolAskAnsCollectionFragment;
import com.coder.kzxt.fragment.SchoolCourseCollectionFragment;
import com.coder.kzxt.fragment.SchoolTestCollectionFragment;
import com.coder.wyzc.activity.R;

/** The user's collections of one kind (extra type: course, ask or question), school and public pages. */
public class My_Collection_Activity extends TabPagerActivity {
	/**
	 * Values for the type extra; My_Collection_Choice_Activity sends all three.
	 */
	public static final String TYPE_COURSE = "course";
	public static final String TYPE_ASK = "ask";
	public static final String TYPE_QUESTION = "question";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		// Titles in page order: index 0 goes with the school fragment and index 1 with the public
		// one.
		String[] titles = {getResources().getString(R.string.school_self), getResources().getString(R.string.yun_league)};
		Fragment[] pages;
		if (TYPE_ASK.equals(type)) {
			setTitleText(getResources().getString(R.string.collection_ask));
			pages = new Fragment[] {new SchoolAskAnsCollectionFragment(), new PublicAskAnsCollectionFragment()};
		} else if (TYPE_QUESTION.equals(type)) {
			setTitleText(getResources().getString(R.string.collection_test));
			pages = new Fragment[] {new SchoolTestCollectionFragment(), new PublicTestCollectionFragment()};
		} else {
			setTitleText(getResources().getString(R.string.collection_course));
			pages = new Fragment[] {new SchoolCourseCollectionFragment(), new PublicCourseCollectionFragment()};
		}
		setupTabs(titles, pages);
	}

	@Override
	public void onBackPressed() {
		// Back just finishes, with no result set.
		finish();
	}
}
