/*
 * Either advances a ResultPoster after a successful query or releases a CountDownLatch. Kind 0
 * queues PdaEdcStepTask kind 2 with the poster's sale key, which records sale status 1, and every
 * other kind counts the latch down.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.concurrent.CountDownLatch;

public final class PdaEdcLatchTask implements Runnable {

    public final int kind;
    public final Object target;

    public PdaEdcLatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ResultPoster o = (ResultPoster) target;
                PdaEdcPaymentManager s = o.service;
                String t = o.saleKey;
                s.enqueue(new PdaEdcStepTask(o, t, 2));
                break;
            }
            default:
                ((CountDownLatch) target).countDown();
                break;
        }
    }
}
