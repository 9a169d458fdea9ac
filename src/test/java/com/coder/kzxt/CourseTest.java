/*
 * Drives the course screen, My courses and the coin screen under Robolectric, checking both what
 * the screens show and what the inherited server's stored lists (users, courseFavorites,
 * courseGoldBuys) hold afterwards. signIn runs before each test and stores user 1 as logged in, so
 * each test acts as that user unless it clears the flag. The helpers open a course with the extras
 * a home list sends, search views by id and text, tap catalogue lessons, accept the latest dialog
 * and read the video view's URI. Tests chain these helpers with waitFor because the screens load
 * asynchronously.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.My_Coin_Activity;
import com.coder.kzxt.activity.My_Course_Activity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that a course's catalogue shows below its information. */
@Config(qualifiers = "h2000dp")
public class CourseTest extends BackendTest {

	@Before
	public void signIn() {
		// Writes uid 1, a token pair and the login flag through PublicUtils on the application
		// context; the signed-out test clears the same flag with the same class to make the
		// screens ask for a login.
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setIsLogin("1");
	}

	/** The course screen as the home lists open it (CourseLiveVerticalAdapter). */
	static VideoViewPlayingActivity course(String id, String name, String gotoLive) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoViewPlayingActivity.class);
		// The gotoLive extra is put only when given, so passing null leaves it absent rather than
		// set to null.
		i.putExtra("flag", "online");
		i.putExtra("treeid", id);
		i.putExtra("tree_name", name);
		i.putExtra("pic", "http://www.courses.example/static/face.png");
		i.putExtra("publicCourse", "0");
		i.putExtra("courseClassId", "");
		if (gotoLive != null) {
			i.putExtra("gotoLive", gotoLive);
		}
		// setup runs the activity to resumed; waiting for the course name holds the caller until
		// the course's information has been loaded and bound, so callers read the loaded buttons
		// and catalogue.
		VideoViewPlayingActivity a = Robolectric.buildActivity(VideoViewPlayingActivity.class, i).setup().get();
		waitFor(() -> text(a, R.id.courseName).equals(name));
		return a;
	}

	static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// A missing view reads as an empty string instead of throwing, so waitFor conditions can
		// poll before the layout is there.
		return v == null ? "" : v.getText().toString();
	}

	/** The view with this id under root that shows text (any id: the text view showing just text). */
	static View row(View root, int id, String text) {
		// With NO_ID the view must be a TextView whose collected text is exactly text plus a
		// newline, so "Java Basics" will not match a longer title; with an id, the view's whole
		// subtree text only has to contain text.
		if (id == View.NO_ID ? root instanceof TextView && HomeTest.texts(root).equals(text + "\n")
				: root.getId() == id && HomeTest.texts(root).contains(text)) {
			return root;
		}
		// Depth-first and pre-order: the first match in child order wins, and null comes back when
		// nothing under root matches.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = row(((ViewGroup) root).getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The user taps the catalogue's lesson of this title. */
	static void tapLesson(VideoViewPlayingActivity a, String title) {
		// Searches only inside the catalogue list, matching a row layout whose text contains the
		// title, so a shorter title can match the first longer one that contains it.
		View lesson = row(a.findViewById(R.id.course_catalogue_list), R.id.catalogue_content_layout, title);
		assertTrue(title, lesson != null);
		lesson.performClick();
	}

	/** Says yes to the latest dialog's right button (playing over mobile data, spending coins). */
	static void confirm(int buttonId) {
		// isShowing rules out an earlier dialog that was already dismissed, since the latest
		// dialog is kept after it closes.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	static String playing(VideoViewPlayingActivity a) {
		// Null until the screen has set a URI on the video view, which the refused-lesson and
		// signed-out tests rely on.
		return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString();
	}

	static JsonObject user() {
		// Read fresh from the server on each call, so assertions see the current coins and
		// studyCourses after a request.
		return server.list("users").get(0).getAsJsonObject();
	}

	@Test
	public void myCoursesListsTheSchoolAndPublicCoursesEachOnItsPage() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.sliding_my_course_layout).performClick();
		// AccountTest.open picks up the activity that main started from the Me tab.
		My_Course_Activity a = AccountTest.open(main, My_Course_Activity.class);
		View pager = a.findViewById(R.id.viewpager);
		// "English Basics" showing is taken as the school page having loaded; the public course
		// must appear only after the public tab is chosen.
		waitFor(() -> HomeTest.texts(pager).contains("English Basics"));
		String school = HomeTest.texts(pager);
		assertTrue(school, school.contains("Java Basics") && school.contains("Paid") && school.contains("Free"));
		assertFalse(school.contains("Open Java Lectures"));
		a.findViewById(R.id.tab_public).performClick();
		waitFor(() -> HomeTest.texts(pager).contains("Open Java Lectures"));
		a.onBackPressed();
		// Going back from My courses reports result code 1 to the caller.
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void aCourseShowsItsCatalogueAndInformationAndPlaysAFreeLesson() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		// NO_ID matching finds the title's own text view, not a row that merely contains the text.
		waitFor(() -> row(main.findViewById(R.id.module_layout), View.NO_ID, "Java Basics") != null);
		View title = row(main.findViewById(R.id.module_layout), View.NO_ID, "Java Basics");
		// Climbs from the title text to the nearest ancestor with a click listener, the view the
		// home list handles taps on.
		while (!title.hasOnClickListeners()) {
			title = (View) title.getParent();
		}
		title.performClick();
		VideoViewPlayingActivity a = AccountTest.open(main, VideoViewPlayingActivity.class);
		// Waits for a lesson name too, since the course name can be bound before the catalogue is
		// filled.
		waitFor(() -> text(a, R.id.courseName).equals("Java Basics") && HomeTest.texts(a.findViewById(R.id.course_catalogue_list)).contains("Numbers"));
		String shown = HomeTest.texts(a.findViewById(R.id.course_catalogue_list));
		for (String s : new String[] { "Getting started", "Installing Java", "Types", "Numbers", "Han Meimei", "Java Class One" }) {
			assertTrue(s, shown.contains(s));
		}
		assertEquals("Java from the first line.", text(a, R.id.courseIntroduce));
		tapLesson(a, "Hello world");
		// The lesson first asks for confirmation in a dialog; rightBtn accepts it.
		confirm(R.id.rightBtn);
		waitFor(() -> playing(a) != null);
		assertEquals("http://www.courses.example/static/video/10112.mp4", playing(a));
		// The screen records the last lesson played under a key built from course id 101, here
		// lesson 1011.
		assertEquals("1011", a.getSp().getString("101last_tid", ""));
	}

	@Test
	public void joiningAFreeCourseMakesTheUserAMember() {
		// Course 104 is free, so the button offers joining; after the tap the server's user lists
		// the course and a new My courses screen shows it.
		VideoViewPlayingActivity a = course("104", "Physics Basics", null);
		assertEquals("Join", text(a, R.id.join_study));
		a.findViewById(R.id.join_study).performClick();
		waitFor(() -> text(a, R.id.join_study).equals("Joined"));
		assertTrue(user().getAsJsonArray("studyCourses").toString().contains("\"104\""));
		My_Course_Activity mine = Robolectric.buildActivity(My_Course_Activity.class).setup().get();
		waitFor(() -> HomeTest.texts(mine.findViewById(R.id.viewpager)).contains("Physics Basics"));
	}

	@Test
	public void aPaidLessonOfACourseNotJoinedIsRefusedAndAPaidCourseIsBoughtNotJoined() {
		VideoViewPlayingActivity a = course("102", "Python Basics", null);
		// The lesson is paid and the user has not joined, so a toast refuses it and nothing plays.
		tapLesson(a, "Dictionaries");
		assertEquals("Join the course to study this lesson", ShadowToast.getTextOfLatestToast());
		assertNull(playing(a));
		assertEquals("Buy", text(a, R.id.join_study));
		// For a paid course the button starts SubmitOrderActivity with the course as targetId
		// instead of joining, so studyCourses stays without "102".
		a.findViewById(R.id.join_study).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals("com.coder.kzxt.activity.SubmitOrderActivity", order.getComponent().getClassName());
		assertEquals("102", order.getStringExtra("targetId"));
		assertFalse(user().getAsJsonArray("studyCourses").toString().contains("\"102\""));
	}

	@Test
	public void aCourseIsFavouritedAndUnfavourited() {
		VideoViewPlayingActivity a = course("101", "Java Basics", null);
		assertEquals("Favourite", text(a, R.id.favorite_course));
		a.findViewById(R.id.favorite_course).performClick();
		waitFor(() -> text(a, R.id.favorite_course).equals("Favourited"));
		assertTrue(server.list("courseFavorites").toString().contains("{\"uid\":\"1\",\"courseId\":\"101\"}"));
		// A second screen on the same course must read the favourite state back from the server,
		// not from the first screen.
		VideoViewPlayingActivity again = course("101", "Java Basics", null);
		assertEquals("Favourited", text(again, R.id.favorite_course));
		again.findViewById(R.id.favorite_course).performClick();
		waitFor(() -> text(again, R.id.favorite_course).equals("Favourite"));
		assertFalse(server.list("courseFavorites").toString().contains("\"courseId\":\"101\""));
	}

	@Test
	public void theQuestionPageListsTheCoursesQuestions() {
		VideoViewPlayingActivity a = course("101", "Java Basics", null);
		a.findViewById(R.id.tab_question).performClick();
		View list = a.findViewById(R.id.pullToRefreshView);
		waitFor(() -> HomeTest.texts(list).contains("Why does main need static?"));
		String shown = HomeTest.texts(list);
		assertTrue(shown, shown.contains("How do I install the JDK?") && shown.contains("Li Lei"));
		// This question must not be on the page.
		assertFalse(shown.contains("Tabs or spaces?"));
	}

	/** Opened before the course's information is back, or after it while its class's load is out. */
	@Test
	public void theQuestionPageListsEachQuestionOnce() throws Exception {
		// true opens the screen with only treeid before its information arrives; false opens it
		// after, so the tab's load overlaps the class load.
		for (boolean atOnce : new boolean[] { true, false }) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoViewPlayingActivity.class).putExtra("treeid", "101");
			VideoViewPlayingActivity a = atOnce ? Robolectric.buildActivity(VideoViewPlayingActivity.class, i).setup().get() : course("101", "Java Basics", null);
			a.findViewById(R.id.tab_question).performClick();
			// settle lets pending loads finish before and after the course name shows, so any
			// second fill of the list has happened.
			settle();
			waitFor(() -> text(a, R.id.courseName).equals("Java Basics"));
			settle();
			String q = "Why does main need static?";
			waitFor(() -> HomeTest.texts(a.findViewById(R.id.pullToRefreshView)).contains(q));
			String shown = HomeTest.texts(a.findViewById(R.id.pullToRefreshView));
			// Equal first and last positions mean the question text appears once, not twice from
			// overlapping loads.
			assertEquals(shown, shown.indexOf(q), shown.lastIndexOf(q));
		}
	}

	@Test
	public void theLivePageListsTheCoursesLiveLessonsAndRecordings() {
		// gotoLive "live" opens the pager on page 2, the live page.
		VideoViewPlayingActivity a = course("101", "Java Basics", "live");
		View live = a.findViewById(R.id.expandlist);
		waitFor(() -> HomeTest.texts(live).contains("Lesson 1"));
		assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertFalse(HomeTest.texts(live).contains("Lesson 2"));
		// any course with a class: Drawing Basics' class is the Drawing Class
		VideoViewPlayingActivity drawing = course("108", "Drawing Basics", "live");
		waitFor(() -> HomeTest.texts(drawing.findViewById(R.id.expandlist)).contains("Lesson 8"));
	}

	@Test
	public void aGoldChapterIsBoughtWithCoinsThenPlaysAndShowsOnTheCoinScreen() {
		VideoViewPlayingActivity a = course("102", "Python Basics", null);
		// "The shell" is a gold chapter: the first tap asks to spend coins and rightTextView
		// accepts.
		tapLesson(a, "The shell");
		confirm(R.id.rightTextView);
		waitFor(() -> "Bought with coins".equals(ShadowToast.getTextOfLatestToast()));
		// tooFewCoinsIsRefused expects a balance of 20 left untouched, so buying this chapter
		// takes it from 20 to 15.
		assertEquals("15", user().get("coin").getAsString());
		// Once bought, the same tap goes to the playing confirmation instead, and the chapter's
		// video plays.
		tapLesson(a, "The shell");
		confirm(R.id.rightBtn);
		waitFor(() -> "http://www.courses.example/static/video/10212.mp4".equals(playing(a)));

		My_Coin_Activity coins = Robolectric.buildActivity(My_Coin_Activity.class).setup().get();
		View gold = coins.findViewById(R.id.gold_course_layout);
		waitFor(() -> text(coins, R.id.my_coin).equals("15") && HomeTest.texts(gold).contains("Python Basics"));
		// An empty text matches any view with that id, so this taps the first expandable row to
		// open its chapters.
		row(gold, R.id.ex_ly, "").performClick();
		waitFor(() -> row(gold, R.id.catalogue_content_layout, "The shell") != null);
		row(gold, R.id.catalogue_content_layout, "The shell").performClick();
		// Tapping a bought chapter on the coin screen asks through an AlertDialog; its positive
		// button opens the course screen playing that chapter.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		VideoViewPlayingActivity chapter = AccountTest.open(coins, VideoViewPlayingActivity.class);
		assertEquals("http://www.courses.example/static/video/10212.mp4", playing(chapter));
	}

	@Test
	public void signedOutTheCourseAsksToLogInBeforePlayingJoiningOrFavouriting() {
		// Clearing the login flag after signIn leaves the screen signed out for this test only.
		new PublicUtils(RuntimeEnvironment.getApplication()).setIsLogin("");
		VideoViewPlayingActivity a = course("104", "Physics Basics", null);
		tapLesson(a, "Speed");
		// Each of playing, joining and favouriting starts LoginActivity with "from" set to
		// "close_login" instead of acting.
		assertEquals("close_login", StartTest.next(a, LoginActivity.class).getStringExtra("from"));
		a.findViewById(R.id.join_study).performClick();
		assertEquals("close_login", StartTest.next(a, LoginActivity.class).getStringExtra("from"));
		a.findViewById(R.id.favorite_course).performClick();
		assertEquals("close_login", StartTest.next(a, LoginActivity.class).getStringExtra("from"));
		assertNull(playing(a));
		assertFalse(user().getAsJsonArray("studyCourses").toString().contains("\"104\""));
	}

	@Test
	public void tooFewCoinsIsRefused() {
		VideoViewPlayingActivity a = course("102", "Python Basics", null);
		// "Lists" costs more coins than the balance, so the dialog's message carries the refusal
		// text instead of an offer.
		tapLesson(a, "Lists");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.message)).getText().toString().contains("无法兑换"));
		assertEquals("20", user().get("coin").getAsString());
		// Fails on the first stored gold buy, so the test passes only when the list is empty.
		for (JsonElement e : server.list("courseGoldBuys")) {
			throw new AssertionError("nothing bought: " + e);
		}
	}
}
