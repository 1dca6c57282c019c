/*
 * Listener for the card number submit request; it picks the next screen from the reply.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.pay.R;

/**
 * 卡号提交结果：受理且需要账单信息时填写账单，否则显示结果
 */
final class PaySubmitCallback implements ResultListener {
	final CardNoInputUI owner;

	PaySubmitCallback(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void onResult(PayRequest request, ResultMsg result) {
		if (result == null) {
			owner.showToast(owner.getString(R.string.server_error));
		} else if ("0".equals(result.retCode) && AppConfig.needBillInfo) {
			owner.startActivity(new Intent(owner, FKPayUI.class).putExtra("map", request.params));
		} else {
			// Any other retCode, or "0" with needBillInfo false, goes straight to the result page,
			// and this screen stays open beneath it.
			owner.startActivity(new Intent(owner, PEPayResultUI.class).putExtra("visaPayReturnMsg", result));
		}
	}
}
