/*
 * Extends the Volley string request so that a POST can carry form parameters given as a map.
 */
package net.galvivan.shop.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley 的 StringRequest，另加带参数 Map 的 POST 形式
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
	private Map<String, String> params;

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public StringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	/**
	 * Volley reads this when it builds the body; after the GET constructor, params stays null, so
	 * no form body is sent.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
