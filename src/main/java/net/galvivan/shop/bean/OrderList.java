/*
 * Keeps only each order's extend_order_goods entry as raw JSON text, to be parsed later by
 * OrderGoodsList.newInstanceList.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单
 */
public class OrderList {

	public static class Attr {
		public static final String EXTEND_ORDER_GOODS = "extend_order_goods";
	}

	private String extend_order_goods;// 订单商品(JSON 文本)

	public OrderList(String extend_order_goods) {
		this.extend_order_goods = extend_order_goods;
	}

	public static ArrayList<OrderList> newInstanceList(String jsonDatas) {
		ArrayList<OrderList> orderDatas = new ArrayList<OrderList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			for (int i = 0; i < arr.length(); i++) {
				// optString returns a nested array as its JSON text and a missing key as an empty
				// string; a non-object element ends parsing with the orders read so far.
				orderDatas.add(new OrderList(arr.getJSONObject(i).optString(Attr.EXTEND_ORDER_GOODS)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderDatas;
	}

	public String getExtend_order_goods() {
		return extend_order_goods;
	}
}
