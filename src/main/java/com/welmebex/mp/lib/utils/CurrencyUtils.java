/*
 * Maps a moneytype code to the symbol shown before an amount.
 */
package com.welmebex.mp.lib.utils;

/**
 * 币种符号：0 人民币，1 美元
 */
public class CurrencyUtils {

	public static String getCurrencySymbol(String moneytype) {
		if ("0".equals(moneytype)) {
			return "￥";
		}
		// Any other code, null included, gives an empty string.
		return "1".equals(moneytype) ? "$" : "";
	}
}
