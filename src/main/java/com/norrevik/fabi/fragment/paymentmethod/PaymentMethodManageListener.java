/*
 * Wraps a PaymentMethodManageFragment as the holder-package management listener and as a
 * ManageMarker, adding no methods itself.
 */
package com.norrevik.fabi.fragment.paymentmethod;


public final class PaymentMethodManageListener implements com.norrevik.fabi.holder.payment.PaymentMethodManageListener, ManageMarker {
    public final PaymentMethodManageFragment fragment;

    public PaymentMethodManageListener(PaymentMethodManageFragment fragment) {
        this.fragment = fragment;
    }
}
