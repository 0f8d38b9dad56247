/*
 * Gives each PaymentState a fixed case number from 1 to 11 in a table indexed by ordinal, so
 * switches can branch on stable ints. Each store sits in its own try block that catches
 * NoSuchFieldError. A constant missing at runtime therefore leaves its slot at 0, and the rest of
 * the table still loads.
 */
package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Ordinal lookup table for switches over {@link PaymentState}.
 */
public abstract class PdaEdcStateMap {

    /**
     * The table is sized by values().length so every ordinal has a slot, and any ordinal not
     * assigned below reads 0. Example: the slot at SUCCESS.ordinal() holds 10 and the slot at
     * NONE.ordinal() holds 11.
     */
    static final int[] $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState =
            new int[PaymentState.values().length];

    static {
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.REJECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.WAITING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.EXPIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.PAID_UNBILLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.CLOSED_BY_OTHER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.REQUESTING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.CLOSING.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.SUCCESS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$payment$pdaedc$PaymentState[PaymentState.NONE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
