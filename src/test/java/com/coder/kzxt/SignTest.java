/*
 * Robolectric tests drive the app's attendance sign-in screens (the teacher's manage screen, the
 * student's sign screen, QR capture, notice and record lists) against the backend inherited from
 * BackendTest, then read the `server` lists back to check what was stored. Static helpers set
 * state shared by every screen in the process: the logged-in user through PublicUtils, the
 * simulated GPS fix, the active network and the time of the last sign tap. A test logs in as a
 * role, sometimes seeds a running sign-in, and opens a screen with the same extras the app passes.
 * It then waits for the UI to settle, acts, and asserts on the stored sign-in and its records.
 * Tests that switch users call signIn again between screens, so each later screen reads the new
 * user.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.MipcaActivityCapture;
import com.coder.kzxt.activity.NoticeActivity;
import com.coder.kzxt.activity.My_ShakeSignRecord_Activity;
import com.coder.kzxt.activity.SignClassRecordActivity;
import com.coder.kzxt.activity.SignDetail_Activity;
import com.coder.kzxt.activity.SignManageActivityNew;
import com.coder.kzxt.activity.SignRecord_Activity;
import com.coder.kzxt.activity.Sign_Student_Activity_New;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.Cache;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mining.app.zxing.camera.CameraManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Attendance sign-in (Sign_Student_Activity_New runs instrumented: see robolectric.properties). */
public class SignTest extends BackendTest {

	/** The device plays the app's short sound (res/raw/ok) as any media. */
	@Before
	public void playableSound() {
		// MediaInfo(100, 0) gives the sound a 100 ms duration and no preparation delay. Without
		// registering the resource URI, ShadowMediaPlayer has no info for that data source and a
		// player built from it cannot be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.ok),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Every helper uses this application context, so preferences and system services are the same
	 * for all screens within a test.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The token secret is derived from the uid, so uid 2 gets "sec2". The tests use uid 1 with
	 * type 1 as the student and uid 2 with type 2 as the teacher.
	 */
	static void signIn(int uid, String token, int type) {
		PublicUtils pu = new PublicUtils(app());
		pu.setUid(uid);
		pu.setOauth_token(token);
		pu.setOauth_token_secret("sec" + uid);
		pu.setUserType(type);
		pu.setIsLogin("yes");
	}

	/** The device's location service reports this place. */
	static void standAt(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The fix is stamped with the current time so it counts as fresh. simulateLocation makes
		// it the last known location and passes it to registered listeners.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline. Otherwise a connected, available Wi-Fi network
		// is reported.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Linear search of the server's sign-ins by number string. A null result lets tests assert
	 * that no sign-in was created.
	 */
	static JsonObject sign(String number) {
		for (JsonElement e : server.list("signIns")) {
			if (e.getAsJsonObject().get("number").getAsString().equals(number)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject record(String number, String uid) {
		// Precondition: the sign-in must exist, otherwise sign returns null and this line throws
		// NullPointerException. User ids are compared as strings.
		for (JsonElement e : sign(number).getAsJsonArray("records")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A sign-in of class 401 running since a minute ago at (30.5, 114.3), within 100 m. */
	static void running() {
		// Status "1" marks it running, which the teacher test also checks. x holds the longitude
		// and y the latitude. The number is the same one the server gives a sign-in the teacher
		// starts, so both routes lead to record lookups under 100003.
		server.list("signIns").add(JsonParser.parseString("{\"number\":\"100003\",\"courseId\":\"101\",\"classId\":\"401\","
				+ "\"publicCourse\":\"0\",\"status\":\"1\",\"ago\":\"60\",\"x\":\"114.3\",\"y\":\"30.5\",\"signRange\":\"100\","
				+ "\"signTime\":\"0\",\"records\":[],\"logs\":[]}"));
	}

	/** The student's sign screen, opened from a sign-in notice as NotifiAdapter does. */
	static Sign_Student_Activity_New studentScreen(String number) {
		Intent i = new Intent(app(), Sign_Student_Activity_New.class);
		i.putExtra("courseId", "101");
		i.putExtra("classId", "401");
		i.putExtra("number", number);
		i.putExtra("status", "signIn");
		i.putExtra("publicCourse", "0");
		// setup() takes the activity through create, start, resume and visible before returning
		// it, so the screen's first requests are already under way.
		return Robolectric.buildActivity(Sign_Student_Activity_New.class, i).setup().get();
	}

	/** The teacher's sign screen, opened from LectureClassActivity's sign row: the class as a CourseClassBean. */
	static SignManageActivityNew manageScreen() {
		return manageScreen(101, 401, "0");
	}

	static SignManageActivityNew manageScreen(int courseId, int classId, String publicCourse) {
		// The teacher screen takes numeric ids inside a serialized bean, whereas the student
		// screen takes string extras.
		CourseClassBean bean = new CourseClassBean();
		bean.setCourseId(courseId);
		bean.setId(classId);
		bean.setPublicCourse(publicCourse);
		Intent i = new Intent(app(), SignManageActivityNew.class);
		i.putExtra("bean", bean);
		return Robolectric.buildActivity(SignManageActivityNew.class, i).setup().get();
	}

	static String text(Activity a, int id) {
		// Assumes the view is a TextView; any other view type throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Static, so the spacing between taps holds across screens and across tests in the same JVM.
	 * It starts at 0.
	 */
	private static long lastTap;

	/** The student taps the sign button; as a user would, not twice within a second (a double tap is ignored). */
	static void tapSign(Sign_Student_Activity_New s) {
		// With lastTap at 5000 ms and the clock at 5400, wait is 700, so the thread sleeps 700 ms.
		// On the first call, lastTap is 0 and wait is negative, so there is no sleep. 1100 leaves
		// a margin over one second, measured on the real clock.
		long wait = lastTap + 1100 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		s.findViewById(R.id.sign_begin_iv).performClick();
		// Stamped after the click, so the next gap is measured from this tap.
		lastTap = System.currentTimeMillis();
	}

	static void waitForSigned(Sign_Student_Activity_New s) {
		// Signed means the status text equals the app's sign_complete string.
		waitFor(() -> text(s, R.id.sign_status_text).equals(s.getString(R.string.sign_complete)));
	}

	@Test
	public void teacherStartsAndStopsASignIn() {
		signIn(2, "tok2", 2);
		standAt(30.5, 114.3);
		SignManageActivityNew a = manageScreen();
		// The sign-in is started only after the place is shown, so it carries the simulated fix
		// that the assertions below check.
		waitFor(() -> text(a, R.id.tv_sign_place).contains("30.5"));
		a.findViewById(R.id.rl_sign).performClick();
		// isSigning is a static field of the activity, so it reflects whichever manage screen last
		// changed it.
		waitFor(() -> SignManageActivityNew.isSigning);
		JsonObject s = sign("100003");
		assertEquals("1", s.get("status").getAsString());
		assertEquals("30.5", s.get("y").getAsString());
		assertEquals("114.3", s.get("x").getAsString());
		assertTrue(text(a, R.id.tv_sign_number).endsWith("100003"));

		// A second click on the same row ends the running sign-in, which the server stores as
		// status "2".
		a.findViewById(R.id.rl_sign).performClick();
		waitFor(() -> !SignManageActivityNew.isSigning);
		assertEquals("2", sign("100003").get("status").getAsString());
		assertEquals(a.getString(R.string.sign_start), text(a, R.id.tv_sign_number));
	}

	@Test
	public void aSignInOfAnyTaughtClassReachesItsStudentThroughTheClassNotice() {
		signIn(2, "tok2", 2);
		standAt(30.5, 114.3);
		// A different course and class, marked as a public course, show that a sign-in is not tied
		// to the seeded class 401.
		SignManageActivityNew a = manageScreen(201, 408, "1");
		waitFor(() -> text(a, R.id.tv_sign_place).contains("30.5"));
		a.findViewById(R.id.rl_sign).performClick();
		waitFor(() -> SignManageActivityNew.isSigning);
		signIn(1, "tok1", 1);
		// The notice list is opened for room "c408", and its single row is the sign-in just
		// started.
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent(app(), NoticeActivity.class).putExtra("chatRoomId", "c408")).setup().get();
		ListView lv = ((PullToRefreshListView) notices.findViewById(R.id.pullListView)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).performItemClick(0);
		// The student screen is built from the intent the notice row started.
		Sign_Student_Activity_New s = Robolectric.buildActivity(Sign_Student_Activity_New.class, StartTest.next(notices, Sign_Student_Activity_New.class)).setup().get();
		// time_ly becoming visible marks that the screen has loaded the running sign-in, and
		// tapping any earlier could act on no data.
		waitFor(() -> s.findViewById(R.id.time_ly).getVisibility() == View.VISIBLE);
		tapSign(s);
		waitForSigned(s);
		assertEquals("1", record("100003", "1").get("isSignIn").getAsString());
	}

	@Test
	public void aStudentSignsInWithTheNumber() {
		running();
		signIn(1, "tok1", 1);
		// The offset is about 11 m north and 10 m east, roughly 15 m in all, well inside the 100 m
		// range, so inRange is "1".
		standAt(30.5001, 114.3001);
		Sign_Student_Activity_New s = studentScreen("100003");
		waitFor(() -> s.findViewById(R.id.time_ly).getVisibility() == View.VISIBLE);
		tapSign(s);
		waitForSigned(s);
		// The stored record is awaited separately because the screen's status can change before
		// the server list is read.
		waitFor(() -> record("100003", "1") != null);
		JsonObject rec = record("100003", "1");
		assertEquals("1", rec.get("isSignIn").getAsString());
		assertEquals("1", rec.get("inRange").getAsString());
	}

	@Test
	public void aNumberThatNoLongerRunsIsRefusedWithTheServersMessage() {
		signIn(1, "tok1", 1);
		// 100001 is an ended sign-in, so the screen shows the server's refusal in a dialog and no
		// record is written.
		Sign_Student_Activity_New s = studentScreen("100001");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("本次签到已结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertNull(record("100001", "1"));
		// a later notice shows its own message
		ShadowDialog.getLatestDialog().dismiss();
		online(false);
		tapSign(s);
		// Offline, the tap shows the offline reminder at once, with no wait and no server call.
		assertEquals(s.getString(R.string.sign_outline_remind), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void aStudentSignsInByQrCode() {
		running();
		signIn(1, "tok1", 1);
		standAt(30.5, 114.3);
		Sign_Student_Activity_New s = studentScreen("100003");
		// This row opens the QR capture screen, whose start intent is taken below.
		s.findViewById(R.id.sgin_ing_ly).performClick();
		Intent scan = StartTest.next(s, MipcaActivityCapture.class);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		// a code that is no sign-in's number is refused with the server's message
		assertTrue(CameraManager.get().present("999999"));
		// An unknown code keeps the capture open and shows the server's text. A valid number then
		// finishes it and signs the student.
		waitFor(() -> text(capture, R.id.tv_scan_result).equals("签到码错误"));
		assertFalse(capture.isFinishing());
		assertTrue(CameraManager.get().present("100003"));
		waitFor(capture::isFinishing);
		assertEquals("1", record("100003", "1").get("isSignIn").getAsString());
		waitForSigned(s);
	}

	@Test
	public void recordsShowWhoSignedAndTheTeacherChangesAStudentsState() {
		signIn(2, "tok2", 2);
		// SignClassRecordActivity's "点名记录"
		Intent i = new Intent(app(), SignRecord_Activity.class);
		i.putExtra("courseId", "101");
		i.putExtra("classId", "401");
		i.putExtra("publicCourse", "0");
		SignRecord_Activity list = Robolectric.buildActivity(SignRecord_Activity.class, i).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullListView)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// newest first: 100002 (Li Lei signed), then 100001 (Wang Fang signed, Zhang Wei on leave)
		View older = lv.getAdapter().getView(2, null, lv);
		assertEquals("(1人)", text(older, R.id.tv_already_sign_person));
		assertEquals("(2人)", text(older, R.id.tv_no_sign_person));
		older.findViewById(R.id.ll_already_sign_record).performClick();
		SignDetail_Activity detail = Robolectric.buildActivity(SignDetail_Activity.class,
				StartTest.next(list, SignDetail_Activity.class)).setup().get();
		ListView dl = ((PullToRefreshListView) detail.findViewById(R.id.pullListView)).getRefreshableView();
		waitFor(() -> dl.getAdapter() != null && dl.getAdapter().getCount() == 2);
		assertEquals("已签到1人", text(detail, R.id.sign));
		assertEquals("未签到2人", text(detail, R.id.noSign));
		// the unsigned students: Li Lei, then Zhang Wei with his "leave" tag
		detail.findViewById(R.id.signDetail_noSign).performClick();
		waitFor(() -> dl.getAdapter().getCount() == 3);
		View leiRow = dl.getAdapter().getView(1, null, dl);
		assertEquals("Li Le...", text(leiRow, R.id.sign_User));
		// The edit dialog is confirmed with rightTextView after marking signed and picking grid
		// item 1. The server then stores that student as signed with the single tag "late".
		leiRow.findViewById(R.id.signDetails_type).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.rl_already_sign).performClick();
		android.widget.GridView grid = (android.widget.GridView) edit.findViewById(R.id.child_gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		edit.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> record("100001", "1") != null && record("100001", "1").get("isSignIn").getAsString().equals("1"));
		JsonArray held = record("100001", "1").getAsJsonArray("tags");
		assertEquals("[\"late\"]", held.toString());
		// The detail screen's signed count goes from 1 to 2 after the change.
		waitFor(() -> text(detail, R.id.sign).equals("已签到2人"));

		// the student's own records (from the sign screen's "签到记录") show both sign-ins signed
		signIn(1, "tok1", 1);
		Intent mine = new Intent(app(), My_ShakeSignRecord_Activity.class);
		mine.putExtra("courseId", "101");
		mine.putExtra("classId", "401");
		// An empty number asks for the class's records rather than one sign-in.
		mine.putExtra("number", "");
		mine.putExtra("publicCourse", "0");
		My_ShakeSignRecord_Activity own = Robolectric.buildActivity(My_ShakeSignRecord_Activity.class, mine).setup().get();
		ListView ol = (ListView) own.findViewById(R.id.mySignRecord_listview);
		// Header and footer views count in the adapter, so they are subtracted before comparing
		// with the two sign-ins.
		int extra = ol.getHeaderViewsCount() + ol.getFooterViewsCount();
		waitFor(() -> ol.getVisibility() == View.VISIBLE && ol.getAdapter().getCount() - extra == 2);
		for (int n = 0; n < 2; n++) {
			assertEquals("已签到", text(ol.getAdapter().getView(ol.getHeaderViewsCount() + n, null, ol), R.id.tv_already_sign));
		}
	}

	@Test
	public void anOfflineSignInIsCommittedWhenThePersonCentreLoads() throws Exception {
		running();
		signIn(1, "tok1", 1);
		// the device's clock (Robolectric's, which the sign screen reads) shows the real time
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		online(false);
		Sign_Student_Activity_New s = studentScreen("100003");
		tapSign(s);
		// Offline, the tap stores one pending entry under "1normal" and nothing reaches the
		// server.
		assertEquals(1, Cache.get(app()).getAsJSONArray("1normal").length());
		assertNull(record("100003", "1"));
		s.finish();

		online(true);
		// Tapping the "me" tab of the main screen uploads the pending entry. The record arrives
		// with online "0", and the cache key is then removed.
		Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get().findViewById(R.id.tab_me).performClick();
		waitFor(() -> record("100003", "1") != null);
		assertEquals("0", record("100003", "1").get("online").getAsString());
		waitFor(() -> Cache.get(app()).getAsJSONArray("1normal") == null);
	}

	@Test
	public void aSignInFromOutsideTheRangeIsRecordedAsOutOfRange() {
		running();
		signIn(1, "tok1", 1);
		// 0.02 degrees of latitude is about 2.2 km, far beyond 100 m. The sign still counts, but
		// inRange is "0".
		standAt(30.52, 114.3);
		Sign_Student_Activity_New s = studentScreen("100003");
		waitFor(() -> s.findViewById(R.id.time_ly).getVisibility() == View.VISIBLE);
		tapSign(s);
		waitForSigned(s);
		assertEquals("0", record("100003", "1").get("inRange").getAsString());
		// a second visit finds the sign-in done (1006) and offers no new one
		Sign_Student_Activity_New again = studentScreen("100003");
		waitForSigned(again);
		assertEquals(1, sign("100003").getAsJsonArray("records").size());
	}

	@Test
	public void onlyTheClassTeacherStartsASignInAndOnlyOneRuns() {
		signIn(1, "tok1", 1);
		SignManageActivityNew byStudent = manageScreen();
		// A student's attempt is refused with a toast, and since nothing was seeded, no sign-in
		// exists.
		byStudent.findViewById(R.id.rl_sign).performClick();
		waitFor(() -> "只有本班老师可以发起签到".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SignManageActivityNew.isSigning);
		assertNull(sign("100003"));

		// With a running sign-in seeded, the teacher's second start is refused and no further
		// number is created.
		running();
		signIn(2, "tok2", 2);
		SignManageActivityNew second = manageScreen();
		second.findViewById(R.id.rl_sign).performClick();
		waitFor(() -> "本班已有进行中的签到".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SignManageActivityNew.isSigning);
		assertNull(sign("100004"));
	}

	@Test
	public void aStudentSignsInBySoundWhileTheTeacherPlaysTheNumber() {
		signIn(2, "tok2", 2);
		SignManageActivityNew teacher = manageScreen();
		teacher.findViewById(R.id.tv_voice_sign).performClick();
		waitFor(() -> SignManageActivityNew.isSigning);
		// Choosing sound signing leaves selectPosition at 1.
		assertEquals(1, SignManageActivityNew.selectPosition);

		signIn(1, "tok1", 1);
		Sign_Student_Activity_New s = studentScreen("100003");
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the teacher's screen plays the number again every three seconds; the student's phone hears it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForSigned(s);
		waitFor(() -> record("100003", "1") != null);
		JsonObject rec = record("100003", "1");
		assertEquals("1", rec.get("isSignIn").getAsString());
		assertEquals("1", rec.get("online").getAsString());
	}

	@Test
	public void aClassesLecturesAreListedWithTheirDates() {
		signIn(2, "tok2", 2);
		Intent i = new Intent(app(), SignClassRecordActivity.class);
		i.putExtra("classId", "401");
		i.putExtra("courseId", "101");
		i.putExtra("publicCourse", "0");
		SignClassRecordActivity a = Robolectric.buildActivity(SignClassRecordActivity.class, i).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullRefresh)).getRefreshableView();
		// Waits until the adapter holds more than its header and footer, meaning at least one
		// lecture row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The row text is passed as the failure message, so a mismatch shows the actual date.
		assertTrue(text(row, R.id.tv_sign_date), text(row, R.id.tv_sign_date).startsWith("2023-11-1"));
	}
}

