package com.coder.kzxt;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.coder.backend.BackendServer;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Every job's test: the backend stand-in runs once per run; its state, and the re-login dialog, are reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected static BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start();
		// reset clears whatever state an earlier test left.
		server.reset();
		// A dialog left from an earlier test would satisfy relogin's wait at once.
		DialogUtil.dialog = null;
	}

	/** Lets the requests a test leaves in flight finish, so that none answers into the next test. */
	@After
	public void settle() throws InterruptedException {
		// Wait at most 5 seconds, then go on regardless.
		long end = System.currentTimeMillis() + 5000;
		// Both the app's pool and AsyncTask's pool are watched. Each must be a ThreadPoolExecutor
		// for the casts.
		while ((((ThreadPoolExecutor) Constants.exec).getActiveCount() > 0
				|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** Scrolls the list to its last row and lets it come to rest, as a user's fling would. */
	public static void scrollToEnd(PullToRefreshListView pull) {
		ListView lv = pull.getRefreshableView();
		// setSelection fires no scroll-state change, so the idle state is sent by hand once the
		// last row shows.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The user scrolls back to the top of the list, drags it down and lets go. */
	public static void pullDown(PullToRefreshListView pull) {
		ListView lv = pull.getRefreshableView();
		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0);
		// Down at y=10 and up at y=300 make a 290-pixel pull.
		pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.onInterceptTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Runs the main looper, as the device would, until cond holds; fails after 15 seconds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs pending main-looper tasks, so answers posted from background threads are
			// handled between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause lets background threads make progress before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
