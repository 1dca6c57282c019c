/*
 * Adds no fields to ResultMsg; only its type and its own serialVersionUID set it apart.
 */
package com.welmebex.mp.lib.domain;

/**
 * 弹出页支付结果
 */
public class PopupPayMsg extends ResultMsg {
	private static final long serialVersionUID = 1L;
}
