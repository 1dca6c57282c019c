/*
 * Handles the exit confirmation from the card number screen.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.welmebex.mp.lib.pay.PayEasePay;

/**
 * 退出支付：通知商户用户取消(4)，关闭 SDK 的全部页面
 */
final class ExitListener implements DialogInterface.OnClickListener {
	final CardNoInputUI owner;

	ExitListener(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Message msg = Message.obtain();
		msg.what = 4;
		// The merchant's handler is notified before the screens close, so the cancel code is
		// queued even as every SDK page ends.
		PayEasePay.payHandler.sendMessage(msg);
		BaseUI.finishAll();
	}
}
