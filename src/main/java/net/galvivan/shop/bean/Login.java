/*
 * Turns a login or register answer into a username, user id and key, all held as strings.
 */
package net.galvivan.shop.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册/登录结果
 */
public class Login {

	/**
	 * Answer keys: datas wraps the other three.
	 */
	public static class Attr {
		public static final String DATAS = "datas";
		public static final String USERNAME = "username";
		public static final String USERID = "userid";
		public static final String KEY = "key";
	}

	private String username;
	private String userid;
	private String key;

	public Login(String username, String userid, String key) {
		this.username = username;
		this.userid = userid;
		this.key = key;
	}

	/**
	 * 读取接口应答 {"code":200,"datas":{"username","userid","key"}}，解析失败时为 null
	 */
	public static Login newInstanceList(String json) {
		Login login = null;
		try {
			// A missing or non-object datas entry throws JSONException, so the method returns
			// null; fields missing inside datas become empty strings instead.
			JSONObject obj = new JSONObject(json).getJSONObject(Attr.DATAS);
			login = new Login(obj.optString(Attr.USERNAME), obj.optString(Attr.USERID), obj.optString(Attr.KEY));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return login;
	}

	public String getUsername() {
		return username;
	}

	public String getUserid() {
		return userid;
	}

	public String getKey() {
		return key;
	}
}
