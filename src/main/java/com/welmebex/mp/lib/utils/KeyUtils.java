/*
 * Static helpers for order IDs, MD5 and HMAC-MD5 hex digests, card number masking and the ID type
 * labels. Digest failures become IllegalStateException, and the hex output is lowercase.
 */
package com.welmebex.mp.lib.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 订单号、摘要与掩码工具
 */
public class KeyUtils {
	private static final String[] IDS = { "身份证", "护照", "军官证", "回乡证", "台胞证" };

	public static String getYMD() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * 订单号：yyyyMMdd-商户号-HHmmss
	 */
	public static String createOrderID(String mid) {
		Date now = new Date();
		// Both parts use the same now, so the date and the time come from one instant.
		return new SimpleDateFormat("yyyyMMdd").format(now) + "-" + mid + "-" + new SimpleDateFormat("HHmmss").format(now);
	}

	/** 十六进制 MD5 */
	public static String getMD5Str(String data) {
		try {
			return new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 十六进制 HMAC-MD5 */
	public static String getMD5Str(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
			return new String(Hex.encodeHex(mac.doFinal(data.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 校验 MD5 签名 */
	public static boolean getMd5ReStr(String data, String sign) {
		// Compares with equals against lowercase hex, so an uppercase sign never matches.
		return getMD5Str(data).equals(sign);
	}

	/** 卡号掩码：保留前 4 位和后 4 位 */
	public static String getCardNoMask(String cardNo) {
		// Short numbers come back unmasked. A 9-digit 123456789 becomes 1234*6789, and a 16-digit
		// number gets 8 stars.
		if (cardNo.length() <= 8) {
			return cardNo;
		}
		StringBuilder mask = new StringBuilder(cardNo.substring(0, 4));
		for (int i = 4; i < cardNo.length() - 4; i++) {
			mask.append('*');
		}
		return mask.append(cardNo.substring(cardNo.length() - 4)).toString();
	}

	/** 证件类型名称，依次对应 01..05 */
	public static String[] getIDS() {
		// Returns a clone, so callers cannot change the shared table.
		return IDS.clone();
	}
}
