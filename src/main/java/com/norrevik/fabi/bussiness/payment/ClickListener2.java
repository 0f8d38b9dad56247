/*
 * Wraps one of three checker actions as a Runnable, picked by mode: 0 persists pending work, 1
 * runs the checks, and any other value restores state and schedules.
 */
package com.norrevik.fabi.bussiness.payment;

public final class ClickListener2 implements Runnable {
    public final int mode;
    public final PaymentAutoChecker checker;

    public ClickListener2(PaymentAutoChecker checker, int mode) {
        this.mode = mode;
        this.checker = checker;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                checker.persistPending();
                return;
            case 1:
                PaymentAutoChecker.runChecks(checker);
                return;
            default:
                PaymentAutoChecker.restoreAndSchedule(checker);
                return;
        }
    }
}
