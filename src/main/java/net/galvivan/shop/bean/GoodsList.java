/*
 * Holds one goods row, with id, name, price and start time kept as strings, and builds a list of
 * rows from JSON array text.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表项(抢购商品)
 */
public class GoodsList {

	/**
	 * JSON keys read by newInstanceList; the goods list fragment also uses the name and price keys
	 * as its SimpleAdapter column keys.
	 */
	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String START_TIME = "start_time";
	}

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String start_time;// 抢购开始时间(秒)

	public GoodsList(String goods_id, String goods_name, String goods_price, String start_time) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.start_time = start_time;
	}

	public static ArrayList<GoodsList> newInstanceList(String jsonDatas) {
		ArrayList<GoodsList> goodsDatas = new ArrayList<GoodsList>();
		try {
			// Malformed text or a non-object element ends parsing, and the rows read before it are
			// returned; missing keys become empty strings through optString.
			JSONArray arr = new JSONArray(jsonDatas);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				goodsDatas.add(new GoodsList(obj.optString(Attr.GOODS_ID), obj.optString(Attr.GOODS_NAME),
						obj.optString(Attr.GOODS_PRICE), obj.optString(Attr.START_TIME)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsDatas;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getStart_time() {
		return start_time;
	}
}
