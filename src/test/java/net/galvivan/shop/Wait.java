/*
 * Checks the condition every 10 ms, running pending main-looper tasks between checks, and fails
 * the test after 15 seconds.
 */
package net.galvivan.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Turns the main looper until a condition holds: network answers arrive on real threads. */
public final class Wait {
	/**
	 * An exception thrown by the condition reaches the test unchanged.
	 */
	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
