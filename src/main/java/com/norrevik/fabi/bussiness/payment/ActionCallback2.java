/*
 * Holds shared printing defaults: a timeout of 20 and the PRINT choice.
 */
package com.norrevik.fabi.bussiness.payment;

public final class ActionCallback2 {

    public static final int DEFAULT_TIMEOUT = 20;
    public static final PrintChoice DEFAULT_ACTION = PrintChoice.PRINT;

    private ActionCallback2() {
    }

    public enum PrintChoice {
        PRINT,
        NO_PRINT,
        ASK
    }
}
