/*
 * Holder for the order submit reply: public string fields plus the flag.
 */
package com.welmebex.mp.lib.domain;

/**
 * 订单提交结果(网关 ordermessage)
 */
public class OrderMessage {
	public String status;
	public String statusDesc;
	public String mid;
	public String oid;
	public String orderDate;
	public String merName;
	public String merData;
	public String serviceType;
	public String orderAmount;
	public String sign;
	/** 报文完整 */
	public boolean flag;

	@Override
	public String toString() {
		// Only status, statusDesc, mid and oid are printed; sign, amount and merchant data stay
		// out of the text.
		return "OrderMessage{status='" + status + "', statusDesc='" + statusDesc + "', mid='" + mid + "', oid='" + oid + "'}";
	}
}
