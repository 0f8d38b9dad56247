package com.norrevik.fabi.holder.payment;

/**
 * Declares nothing. PaymentTypeHolder casts it to PaymentMethodManageCallback when editing.
 */
public interface PaymentMethodManageListener {
}
