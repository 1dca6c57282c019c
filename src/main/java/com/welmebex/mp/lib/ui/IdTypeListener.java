/*
 * Handles the choice of an ID document type in the card number screen.
 */
package com.welmebex.mp.lib.ui;

import android.content.DialogInterface;

import com.welmebex.mp.lib.utils.KeyUtils;

/**
 * 选择证件类型：01..05
 */
final class IdTypeListener implements DialogInterface.OnClickListener {
	final CardNoInputUI owner;

	IdTypeListener(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is 0-based: 0 gives "01" and 4 gives "05". The same index picks the label from
		// KeyUtils.getIDS(), so code and text stay matched.
		owner.idType = "0" + (which + 1);
		owner.idTypeEdit.setText(KeyUtils.getIDS()[which]);
		dialog.dismiss();
	}
}
