/*
 * Lookup table from a PaymentState ordinal to a case number from 1 to 10, of the kind used when
 * switching over enum values. States not listed, such as NONE, keep 0.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public abstract class StatusSwitchMap2 {
    /**
     * Sized by the enum's length at class initialisation, so every ordinal present at run time has
     * a slot.
     */
    static final int[] SWITCH_MAP = new int[PaymentState.values().length];

    static {
        // Each assignment is wrapped so that a constant missing at run time raises a
        // NoSuchFieldError that is ignored. That slot then stays 0 and class initialisation still
        // completes.
        try {
            SWITCH_MAP[PaymentState.REQUESTING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.WAITING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.CLOSING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.EXPIRED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.CANCELLED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.REJECTED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.PAID_UNBILLED.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_MAP[PaymentState.CLOSED_BY_OTHER.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
