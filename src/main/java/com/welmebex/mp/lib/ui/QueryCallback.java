/*
 * Listener for the result query made by the result page.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.pay.R;

/**
 * 结果查询完成：以查到的状态重新显示结果页
 */
final class QueryCallback implements ResultListener {
	final PEPayResultUI owner;

	QueryCallback(PEPayResultUI ui) {
		owner = ui;
	}

	@Override
	public void onResult(PayRequest request, ResultMsg result) {
		if (result == null) {
			// With no reply a dialog is shown and this page stays as it is.
			owner.showDialog(owner.getString(R.string.server_error));
		} else {
			// A fresh result page shows the new status and finish closes this one, so only one
			// result page stays on the stack.
			owner.startActivity(new Intent(owner, PEPayResultUI.class).putExtra("visaPayReturnMsg", result));
			owner.finish();
		}
	}
}
