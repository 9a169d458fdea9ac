/*
 * Drives the account screens end to end against the backend server that BackendTest starts:
 * logging in and out, the profile and account-safety details, rebinding the phone, expired tokens,
 * creating a local account from a cloud one, and uploading a cover photo. Screens are built with
 * Robolectric and chained through open, which starts each one from the intent its caller actually
 * fired; results travel back through back. Network-bound steps are awaited with waitFor, and user1
 * reads and changes the server's first user to check what reached it.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.coder.kzxt.activity.AboutusActivity;
import com.coder.kzxt.activity.AccountSafeActivity;
import com.coder.kzxt.activity.BindPhoneActivity;
import com.coder.kzxt.activity.CreateLocalActivity;
import com.coder.kzxt.activity.HelpActivity;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.LoginSecondActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.SettingActivity;
import com.coder.kzxt.activity.User_Info_Activity;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.views.CustomListDialog;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AccountTest extends BackendTest {
	static final String FACE = "http://www.courses.example/static/face.png";

	/**
	 * Writes a logged-in session for user 1 straight into the preferences, so a test can begin on
	 * a signed-in screen without the login flow. Some tests then overwrite the token with "stale"
	 * to get a refused session.
	 */
	PublicUtils signedIn() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setUserType(1);
		pu.setIsLogin("yes");
		return pu;
	}

	/**
	 * The server's first user. The first test changes its balance through this object while the
	 * app is running and then waits for the app to show the new value.
	 */
	JsonObject user1() {
		return server.list("users").get(0).getAsJsonObject();
	}

	/**
	 * Every call builds a fresh main screen, so the me tab reflects whatever session was stored
	 * just before.
	 */
	MainBottomTabPagerActivity meTab() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		// StartTest.next supplies the intent that from fired for type, and the new screen is built
		// and set up with it, as the system would start it.
		return Robolectric.buildActivity(type, StartTest.next(from, type)).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity caller, Activity done) {
		// Waiting for isFinishing first makes the result code and intent final before
		// receiveResult delivers them, with the finished screen's own starting intent as the
		// request being answered.
		waitFor(done::isFinishing);
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The me tab's login row opens the login screen; after a successful login the tab must show
	 * the user's name, balance and face, with the messaging login done as well.
	 */
	@Test
	public void logInFromTheMeTabShowsTheUser() {
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.me_my_loginId).performClick();
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.login_account, "student");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The balance is changed while the login request may still be in flight; the test later
		// waits for the stored balance to reach this value.
		user1().addProperty("balance", "80.00");
		back(main, login);
		assertEquals("Li Lei", text(main, R.id.user_img_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_img_layout).getVisibility());
		PublicUtils pu = new PublicUtils(main);
		// Both the balance and the messaging login, named "kzxt_" plus the uid, arrive after the
		// name is shown, so they are polled rather than asserted at once.
		waitFor(() -> pu.getBalance().equals("80.00") && "kzxt_1".equals(TIMManager.getInstance().getLoginUser()));
		// The face address must appear among the image loader's memory-cache keys, which shows the
		// picture was loaded for the header.
		waitFor(() -> !MemoryCacheUtils.findCacheKeysForImageUri(FACE, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		assertEquals(user1().get("oauth_token").getAsString(), pu.getOauth_token());
	}

	@Test
	public void aWrongPasswordOrAnEmptyAccountIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "mainActivity")).setup().get();
		type(login, R.id.login_account, "student");
		type(login, R.id.login_password, "bad");
		login.findViewById(R.id.btn_login).performClick();
		// The refusal arrives asynchronously as a toast carrying the server's message, so it is
		// awaited before the session is checked.
		waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new PublicUtils(login).getIsLogin().isEmpty());
		assertFalse(login.isFinishing());
		// The loading dialog of the first attempt is kept, so the second attempt can be shown to
		// open none.
		Dialog loading = ShadowDialog.getLatestDialog();
		// A single space counts as an empty account: the empty-account toast appears at once, and
		// the latest dialog is still the earlier one, so this check runs before any new loading
		// dialog opens.
		type(login, R.id.login_account, " ");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(loading == ShadowDialog.getLatestDialog());
	}

	@Test
	public void theProfileAndAccountSafetyShowTheServersPhoneAndEmail() {
		// The stored name is made stale, so the name the profile finally shows must come from the
		// server.
		signedIn().setUname("old name");
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.user_img_picture).performClick();
		User_Info_Activity info = open(main, User_Info_Activity.class);
		waitFor(() -> text(info, R.id.user_info_name).equals("Li Lei"));
		info.findViewById(R.id.user_info_account_safe).performClick();
		AccountSafeActivity safe = open(info, AccountSafeActivity.class);
		// Phone and email are shown masked, with four asterisks in the middle: 13800000001 becomes
		// "138 **** 0001".
		waitFor(() -> text(safe, R.id.tv_phone_info).equals("138 **** 0001"));
		assertEquals("lil **** @courses.example", text(safe, R.id.tv_email_info));
	}

	@Test
	public void aQqSignInIsRefusedByTheSignInService() {
		signedIn();
		new PublicUtils(RuntimeEnvironment.getApplication()).setOauthType("0");
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		// The bind button becomes visible only after the account details load, hence the wait
		// before tapping it.
		waitFor(() -> safe.findViewById(R.id.relate_qq_button).getVisibility() == View.VISIBLE);
		safe.findViewById(R.id.relate_qq_button).performClick();
		assertEquals("授权操作遇到错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!user1().has("qqName"));
	}

	@Test
	public void theBoundPhoneIsChangedWithTheIssuedCode() {
		signedIn();
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		waitFor(() -> text(safe, R.id.tv_phone_info).equals("138 **** 0001"));
		safe.findViewById(R.id.tv_phone_info).performClick();
		// Tapping the phone opens a confirm dialog whose right-hand button leads to re-entering
		// the password, with the current phone filled in.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
		LoginSecondActivity second = open(safe, LoginSecondActivity.class);
		assertEquals("13800000001", text(second, R.id.second_account));
		type(second, R.id.second_password, "123456");
		second.findViewById(R.id.second_submit).performClick();
		BindPhoneActivity bind = open(second, BindPhoneActivity.class);
		type(bind, R.id.bind_account, "13911112222");
		bind.findViewById(R.id.bind_get_code).performClick();
		// The code request is confirmed by the server keeping a code under the new number; a wrong
		// code is tried first and refused, then the issued one is typed.
		waitFor(() -> server.obj("accountCodes").has("13911112222"));
		type(bind, R.id.bind_code, "000000");
		bind.findViewById(R.id.bind_submit).performClick();
		waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.bind_code, server.obj("accountCodes").get("13911112222").getAsString());
		bind.findViewById(R.id.bind_submit).performClick();
		// Results go back in reverse order of opening, bind to the password screen and then that
		// to account safety, which then shows the new number masked.
		back(second, bind);
		back(safe, second);
		assertEquals("139 **** 2222", text(safe, R.id.tv_phone_info));
		assertEquals("13911112222", user1().get("phone").getAsString());
	}

	@Test
	public void loggingOutInSettingsEmptiesTheMeTab() {
		signedIn();
		MainBottomTabPagerActivity main = meTab();
		assertEquals(View.GONE, main.findViewById(R.id.user_img_loginregistion).getVisibility());
		main.findViewById(R.id.sliding_my_set_layout).performClick();
		SettingActivity set = open(main, SettingActivity.class);
		set.findViewById(R.id.setting_logout).performClick();
		// Settings finishes with result code 2 on logout; once it is delivered, the me tab shows
		// the login prompt again.
		assertEquals(2, shadowOf(set).getResultCode());
		back(main, set);
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_img_loginregistion).getVisibility());
		assertTrue(new PublicUtils(main).getIsLogin().isEmpty());
		// Without a session the my-course row leads to the login screen, marking where it came
		// from in the "from" extra.
		main.findViewById(R.id.sliding_my_course_layout).performClick();
		assertEquals("my_course_activity", StartTest.next(main, LoginActivity.class).getStringExtra("from"));
	}

	@Test
	public void helpAndAboutShowTheirText() {
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.sliding_my_feedback_layout).performClick();
		// Each page only has to begin with its string resource, so the checks use startsWith and
		// still pass if more text follows.
		assertTrue(text(open(main, HelpActivity.class), R.id.page_text).startsWith(main.getString(R.string.help_text)));
		main.findViewById(R.id.sliding_my_about_layout).performClick();
		assertTrue(text(open(main, AboutusActivity.class), R.id.page_text).startsWith(main.getString(R.string.app_name)));
	}

	@Test
	public void anExpiredOrReplacedTokenSendsTheUserToLogIn() {
		// First case: a token the server does not know.
		signedIn().setOauth_token("stale");
		relogin(Robolectric.buildActivity(AccountSafeActivity.class).setup().get());
		// Second case: the server has issued a new token and lists the old one as used, so the
		// original token counts as replaced.
		user1().addProperty("oauth_token", "tok1new");
		user1().add("usedTokens", new com.google.gson.JsonArray());
		user1().getAsJsonArray("usedTokens").add("tok1");
		// The session is written again because the first relogin left it empty.
		signedIn();
		relogin(Robolectric.buildActivity(User_Info_Activity.class).setup().get());
	}

	void relogin(Activity a) {
		// Waits for the shared re-login dialog, checks the session was cleared before any user
		// choice, confirms with its right-hand button, and expects the login screen to start and
		// the current screen to finish.
		waitFor(() -> DialogUtil.dialog != null && DialogUtil.dialog.isShowing());
		assertTrue(new PublicUtils(a).getIsLogin().isEmpty());
		DialogUtil.dialog.findViewById(R.id.rightTextView).performClick();
		StartTest.next(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCloudAccountWithoutALocalOneCreatesIt() {
		// Cloud login is switched on before the login screen is built.
		new PublicUtils(RuntimeEnvironment.getApplication()).setYunLogin(1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.login_cloud)).setChecked(true);
		type(login, R.id.login_account, "cloudwang");
		type(login, R.id.login_password, "cloud1");
		login.findViewById(R.id.btn_login).performClick();
		// The cloud account has no local user here, so logging in leads to the create screen;
		// submitting and confirming the dialog creates one.
		CreateLocalActivity create = open(login, CreateLocalActivity.class);
		create.findViewById(R.id.btn_login_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.make_sure).performClick();
		back(login, create);
		assertTrue(login.isFinishing());
		PublicUtils pu = new PublicUtils(login);
		assertEquals("cloudwang", pu.getUname());
		// The last server user is the one just created: its center uid 501 links it to the cloud
		// account, and its token is the one now stored on the device.
		assertEquals("501", server.list("users").get(server.list("users").size() - 1).getAsJsonObject().get("centerUid").getAsString());
		assertEquals(server.list("users").get(server.list("users").size() - 1).getAsJsonObject().get("oauth_token").getAsString(), pu.getOauth_token());
	}

	@Test
	public void aPickedAndCroppedCoverPhotoReachesTheServer() throws Exception {
		signedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainBottomTabPagerActivity main = meTab();
		main.findViewById(R.id.user_img_bg).performClick();
		CustomListDialog pick = (CustomListDialog) ShadowDialog.getLatestDialog();
		// Position 1 in the picker starts an activity that expects an image back; a four-byte file
		// is returned as the picked image.
		pick.getListView().performItemClick(null, 1, 1);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
		Intent gallery = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Picking leads to a crop request whose "output" extra names the file the cropped picture
		// must be written to; the test writes a real image there before reporting success.
		Intent crop = shadowOf(main).getNextStartedActivity();
		Uri out = crop.getParcelableExtra("output");
		byte[] photo = Files.readAllBytes(new File("stubs/static/face.png").toPath());
		Files.write(new File(out.getPath()).toPath(), photo);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		PublicUtils pu = new PublicUtils(main);
		// Waits until the server records a banner and the app stores the same address.
		waitFor(() -> user1().has("banner") && pu.getBanner().equals(user1().get("banner").getAsString()));
		// The upload is looked up by the last path segment of the banner address, and its bytes
		// must equal the written picture.
		String name = pu.getBanner().substring(pu.getBanner().lastIndexOf('/') + 1);
		assertArrayEquals(photo, server.uploads.get(name));
		// A fresh main screen must load the new banner into the image loader's memory cache.
		meTab();
		waitFor(() -> !MemoryCacheUtils.findCacheKeysForImageUri(pu.getBanner(), ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}
}
