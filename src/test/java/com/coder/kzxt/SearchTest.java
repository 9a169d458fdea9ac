/*
 * Drives the app's search screens under Robolectric and checks what the screens show for a keyword
 * and which screen each tap opens, comparing against the fixture data in the inherited server
 * field. searchFor walks from the home tab's search box into AllSearch_Activity and submits a
 * keyword through type. results then hands back the grouped result list once it holds rows, and
 * text and child read single rows out of it. Each test builds an activity, acts on its views,
 * takes the Intent that StartTest.next gives for the following screen and builds that screen from
 * it, so extras carry the state from one screen to the next.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.AllClassSearch_Activity;
import com.coder.kzxt.activity.AllCourseSearch_Activity;
import com.coder.kzxt.activity.AllLiveSearch_Activity;
import com.coder.kzxt.activity.AllSearch_Activity;
import com.coder.kzxt.activity.Class_Particulars_Activity;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class SearchTest extends BackendTest {

	/** The home tab's search box opens the search; the user types and taps search. */
	static AllSearch_Activity searchFor(String k) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the search box is clicked.
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.search_ly).performClick();
		// Robolectric records a start request instead of launching the activity, so the search
		// screen is built from the Intent that StartTest.next returns for it; any extras the home
		// tab put there reach the new screen.
		AllSearch_Activity a = Robolectric.buildActivity(AllSearch_Activity.class, StartTest.next(main, AllSearch_Activity.class)).setup().get();
		type(a, k);
		return a;
	}

	/**
	 * Works for any activity that has both edit_search and searchText, which here means the main
	 * search screen and the class search screen; results arrive later, so callers wait for them.
	 */
	static void type(Activity a, String k) {
		((TextView) a.findViewById(R.id.edit_search)).setText(k);
		a.findViewById(R.id.searchText).performClick();
	}

	static ExpandableListView results(AllSearch_Activity a) {
		// The list sits inside the pull-to-refresh wrapper, and getRefreshableView unwraps it. The
		// wait is on laid-out child views, not on adapter count, so that callers can use
		// getChildAt straight away.
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.pull_expandable_refreshview)).getRefreshableView();
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View child(ExpandableListView list, int group, int child) {
		// Builds a fresh row from the adapter with no convertView, so rows of groups that are not
		// laid out on screen can still be read by group and child index.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	@Test
	public void searchFindsCoursesLivesAndClassesWhoseTitlesHoldTheKeyword() {
		AllSearch_Activity a = searchFor("Java");
		ExpandableListView list = results(a);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		// Groups come in a fixed order of courses, live lessons, then classes, and each header's
		// text is name_text followed directly by num_text.
		assertEquals(3, ad.getGroupCount());
		String[] groups = { "课程( 3个 )", "直播课程( 2个 )", "班级( 5个 )" };
		for (int i = 0; i < 3; i++) {
			View g = ad.getGroupView(i, true, null, list);
			assertEquals(groups[i], text(g, R.id.name_text) + text(g, R.id.num_text));
		}
		// getChildAt counts laid-out views across groups: view 0 is the course group header, 1 its
		// first course, and 3 its third course, which is the public one opened below.
		assertEquals("Java Basics", text(list.getChildAt(1), R.id.course_name_text));
		assertEquals("Open Java Lectures", text(list.getChildAt(3), R.id.course_name_text));
		View live = child(list, 1, 0);
		// The live row's three fields are joined with single spaces so one assertion covers lesson
		// name, course name and live status.
		assertEquals("Lesson 1 Java Basics 正在直播", text(live, R.id.live_name_tv) + " " + text(live, R.id.course_name_text) + " " + text(live, R.id.live_sta_tv));
		assertEquals("Java Class Two", text(child(list, 2, 1), R.id.class_name_text));
		// A search stores its keyword followed by a comma under "history" in the
		// "search_allhistory" preferences.
		assertEquals("Java,", a.getSharedPreferences("search_allhistory", 0).getString("history", ""));

		// The course row's own course_ly is clicked, not the row, and the player receives the
		// public course's tree id and a publicCourse flag of "1".
		list.getChildAt(3).findViewById(R.id.course_ly).performClick();
		Intent play = StartTest.next(a, VideoViewPlayingActivity.class);
		assertEquals("201", play.getStringExtra("treeid"));
		assertEquals("Open Java Lectures", play.getStringExtra("tree_name"));
		assertEquals("1", play.getStringExtra("publicCourse"));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndOneWithNoMatchShowsTheEmptyState() {
		// Built with no Intent and no search yet, so the history area still shows its no-history
		// note.
		AllSearch_Activity a = Robolectric.buildActivity(AllSearch_Activity.class).setup().get();
		assertEquals("暂无搜索记录", text(a.getWindow().getDecorView(), R.id.searchhistory_noinfo));
		// A keyword of blanks stores no history, and the loading layout stays GONE, so no search
		// is shown as running.
		type(a, "   ");
		assertEquals("", a.getSharedPreferences("search_allhistory", 0).getString("history", ""));
		assertEquals(View.GONE, a.findViewById(R.id.jiazai_layout).getVisibility());

		// A keyword with no match reuses the history note view for the not-found text and hides
		// the results list.
		type(a, "Cobol");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.searchhistory_noinfo).equals("没有找到相关内容"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.searchhistory_note_noinfo).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pull_expandable_refreshview).getVisibility());
	}

	@Test
	public void moreCoursesPageThroughTheServersMatchesToTheEnd() {
		AllSearch_Activity a = searchFor("Basics");
		ExpandableListView list = results(a);
		// The "more" row is hidden on the second course row and shown only on the last course row
		// shown, view 3.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.more_course_rl).getVisibility());
		list.getChildAt(3).findViewById(R.id.more_course_rl).performClick();
		Intent more = StartTest.next(a, AllCourseSearch_Activity.class);
		assertEquals("Basics", more.getStringExtra("keywords"));
		// The total passed on is the server's full count of matches as a string, here 11, even
		// though the first screen shows only a few.
		assertEquals("11", more.getStringExtra("total"));

		AllCourseSearch_Activity c = Robolectric.buildActivity(AllCourseSearch_Activity.class, more).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) c.findViewById(R.id.mylistview);
		ListView lv = pull.getRefreshableView();
		// The first page holds 10 rows; one scroll to the end loads the second page with the one
		// remaining match, 10 + 1 = 11, after which scroll loading is switched off and a further
		// scroll adds nothing.
		assertEquals(10, lv.getCount());
		scrollToEnd(pull);
		waitFor(() -> lv.getCount() == 11);
		assertEquals("Economics Basics", ((Map<?, ?>) lv.getItemAtPosition(10)).get("title"));
		scrollToEnd(pull);
		assertFalse(pull.isScrollLoadEnabled());
		assertEquals(11, lv.getCount());
	}

	@Test
	public void moreLiveLessonsStopAtTheLastPageAndAskAGuestToLogIn() {
		AllSearch_Activity a = searchFor("Basics");
		ExpandableListView list = results(a);
		// Child 2 of the live group is the row that carries the "more" link.
		child(list, 1, 2).findViewById(R.id.more_live_rl).performClick();
		Intent more = StartTest.next(a, AllLiveSearch_Activity.class);
		assertEquals("11", more.getStringExtra("total"));

		AllLiveSearch_Activity l = Robolectric.buildActivity(AllLiveSearch_Activity.class, more).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) l.findViewById(R.id.mylistview);
		ListView lv = pull.getRefreshableView();
		scrollToEnd(pull);
		waitFor(() -> lv.getCount() == 11);
		scrollToEnd(pull);
		// Unlike the course screen, switching scroll loading off happens after the last page has
		// loaded, so the test waits for it.
		waitFor(() -> !pull.isScrollLoadEnabled());
		assertEquals(11, lv.getCount());

		// No user is signed in during this test, so tapping a live lesson leads to LoginActivity;
		// StartTest.next serves as the check.
		lv.getChildAt(0).findViewById(R.id.live_course_ly).performClick();
		StartTest.next(l, LoginActivity.class);
	}

	@Test
	public void whenOnlyLiveLessonsMatchTheirMoreScreenGetsTheTotal() {
		// With only live lessons matching, they form the single group at index 0, and the total of
		// 12 becomes a first page of 10 plus a second page of 2.
		AllSearch_Activity a = searchFor("Lesson");
		ExpandableListView list = results(a);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		child(list, 0, 2).findViewById(R.id.more_live_rl).performClick();
		Intent more = StartTest.next(a, AllLiveSearch_Activity.class);
		assertEquals("12", more.getStringExtra("total"));
		AllLiveSearch_Activity l = Robolectric.buildActivity(AllLiveSearch_Activity.class, more).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) l.findViewById(R.id.mylistview);
		scrollToEnd(pull);
		waitFor(() -> pull.getRefreshableView().getCount() == 12);
	}

	@Test
	public void theClassSearchSearchesAgainAndOpensAClass() {
		// Marks the app as logged in before the search, since the class screen opened at the end
		// is reached only from this state.
		new PublicUtils(RuntimeEnvironment.getApplication()).setIsLogin("1");
		AllSearch_Activity a = searchFor("Java");
		ExpandableListView list = results(a);
		child(list, 2, 2).findViewById(R.id.more_class_rl).performClick();
		AllClassSearch_Activity c = Robolectric.buildActivity(AllClassSearch_Activity.class, StartTest.next(a, AllClassSearch_Activity.class)).setup().get();
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.mylistview)).getRefreshableView();
		// The class screen opens with the five classes that matched "Java".
		assertEquals(5, lv.getCount());
		type(c, "Two");
		// Waiting on both the adapter count and the laid-out child count ensures getChildAt(0)
		// returns the one remaining row.
		waitFor(() -> lv.getCount() == 1 && lv.getChildCount() == 1);
		assertEquals("Java Class Two", text(lv.getChildAt(0), R.id.class_name_text));
		lv.getChildAt(0).performClick();
		// Tapping the class passes that class's id as the classId extra.
		assertEquals("402", StartTest.next(c, Class_Particulars_Activity.class).getStringExtra("classId"));
	}

	@Test
	public void aTwoWordLowerCaseKeywordFindsTheCourseWithItsOwnPrice() {
		// A lower-case, two-word keyword still matches the title "Python Basics", so the match
		// ignores case and spans words.
		AllSearch_Activity a = searchFor("python basics");
		ExpandableListAdapter ad = results(a).getExpandableListAdapter();
		assertEquals(1, ad.getChildrenCount(0));
		Map<?, ?> course = (Map<?, ?>) ad.getChild(0, 0);
		assertEquals("Python Basics", course.get("title"));
		// The expected price is read from the second course record in the server's fixture data,
		// not written as a literal, so the assertion follows that data.
		assertEquals(server.list("courses").get(1).getAsJsonObject().get("price").getAsString(), course.get("price"));
	}
}

