/*
 * A country's name and code with its Branch entries. addBranch appends, so the list keeps
 * insertion order, and NationSideUI uses that order for its row positions.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家及其省/州
 */
public class Country implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String code;
	public List<Branch> branches = new ArrayList<Branch>();

	public void addBranch(Branch branch) {
		branches.add(branch);
	}
}
