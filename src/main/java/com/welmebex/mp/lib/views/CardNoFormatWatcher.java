/*
 * Keeps an EditText's text in blocks of four characters separated by single spaces, rewriting it
 * after each edit and moving the cursor to the end.
 */
package com.welmebex.mp.lib.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号每四位加一个空格
 */
public class CardNoFormatWatcher implements TextWatcher {
	private final EditText edit;
	/**
	 * True while this watcher rewrites the text, so the change event caused by its own replace is
	 * ignored instead of recursing.
	 */
	private boolean formatting;

	public CardNoFormatWatcher(EditText edit) {
		this.edit = edit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before every fourth character, e.g. 123456789 becomes 1234 5678 9.
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		if (!grouped.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), grouped);
			formatting = false;
			edit.setSelection(s.length());
		}
	}
}
