/*
 * Adds no fields to ResultMsg; only the type and serialVersionUID differ.
 */
package com.welmebex.mp.lib.domain;

/**
 * 银联验证支付结果
 */
public class UpmpVerifyPay extends ResultMsg {
	private static final long serialVersionUID = 1L;
}
