/*
 * Stand-in for the QQ wallet SDK's pay request: the fields GetOrderNoTask sets.
 */
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
	public String appId;
	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public long timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;

	/** True when every required field is set; pubAcc and pubAccHint may be empty. */
	public boolean checkParams() {
		for (String value : new String[] { appId, serialNumber, callbackScheme, tokenId, nonce, bargainorId, sig, sigType }) {
			if (value == null || value.length() == 0) {
				return false;
			}
		}
		return timeStamp > 0;
	}
}
