/*
 * Holds three gateway strings filled by ResultCallback.parse. It is Serializable so it can travel
 * as the "visaPayReturnMsg" Intent extra.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 支付结果：retCode 0 为受理，status 1 待查询、20 成功、30 失败
 */
public class ResultMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	public String retCode;
	public String status;
	public String message;
}
