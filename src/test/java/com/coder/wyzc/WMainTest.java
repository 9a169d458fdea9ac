/*
 * Drives the app's main, registration, profile, phone-binding and feedback screens through
 * Robolectric. Each test builds an activity, types into or clicks its views, follows the Intent it
 * starts with next, and then checks two things: the text the screens render and the JSON the
 * shared server fixture now holds. signedIn has to run before an activity is built so that the
 * screen sees a logged-in uid 1 when it is created. Tests that skip it cover the logged-out paths.
 * The helpers are static so that WNotesTest can import and reuse them.
 */
package com.coder.wyzc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coder.kzxt.BackendTest;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.My_Course_Activity;
import com.coder.kzxt.activity.SettingActivity;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.Binding_MobilePhone_Activity;
import com.coder.wyzc.activity.ChangePhoneNumberActivity;
import com.coder.wyzc.activity.MainActivity;
import com.coder.wyzc.activity.ModifyActivity;
import com.coder.wyzc.activity.ModifyMottoActivity;
import com.coder.wyzc.activity.ModifyQQActivity;
import com.coder.wyzc.activity.ModifySexActivity;
import com.coder.wyzc.activity.RegistActivity;
import com.coder.wyzc.activity.SuggestActivity;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.activity.MainBottomTabPagerActivity;
import com.coder.wyzc.activity.SelectStudyStepActivity;
import com.coder.wyzc.activity.ThinkStudyCourseAcitvity;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

/** The older version's main screens, registration and profile, against the backend stand-in. */
public class WMainTest extends BackendTest {

	/**
	 * Stores uid 1, a token and secret pair, the display name and the login flag through
	 * PublicUtils. It returns the instance so a caller can overwrite a single field afterwards, as
	 * the expired-login test in WNotesTest does with the token.
	 */
	static PublicUtils signedIn() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setIsLogin("yes");
		return pu;
	}

	/**
	 * The first seeded user, the one whose uid signedIn claims. Tests read the values the server
	 * wrote back from it, and the profile test adds a property to it before the screen loads.
	 */
	static JsonObject user1() {
		return server.list("users").get(0).getAsJsonObject();
	}

	/**
	 * The id must name a TextView or a subclass of it. A missing id throws NullPointerException
	 * and any other view type throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup, but inside an adapter row obtained from getView rather than inside the
	 * activity's own layout.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The titles of the seed's boutique (quality) courses, in order. */
	static List<String> boutique() {
		// Keeps every course that has a quality key, whatever that key's value, in seed order. The
		// home lists show these titles after one header row, so the tests expect a row count of
		// this size plus one.
		List<String> out = new ArrayList<String>();
		for (JsonElement e : server.list("courses")) {
			if (e.getAsJsonObject().has("quality")) {
				out.add(e.getAsJsonObject().get("courseTitle").getAsString());
			}
		}
		return out;
	}

	@Test
	public void theSlidingMainShowsTheBannerCoursesAndDirections() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.my_listview);
		// The count is boutique size plus one because of the header row. For the same reason, row
		// 1 holds the first boutique title.
		waitFor(() -> list.getAdapter().getCount() == boutique().size() + 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(boutique().get(0), text(row, R.id.boutique_course_name));
		// Clicking the first course row must open the catalogue with that course's treeid and
		// teacher name taken from the seed.
		list.performItemClick(row, 1, 1);
		Intent catalogue = next(main, "Course_Catalogue_Activity");
		assertEquals("101", catalogue.getStringExtra("treeid"));
		assertEquals("Han Meimei", catalogue.getStringExtra("teacherName"));
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		// Row 3 is a course for which the catalogue receives an empty teacherName rather than a
		// missing extra.
		assertEquals("", next(main, "Course_Catalogue_Activity").getStringExtra("teacherName"));
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		assertEquals(2, dots.getChildCount());
		main.findViewById(R.id.Boutique_course_layout).performClick();
		// The boutique header opens a PopupWindow. Its direction list loads asynchronously, so the
		// test waits for three entries before opening the first one, which must start the course
		// list for channel 11.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView directions = (ListView) pop.getContentView().findViewById(R.id.pop_boutique_listview);
		waitFor(() -> directions.getAdapter().getCount() == 3);
		View java = directions.getAdapter().getView(0, null, directions);
		assertEquals("Java developer", text(java, R.id.course_name_text));
		java.findViewById(R.id.mian_zong_layout).performClick();
		assertEquals("11", next(main, "Courses_List_Activity").getStringExtra("channel_id"));
	}

	@Test
	public void aMenuRowSendsALoggedOutUserToLoginAndThenToItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logged out, the sliding menu shows the login prompt text in place of a user name.
		assertEquals("立即登录", text(main, R.id.login_text));
		main.findViewById(R.id.sliding_my_course_layout).performClick();
		// The menu row does not open its own screen. It sends the user to LoginActivity with from
		// naming the screen that was asked for.
		Intent toLogin = next(main, LoginActivity.class.getName());
		assertEquals("my_course_activity", toLogin.getStringExtra("from"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.login_account, "student");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The login's result is handed back by hand because separately built Robolectric
		// activities do not deliver results to each other. Only after this does the main screen
		// show the user's name.
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals("Li Lei", text(main, R.id.login_text));
		main.findViewById(R.id.gold_sliding_fush).performClick();
		// The refresh fetches the coin count from the server. 20 is the seed value before any
		// action in these tests adds coins.
		waitFor(() -> text(main, R.id.gold_sliding_number).equals("20"));
		// Once logged in, the same rows open their own screens directly, in the order they are
		// clicked.
		main.findViewById(R.id.sliding_my_course_layout).performClick();
		next(main, My_Course_Activity.class.getName());
		main.findViewById(R.id.sliding_my_note_layout).performClick();
		next(main, "MyNoteActivity");
		main.findViewById(R.id.sliding_my_set_layout).performClick();
		next(main, SettingActivity.class.getName());
	}

	@Test
	public void chosenInterestsAndStepReachTheServerAndOpenTheBottomTabMain() {
		// The interests are sent for uid 1 as soon as the step is chosen, which is why this test
		// logs in first.
		signedIn();
		ThinkStudyCourseAcitvity think = Robolectric.buildActivity(ThinkStudyCourseAcitvity.class).setup().get();
		GridView grid = (GridView) think.findViewById(R.id.myGridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("Soft", text(grid.getAdapter().getView(0, null, grid), R.id.category_tx));
		// Clicking grid cells 0 and 1 selects the first two categories, which the server later
		// holds as interestIds 1,2.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.category_zong_ly).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.category_zong_ly).performClick();
		think.findViewById(R.id.next_tv).performClick();
		Intent toStep = next(think, "SelectStudyStepActivity");
		SelectStudyStepActivity step = Robolectric.buildActivity(SelectStudyStepActivity.class, toStep).setup().get();
		// The new-learner step is sent as step 2. The server then holds coin 30 for user 1, up
		// from the seeded 20.
		step.findViewById(R.id.step_new_tx).performClick();
		step.findViewById(R.id.next_tv).performClick();
		Intent toMain = next(step, "MainBottomTabPagerActivity");
		waitFor(() -> server.obj("wyzc").getAsJsonObject("interests").has("1"));
		JsonObject set = server.obj("wyzc").getAsJsonObject("interests").getAsJsonObject("1");
		assertEquals("1,2", set.get("interestIds").getAsString());
		assertEquals("2", set.get("step").getAsString());
		assertEquals("30", user1().get("coin").getAsString());

		// Two download rows are written straight into the app's SQLite table before the tab main
		// is built. Both share treeid 108, so the downloads tab shows one course with a count of
		// 2.
		SQLiteDatabase db = DataBaseDao.getInstance(think).getWritableDatabase();
		for (String video : new String[] {"9001", "9002"}) {
			ContentValues v = new ContentValues();
			v.put("id", video);
			v.put("treeid", "108");
			v.put("treename", "Python Advanced");
			v.put("downloadedSize", "2048");
			v.put("downloadStatus", "2");
			db.insert("download", null, v);
		}
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class, toMain).setup().get();
		// The rows are deleted right after creation, while the downloads assertions run later.
		// Those assertions therefore only pass if the tab read the table when the activity was
		// built.
		db.delete("download", null, null);
		ListView home = (ListView) main.findViewById(R.id.my_listview);
		// The adapter may be null until the first load, hence the null check. Row 1 is the first
		// row after the header and, with interests set, carries the user's own course label.
		waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 1);
		View mine = home.getAdapter().getView(1, null, home);
		assertEquals("我的课程", text(mine, R.id.course_type));
		assertEquals("Java Basics", text(mine, R.id.boutique_course_name));
		GridView categories = (GridView) main.findViewById(R.id.category_gv);
		assertEquals(4, categories.getAdapter().getCount());
		// Tab clicks switch pages inside the same activity, so each page's views are looked up on
		// main after the click.
		main.findViewById(R.id.w_tab_course).performClick();
		ListView directions = (ListView) main.findViewById(R.id.mylist);
		waitFor(() -> directions.getAdapter().getCount() == 3);
		assertEquals("Data analyst", text(directions.getAdapter().getView(1, null, directions), R.id.course_name_text));
		main.findViewById(R.id.w_tab_down).performClick();
		ListView downloads = (ListView) main.findViewById(R.id.downlod_listview);
		assertEquals("Python Advanced", text(downloads.getAdapter().getView(0, null, downloads), R.id.download_centre_course_name));
		assertEquals("2", text(downloads.getAdapter().getView(0, null, downloads), R.id.download_centre_number_text));
		main.findViewById(R.id.w_tab_me).performClick();
		assertEquals("Li Lei", text(main, R.id.login_text));
		waitFor(() -> text(main, R.id.gold_tx).equals("30"));
	}

	@Test
	public void interestsChosenLoggedOutAreReportedAtLoginAndTheTabMainRefreshes() {
		// No signedIn call, so the chosen interests cannot be sent yet.
		ThinkStudyCourseAcitvity think = Robolectric.buildActivity(ThinkStudyCourseAcitvity.class).setup().get();
		GridView grid = (GridView) think.findViewById(R.id.myGridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Only category 2 is chosen, together with the old-learner step. The server later holds
		// these as interestIds 3 and step 4.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.category_zong_ly).performClick();
		think.findViewById(R.id.next_tv).performClick();
		SelectStudyStepActivity step = Robolectric.buildActivity(SelectStudyStepActivity.class, next(think, "SelectStudyStepActivity")).setup().get();
		step.findViewById(R.id.step_old_tx).performClick();
		step.findViewById(R.id.next_tv).performClick();
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class,
				next(step, "MainBottomTabPagerActivity")).setup().get();
		ListView home = (ListView) main.findViewById(R.id.my_listview);
		waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() == boutique().size() + 1);
		assertEquals("为您推荐", text(home.getAdapter().getView(1, null, home), R.id.course_type));
		// With no login, nothing has reached the server yet, and row 1 of the home list shows the
		// recommendation label over the boutique rows.
		assertTrue(server.obj("wyzc").getAsJsonObject("interests").size() == 0);
		main.findViewById(R.id.w_tab_me).performClick();
		main.findViewById(R.id.user_img_layout).performClick();
		Intent toLogin = next(main, LoginActivity.class.getName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.login_account, "student");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The interests held since before login are sent once login succeeds.
		waitFor(() -> server.obj("wyzc").getAsJsonObject("interests").has("1"));
		JsonObject set = server.obj("wyzc").getAsJsonObject("interests").getAsJsonObject("1");
		assertEquals("3", set.get("interestIds").getAsString());
		assertEquals("4", set.get("step").getAsString());
		// The adapter is fetched again on each poll because the home list is refreshed in place
		// after login, without rebuilding the activity.
		waitFor(() -> "我的课程".equals(text(home.getAdapter().getView(1, null, home), R.id.course_type)));
		assertEquals("Li Lei", text(main, R.id.login_text));
	}

	@Test
	public void aNewAccountIsCreatedAndCanLogIn() {
		// Registration goes through only with the agreement box checked, so it is ticked before
		// any field is filled.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((CheckBox) reg.findViewById(R.id.readme_cb)).setChecked(true);
		type(reg, R.id.regist_email_et, "wang@courses.example");
		type(reg, R.id.regist_uname_et, "Wang Wu");
		type(reg, R.id.regist_pword_et, "secret1");
		type(reg, R.id.regist_pword2_et, "secret1");
		reg.findViewById(R.id.regist_btn).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account, "wang@courses.example");
		type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The name is read through com.coder.wyzc.utils.PublicUtils, a different class from the
		// imported PublicUtils, hence the full name.
		assertEquals("Wang Wu", new com.coder.wyzc.utils.PublicUtils(login).getUname());
	}

	@Test
	public void anEmptyFieldOrATakenEmailIsRefused() {
		// Counted first, so the test can show that a refused registration adds no user.
		int users = server.list("users").size();
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((CheckBox) reg.findViewById(R.id.readme_cb)).setChecked(true);
		type(reg, R.id.regist_email_et, "lilei@courses.example");
		type(reg, R.id.regist_pword_et, "secret1");
		type(reg, R.id.regist_pword2_et, "secret1");
		reg.findViewById(R.id.regist_btn).performClick();
		// The nickname check runs before any request, so its toast is asserted at once without
		// waiting.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.regist_uname_et, "Li Again");
		reg.findViewById(R.id.regist_btn).performClick();
		// The email check needs the server's reply, so this toast is waited for. The activity
		// stays open and the user count is unchanged.
		waitFor(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(users, server.list("users").size());
		assertTrue(!reg.isFinishing());
	}

	@Test
	public void sexQqAndMottoAreHeldByTheServerAndShownInTheProfile() {
		signedIn();
		// The QQ value is set on the server before the profile loads, so the screen must show what
		// the server holds.
		user1().addProperty("qq", "10001");
		ModifyActivity profile = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		waitFor(() -> text(profile, R.id.modify_qq_tv).equals("10001"));
		assertEquals("男", text(profile, R.id.modify_sex_tv));
		profile.findViewById(R.id.modify_sex_rllt).performClick();
		ModifySexActivity sex = Robolectric.buildActivity(ModifySexActivity.class, next(profile, "ModifySexActivity")).setup().get();
		// Each edit screen commits its value and finishes on success, and the test waits for that
		// before opening the next one.
		sex.findViewById(R.id.sex_nv_rllt).performClick();
		waitFor(sex::isFinishing);
		profile.findViewById(R.id.modify_qq_rllt).performClick();
		ModifyQQActivity qq = Robolectric.buildActivity(ModifyQQActivity.class, next(profile, "ModifyQQActivity")).setup().get();
		type(qq, R.id.qq_modify_et, "20002");
		qq.findViewById(R.id.qq_commit_btn).performClick();
		waitFor(qq::isFinishing);
		profile.findViewById(R.id.modify_qianming_rllt).performClick();
		ModifyMottoActivity motto = Robolectric.buildActivity(ModifyMottoActivity.class, next(profile, "ModifyMottoActivity")).setup().get();
		type(motto, R.id.motto_modify_et, "Keep learning");
		motto.findViewById(R.id.motto_commit_btn).performClick();
		waitFor(motto::isFinishing);
		// The sex is stored as the string female and shown with its localized label.
		assertEquals("female", user1().get("sex").getAsString());
		assertEquals("20002", user1().get("qq").getAsString());
		assertEquals("Keep learning", user1().get("signature").getAsString());
		// A fresh ModifyActivity proves the three values are read back from the server, not kept
		// in the first screen's memory.
		ModifyActivity again = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		waitFor(() -> text(again, R.id.modify_qianming_tv).equals("Keep learning"));
		assertEquals("女", text(again, R.id.modify_sex_tv));
		assertEquals("20002", text(again, R.id.modify_qq_tv));
	}

	@Test
	public void aPickedFaceIsUploadedAndShown() throws Exception {
		signedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ModifyActivity profile = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		profile.findViewById(R.id.modify_head_rllt).performClick();
		// Item 0 of the picture dialog starts a chooser whose wrapped intent names the output file
		// in MediaStore.EXTRA_OUTPUT.
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(pick).clickOnItem(0);
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		Uri out = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] face = Files.readAllBytes(new File("stubs/static/face.png").toPath());
		// The test writes the fixture image to that path itself and returns RESULT_OK with null
		// data. The activity therefore has to read the file it named, not the result intent.
		Files.write(new File(out.getPath()).toPath(), face);
		shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, null);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = user1().get("userface").getAsString();
		// The upload is found by the last path segment of the stored face URL, and its bytes must
		// equal the fixture's.
		assertArrayEquals(face, server.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals(url, new com.coder.wyzc.utils.PublicUtils(profile).getUface());
		// The image loader must have cached the new face URL in memory, not merely saved it.
		waitFor(() -> !MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test
	public void theMobileIsBoundAndChangedWithTheIssuedCode() {
		signedIn();
		Binding_MobilePhone_Activity bind = Robolectric.buildActivity(Binding_MobilePhone_Activity.class).setup().get();
		// A seven-digit number is refused before any code is issued.
		type(bind, R.id.et_bindPhoneNumber_getphonenumber, "1391111");
		bind.findViewById(R.id.tv_bindPhoneNumber_getphonenumber_button).performClick();
		waitFor(() -> "获取失败：手机号码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.et_bindPhoneNumber_getphonenumber, "13911112222");
		bind.findViewById(R.id.tv_bindPhoneNumber_getphonenumber_button).performClick();
		// An eleven-digit number gets a code recorded under accountCodes, keyed by the number.
		waitFor(() -> server.obj("accountCodes").has("13911112222"));
		// A wrong code fails the binding, and only the issued code, read back from the server,
		// succeeds.
		type(bind, R.id.et_bindPhoneNumber_refer, "000000");
		bind.findViewById(R.id.tv_bindPhoneNumbe_referbutton).performClick();
		waitFor(() -> "绑定手机失败:验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.et_bindPhoneNumber_refer, server.obj("accountCodes").get("13911112222").getAsString());
		bind.findViewById(R.id.tv_bindPhoneNumbe_referbutton).performClick();
		waitFor(bind::isFinishing);
		assertEquals("13911112222", user1().get("phone").getAsString());
		// Binding sets the phone and raises the coins from the seeded 20 to 30.
		assertEquals("30", user1().get("coin").getAsString());

		// Changing the number repeats the same code flow. The new number must also be stored
		// locally through PublicUtils.
		ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
		type(change, R.id.et_changePhoneNumber_getphonenumber, "13733334444");
		change.findViewById(R.id.tv_changePhoneNumber_getphonenumber_button).performClick();
		waitFor(() -> server.obj("accountCodes").has("13733334444"));
		type(change, R.id.et_changePhoneNumber_refer, server.obj("accountCodes").get("13733334444").getAsString());
		change.findViewById(R.id.tv_changePhoneNumbe_referbutton).performClick();
		waitFor(change::isFinishing);
		assertEquals("13733334444", user1().get("phone").getAsString());
		assertEquals("13733334444", new PublicUtils(change).getPhone());
	}

	@Test
	public void aSuggestionIsHeldByTheServerAndAnEmptyOneRefused() {
		signedIn();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		// The empty submission is refused locally, so its toast is checked without waiting.
		suggest.findViewById(R.id.btn_suggest_submit).performClick();
		assertEquals("请填写您的宝贝建议,谢谢！", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.et_suggest_content, "More Java courses please");
		suggest.findViewById(R.id.btn_suggest_submit).performClick();
		// The array is fetched once, before waiting. The size check can only pass if the server
		// appends to this same array object.
		JsonArray feedback = server.obj("wyzc").getAsJsonArray("feedback");
		waitFor(() -> feedback.size() == 1);
		assertEquals("More Java courses please", feedback.get(0).getAsJsonObject().get("info").getAsString());
		// mid is the signed-in uid 1.
		assertEquals("1", feedback.get(0).getAsJsonObject().get("mid").getAsString());
	}

	/** The screen the activity started next, which must be the named one (a simple name: of the older version). */
	static Intent next(Activity a, String name) {
		// Waits until a started intent exists, then consumes it and checks its target class. A
		// name containing a dot is compared as given, and a simple name gets the
		// com.coder.wyzc.activity. prefix; next(main, "MyNoteActivity") thus expects
		// com.coder.wyzc.activity.MyNoteActivity. Each call takes one intent, so calls must follow
		// the order in which screens are started.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(name.contains(".") ? name : "com.coder.wyzc.activity." + name, i.getComponent().getClassName());
		return i;
	}
}
