/*
 * Self-reposting one-second tick that drives the result page's countdown popup.
 */
package com.welmebex.mp.lib.ui;

/**
 * 待查询结果的倒计时：到 0 时关闭弹窗并查询订单
 */
final class TickRunnable implements Runnable {
	final PEPayResultUI owner;

	TickRunnable(PEPayResultUI ui) {
		owner = ui;
	}

	@Override
	public void run() {
		if (owner.countdown > 0) {
			// The post-decrement shows the current value first: countdown 3 shows 3, 2 and 1 a
			// second apart, then the next run queries.
			owner.timerText.setText(String.valueOf(owner.countdown--));
			owner.handler.postDelayed(this, 1000);
		} else {
			owner.timerPopup.dismiss();
			owner.queryOrder();
		}
	}
}
