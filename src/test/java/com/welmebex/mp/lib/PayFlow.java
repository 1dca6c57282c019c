package com.welmebex.mp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import net.galvivan.shop.Wait;

/** What the tests of the SDK share: the merchant's handler, and waiting for the next screen. */
public final class PayFlow {
	public static final List<Integer> merchantGot = new ArrayList<Integer>();

	public static final Handler merchant = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			merchantGot.add(msg.what);
		}
	};

	public static Intent next(final Activity from, final Class<?> screen) throws Exception {
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivity();
	}
}
