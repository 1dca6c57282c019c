/*
 * Thin helpers that show toasts and progress dialogs on a given context and dismiss a dialog that
 * may be null.
 */
package com.welmebex.mp.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示与进度框
 */
public class ViewUtils {

	public static void toast(Context context, String msg, boolean isLong) {
		getMyToast(context, msg, isLong);
	}

	/**
	 * Shows the toast right away and also returns it, so a caller can cancel it; isLong picks the
	 * long duration.
	 */
	public static Toast getMyToast(Context context, String msg, boolean isLong) {
		Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static ProgressDialog showProgress(Context context, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, msg, indeterminate, cancelable);
	}

	/**
	 * Does nothing for a null or already hidden dialog.
	 */
	public static void dismissDia(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
