package net.galvivan.shop.common;

/**
 * 全局常量
 */
public class GlobalConstants {
	/** QQ钱包支付流水号 */
	public static int paySerial = 1;
}
