/*
 * Turns a JSON array of goods objects into a list of id and picture pairs, read with the keys in
 * Attr, one entry per element in array order.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息(编号与图片)
 * 
 */

public class PpListList {

	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_PIC = "goods_pic";
	}

	private String goods_id;
	private String goods_pic;

	public PpListList() {

	}

	public PpListList(String goods_id, String goods_pic) {
		this.goods_id = goods_id;
		this.goods_pic = goods_pic;

	}

	public static ArrayList<PpListList> newInstanceList(String jsonDatas) {
		// Never null: text that is not a JSON array leaves it empty, and an element that is not an
		// object stops the loop, keeping only entries before it.
		ArrayList<PpListList> goodsDatas = new ArrayList<PpListList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// A missing goods_id or goods_pic becomes an empty string rather than an error.
				String goods_id = obj.optString(Attr.GOODS_ID);
				String goods_pic = obj.optString(Attr.GOODS_PIC);

				goodsDatas.add(new PpListList(goods_id, goods_pic));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsDatas;
	}

	@Override
	public String toString() {
		return "PpListList{" + "goods_id='" + goods_id + '\''
				+ ", goods_pic='" + goods_pic + '\'' + '}';
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

}
