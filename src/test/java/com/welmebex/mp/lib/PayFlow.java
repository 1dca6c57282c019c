/*
 * Shared test helpers: a main-looper handler that records the what codes of messages the SDK sends
 * to the merchant, and a wait for the next screen an activity starts.
 */
package com.welmebex.mp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.ui.CardNoInputUI;

import java.util.ArrayList;
import java.util.List;

import net.galvivan.shop.Wait;

/** What the tests of the SDK share: the merchant's handler, and waiting for the next screen. */
public final class PayFlow {
	/**
	 * Static and only appended to, so it accumulates codes across the tests of one run.
	 */
	public static final List<Integer> merchantGot = new ArrayList<Integer>();

	public static final Handler merchant = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			merchantGot.add(msg.what);
		}
	};

	/** A merchant's order submitted through the gateway, up to the card input screen's intent. */
	public static Intent toCardInput(Activity merchant, String oid, String savedCard) throws Exception {
		new PayEasePay(merchant, PayFlow.merchant, "k", "u", 1).createOrder("M", oid, "10.00", "u", "g", "t", "1", "10.00",
				savedCard, true, "1");
		return next(merchant, CardNoInputUI.class);
	}

	public static Intent next(final Activity from, final Class<?> screen) throws Exception {
		// Peeks without consuming until the expected screen is next; getNextStartedActivity then
		// removes it, so a later call waits for a newer start.
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivity();
	}
}
