/*
 * Process-wide settings and current order data, all in static fields shared by every screen, so a
 * value set once holds for every later reader. The gateway endpoints come as prefix and suffix
 * pairs plus the page paths; merchant keys, the order, the bill-info switch and the session config
 * are filled in at run time.
 */
package com.welmebex.mp.lib.utils;

import com.welmebex.mp.lib.domain.FsMessage;
import com.welmebex.mp.lib.domain.OrderDetail;

/**
 * 支付 SDK 的全局配置与当前订单
 */
public class AppConfig {
	/** 网关地址 */
	private static final String GATEWAY = "http://gateway.payease.example:8080/mobile";

	/** 订单提交 */
	public static String payNetworkPrefix = GATEWAY;
	public static String payNetworkSuffix = "/ordersubmit";
	/** 商户服务状态 */
	public static String statusNetworkPrefix = GATEWAY;
	public static String statusNetworkSuffix = "/status";
	/** 订单查询 */
	public static String queryNetworkPrefix = GATEWAY;
	public static String queryNetworkSuffix = "/orderquery";
	/** 支付页面接口：卡号提交、账单信息支付、结果查询 */
	public static String baseUrl = GATEWAY;
	public static String apiPath = "/cardsubmit";
	public static String payPath = "/pay";
	public static String queryPath = "/resultquery";

	/** 商户服务器地址 */
	public static String merUrl;
	public static String md5Key;
	public static String signature;
	public static String clientKey;
	public static String merchantId;
	public static String orderId;
	public static String defaultAmount;
	public static FsMessage fsMessage;
	public static OrderDetail orderDetail;
	/** 是否需要填写账单信息 */
	public static boolean needBillInfo = true;
	/** 会话配置(支持银行、是否填写证件信息) */
	public static SessionInfo sessionConfig;

	/**
	 * Both values are kept as raw strings; nothing here parses bankList or idEnabled.
	 */
	public static class SessionInfo {
		public String bankList;
		public String idEnabled;
	}
}
