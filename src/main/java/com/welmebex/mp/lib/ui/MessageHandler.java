/*
 * Handler owned by the card number screen that relays every message it gets to
 * PayEasePay.payHandler.
 */
package com.welmebex.mp.lib.ui;

import android.os.Handler;
import android.os.Message;

import com.welmebex.mp.lib.pay.PayEasePay;

/**
 * 把消息转给商户的 Handler
 */
final class MessageHandler extends Handler {
	final CardNoInputUI owner;

	MessageHandler(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message being dispatched is still in use, so a copy from Message.obtain(msg) is sent
		// on instead.
		PayEasePay.payHandler.sendMessage(Message.obtain(msg));
	}
}
