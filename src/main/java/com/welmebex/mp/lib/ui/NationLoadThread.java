package com.welmebex.mp.lib.ui;

import android.os.Message;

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
		List<Country> x = owner.nationList.countries;
		for (int i = 0; i < x.size() - 1; i++) {
			for (int j = i + 1; j < x.size(); j++) {
				String a = x.get(i).name;
				String b = x.get(j).name;

				int max = 0;
				max = (a.length() < b.length() ? a.length() : b.length());

				boolean change = a.length() <= b.length();
				for (int temp = 0; temp < max; temp++) {
					if (a.charAt(temp) > b.charAt(temp)) {
						change = false;
						break;
					}
					if (a.charAt(temp) < b.charAt(temp)) {
						change = true;
						break;
					}
				}
				if (!change) {
					Country tmp = x.get(i);
					x.set(i, x.get(j));
					x.set(j, tmp);
				}
			}
		}

		Message msg = Message.obtain();
		owner.handler.sendEmptyMessage(0);
	}
}
