/*
 * Province picker that reuses CountrySideUI, swapping the list and the result for those of the
 * chosen country.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;

import com.welmebex.mp.lib.domain.Branch;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家 "position" 的省/州：返回 resultCode 101 和 "province"
 */
public class NationSideUI extends CountrySideUI {

	/**
	 * Reads "position" on each call, defaulting to 0; an index outside form.countries throws.
	 */
	private List<Branch> branches() {
		return form.countries.get(getIntent().getIntExtra("position", 0)).branches;
	}

	@Override
	protected List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Branch branch : branches()) {
			names.add(branch.province);
		}
		return names;
	}

	@Override
	protected void pick(int position) {
		// Branch is Serializable, so the whole entry, code and name, goes back as "province".
		setResult(101, new Intent().putExtra("province", branches().get(position)));
	}
}
