/*
 * Plain holder of string fields from the merchant status reply. Unlike the other domain classes it
 * is not Serializable, so it cannot go into an Intent extra as it is.
 */
package com.welmebex.mp.lib.domain;

/**
 * 商户服务状态(网关 fsmessage)
 */
public class FsMessage {
	public String status;
	public String statusDesc;
	public String mid;
	public String fraudService;
	public String dataModel;
	public String preAuthService;
	public String cbpService;
	public String sign;
	public String clientKey;
	public String upmpBank;
	/** 支付方式配置 */
	public String serviceOption;
}
