/*
 * Flattens JSON text into string maps: parseJsonStr reads one object's top level, and
 * parseJsonStrToListmap applies it to every object of an array.
 */
package net.galvivan.shop.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本转 Map 的工具
 */
public class JsonUtil {

	/**
	 * 读出 JSON 对象的第一层键值，嵌套的对象或数组保留为 JSON 文本，数字转成文本；不是 JSON 对象时为空 Map
	 */
	public static Map<String, String> parseJsonStr(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString turns numbers and booleans into their text and nested values into JSON
				// text, e.g. {"a":1,"b":[2]} gives a=1 and b=[2].
				map.put(key, obj.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 读出对象数组，每个对象一个 Map
	 */
	public static List<Map<String, String>> parseJsonStrToListmap(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// Each element is written back to text and parsed again; an element that is not an
				// object stops the loop, and the maps built so far are kept.
				list.add(parseJsonStr(arr.getJSONObject(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return list;
	}
}
