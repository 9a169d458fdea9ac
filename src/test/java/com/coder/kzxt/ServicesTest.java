/*
 * Checks the "my services" screen opened from the me tab, with its four pages of a signed-in
 * user's services, a service's detail screen, and the results for a user with no services and for
 * a refused token. myServices stores the user in PublicUtils before building the main activity,
 * then follows the taps to My_Service_Activity. page shows a pager position and waits until that
 * page's fragment has rows or its empty layout; pageView finds the fragment by its pager tag;
 * title reads a row's course name.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.My_Service_Activity;
import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.adapter.ServiceDetailCourseAdapter;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServicesTest extends BackendTest {

	/** Signed in as uid, the "me" tab's service row opens my services. */
	static My_Service_Activity myServices(int uid, String token) {
		// The login state has to be in PublicUtils before the main activity is built, so the me
		// tab and its service row see a signed-in user.
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(uid);
		pu.setOauth_token(token);
		pu.setIsLogin("yes");
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.sliding_my_service_layout).performClick();
		return Robolectric.buildActivity(My_Service_Activity.class, StartTest.next(main, My_Service_Activity.class)).setup().get();
	}

	/** The view of page i, found as the pager's adapter tags its pages. */
	static View pageView(My_Service_Activity a, int i) {
		// Uses the tag format that FragmentPagerAdapter gives its pages, "android:switcher:"
		// followed by pager id and position; the page's fragment must already exist, otherwise
		// getView is called on null.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	/** Shows page i and waits until it has loaded; its list of rows, or null when it shows its empty state. */
	static ListView page(My_Service_Activity a, int i) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i);
		View v = pageView(a, i);
		ListView list = ((PullToRefreshListView) v.findViewById(R.id.pullRefresh)).getRefreshableView();
		// Either outcome ends the wait: at least one row in the adapter, or the page's empty
		// layout on screen.
		waitFor(() -> list.getAdapter().getCount() > 0 || v.findViewById(R.id.no_info_layout).isShown());
		// Returns null for an empty page, so a caller can tell "no services" apart from a list;
		// for example, user 2 gets null on all four pages.
		return v.findViewById(R.id.no_info_layout).isShown() ? null : list;
	}

	static String title(ListView list, int row) {
		// Builds the row from the adapter instead of reading laid-out children, so every row can
		// be read whether it is on screen or not.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.course_name_text)).getText().toString();
	}

	@Test
	public void eachPageListsTheUsersServicesOfItsOwnKind() {
		My_Service_Activity a = myServices(1, "tok1");
		// Expected titles per page, indexed by pager position and in row order, for user 1.
		String[][] pages = { { "Job Guidance", "Exam Coaching" }, { "Internship Service" }, { "Teacher Certificate" }, { "Language Certificate" } };
		for (int i = 0; i < pages.length; i++) {
			ListView list = page(a, i);
			assertEquals(pages[i].length, list.getAdapter().getCount());
			for (int row = 0; row < pages[i].length; row++) {
				assertEquals(pages[i][row], title(list, row));
			}
		}
	}

	@Test
	public void aServiceShowsItsDetailAndItsCourseOpensTheCourse() {
		My_Service_Activity a = myServices(1, "tok1");
		ListView list = page(a, 0);
		list.getAdapter().getView(0, null, list).performClick();
		// The detail screen is built from the Intent that the row click asked to start.
		ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class,
				StartTest.next(a, ServiceDetailActivity.class)).setup().get();
		TextView info = (TextView) detail.findViewById(R.id.serviceInfo);
		// The service description arrives after the screen is set up, so the test waits until it
		// is non-empty before comparing.
		waitFor(() -> info.getText().length() > 0);
		assertEquals("Job Guidance helps you on the way.", info.getText().toString());
		ViewPager courses = (ViewPager) detail.findViewById(R.id.coursePager);
		// The service's courses are shown as pages of a ViewPager; this one has two.
		assertEquals(2, courses.getAdapter().getCount());
		ListView videos = (ListView) detail.findViewById(R.id.videoListView);
		assertEquals("Job Guidance intro", ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.title)).getText().toString());
		ListView checks = (ListView) detail.findViewById(R.id.checkListView);
		assertEquals("审核中", ((TextView) checks.getAdapter().getView(0, null, checks).findViewById(R.id.testStatus)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.schoolListView)).getAdapter().getCount());
		((ServiceDetailCourseAdapter) courses.getAdapter()).getView(1, null, courses).performClick();
		Intent play = StartTest.next(detail, VideoViewPlayingActivity.class);
		assertEquals("102", play.getStringExtra("treeid"));
		assertEquals("0", play.getStringExtra("publicCourse"));
	}

	@Test
	public void aUserWithoutServicesSeesEachPagesEmptyState() {
		My_Service_Activity a = myServices(2, "tok2");
		for (int i = 0; i < 4; i++) {
			assertTrue(page(a, i) == null);
		}
	}

	@Test
	public void anExpiredTokenIsRefusedAndAsksForALogIn() {
		// With the token "stale", page 0 shows its load-failure layout, and the stored login flag
		// is cleared to an empty string.
		My_Service_Activity a = myServices(1, "stale");
		View v = pageView(a, 0);
		waitFor(() -> v.findViewById(R.id.load_fail_layout).isShown());
		assertTrue(new PublicUtils(a).getIsLogin().isEmpty());
	}
}
