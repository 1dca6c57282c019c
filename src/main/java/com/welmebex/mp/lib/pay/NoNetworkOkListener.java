/*
 * Reuses GoSettingListener's onClick unchanged, so OK opens the wireless settings screen.
 */
package com.welmebex.mp.lib.pay;

/**
 * 无网络提示的确定：打开网络设置
 */
final class NoNetworkOkListener extends GoSettingListener {

	NoNetworkOkListener(PayEasePay pay) {
		super(pay);
	}
}
