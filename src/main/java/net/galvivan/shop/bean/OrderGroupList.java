/*
 * Holds one payment's serial, total amount and the raw JSON text of its orders, which
 * OrderList.newInstanceList can parse.
 */
package net.galvivan.shop.bean;

/**
 * 订单组(一次支付)
 */
public class OrderGroupList {
	private String pay_sn;// 支付单号
	private String pay_amount;// 支付金额
	private String order_list;// 组内订单(JSON 文本)

	public OrderGroupList(String pay_sn, String pay_amount, String order_list) {
		this.pay_sn = pay_sn;
		this.pay_amount = pay_amount;
		this.order_list = order_list;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getOrder_list() {
		return order_list;
	}
}
