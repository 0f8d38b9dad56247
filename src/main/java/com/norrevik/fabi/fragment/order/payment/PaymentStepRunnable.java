/*
 * Runs deferred steps for a BaseChoosePayment screen, chosen by mode. Mode 0 queries payment
 * status while the fragment is still usable, 1 schedules a Momo check and 2 schedules the poll
 * timer. Any other mode registers the fragment on the event bus and schedules a payment-lock
 * expiry refresh.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.bussiness.payment.lock.PaymentLockRemote;
import com.norrevik.fabi.util.EventBusUtils;

public final class PaymentStepRunnable implements Runnable {
    public final int mode;
    public final BaseChoosePayment payment;

    public PaymentStepRunnable(BaseChoosePayment instance, int mode) {
        this.mode = mode;
        this.payment = instance;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BaseChoosePayment fragment = payment;
                // The query is skipped when the fragment is detached, its state is already saved,
                // or payment is locked, because the runnable may run after the screen has changed.
                if (fragment.isAdded() && !fragment.isStateSaved() && !fragment.paymentLocked) {
                    fragment.queryPaymentStatus(false, false, "07");
                }
                break;
            }
            case 1: {
                BaseChoosePayment.scheduleMomoCheck(payment);
                break;
            }
            case 2: {
                payment.schedulePollTimer();
                break;
            }
            default: {
                BaseChoosePayment fragment = payment;
                EventBusUtils.registerSubscriber(fragment);
                PaymentLockRemote.scheduleExpiryRefresh();
            }
        }
    }
}
