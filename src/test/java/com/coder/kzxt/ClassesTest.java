/*
 * Walks the class features against the backend server: a student's and a teacher's class lists,
 * applying and accepting, creating a class, a class's details, photos, files and timetable, topics
 * with praise and replies, posters with likes, and the refusals for users without the right role.
 * Each test stores a session with signIn and often switches users partway through to act on both
 * sides of one flow. Screens are opened from the me tab or built directly with intent extras.
 * Outcomes are checked on screen through adapter rows, and on the server's lists through find and
 * count.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.AllClassActivity;
import com.coder.kzxt.activity.ApplyListActivity;
import com.coder.kzxt.activity.ClassFileActivity;
import com.coder.kzxt.activity.ClassGambitParticularsActivity;
import com.coder.kzxt.activity.ClassGambitsActivity;
import com.coder.kzxt.activity.ClassPhotoActivity;
import com.coder.kzxt.activity.ClassTimeTableActivity;
import com.coder.kzxt.activity.Class_Create_Activity;
import com.coder.kzxt.activity.Class_Particulars_Activity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.MyGambitsActivity;
import com.coder.kzxt.activity.My_Class_Activity;
import com.coder.kzxt.activity.My_Class_Tea_Activity;
import com.coder.kzxt.activity.My_Posters_Activity;
import com.coder.kzxt.activity.Posters_All_like_User_Activity;
import com.coder.kzxt.activity.Posters_Particulars_Activity;
import com.coder.kzxt.activity.ViewPagePicsActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ClassesTest extends BackendTest {

	/**
	 * Stores a session for uid with the tokens "tok" and "sec" followed by the uid; across these
	 * tests uid 1 with type 1 acts as the student and uid 2 with type 2 as the teacher.
	 */
	static void signIn(int uid, int type) {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(uid);
		pu.setOauth_token("tok" + uid);
		pu.setOauth_token_secret("sec" + uid);
		pu.setUserType(type);
		pu.setIsLogin("yes");
	}

	/** The me tab's row, tapped, opens this screen. */
	static <T extends Activity> T fromMeTab(int row, Class<T> type) {
		// A fresh main screen on each call, so the me tab reflects the session stored just before.
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(row).performClick();
		return AccountTest.open(main, type);
	}

	static ListView list(Activity a, int id) {
		// Lists wrapped in a pull-to-refresh view are reached through their inner ListView.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static ListView list(Activity a) {
		// Screens with a plain list share the class_list id.
		return (ListView) a.findViewById(R.id.class_list);
	}

	/** The row at position as the list draws it. */
	static View row(ListView lv, int position) {
		// Asks the adapter for a brand-new row with no recycled view, so text can be read even
		// from rows that are not on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void rows(ListView lv, int n) {
		// Waits until an adapter is set and holds exactly n rows; a list that loads more than n
		// never matches and times out.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	static void input(Activity a, String text) {
		((EditText) a.findViewById(R.id.class_input)).setText(text);
		a.findViewById(R.id.class_submit).performClick();
	}

	static ListView page(My_Class_Tea_Activity tea, int position) {
		// A FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
		// position; here page 0 holds the created classes and page 1 the joined ones. The page
		// must already exist for its view to be read.
		Fragment f = tea.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.class_pager + ":" + position);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pullRefresh)).getRefreshableView();
	}

	static JsonObject find(String list, String key, String value) {
		// Scans the server list in order and returns the first object whose key, read as a string,
		// equals value, or null when none does.
		for (JsonElement e : server.list(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static int count(String list, String key, String value) {
		int n = 0;
		for (JsonElement e : server.list(list)) {
			// Each object whose key, read as a string, equals value adds one.
			n += e.getAsJsonObject().get(key).getAsString().equals(value) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aStudentSeesTheClassesJoinedAndATeacherTheCreatedAndJoinedPages() {
		signIn(1, 1);
		My_Class_Activity mine = fromMeTab(R.id.sliding_my_class_layout, My_Class_Activity.class);
		ListView lv = list(mine, R.id.class_listview);
		// The student sees three joined classes, while the teacher's screen opens on a created
		// page of ten rows.
		rows(lv, 3);
		assertEquals("Java Class One", text(row(lv, 0), R.id.class_name_text));
		assertEquals("Painting Class", text(row(lv, 1), R.id.class_name_text));
		signIn(2, 2);
		My_Class_Tea_Activity tea = fromMeTab(R.id.sliding_my_class_layout, My_Class_Tea_Activity.class);
		rows(page(tea, 0), 10);
		// The joined page stays empty until its tab is tapped, and then loads one class.
		assertEquals(0, page(tea, 1).getCount());
		tea.findViewById(R.id.tab_joined).performClick();
		rows(page(tea, 1), 1);
		assertEquals("Reading Club", text(row(page(tea, 1), 0), R.id.class_name_text));
	}

	@Test
	public void anApplicationAcceptedByTheTeacherMakesTheStudentAMember() {
		signIn(1, 1);
		My_Class_Activity mine = fromMeTab(R.id.sliding_my_class_layout, My_Class_Activity.class);
		rows(list(mine, R.id.class_listview), 3);
		mine.findViewById(R.id.rightImage).performClick();
		AllClassActivity all = AccountTest.open(mine, AllClassActivity.class);
		// Searching "Two" leaves one class, whose row button sends an application that the server
		// records for class 402.
		input(all, "Two");
		rows(list(all), 1);
		row(list(all), 0).findViewById(R.id.row_action).performClick();
		waitFor(() -> find("classApplies", "uid", "1") != null);
		assertEquals("402", find("classApplies", "uid", "1").get("classId").getAsString());

		signIn(2, 2);
		// The teacher builds class 402's details screen directly; its header button appears once
		// the details load and leads to the applications.
		Class_Particulars_Activity info = Robolectric.buildActivity(Class_Particulars_Activity.class,
				new Intent().putExtra("classId", "402").putExtra("myClassState", "1")).setup().get();
		waitFor(() -> info.findViewById(R.id.header_btn1).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.header_btn1).performClick();
		ApplyListActivity applies = AccountTest.open(info, ApplyListActivity.class);
		rows(list(applies), 1);
		assertEquals("Li Lei", text(row(list(applies), 0), R.id.row_title));
		row(list(applies), 0).findViewById(R.id.row_action).performClick();
		// Accepting the application removes its row and adds the student, so class 402 has two
		// members.
		rows(list(applies), 0);
		assertEquals(2, count("classMembers", "classId", "402"));

		signIn(1, 1);
		// Built fresh as the student, the list reloads from the server and now holds four classes,
		// the accepted one second.
		My_Class_Activity again = Robolectric.buildActivity(My_Class_Activity.class).setup().get();
		rows(list(again, R.id.class_listview), 4);
		assertEquals("Java Class Two", text(row(list(again, R.id.class_listview), 1), R.id.class_name_text));
	}

	@Test
	public void aTeacherCreatesAClassThatAppearsAmongTheCreated() {
		signIn(2, 2);
		My_Class_Tea_Activity tea = fromMeTab(R.id.sliding_my_class_layout, My_Class_Tea_Activity.class);
		rows(page(tea, 0), 10);
		tea.findViewById(R.id.rightImage).performClick();
		Class_Create_Activity create = AccountTest.open(tea, Class_Create_Activity.class);
		input(create, "Java Weekend Class");
		AccountTest.back(tea, create);
		// Handing back the create result makes the created page reload from 10 to 11 rows with the
		// new class last; on the server it is class 412 with the teacher as creator.
		rows(page(tea, 0), 11);
		assertEquals("Java Weekend Class", text(row(page(tea, 0), 10), R.id.class_name_text));
		assertEquals("creator", find("classMembers", "classId", "412").get("role").getAsString());
	}

	@Test
	public void aClassShowsItsInformationMembersPhotosFilesAndTimetable() {
		signIn(1, 1);
		My_Class_Activity mine = fromMeTab(R.id.sliding_my_class_layout, My_Class_Activity.class);
		ListView lv = list(mine, R.id.class_listview);
		rows(lv, 3);
		// Tapping the first class opens its details, which list four members.
		shadowOf(lv).performItemClick(0);
		Class_Particulars_Activity info = AccountTest.open(mine, Class_Particulars_Activity.class);
		rows(list(info), 4);
		assertEquals("Java Class One", AccountTest.text(info, R.id.header_title));
		assertEquals("Han Meimei", text(row(list(info), 0), R.id.row_title));
		// The photo, file and timetable buttons sit on the class list's row, so each screen is
		// opened from the class list and not from the details screen.
		row(lv, 0).findViewById(R.id.class_photo).performClick();
		ClassPhotoActivity photos = AccountTest.open(mine, ClassPhotoActivity.class);
		rows(list(photos), 2);
		row(lv, 0).findViewById(R.id.class_file).performClick();
		ClassFileActivity files = AccountTest.open(mine, ClassFileActivity.class);
		rows(list(files), 2);
		assertEquals("Syllabus.pdf", text(row(list(files), 0), R.id.row_title));
		row(lv, 0).findViewById(R.id.class_table).performClick();
		ClassTimeTableActivity table = AccountTest.open(mine, ClassTimeTableActivity.class);
		rows(list(table), 2);
		assertEquals("Monday 1-2", text(row(list(table), 0), R.id.row_sub));
	}

	@Test
	public void aTeachersPhotoDeleteRemovesItOnTheServer() {
		signIn(2, 2);
		My_Class_Tea_Activity tea = fromMeTab(R.id.sliding_my_class_layout, My_Class_Tea_Activity.class);
		rows(page(tea, 0), 10);
		row(page(tea, 0), 0).findViewById(R.id.class_photo).performClick();
		ClassPhotoActivity photos = AccountTest.open(tea, ClassPhotoActivity.class);
		rows(list(photos), 2);
		shadowOf(list(photos)).performItemClick(0);
		ViewPagePicsActivity pics = AccountTest.open(photos, ViewPagePicsActivity.class);
		// As the class's teacher, the picture viewer shows the delete action; deleting, then going
		// back, makes the photo list reload with one photo, and photo 1 is gone from class 401 on
		// the server.
		assertEquals(View.VISIBLE, pics.findViewById(R.id.rightText).getVisibility());
		pics.findViewById(R.id.rightText).performClick();
		pics.findViewById(R.id.leftImage).performClick();
		AccountTest.back(photos, pics);
		rows(list(photos), 1);
		assertEquals(1, count("classPhotos", "classId", "401"));
		assertTrue(find("classPhotos", "id", "1") == null);
	}

	@Test
	public void topicsArePostedPraisedAndRepliedAndListedAsTheUsersOwn() {
		signIn(1, 1);
		My_Class_Activity mine = fromMeTab(R.id.sliding_my_class_layout, My_Class_Activity.class);
		ListView lv = list(mine, R.id.class_listview);
		rows(lv, 3);
		row(lv, 0).findViewById(R.id.class_topic).performClick();
		ClassGambitsActivity topics = AccountTest.open(mine, ClassGambitsActivity.class);
		rows(list(topics), 2);
		assertEquals("Welcome to Java Class One", text(row(list(topics), 0), R.id.row_title));
		// The posted topic is listed at position 1, under the first row, and the list grows from
		// two to three.
		input(topics, "Who has the slides?");
		rows(list(topics), 3);
		assertEquals("Who has the slides?", text(row(list(topics), 1), R.id.row_title));
		// Praising the topic in row 2 adds one like to topic 2 on the server.
		row(list(topics), 2).findViewById(R.id.row_action).performClick();
		waitFor(() -> find("classTopics", "id", "2").getAsJsonArray("likes").size() == 1);
		shadowOf(list(topics)).performItemClick(1);
		ClassGambitParticularsActivity topic = AccountTest.open(topics, ClassGambitParticularsActivity.class);
		waitFor(() -> AccountTest.text(topic, R.id.header_title).equals("Who has the slides?"));
		// The reply is stored on the new topic, which the server numbers 5, and shows as the
		// topic's only reply.
		input(topic, "I do");
		rows(list(topic), 1);
		assertEquals("I do", find("classTopics", "id", "5").getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());

		// The user's own topics list the one just posted ahead of the older one.
		MyGambitsActivity my = fromMeTab(R.id.sliding_my_gambit_layout, MyGambitsActivity.class);
		rows(list(my), 2);
		assertEquals("Who has the slides?", text(row(list(my), 0), R.id.row_title));
		assertEquals("When is the first exam?", text(row(list(my), 1), R.id.row_title));
	}

	@Test
	public void aPosterOpensWithItsCommentsAndALikeAddsTheUserToItsLikers() {
		signIn(1, 1);
		My_Posters_Activity posters = fromMeTab(R.id.sliding_my_posters_layout, My_Posters_Activity.class);
		rows(list(posters), 2);
		assertEquals("My study corner", text(row(list(posters), 1), R.id.row_title));
		shadowOf(list(posters)).performItemClick(1);
		Posters_Particulars_Activity poster = AccountTest.open(posters, Posters_Particulars_Activity.class);
		rows(list(poster), 1);
		assertEquals("Very tidy!", text(row(list(poster), 0), R.id.row_title));
		// The like button's label changes to the liked string once the server accepts the like;
		// the likers list then includes the user together with their class.
		poster.findViewById(R.id.header_btn1).performClick();
		waitFor(() -> AccountTest.text(poster, R.id.header_btn1).equals(poster.getString(R.string.liked)));
		poster.findViewById(R.id.header_btn2).performClick();
		Posters_All_like_User_Activity likers = AccountTest.open(poster, Posters_All_like_User_Activity.class);
		ListView lv = list(likers, R.id.mpullListView);
		rows(lv, 2);
		assertEquals("Li Lei", text(row(lv, 1), R.id.member_tx));
		assertEquals("Java Class One", text(row(lv, 1), R.id.class_tx));
	}

	@Test
	public void onlyTheClassesTeacherSeesApplicationsAndDeletesPhotos() {
		signIn(1, 1);
		Class_Particulars_Activity info = Robolectric.buildActivity(Class_Particulars_Activity.class,
				new Intent().putExtra("classId", "402").putExtra("myClassState", "1")).setup().get();
		waitFor(() -> info.findViewById(R.id.header_btn1).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.header_btn1).performClick();
		// As the student, the apply button of class 402 becomes disabled and shows the sent text
		// once the application is accepted.
		waitFor(() -> !info.findViewById(R.id.header_btn1).isEnabled());
		assertEquals(info.getString(R.string.apply_sent), AccountTest.text(info, R.id.header_btn1));
		ApplyListActivity applies = Robolectric.buildActivity(ApplyListActivity.class,
				new Intent().putExtra("classid", "402").putExtra("className", "Java Class Two")).setup().get();
		// Opened by a student, the applications screen shows the server's refusal toast and lists
		// nothing.
		waitFor(() -> "Only the class's teacher sees its applications".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(applies).getCount());
		ClassPhotoActivity photos = Robolectric.buildActivity(ClassPhotoActivity.class,
				new Intent().putExtra("classId", "401").putExtra("identity", "member")).setup().get();
		rows(list(photos), 2);
		shadowOf(list(photos)).performItemClick(0);
		ViewPagePicsActivity pics = AccountTest.open(photos, ViewPagePicsActivity.class);
		assertEquals(View.GONE, pics.findViewById(R.id.rightText).getVisibility());
	}

	@Test
	public void aStudentCreatesNoClassAnOutsiderPostsNoTopicAndAMemberCannotApply() {
		signIn(1, 1);
		Class_Create_Activity create = Robolectric.buildActivity(Class_Create_Activity.class).setup().get();
		input(create, "My Own Class");
		// A student's create is refused by the server: the screen stays open and the server still
		// holds 11 classes.
		waitFor(() -> "Only teachers create classes".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());
		assertEquals(11, server.list("classes").size());
		ClassGambitsActivity topics = Robolectric.buildActivity(ClassGambitsActivity.class,
				new Intent().putExtra("classId", "409")).setup().get();
		rows(list(topics), 1);
		assertEquals(View.GONE, topics.findViewById(R.id.class_input_bar).getVisibility());
		AllClassActivity all = Robolectric.buildActivity(AllClassActivity.class, new Intent().putExtra("form", "myClassActivity")).setup().get();
		input(all, "One");
		rows(list(all), 1);
		row(list(all), 0).findViewById(R.id.row_action).performClick();
		// Applying to a class the student already belongs to is refused, and the server's
		// applications list still holds a single entry.
		waitFor(() -> "Already in this class".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.list("classApplies").size());
	}

	@Test
	public void anExpiredLoginAsksForANewOne() {
		signIn(1, 1);
		new PublicUtils(RuntimeEnvironment.getApplication()).setOauth_token("stale");
		// Cleared again so that the wait below only sees a dialog raised by this screen.
		DialogUtil.dialog = null;
		My_Posters_Activity posters = Robolectric.buildActivity(My_Posters_Activity.class).setup().get();
		waitFor(() -> DialogUtil.dialog != null && DialogUtil.dialog.isShowing());
		// The refused token is wiped from the session, and no posters are listed.
		assertTrue(new PublicUtils(posters).getOauth_token().isEmpty());
		assertEquals(0, list(posters).getCount());
	}
}
