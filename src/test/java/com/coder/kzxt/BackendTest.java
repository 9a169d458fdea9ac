package com.coder.kzxt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.coder.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Every job's test: the backend stand-in runs once per run and its state is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected static BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start();
		server.reset();
	}

	/** Runs the main looper, as the device would, until cond holds; fails after 15 seconds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
