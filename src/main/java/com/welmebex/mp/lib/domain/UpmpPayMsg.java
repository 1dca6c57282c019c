/*
 * Same three ResultMsg fields under its own type; no extra state.
 */
package com.welmebex.mp.lib.domain;

/**
 * 银联支付结果
 */
public class UpmpPayMsg extends ResultMsg {
	private static final long serialVersionUID = 1L;
}
