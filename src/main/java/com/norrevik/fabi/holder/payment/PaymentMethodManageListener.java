package com.norrevik.fabi.holder.payment;

/**
 * Declares nothing. PaymentTypeHolder casts it to fragment.paymentmethod.PaymentMethodManageListener when editing.
 */
public interface PaymentMethodManageListener {
}
