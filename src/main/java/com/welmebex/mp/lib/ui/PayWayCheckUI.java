/*
 * Entry screen that forwards straight to card number input.
 */
package com.welmebex.mp.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 选择支付方式：本 SDK 只有银行卡支付，直接转到卡号输入
 */
public class PayWayCheckUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All incoming extras are copied to CardNoInputUI, and finish removes this screen so Back
		// skips it.
		startActivity(new Intent(this, CardNoInputUI.class).putExtras(getIntent()));
		finish();
	}
}
