/*
 * Walks the teacher and student course screens through Robolectric against the backend state from
 * BackendTest: my teaching lists, starting and ending a lecture, student and member lists,
 * creating, publishing and marking homework, lecture ratings and live lessons. signIn writes the
 * login into PublicUtils before any screen is built. texts, rows and page turn adapter rows and
 * pager fragments into plain strings that assertions can match on, and byKey reads back what the
 * screens sent to the server. Launches are followed with the open, text and type helpers from
 * AccountTest and with StartTest.next.
 */
package com.coder.kzxt;

import static com.coder.kzxt.AccountTest.open;
import static com.coder.kzxt.AccountTest.text;
import static com.coder.kzxt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.coder.kzxt.activity.BuildNewWorkActivity;
import com.coder.kzxt.activity.CheckStuWorkActivity;
import com.coder.kzxt.activity.ClassRatingActivity;
import com.coder.kzxt.activity.CourseDetailTeacherActivity;
import com.coder.kzxt.activity.GiveClassMemberActivity;
import com.coder.kzxt.activity.LectureClassActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.Members_Of_ClassInfo_Activity;
import com.coder.kzxt.activity.MyWorkActivity;
import com.coder.kzxt.activity.My_Teaching_Activity;
import com.coder.kzxt.activity.PublishWorkActivity;
import com.coder.kzxt.activity.StudentManageActivity;
import com.coder.kzxt.activity.TeaCheckWorkActivity;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.activity.VideoPlayClassActivity;
import com.coder.kzxt.entity.MyCourseBean;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeachingTest extends BackendTest {

	/**
	 * Stores a signed-in user for uid, with a token and secret built from it. uid 2 is the only
	 * one given user type 2; the teacher tests sign in as 2 and the student tests as 1. Call it
	 * before building any activity that reads the login.
	 */
	static PublicUtils signIn(int uid) {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(uid);
		pu.setOauth_token("tok" + uid);
		pu.setOauth_token_secret("sec" + uid);
		pu.setUserType(uid == 2 ? 2 : 1);
		pu.setIsLogin("yes");
		return pu;
	}

	/** Every text of a view and its children, joined. */
	static String texts(View v) {
		// Walks depth first in child order and puts '|' after each text. A row holding TextViews
		// "Java Basics" and "2" gives "Java Basics|2|", which is why assertions match on "name|"
		// prefixes.
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The rows of a list as the adapter draws them, their texts joined. */
	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		// Each row is built fresh by the adapter with no recycled view, so rows not laid out on
		// screen are included. A null adapter yields the empty string. Every row ends in a
		// newline, so split("\n")[i] is row i.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			b.append(texts(a.getView(i, null, lv))).append('\n');
		}
		return b.toString();
	}

	/** The list of a ViewPager page (its fragment's view). */
	static ListView page(android.support.v4.app.FragmentActivity a, int index, int listId) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the index.
		// The page's fragment must already be attached, as the current page or one the pager keeps
		// beside it, or findFragmentByTag returns null.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
		View list = v.findViewById(listId);
		// Pull-to-refresh wrappers are unwrapped to their inner ListView; any other view found
		// must itself be a ListView.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	static View row(ListView lv, int i) {
		// Like rows, this asks the adapter for a new view, so a click on it runs the listeners
		// bound in getView, not those of a visible child.
		return lv.getAdapter().getView(i, null, lv);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Returns the first element of the named server list whose field k reads as v, or null when
	 * none does; the no-lecture check relies on that null. Every element must carry k.
	 */
	static JsonObject byKey(String list, String k, String v) {
		for (JsonElement e : server.list(list)) {
			if (e.getAsJsonObject().get(k).getAsString().equals(v)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The teacher opens course 101 from my teaching, as its row does. */
	static CourseDetailTeacherActivity course101() {
		// The bean marks course 101 as published with two classes, and the detail screen counts as
		// ready once its class list adapter holds both.
		MyCourseBean bean = new MyCourseBean();
		bean.setCourseId("101");
		bean.setCourseName("Java Basics");
		bean.setClassNum("2");
		bean.setPublicCourse("0");
		bean.setStatus("published");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CourseDetailTeacherActivity.class).putExtra("Bean", bean);
		CourseDetailTeacherActivity detail = Robolectric.buildActivity(CourseDetailTeacherActivity.class, i).setup().get();
		waitFor(() -> list(detail, R.id.class_listview).getAdapter().getCount() == 2);
		return detail;
	}

	static void clickDialog(int id) {
		// Always takes the most recent dialog, so consecutive calls reach a dialog opened by the
		// previous click.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void myTeachingListsPublishedAndUnpublishedCoursesAndACourseOpensItsClasses() {
		signIn(2);
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		// Signed in as the teacher, the my-teaching entry of the me tab starts the course list
		// screen.
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(R.id.sliding_my_teaching_layout).performClick();
		My_Teaching_Activity teaching = open(main, My_Teaching_Activity.class);
		ViewPager pager = (ViewPager) teaching.findViewById(R.id.pager);
		ListView published = page(teaching, 0, R.id.pullListView);
		// Waiting for the last course stops the count check from seeing a half-filled list; Java
		// Basics must be the first row.
		waitFor(() -> rows(published).contains("Python Basics"));
		assertEquals(2, published.getAdapter().getCount());
		assertTrue(rows(published).startsWith("Java Basics|"));
		pager.setCurrentItem(1);
		// Page 1 is looked up only after the pager switches to it, so its fragment exists.
		ListView unpublished = page(teaching, 1, R.id.pullListView);
		waitFor(() -> rows(unpublished).contains("History Basics"));
		// the title's choice shows the public courses
		teaching.findViewById(R.id.title).performClick();
		ListView choice = list(teaching, R.id.listview);
		// Picks item 1 of the title's choice list. Afterwards the published page holds the public
		// course and no longer the ordinary ones.
		choice.performItemClick(null, 1, 1);
		waitFor(() -> rows(published).contains("Open Java Lectures"));
		assertFalse(rows(published).contains("Python Basics"));
		row(published, 0).performClick();
		Intent i = StartTest.next(teaching, CourseDetailTeacherActivity.class);
		// The row passes its bean on, still marked published, and the detail screen built from
		// that intent lists its class with a member count of one.
		assertEquals("published", ((MyCourseBean) i.getSerializableExtra("Bean")).getStatus());
		CourseDetailTeacherActivity detail = Robolectric.buildActivity(CourseDetailTeacherActivity.class, i).setup().get();
		waitFor(() -> rows(list(detail, R.id.class_listview)).contains("Open Java Class"));
		assertTrue(rows(list(detail, R.id.class_listview)).contains("1人"));
	}

	@Test
	public void aLectureBeginsAndEndsOnTheServer() {
		signIn(2);
		CourseDetailTeacherActivity detail = course101();
		// The detail area of class row 0 opens the lecture screen for that class. Its member count
		// of 3 has to load before the begin control is used.
		row(list(detail, R.id.class_listview), 0).findViewById(R.id.ll_class_detail).performClick();
		LectureClassActivity lecture = open(detail, LectureClassActivity.class);
		waitFor(() -> text(lecture, R.id.tv_member_count).equals("3人"));
		waitFor(() -> lecture.findViewById(R.id.ll_sign_classing_bottom).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lecture.findViewById(R.id.rl_after_class_bottom).getVisibility());
		lecture.findViewById(R.id.rl_sign_classing).performClick();
		Dialog begin = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) begin.findViewById(R.id.sign_wheelView);
		// The wheel's default duration has to be set before confirming. Unchecking the box starts
		// the lecture without sign-in.
		waitFor(() -> "45分钟".equals(wheel.getSelectionItem()));
		((android.widget.CheckBox) begin.findViewById(R.id.cb_sign)).setChecked(false);
		begin.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> lecture.findViewById(R.id.rl_after_class_bottom).getVisibility() == View.VISIBLE);
		JsonObject teach = byKey("classTeaches", "number", "T2");
		assertEquals("teaching", teach.get("status").getAsString());
		// 45 minutes is 2700 seconds, so endAt should be about now plus 2700. The lower bound of
		// 2600 leaves 100 seconds for the time between the server storing it and this check.
		long left = teach.get("endAt").getAsLong() - System.currentTimeMillis() / 1000;
		assertTrue(left > 2600 && left <= 2700);
		// Ending takes two dialogs: the after-class choice, then a confirmation. teach is read
		// again afterwards, so the check relies on the server changing this same record.
		lecture.findViewById(R.id.rl_sign_after_class).performClick();
		clickDialog(R.id.tv_after_class);
		clickDialog(R.id.rightTextView);
		waitFor(() -> lecture.findViewById(R.id.ll_sign_classing_bottom).getVisibility() == View.VISIBLE);
		assertEquals("ended", teach.get("status").getAsString());
		assertEquals(View.GONE, lecture.findViewById(R.id.rl_after_class_bottom).getVisibility());
	}

	@Test
	public void aLectureBegunWithSignInLeftOnAsksForSignIn() {
		signIn(2);
		CourseDetailTeacherActivity detail = course101();
		row(list(detail, R.id.class_listview), 0).findViewById(R.id.ll_class_detail).performClick();
		LectureClassActivity lecture = open(detail, LectureClassActivity.class);
		waitFor(() -> lecture.findViewById(R.id.ll_sign_classing_bottom).getVisibility() == View.VISIBLE);
		lecture.findViewById(R.id.rl_sign_classing).performClick();
		Dialog begin = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) begin.findViewById(R.id.sign_wheelView);
		waitFor(() -> "45分钟".equals(wheel.getSelectionItem()));
		begin.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> lecture.findViewById(R.id.rl_after_class_bottom).getVisibility() == View.VISIBLE);
		// With the checkbox left as it opens, the stored lecture asks for sign-in.
		assertEquals("1", byKey("classTeaches", "number", "T2").get("needSignIn").getAsString());
	}

	@Test
	public void aClassesStudentsAreListedAndAMembersPageOpens() {
		signIn(2);
		CourseDetailTeacherActivity detail = course101();
		// Student management of class row 0 lists the class's three students, each with a number
		// and a class.
		row(list(detail, R.id.class_listview), 0).findViewById(R.id.student_management).performClick();
		StudentManageActivity students = open(detail, StudentManageActivity.class);
		ListView lv = list(students, R.id.student_listview);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertTrue(rows(lv).startsWith("Li Lei|学号: 2024001|班级: Java Class One|"));
		assertTrue(rows(lv).contains("Zhang Wei|学号: 2024003|"));
		// The avatar of row 1 opens the member page for user 11, whose name then loads into the
		// header.
		row(lv, 1).findViewById(R.id.student_image).performClick();
		Members_Of_ClassInfo_Activity member = AccountTest.open(students, Members_Of_ClassInfo_Activity.class);
		assertEquals("11", member.getIntent().getStringExtra("userid"));
		waitFor(() -> AccountTest.text(member, R.id.header_title).equals("Wang Xiao"));
		// the whole course's students, its rows counted below the list's header
		detail.findViewById(R.id.course_members).performClick();
		GiveClassMemberActivity members = open(detail, GiveClassMemberActivity.class);
		ListView all = list(members, R.id.member_listview);
		waitFor(() -> all.getAdapter().getCount() == 6);
		assertTrue(rows(all).contains("Liu Yang|Java Evening Class|"));
		// The position passed counts the header row, as the adapter positions here do, and it maps
		// to user 13.
		all.performItemClick(null, 4, 4);
		assertEquals("13", StartTest.next(members, Members_Of_ClassInfo_Activity.class).getStringExtra("userid"));
	}

	@Test
	public void aHomeworkIsCreatedWithATitlePublishedAndListed() {
		signIn(2);
		CourseDetailTeacherActivity detail = course101();
		row(list(detail, R.id.class_listview), 0).findViewById(R.id.work_management).performClick();
		TeaCheckWorkActivity works = open(detail, TeaCheckWorkActivity.class);
		ListView lv = list(works, R.id.course_listview);
		waitFor(() -> rows(lv).contains("Week 1 homework"));
		assertFalse(rows(lv).contains("Mid-term exam"));
		works.findViewById(R.id.rightText).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// Confirming with an empty title only shows a toast: the dialog stays open and the
		// server's paper list keeps its 2 entries.
		add.findViewById(R.id.btn_sure).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.list("testPapers").size());
		((TextView) add.findViewById(R.id.title)).setText("Week 2 homework");
		add.findViewById(R.id.btn_sure).performClick();
		// A titled confirm opens the build screen carrying that title. Its right action saves the
		// paper, which then appears as row 1 with a creation time and is not yet published.
		BuildNewWorkActivity build = open(works, BuildNewWorkActivity.class);
		assertEquals("Week 2 homework", text(build, R.id.title));
		build.findViewById(R.id.rightText).performClick();
		waitFor(() -> rows(lv).contains("Week 2 homework|"));
		assertTrue(rows(lv).contains("Week 2 homework|创建时间："));
		assertTrue(rows(lv).split("\n")[1].contains("未发布"));
		// Publishing row 1 changes its status in the list and stores release 1 with a limitedTime
		// of 2 on the server.
		row(lv, 1).performClick();
		PublishWorkActivity publish = open(works, PublishWorkActivity.class);
		publish.findViewById(R.id.publish_btn).performClick();
		waitFor(() -> rows(lv).split("\n")[1].contains("已发布"));
		JsonObject paper = byKey("testPapers", "title", "Week 2 homework");
		assertEquals("1", paper.get("release").getAsString());
		assertEquals("2", paper.get("limitedTime").getAsString());
	}

	@Test
	public void aPapersSubmissionsAreShownAndMarkingStoresTheScore() {
		signIn(2);
		// The screen is opened directly, with int ids for course 101 and class 401 and with
		// workType 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TeaCheckWorkActivity.class)
				.putExtra("courseId", 101).putExtra("classId", 401).putExtra("workType", 1).putExtra("publicCourse", "0");
		TeaCheckWorkActivity works = Robolectric.buildActivity(TeaCheckWorkActivity.class, i).setup().get();
		ListView lv = list(works, R.id.course_listview);
		waitFor(() -> rows(lv).contains("Week 1 homework"));
		// "2 / |3|" is two text views, a count of 2 and then 3. That means two submissions out of
		// three students, matching the two rows on the done page and the one on the undone page
		// below.
		assertTrue(rows(lv).contains("2 / |3|"));
		row(lv, 0).performClick();
		MyWorkActivity work = open(works, MyWorkActivity.class);
		ViewPager pager = (ViewPager) work.findViewById(R.id.pager);
		// The pager's adapter arrives with the data. Idling the main looper then runs the fragment
		// transactions, so both pages have views before page() looks them up.
		waitFor(() -> pager.getAdapter() != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView done = page(work, 0, R.id.check_work_list);
		ListView undone = page(work, 1, R.id.check_work_list);
		assertTrue(rows(done).startsWith("Li Lei|"));
		assertTrue(rows(done).contains("|5|待阅|\n"));
		assertTrue(rows(done).contains("Wang Xiao|") && rows(done).contains("|88分|"));
		assertEquals("Zhang Wei|\n", rows(undone));
		// Opening a submission starts the marking screen and finishes the list screen.
		row(done, 0).performClick();
		Intent check = StartTest.next(work, CheckStuWorkActivity.class);
		assertTrue(work.isFinishing());
		CheckStuWorkActivity mark = Robolectric.buildActivity(CheckStuWorkActivity.class, check).setup().get();
		assertEquals("Li Lei", text(mark, R.id.stu_name));
		// A score of 120 is refused with the server's range message, which is waited for because
		// it arrives later. A score of 90 is accepted and the screen closes.
		type(mark, R.id.score_edit, "120");
		mark.findViewById(R.id.submit_score).performClick();
		waitFor(() -> "The score is out of range".equals(ShadowToast.getTextOfLatestToast()));
		type(mark, R.id.score_edit, "90");
		mark.findViewById(R.id.submit_score).performClick();
		waitFor(mark::isFinishing);
		// Submission 801 now holds the score and the status finished.
		JsonObject result = byKey("paperSubmissions", "id", "801");
		assertEquals("90", result.get("score").getAsString());
		assertEquals("finished", result.get("status").getAsString());
	}

	@Test
	public void aStudentsRatingOfALectureIsHeldByTheServer() {
		signIn(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ClassRatingActivity.class)
				.putExtra("number", "T1").putExtra("classId", "401").putExtra("isTeacher", "0").putExtra("userType", 1);
		ClassRatingActivity rate = Robolectric.buildActivity(ClassRatingActivity.class, i).setup().get();
		assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_no_grade).getVisibility());
		((RatingBar) rate.findViewById(R.id.teacher_ratingbar)).setRating(4);
		((RatingBar) rate.findViewById(R.id.course_ratingbar)).setRating(5);
		((RatingBar) rate.findViewById(R.id.course_interaction_ratingbar)).setRating(3);
		rate.findViewById(R.id.submit).performClick();
		waitFor(rate::isFinishing);
		// Stars are stored as percentages, 20 per star, so 4, 5 and 3 stars become 80, 100 and 60.
		// The screen finishes with result code 10012.
		assertEquals(10012, shadowOf(rate).getResultCode());
		JsonObject mine = null;
		// Keeps the last evaluation by uid 1; if there is none, mine stays null and the reads
		// below throw.
		for (JsonElement e : byKey("classTeaches", "number", "T1").getAsJsonArray("evaluations")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals("1")) {
				mine = e.getAsJsonObject();
			}
		}
		assertEquals(80.0, mine.get("tq").getAsDouble(), 0);
		assertEquals(100.0, mine.get("cq").getAsDouble(), 0);
		assertEquals(60.0, mine.get("ci").getAsDouble(), 0);
	}

	@Test
	public void aCoursesLiveLessonsAreListedAndOneOpensTheLiveRoom() {
		signIn(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayClassActivity.class)
				.putExtra("treeid", "101").putExtra("iscenter", "0").putExtra("isJoinStudy", "1").putExtra("classId", "401");
		// The lesson list loads one live lesson. Tapping it asks for confirmation, and the
		// positive button starts the live room.
		VideoPlayClassActivity lives = Robolectric.buildActivity(VideoPlayClassActivity.class, i).setup().get();
		ListView lv = ((PullToRefreshListView) lives.findViewById(R.id.listview_class)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(rows(lv).contains("|Lesson 1|"));
		assertTrue(rows(lv).contains("正在直播"));
		lv.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent live = StartTest.next(lives, VideoLiveActivity.class);
		assertEquals("301", live.getStringExtra("liveLessonId"));
		assertEquals("http://www.courses.example/live/1301", live.getStringExtra("liveUrl"));
		// CurLiveInfo is static, so the room number 1301 set for this lesson is still readable
		// after the launch.
		assertEquals(1301, CurLiveInfo.getRoomNum());
	}

	@Test
	public void lecturesAndRatingsKeepTheirRules() {
		// a class without members can't begin
		signIn(2);
		// Class 407 of course 102 has no members, so beginning is refused at once with a toast and
		// no lecture record for it reaches the server.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LectureClassActivity.class).putExtra("className", "Python Class")
				.putExtra("classId", "407").putExtra("flag", "online").putExtra("courseId", "102").putExtra("publicCourse", "0");
		LectureClassActivity lecture = Robolectric.buildActivity(LectureClassActivity.class, i).setup().get();
		waitFor(() -> text(lecture, R.id.tv_member_count).equals("0人"));
		lecture.findViewById(R.id.rl_sign_classing).performClick();
		assertEquals("成员为零，不能发起上课", ShadowToast.getTextOfLatestToast());
		assertNull(byKey("classTeaches", "classId", "407"));
		// only a class's own students rate its lectures
		signIn(2);
		// The server refuses the teacher, uid 2, rating with student extras. The toast is waited
		// for, the screen stays open, and T1 keeps its single evaluation.
		Intent r = new Intent(RuntimeEnvironment.getApplication(), ClassRatingActivity.class)
				.putExtra("number", "T1").putExtra("classId", "401").putExtra("isTeacher", "0").putExtra("userType", 1);
		ClassRatingActivity rate = Robolectric.buildActivity(ClassRatingActivity.class, r).setup().get();
		((RatingBar) rate.findViewById(R.id.teacher_ratingbar)).setRating(1);
		((RatingBar) rate.findViewById(R.id.course_ratingbar)).setRating(1);
		((RatingBar) rate.findViewById(R.id.course_interaction_ratingbar)).setRating(1);
		rate.findViewById(R.id.submit).performClick();
		waitFor(() -> "Only the class's students rate it".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rate.isFinishing());
		assertEquals(1, byKey("classTeaches", "number", "T1").getAsJsonArray("evaluations").size());
	}
}
