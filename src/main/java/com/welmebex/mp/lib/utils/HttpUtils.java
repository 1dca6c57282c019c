/*
 * Sends one form POST and returns the raw response, leaving status checks and parsing to the
 * caller.
 */
package com.welmebex.mp.lib.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网关请求：参数 ACCESS_NETWORK 为地址，其余参数以表单 POST
 */
public class HttpUtils {

	public static HttpResponse request(Map params) {
		Map<String, String> form = new HashMap<String, String>(params);
		// remove both reads the address and keeps it out of the form body.
		HttpPost post = new HttpPost(form.remove("ACCESS_NETWORK"));
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Iterator<Map.Entry<String, String>> it = form.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			// Values are form-encoded as UTF-8. Example: {ACCESS_NETWORK=u, mid=1} posts mid=1 to
			// u.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return new DefaultHttpClient().execute(post);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on I/O failure. The status code is not checked here; LoadTask does
			// that.
			return null;
		}
	}
}
