/*
 * Worker side of a page request: posts the form through HttpUtils, parses a 200 reply with
 * request.body, and hands the outcome to LoadCallback on the UI thread.
 */
package com.welmebex.mp.lib.ui;

import android.content.Context;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.utils.HttpUtils;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * 后台提交页面请求，解析应答后在界面线程交给 LoadCallback
 */
final class LoadTask implements Runnable {
	final BaseUI ui;
	final Context context;
	final PayRequest request;
	final LoadCallback callback;

	LoadTask(BaseUI ui, Context context, PayRequest request, LoadCallback callback) {
		this.ui = ui;
		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run() {
		ResultMsg result = null;
		try {
			// Copied so that adding ACCESS_NETWORK leaves request.params unchanged, since
			// PaySubmitCallback later passes those params on.
			HashMap params = new HashMap(request.params);
			params.put("ACCESS_NETWORK", request.url);
			HttpResponse response = HttpUtils.request(params);
			// A null response, a status other than 200 or any exception leaves result null.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				result = request.body.parse(response.getEntity().getContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final ResultMsg loaded = result;
		// Posted on every path, so the callback always runs and the progress dialog is always
		// closed.
		ui.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.loaded(LoadTask.this, loaded);
			}
		});
	}
}
