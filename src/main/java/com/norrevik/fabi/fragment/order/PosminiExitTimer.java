/*
 * Countdown whose only work happens at the end: it resets the fragment's closing-table state.
 */
package com.norrevik.fabi.fragment.order;

import android.os.CountDownTimer;

public class PosminiExitTimer extends CountDownTimer {
	final OrderPosminiFragment fragment;

	public PosminiExitTimer(OrderPosminiFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}

	@Override
	public final void onFinish() {
		OrderPosminiFragment.resetClosingTable(this.fragment);
	}

	/**
	 * Ticks are ignored; only the end of the countdown matters.
	 */
	@Override
	public final void onTick(long tx) {
	}
}
