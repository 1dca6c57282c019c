/*
 * Cancel button of the no-network prompt. It only dismisses the dialog and changes no payment
 * state.
 */
package com.welmebex.mp.lib.pay;

import android.content.DialogInterface;

/**
 * 无网络提示的取消
 */
final class NoNetworkCancelListener implements DialogInterface.OnClickListener {
	final PayEasePay pay;

	NoNetworkCancelListener(PayEasePay pay) {
		this.pay = pay;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
