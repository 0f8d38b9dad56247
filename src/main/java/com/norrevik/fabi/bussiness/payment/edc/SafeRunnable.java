package com.norrevik.fabi.bussiness.payment.edc;

/** Skips the task once the manager reports itself destroyed, and logs any failure. */
public class SafeRunnable implements Runnable {

    final PdaEdcPaymentManager owner;
    final Runnable task;

    public SafeRunnable(PdaEdcPaymentManager owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        PdaEdcPaymentManager p = owner;
        // Destruction is checked when the task runs, not when it is queued, so tasks queued before
        // destroy are dropped.
        if (PdaEdcPaymentManager.isDestroyed(p)) return;
        try {
            task.run();
        } catch (Throwable t) {
            // Failures are logged and not rethrown, so the running thread returns normally.
            PdaEdcPaymentManager.logError(t);
        }
    }
}
