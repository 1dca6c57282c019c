/*
 * Turns a JSON array of brand objects into a list of PpList values, each holding id, name, image
 * and goods_list as strings read with the keys in Attr, kept in array order.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌详细信息
 * 
 */

public class PpList {

	public static class Attr {
		public static final String PPID = "ppid";
		public static final String PPNAME = "ppname";
		public static final String PPIMG = "ppimg";
		public static final String GOODS_LIST = "goods_list";

	}

	private String ppid;
	private String ppname;
	private String ppimg;
	/**
	 * Kept as raw text: optString on a nested array or object returns its JSON text rather than
	 * parsed items.
	 */
	private String goods_list;

	public PpList() {

	}

	public PpList(String ppid, String ppname, String ppimg, String goods_list) {
		this.ppid = ppid;
		this.ppname = ppname;
		this.ppimg = ppimg;
		this.goods_list = goods_list;

	}

	public static ArrayList<PpList> newInstanceList(String jsonDatas) {
		// Created before parsing so the caller never gets null; text that is not a JSON array
		// leaves it empty, and an element that is not an object stops the loop, keeping only the
		// entries before it.
		ArrayList<PpList> ppDatas = new ArrayList<PpList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Missing keys become empty strings, not errors.
				String ppid = obj.optString(Attr.PPID);
				String ppname = obj.optString(Attr.PPNAME);
				String ppimg = obj.optString(Attr.PPIMG);
				String goods_list = obj.optString(Attr.GOODS_LIST);

				ppDatas.add(new PpList(ppid, ppname, ppimg, goods_list));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ppDatas;
	}

	@Override
	public String toString() {
		return "PpList{" + "ppid='" + ppid + '\'' + ", ppname='" + ppname
				+ '\'' + ", ppimg='" + ppimg + '\'' + ", goods_list='"
				+ goods_list + '\'' + '}';
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	public void setPpname(String ppname) {
		this.ppname = ppname;
	}

	public String getPpid() {
		return ppid;
	}

	public String getPpname() {
		return ppname;
	}

	public void setPpimg(String ppimg) {
		this.ppimg = ppimg;
	}

	public void setGoods_list(String goods_list) {
		this.goods_list = goods_list;
	}

	public String getPpimg() {
		return ppimg;
	}

	public String getGoods_list() {
		return goods_list;
	}

}
