/*
 * Listener for the bill info payment request sent from FKPayUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.pay.R;

/**
 * 账单信息支付结果：显示结果页
 */
final class SubmitCallback implements ResultListener {
	final FKPayUI owner;

	SubmitCallback(FKPayUI ui) {
		owner = ui;
	}

	@Override
	public void onResult(PayRequest request, ResultMsg result) {
		// With no reply only a toast is shown and the bill form stays open; otherwise the result
		// page opens above it.
		if (result == null) {
			owner.showToast(owner.getString(R.string.server_error));
		} else {
			owner.startActivity(new Intent(owner, PEPayResultUI.class).putExtra("visaPayReturnMsg", result));
		}
	}
}
