/*
 * Drives the app's start-up screens under Robolectric against the backend state inherited from
 * BackendTest. A first run goes from the welcome screen through the guide pager to the home tabs,
 * while a later run goes straight home and stores the server's start-up settings in PublicUtils.
 * The tests also open and skip an advert, and check that the discovery tab fills from the server.
 * Each test builds its own activities and follows each launch through next.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.activity.SplashActivity;
import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.activity.WelcomeActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshRecyclerView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends BackendTest {

	/**
	 * Waits until a has queued a started activity, then takes that intent off the queue and fails
	 * unless it targets type. The peek leaves the intent in place and the get removes it, so a
	 * second call sees the following launch. The intent is returned so its extras can be checked
	 * or it can start the next activity.
	 */
	static Intent next(Activity a, Class<?> type) {
		ShadowActivity s = shadowOf(a);
		waitFor(() -> s.peekNextStartedActivity() != null);
		Intent i = s.getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void firstRunShowsTheGuideThenTheHome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent splash = next(welcome, SplashActivity.class);
		SplashActivity guide = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		View start = guide.findViewById(R.id.start_main);
		// The start button is hidden when the guide opens, and it is clicked only after the pager
		// reaches item 2.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
		start.performClick();
		assertEquals("main", next(guide, MainBottomTabPagerActivity.class).getStringExtra("from"));
	}

	@Test
	public void laterRunsGoStraightHomeAndStoreTheServerConfiguration() {
		// With spread marked closed and the launcher flag already set, the welcome screen is
		// expected to go straight to the home tabs instead of the guide.
		server.obj("spread").addProperty("isClosed", "1");
		new PublicUtils(RuntimeEnvironment.getApplication()).setShowLauncher(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("main", next(welcome, MainBottomTabPagerActivity.class).getStringExtra("from"));
		PublicUtils pu = new PublicUtils(welcome);
		// The settings are stored after the launch, not before it, so the test waits for the admin
		// phone to become non-empty before reading any of them.
		waitFor(() -> !pu.getAdminMobile().isEmpty());
		assertEquals("400-800-1234", pu.getAdminMobile());
		assertEquals("Wrong password", pu.getErrPwdHint());
		assertEquals("Learning services for schools", pu.getServiceIntroduce());
		assertEquals("3", pu.getRegistType());
		assertEquals("1", pu.getLoginInfo());
		assertEquals("0", pu.getOauthType());
		assertEquals("qqid1", pu.getQQID());
	}

	@Test
	public void anOpenAdvertIsShownAndSkipped() {
		// External storage is marked mounted and the launcher flag set before the welcome screen
		// is built, so both hold when it decides whether to show the advert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new PublicUtils(RuntimeEnvironment.getApplication()).setShowLauncher(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TextView skip = (TextView) welcome.findViewById(R.id.goto_app);
		// The skip text turning visible is the sign that the advert is showing. Clicking the
		// advert opens its link page, and skip then goes on home.
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		welcome.findViewById(R.id.wel_ad).performClick();
		assertEquals("http://www.courses.example/spring", next(welcome, TextView_Link_Activity.class).getStringExtra("web_url"));
		skip.performClick();
		next(welcome, MainBottomTabPagerActivity.class);
	}

	@Test
	public void theDiscoveryTabListsTheServerModules() {
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_discovery).performClick();
		RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.pull_recyclerView)).getRefreshableView();
		// Rows are laid out only after the module list arrives, so the wait is for exactly two
		// child views, one per module.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Notices", ((TextView) list.getChildAt(0).findViewById(R.id.module_name)).getText().toString());
		assertEquals("Campus news", ((TextView) list.getChildAt(1).findViewById(R.id.module_name)).getText().toString());
	}
}
