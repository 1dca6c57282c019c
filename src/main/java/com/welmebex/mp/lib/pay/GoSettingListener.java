/*
 * Dialog button handler that opens the system wireless settings through the payment object's
 * context.
 */
package com.welmebex.mp.lib.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开网络设置
 */
class GoSettingListener implements DialogInterface.OnClickListener {
	final PayEasePay pay;

	GoSettingListener(PayEasePay pay) {
		this.pay = pay;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// NEW_TASK is needed because pay.context may not be an Activity, and starting a screen
		// from any other context needs a new task.
		pay.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
