/*
 * Opens a popup with the popup_timer layout and stores the popup and its text view in the owner.
 * It then schedules the owner's timerTask to run one second later.
 */
package com.welmebex.mp.lib.ui;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmebex.mp.pay.R;

final class TimerRunnable implements Runnable {
	final PEPayResultUI owner;

	TimerRunnable(PEPayResultUI ui) {
		owner = ui;
	}

	@SuppressWarnings("static-access")
	@Override
	public final void run() {

		DisplayMetrics dm = new DisplayMetrics();
       	owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
       	// Width and height come from the default display's metrics, so the popup covers the whole
       	// screen.
       	int width = dm.widthPixels;
       	int height = dm.heightPixels;
       	
		View v = View.inflate(owner, R.layout.popup_timer, null);

		owner.timerText = (TextView) v.findViewById(R.id.popup_timer);

		owner.timerPopup = new PopupWindow(v, width, height);
		owner.timerPopup.showAtLocation(owner.statusText, Gravity.CENTER, 0,
                0);
		owner.timerPopup.setBackgroundDrawable(null);
		owner.handler.postDelayed(owner.timerTask, 1000);
	}
}
