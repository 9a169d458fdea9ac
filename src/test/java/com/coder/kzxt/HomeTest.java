/*
 * Robolectric tests of the home tab and of the course, teacher, news and live lists and searches
 * reached from it, run against the backend data that BackendTest exposes as server. Each test
 * builds an activity, waits with waitFor until the rows it expects have arrived, then asserts on
 * the texts the screen renders and on the intents its clicks start. The static helpers carry the
 * shared steps: texts flattens a view tree into lines, next takes the intent a click started, open
 * checks that intent's target and builds it, and more and search drive the home modules and the
 * search boxes. Sign-in state is written through PublicUtils before the home is built, and the
 * tests expect six modules instead of five once signed in.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.CategoryCourseListActivity;
import com.coder.kzxt.activity.FamousTeacherListActivity;
import com.coder.kzxt.activity.InformationListActivity;
import com.coder.kzxt.activity.LiveCourseListActivity;
import com.coder.kzxt.activity.LocalCourseListActivity;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.My_Course_Activity;
import com.coder.kzxt.activity.PublicCourseListActivity;
import com.coder.kzxt.activity.SearchCategoryCourseActivity;
import com.coder.kzxt.activity.SearchPublicCourseActivity;
import com.coder.kzxt.activity.SearchFamousTeacherActivity;
import com.coder.kzxt.activity.SearchInfomationActivity;
import com.coder.kzxt.activity.SearchLiveCourseActivity;
import com.coder.kzxt.activity.SearchLocalCourseActivity;
import com.coder.kzxt.activity.TeacherBriefActivity;
import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * waitFor, server, scrollToEnd and pullDown come from BackendTest; the helpers here are static so
 * LiveTest can reuse texts.
 */
public class HomeTest extends BackendTest {

	/** Every text shown under v, one per line. */
	static String texts(View v) {
		// A TextView ends the recursion and returns its text whatever its own visibility, so a
		// GONE TextView inside a visible layout still adds its line; Buttons and EditTexts count
		// as TextViews here.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		// Only groups are checked for VISIBLE: a GONE or INVISIBLE group adds nothing, not even
		// for visible children, and other leaves such as images add an empty string.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static <T extends Activity> T open(Intent i, Class<T> type) {
		// The started intent must name exactly type, so a click that navigates to a different
		// screen fails here before anything is built.
		assertEquals(type.getName(), i.getComponent().getClassName());
		// setup drives the new activity through create, start and resume, so its first requests
		// are already issued when it is returned.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// yields the next started intent, not the same one.
		return shadowOf(a).getNextStartedActivity();
	}

	static MainBottomTabPagerActivity home() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		ViewGroup modules = (ViewGroup) main.findViewById(R.id.module_layout);
		// Five modules is the signed-out layout; the signed-in tests wait for six instead, with
		// the own-courses module first.
		waitFor(() -> modules.getChildCount() == 5);
		return main;
	}

	/** The "more" of the home module titled name. */
	static View more(Activity main, String name) {
		// Modules are matched by the exact text of their moduleTitle; when none matches, the
		// AssertionError carries the missing title so the failure names it.
		ViewGroup modules = (ViewGroup) main.findViewById(R.id.module_layout);
		for (int i = 0; i < modules.getChildCount(); i++) {
			View m = modules.getChildAt(i);
			if (((TextView) m.findViewById(R.id.moduleTitle)).getText().toString().equals(name)) {
				return m.findViewById(R.id.loadMore);
			}
		}
		throw new AssertionError(name);
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter gives the rows the
		// tests count.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static void search(Activity a, String keyword) {
		TextView edit = (TextView) a.findViewById(R.id.edit_search);
		edit.setText(keyword);
		// Setting the text alone starts no search; the editor action with IME_ACTION_SEARCH
		// reaches the screen's listener the way the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void theHomeTabShowsTheConfiguredModulesFilledFromTheServer() {
		MainBottomTabPagerActivity main = home();
		String shown = texts(main.findViewById(R.id.module_layout));
		// Module titles and one item from each module must appear in the flattened text of the
		// module layout.
		for (String s : new String[] {"Recommended", "Latest", "Live now", "Famous teachers", "Campus news", "Java Basics",
				"Biology Advanced", "正在直播：Lesson 1", "Han Meimei", "Java contest results"}) {
			assertTrue(s, shown.contains(s));
		}
		assertFalse(shown.contains("Open Poetry Lectures"));
		assertEquals("Home", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// The module config saved by PublicUtils includes Explore, and switching to the discovery
		// tab shows it in the pager.
		assertTrue(new PublicUtils(main).getModuleConfig().contains("Explore"));
		main.findViewById(R.id.tab_discovery).performClick();
		waitFor(() -> texts(main.findViewById(R.id.main_pager)).contains("Explore"));
	}

	@Test
	public void aSignedInStudentAlsoSeesTheirOwnCourses() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		// Credentials are stored before the activity is built, so the home's first load already
		// runs as user 1.
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setIsLogin("1");
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		ViewGroup modules = (ViewGroup) main.findViewById(R.id.module_layout);
		waitFor(() -> modules.getChildCount() == 6);
		// The own-courses module is the first child; the check also expects one course to be
		// absent from it.
		String mine = texts(modules.getChildAt(0));
		assertTrue(mine, mine.contains("My courses") && mine.contains("Java Basics") && mine.contains("English Basics"));
		assertFalse(mine.contains("Python Basics"));
		more(main, "My courses").performClick();
		// Only the started intent's class is compared; the course screen is not built.
		assertEquals(My_Course_Activity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void loggingInFromTheMeTabBringsTheOwnCoursesToTheHome() {
		MainBottomTabPagerActivity main = home();
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.me_my_loginId).performClick();
		LoginActivity login = AccountTest.open(main, LoginActivity.class);
		// The login screen is built on its own, not started for a result by main, so its calling
		// activity is set by hand.
		shadowOf(login).setCallingActivity(main.getComponentName());
		AccountTest.type(login, R.id.login_account, "student");
		AccountTest.type(login, R.id.login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		AccountTest.back(main, login);
		main.findViewById(R.id.tab_home).performClick();
		ViewGroup modules = (ViewGroup) main.findViewById(R.id.module_layout);
		// After signing in and returning to the home tab, the home reloads and gains the
		// own-courses module.
		waitFor(() -> modules.getChildCount() == 6);
		assertTrue(texts(modules.getChildAt(0)).contains("My courses"));
	}

	@Test
	public void moreOpensTheListWhichPagesAndRefreshes() {
		MainBottomTabPagerActivity main = home();
		more(main, "Latest").performClick();
		Intent i = next(main);
		assertEquals("latestCourseListAction", i.getStringExtra("type"));
		LocalCourseListActivity courses = open(i, LocalCourseListActivity.class);
		PullToRefreshListView pullView = (PullToRefreshListView) courses.findViewById(R.id.pullListView);
		ListView lv = pullView.getRefreshableView();
		// The first page shows 20 rows; scrolling to the end loads 2 more for 22, after which
		// scroll loading is expected to be off.
		waitFor(() -> lv.getAdapter().getCount() == 20);
		scrollToEnd(pullView);
		waitFor(() -> lv.getAdapter().getCount() == 22);
		assertFalse(pullView.isScrollLoadEnabled());
		JsonObject c = new JsonObject();
		c.addProperty("courseId", "150");
		c.addProperty("courseTitle", "Geometry Basics");
		c.addProperty("publicCourse", "0");
		c.addProperty("updated", "99");
		// A new course is added to the server's list before the pull-down, so the refresh must
		// fetch again rather than reuse rows.
		server.list("courses").add(c);
		pullDown(pullView);
		// The refresh starts again from one page of 20, dropping the 2 paged rows, and the added
		// course is expected in row 0.
		waitFor(() -> lv.getAdapter().getCount() == 20);
		assertEquals("Geometry Basics", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.courseName)).getText());
	}

	@Test
	public void searchesFindWhatHoldsTheKeywordShowEmptyAndRefuseAnEmptyKeyword() {
		MainBottomTabPagerActivity main = home();
		more(main, "Campus news").performClick();
		InformationListActivity newsList = open(next(main), InformationListActivity.class);
		// Rendering and clicking the first adapter view of the news list starts the news search
		// screen.
		list(newsList, R.id.pullListView).getAdapter().getView(0, null, null).performClick();
		SearchInfomationActivity news = open(next(newsList), SearchInfomationActivity.class);
		search(news, "java");
		ListView found = list(news, R.id.pullRefreshview);
		// The lowercase keyword matches one item whose title has it capitalised.
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("Java contest results"));
		search(news, "sports hall");
		waitFor(() -> found.getAdapter().getCount() == 1 && texts(found.getAdapter().getView(0, null, found)).contains("New sports hall"));
		search(news, "zzz");
		waitFor(() -> found.getAdapter().getCount() == 0 && news.findViewById(R.id.searchhistory_note_noinfo).isShown());
		assertEquals("没有找到相关内容", ((TextView) news.findViewById(R.id.searchhistory_noinfo)).getText().toString());
		// An empty keyword hides both the result list and the loading layout.
		search(news, "");
		assertEquals(View.GONE, news.findViewById(R.id.pullRefreshview).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.jiazai_layout).getVisibility());

		SearchFamousTeacherActivity teachers = open(new Intent(main, SearchFamousTeacherActivity.class), SearchFamousTeacherActivity.class);
		search(teachers, "Wang");
		ListView t = list(teachers, R.id.pullRefreshview);
		waitFor(() -> t.getAdapter().getCount() == 1);
		search(teachers, "ang");
		// The history string holds every keyword of this test in entry order, each followed by a
		// comma, the news searches included, so those searches write to the same store; the empty
		// keyword left no entry.
		assertEquals("java,sports hall,zzz,Wang,ang,", teachers.getSharedPreferences("SEARCH_FAMOUS_TEACHER", 0).getString("history", ""));

		SearchLiveCourseActivity lives = open(new Intent(main, SearchLiveCourseActivity.class), SearchLiveCourseActivity.class);
		search(lives, "Java");
		ListView running = (ListView) lives.findViewById(R.id.liveListView);
		ListView waiting = (ListView) lives.findViewById(R.id.alreadyListView);
		waitFor(() -> running.getAdapter() != null && waiting.getAdapter() != null);
		// Row 1 of each list is the one checked, in the running list and in the coming list.
		assertTrue(texts(running.getAdapter().getView(1, null, running)).contains("Lesson 1"));
		assertTrue(texts(waiting.getAdapter().getView(1, null, waiting)).contains("Java Advanced"));

		// The type extra picks which course list the search runs over, the same value the Latest
		// module passes.
		SearchLocalCourseActivity courses = open(new Intent(main, SearchLocalCourseActivity.class).putExtra("type", "latestCourseListAction"), SearchLocalCourseActivity.class);
		search(courses, "python");
		ListView c = list(courses, R.id.pullRefreshview);
		waitFor(() -> c.getAdapter().getCount() == 2);
	}

	@Test
	public void aTeacherOpensTheBriefAndANewsItemItsPage() {
		MainBottomTabPagerActivity main = home();
		more(main, "Famous teachers").performClick();
		FamousTeacherListActivity teachers = open(next(main), FamousTeacherListActivity.class);
		ListView lv = list(teachers, R.id.pullListView);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		lv.getAdapter().getView(1, null, lv).performClick();
		TeacherBriefActivity brief = open(next(teachers), TeacherBriefActivity.class);
		assertEquals("Wang Fang", ((TextView) brief.findViewById(R.id.name)).getText().toString());
		assertEquals("Teaches algebra", ((TextView) brief.findViewById(R.id.brief)).getText().toString());

		more(main, "Campus news").performClick();
		InformationListActivity news = open(next(main), InformationListActivity.class);
		ListView nv = list(news, R.id.pullListView);
		waitFor(() -> nv.getAdapter().getCount() == 4);
		nv.getAdapter().getView(3, null, nv).performClick();
		Intent page = next(news);
		assertEquals(TextView_Link_Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.courses.example/news/3", page.getStringExtra("web_url"));
	}

	@Test
	public void eachListKeepsToItsPlatformCategoryAndLiveState() {
		// A bare Activity serves only as the context for the intents; none of these lists needs
		// the home.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		PublicCourseListActivity open = open(new Intent(main, PublicCourseListActivity.class), PublicCourseListActivity.class);
		waitFor(() -> list(open, R.id.pullListView).getAdapter().getCount() == 3);
		CategoryCourseListActivity category = open(new Intent(main, CategoryCourseListActivity.class).putExtra("id", "2"), CategoryCourseListActivity.class);
		waitFor(() -> list(category, R.id.pullListView).getAdapter().getCount() == 12);
		SearchCategoryCourseActivity inCategory = open(new Intent(main, SearchCategoryCourseActivity.class).putExtra("id", "2"), SearchCategoryCourseActivity.class);
		search(inCategory, "Basics");
		waitFor(() -> list(inCategory, R.id.pullRefreshview).getAdapter().getCount() == 5);
		SearchPublicCourseActivity publicSearch = open(new Intent(main, SearchPublicCourseActivity.class), SearchPublicCourseActivity.class);
		search(publicSearch, "Java");
		waitFor(() -> list(publicSearch, R.id.pullRefreshview).getAdapter().getCount() == 1);
		// The first live lesson's status is changed before the list is built, so its first request
		// already sees the change.
		server.list("lives").get(0).getAsJsonObject().addProperty("liveStatus", "1");
		LiveCourseListActivity lives = open(new Intent(main, LiveCourseListActivity.class), LiveCourseListActivity.class);
		ListView running = (ListView) lives.findViewById(R.id.liveListView);
		ListView waiting = (ListView) lives.findViewById(R.id.alreadyListView);
		waitFor(() -> running.getAdapter() != null && waiting.getAdapter() != null);
		assertEquals(4, running.getAdapter().getCount());
		assertEquals(10, waiting.getAdapter().getCount());
	}
}
