/*
 * Watches the card number field so that any edit to a masked saved number empties the field.
 */
package com.welmebex.mp.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 编辑带掩码的已存卡号时清空，以便重新输入
 */
final class CardNoTextWatcher implements TextWatcher {
	final CardNoInputUI owner;
	private boolean masked;

	CardNoTextWatcher(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Checked on the old text: any '*' means a masked saved number was showing.
		masked = s.toString().contains("*");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The length check stops a loop: clear() fires the watcher again with masked true but an
		// empty result. Example: typing into 1234****3456 empties the field.
		if (masked && s.length() > 0) {
			s.clear();
		}
	}
}
