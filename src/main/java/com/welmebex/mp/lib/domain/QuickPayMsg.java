/*
 * Adds nothing to ResultMsg; it is a separate type over the same three strings.
 */
package com.welmebex.mp.lib.domain;

/**
 * 快捷支付结果
 */
public class QuickPayMsg extends ResultMsg {
	private static final long serialVersionUID = 1L;
}
