/*
 * Runnable that calls one of two static ViceScreenPresentation actions on its target, chosen by
 * kind; any kind other than 0 renders the bill.
 */
package com.norrevik.fabi.vicescreen.display;

public final class SwitchRunnable implements Runnable {
	public final int kind; // 0: tick-scroll, 1: switch next bill
	public final ViceScreenPresentation target;

	public SwitchRunnable(ViceScreenPresentation target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				ViceScreenPresentation.tickScroll(this.target);
				return;
			default:
				ViceScreenPresentation.renderBill(this.target);
				return;
		}
	}
}
