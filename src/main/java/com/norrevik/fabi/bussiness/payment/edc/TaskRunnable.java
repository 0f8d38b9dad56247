/*
 * Adapts a PdaEdcSupplier to a Runnable that publishes its result through a shared AtomicReference
 * and then releases a CountDownLatch, so a waiting thread can read the value.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class TaskRunnable implements Runnable {
    final PdaEdcPaymentManager manager;
    final AtomicReference result;
    final PdaEdcSupplier task;
    final CountDownLatch latch;

    public TaskRunnable(PdaEdcPaymentManager manager, AtomicReference result, PdaEdcSupplier task, CountDownLatch latch) {
        this.manager = manager;
        this.result = result;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            // When the supplier throws, the error is logged and the reference keeps whatever value
            // it held before.
            result.set(task.run());
        } catch (Throwable error) {
            PdaEdcPaymentManager.logError(error);
        } finally {
            // Counting down in finally ensures that a waiter on the latch is released even after a
            // failure.
            latch.countDown();
        }
    }
}
