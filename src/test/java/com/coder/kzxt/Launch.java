/*
 * Launches the app as the launcher does, follows the screens it opens and prints the visible texts
 * of the one reached. start waits until WelcomeActivity starts another activity and opens it with
 * open; on the first-run guide it moves to the last page and taps its button, then opens what that
 * starts. It lets three seconds of loading pass and prints the window with print.
 */
package com.coder.kzxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.activity.SplashActivity;
import com.coder.kzxt.activity.WelcomeActivity;
import com.coder.wyzc.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): starts the backend stand-in, launches WelcomeActivity as the launcher would,
 * lets its timer run, and prints what the screen that follows shows. Not part of the test run.
 */
public class Launch extends BackendTest {

	@Test
	public void start() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// peek leaves the intent queued so getNextStartedActivity can take it on the next line.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("WelcomeActivity -> " + next.getComponent().getClassName());
		Activity screen = open(next);
		if (screen instanceof SplashActivity) {
			System.out.println("(first run: the guide; swiping to its last page and tapping its button)");
			((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
			screen.findViewById(R.id.start_main).performClick();
			next = shadowOf(screen).getNextStartedActivity();
			System.out.println("SplashActivity -> " + next.getComponent().getClassName());
			screen = open(next);
		}
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		print(screen.getWindow().getDecorView(), "");
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// The class is loaded by the name in the intent, so whichever screen was started can
			// be built; an unknown name is rethrown unchecked.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static void print(View v, String indent) {
		// A view that is not VISIBLE is skipped with its whole subtree, and empty texts print
		// nothing; each level indents by two more spaces.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
