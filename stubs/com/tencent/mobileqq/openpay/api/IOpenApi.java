/*
 * Stand-in for the QQ wallet SDK (a payment app that can't run here): the call GetOrderNoTask makes.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
	/** Hands a pay request to QQ wallet; true when the wallet took it. */
	boolean execApi(PayApi api);
}
