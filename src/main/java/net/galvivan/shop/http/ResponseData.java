/*
 * Immutable pair of a status code and the datas text, handed to RemoteDataHandler callbacks.
 */
package net.galvivan.shop.http;

/**
 * 接口返回：code 为接口的状态码（请求失败时为 HTTP 状态码或 -1），json 为 datas 的文本
 */
public class ResponseData {
	private int code;
	private String json;

	public ResponseData(int code, String json) {
		this.code = code;
		this.json = json;
	}

	public int getCode() {
		return code;
	}

	public String getJson() {
		return json;
	}
}
