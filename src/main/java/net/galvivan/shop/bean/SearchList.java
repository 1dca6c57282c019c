/*
 * Parses a JSON array of name and value objects into SearchList entries, one per element in array
 * order, using the keys in Attr.
 */
package net.galvivan.shop.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索项(名称与值)
 * 
 */

public class SearchList {

	public static class Attr {
		public static final String NAME = "name";
		public static final String VALUE = "value";

	}

	private String name;
	private String value;

	public SearchList() {

	}

	public SearchList(String name, String value) {
		this.name = name;
		this.value = value;

	}

	public static ArrayList<SearchList> newInstanceList(String jsonDatas) {
		// Never null: bad input leaves it empty, or holding only the entries parsed before the
		// failing element.
		ArrayList<SearchList> searchDatas = new ArrayList<SearchList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// A missing key yields an empty string, so {"name":"a"} gives value "".
				String name = obj.optString(Attr.NAME);
				String value = obj.optString(Attr.VALUE);

				searchDatas.add(new SearchList(name, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchDatas;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "SearchList{" + "name='" + name + '\'' + ", value='" + value
				+ '\'' + '}';
	}

}
