/*
 * Receives a result with a text key and a boolean. It records the boolean in a shared flag, then
 * has the manager hold a latch task until that key is closed.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class LatchCallback implements PdaEdcListener {
    final PdaEdcPaymentManager manager;
    final AtomicBoolean flag;
    final CountDownLatch latch;

    public LatchCallback(PdaEdcPaymentManager manager, AtomicBoolean flag, CountDownLatch latch) {
        this.manager = manager;
        this.flag = flag;
        this.latch = latch;
    }

    @Override
    public final void onResult(String first, boolean second) {
        // The flag is set first, so it already holds the reported value by the time the latch task
        // is handed over.
        flag.set(second);
        manager.deferUntilClosed(first, new PdaEdcLatchTask(latch, 1));
    }
}
