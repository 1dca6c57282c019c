/*
 * OK button of the result dialog. It only dismisses the dialog and never reads owner.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

/**
 * 结果提示框的确定按钮
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final PEPayResultUI owner;

	DialogOkListener(PEPayResultUI ui) {
		owner = ui;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
