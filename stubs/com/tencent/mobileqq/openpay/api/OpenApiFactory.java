/*
 * Stand-in for the QQ wallet SDK's factory: hands out a wallet that answers unpaid. QQ wallet isn't on
 * this machine, so execApi returns false; it keeps the last request it was handed.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {

	public static IOpenApi getInstance(Context context, String appId) {
		return new Wallet();
	}

	public static class Wallet implements IOpenApi {
		private PayApi last;

		@Override
		public boolean execApi(PayApi api) {
			last = api;
			return false;
		}

		/** The last request handed to the wallet, or null. */
		public PayApi lastRequest() {
			return last;
		}
	}
}
