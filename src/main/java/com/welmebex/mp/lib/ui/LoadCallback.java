/*
 * Closes out one page request on the UI thread. It ties the screen's progress dialog and task list
 * to the listener that handles the reply.
 */
package com.welmebex.mp.lib.ui;

import android.content.Context;

import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.utils.ViewUtils;

/**
 * 页面请求结束：关闭进度框，移出待办任务，通知监听者
 */
final class LoadCallback {
	final BaseUI ui;
	final Context context;
	final ResultListener listener;
	final PayRequest request;

	LoadCallback(BaseUI ui, Context context, ResultListener listener, PayRequest request) {
		this.ui = ui;
		this.context = context;
		this.listener = listener;
		this.request = request;
	}

	/**
	 * Runs on the UI thread, posted by LoadTask. The progress dialog closes and the task leaves
	 * pendingTasks before the listener runs, and result may be null.
	 */
	void loaded(LoadTask task, ResultMsg result) {
		ViewUtils.dismissDia(ui.progressDialog);
		ui.pendingTasks.remove(task);
		listener.onResult(request, result);
	}
}
