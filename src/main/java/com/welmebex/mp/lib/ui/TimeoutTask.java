/*
 * Self-reposting one-second countdown for the card number screen's timeoutCounter.
 */
package com.welmebex.mp.lib.ui;

/**
 * 支付超时倒计时，每秒减一；每次点击重投也只留一条计时
 */
final class TimeoutTask implements Runnable {
	final CardNoInputUI owner;

	TimeoutTask(CardNoInputUI ui) {
		owner = ui;
	}

	@Override
	public void run() {
		// Stops after reaching -1: from 1 it runs to 0, then -1, then posts no more.
		// removeCallbacks keeps only one pending copy.
		if (owner.timeoutCounter >= 0) {
			owner.timeoutCounter--;
			owner.timerHandler.removeCallbacks(this);
			owner.timerHandler.postDelayed(this, 1000);
		}
	}
}
