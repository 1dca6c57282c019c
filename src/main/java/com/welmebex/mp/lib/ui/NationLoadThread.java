/*
 * Sorts the owner's country list in place by name, then sends an empty message that PayHandler
 * turns into the ready state.
 */
package com.welmebex.mp.lib.ui;

import com.welmebex.mp.lib.domain.Country;

import java.util.List;

final class NationLoadThread extends Thread {
	final FKPayUI owner;

	NationLoadThread(FKPayUI ui) {
		owner = ui;

	}

	@Override
	public final void run() {
		super.run();
		// sort the countries by name, then notify the activity
		List<Country> countries = owner.nationList.countries;
		for (int i = 0; i < countries.size() - 1; i++) {
			for (int j = i + 1; j < countries.size(); j++) {
				String name1 = countries.get(i).name;
				String name2 = countries.get(j).name;

				int length = name1.length() < name2.length() ? name1.length() : name2.length();

				// Pairwise exchange sort on raw char codes. The first differing char decides the
				// order; if there is none, the shorter name goes first. For example, "Chad" stays
				// before "Chile", "Canada" swaps behind "Can", and upper case sorts before lower
				// case.
				boolean change = name1.length() <= name2.length();
				for (int k = 0; k < length; k++) {
					if (name1.charAt(k) > name2.charAt(k)) {
						change = false;
						break;
					}
					if (name1.charAt(k) < name2.charAt(k)) {
						change = true;
						break;
					}
				}
				if (!change) {
					Country country = countries.get(i);
					countries.set(i, countries.get(j));
					countries.set(j, country);
				}
			}
		}

		owner.handler.sendEmptyMessage(0);
	}
}
