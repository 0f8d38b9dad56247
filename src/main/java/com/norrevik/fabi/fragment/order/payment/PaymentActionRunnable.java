/*
 * Deferred action for a payment screen: mode 0 schedules a status check, and any other mode shows
 * the new-UI tip.
 */
package com.norrevik.fabi.fragment.order.payment;

public final class PaymentActionRunnable implements Runnable {
    public final int mode;
    public final BaseSupportViceScreenPayment payment;

    public PaymentActionRunnable(BaseSupportViceScreenPayment instance, int mode) {
        this.mode = mode;
        this.payment = instance;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BaseSupportViceScreenPayment.scheduleStatusCheck(payment);
                break;
            }
            // Non-zero modes need a ChosePaymentPosMiniFragment instance, otherwise the cast
            // throws ClassCastException.
            default: {
                ((ChosePaymentPosMiniFragment) payment).showNewUiTip();
                break;
            }
        }
    }
}
