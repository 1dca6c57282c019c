/*
 * Holds one ordered item's quantity and paid unit price as strings, parsed in bulk from a JSON
 * array of objects.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单商品
 */
public class OrderGoodsList {

	public static class Attr {
		public static final String GOODS_NUM = "goods_num";
		public static final String GOODS_PAY_PRICE = "goods_pay_price";
	}

	private String goods_num;
	private String goods_pay_price;

	public OrderGoodsList(String goods_num, String goods_pay_price) {
		this.goods_num = goods_num;
		this.goods_pay_price = goods_pay_price;
	}

	public static ArrayList<OrderGoodsList> newInstanceList(String jsonDatas) {
		ArrayList<OrderGoodsList> goodsDatas = new ArrayList<OrderGoodsList>();
		try {
			// A parse error ends the loop and keeps the items read before it; an empty array gives
			// an empty list, and missing keys give empty strings.
			JSONArray arr = new JSONArray(jsonDatas);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				goodsDatas.add(new OrderGoodsList(obj.optString(Attr.GOODS_NUM), obj.optString(Attr.GOODS_PAY_PRICE)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsDatas;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_pay_price() {
		return goods_pay_price;
	}
}
