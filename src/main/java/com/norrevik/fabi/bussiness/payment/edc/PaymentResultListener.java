package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Runnable chạy một tác vụ của {@link PdaEdcPaymentManager} theo {@code kind}.
 */
public final class PaymentResultListener implements Runnable {

    /**
     * Loại tác vụ cần chạy.
     *
     * @see PdaEdcPaymentManager
     */
    public final int kind;
    public final PdaEdcPaymentManager manager;

    public PaymentResultListener(PdaEdcPaymentManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 pick a specific task. Any other value, negative ones included, runs
        // checkCachedResults.
        switch (kind) {
            case 0: PdaEdcPaymentManager.runPoll(manager); break;
            case 1: PdaEdcPaymentManager.startupCheck(manager); break;
            case 2: PdaEdcPaymentManager.refreshPoll(manager); break;
            // Only kind 3 calls the manager directly; the others pass it to a static method.
            case 3: manager.refreshVersions(); break;
            default: PdaEdcPaymentManager.checkCachedResults(manager);
        }
    }
}
