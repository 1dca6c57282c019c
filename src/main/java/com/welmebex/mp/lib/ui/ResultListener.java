/*
 * Contract between LoadCallback and the screens that react to a finished page request.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;

/**
 * 页面请求完成的回调，result 为 null 表示没有应答
 */
public interface ResultListener {
	/**
	 * Called on the UI thread by LoadCallback, after the progress dialog has closed.
	 */
	void onResult(PayRequest request, ResultMsg result);
}
