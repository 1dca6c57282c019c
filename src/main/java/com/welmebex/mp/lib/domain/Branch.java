/*
 * Serializable pair of a branch code and its province name; NationSideUI shows the name and
 * returns the whole object.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 省/州
 */
public class Branch implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String province;
}
