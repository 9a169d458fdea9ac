package com.coder.kzxt;

import com.coder.wyzc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The older version's start command (README): starts the backend stand-in, launches its sliding-menu MainActivity,
 * lets its requests come back and prints what it shows, then opens its menu and prints that. Not part of the test run.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class LaunchOlder extends BackendTest {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fixed three seconds of wall-clock time lets the requests answer before the first
		// print.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		Launch.print(main.getWindow().getDecorView(), "");
		System.out.println("(the menu)");
		// The second print shows the same window with the menu open.
		main.showMenu();
		Launch.print(main.getWindow().getDecorView(), "");
	}
}
