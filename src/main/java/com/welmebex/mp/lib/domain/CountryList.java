/*
 * Serializable list that CountrySideUI receives whole as the "form" extra. Each list index is the
 * position the pickers report back.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表(raw/national.json)
 */
public class CountryList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Country> countries = new ArrayList<Country>();

	public void addCountry(Country country) {
		countries.add(country);
	}
}
