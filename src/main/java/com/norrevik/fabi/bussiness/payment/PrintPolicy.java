package com.norrevik.fabi.bussiness.payment;

/**
 * Whether a bill closed by an automatic payment is printed: always, never, or after asking the
 * staff.
 */
public final class PrintPolicy {

    public enum Decision {
        PRINT, NO_PRINT, ASK
    }

    /**
     * Taken when the staff cannot be asked, or the question is left unanswered until its
     * countdown ends; the countdown runs on the print button.
     */
    public static Decision defaultDecision = Decision.PRINT;

    private PrintPolicy() {
    }
}
