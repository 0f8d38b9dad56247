package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; ShiftSummaryHolder casts it to PaymentPdaCallback.
 */
public interface ShiftActionListener {
}
