/*
 * Runs each GET on a new thread and posts the parsed ResponseData to the main looper, so callbacks
 * can touch views directly.
 */
package net.galvivan.shop.http;

import android.os.Handler;
import android.os.Looper;

import com.welmebex.mp.lib.utils.StreamUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 后台线程访问商城接口，结果回到主线程
 */
public class RemoteDataHandler {

	public interface Callback {
		void dataLoaded(ResponseData data);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void asyncDataStringGet(final String url, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				final ResponseData data = get(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.dataLoaded(data);
					}
				});
			}
		}.start();
	}

	private static ResponseData get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new ResponseData(conn.getResponseCode(), null);
			}
			JSONObject obj = new JSONObject(StreamUtils.readAll(conn.getInputStream()));
			// The body must be a JSON object with an integer code; datas comes back as its JSON
			// text, or as an empty string when absent.
			return new ResponseData(obj.getInt("code"), obj.optString("datas"));
		} catch (Exception e) {
			e.printStackTrace();
			return new ResponseData(-1, null);
		}
	}
}
