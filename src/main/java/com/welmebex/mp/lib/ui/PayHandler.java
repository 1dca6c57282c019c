/*
 * Runs on the UI thread after NationLoadThread sorts the list. It unlocks FKPayUI clicks and shows
 * the country at selectedPosition along with its code.
 */
package com.welmebex.mp.lib.ui;

import android.os.Handler;
import android.os.Message;

final class PayHandler extends Handler {
	final FKPayUI owner;

	PayHandler(FKPayUI ui) {
		owner = ui;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		owner.ready = true;
		owner.countryTextView.setText(owner.nationList.countries.get(owner.selectedPosition).name);
		owner.countryCode = owner.nationList.countries.get(owner.selectedPosition).code;
	}
}
