/*
 * Deferred task that runs one ChosePaymentFragment UI step chosen by action: 0 dismisses progress,
 * 1 shows the new UI tip, and any other code shows the static QR tip.
 */
package com.norrevik.fabi.fragment.order.payment;

public final class ChosePaymentRunnable implements Runnable {
    public final int action;
    public final ChosePaymentFragment fragment;

    public ChosePaymentRunnable(ChosePaymentFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
    }

    @Override
    public final void run() {
      switch (this.action) {
        default:
          this.fragment.showStaticQrTip();
          break;
        case 1:
          this.fragment.showNewUiTip();
          break;
        case 0:
          this.fragment.dismissProgress();
          break;
      }
    }
  }
