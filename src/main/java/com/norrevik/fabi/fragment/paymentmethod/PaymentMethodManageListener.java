package com.norrevik.fabi.fragment.paymentmethod;

import com.norrevik.fabi.holder.payment.PaymentMethodHolderListener;

/**
 * Holder callback bound to one fragment. Both the adapter and the create dialog get their own
 * instance.
 */
public final class PaymentMethodManageListener implements PaymentMethodHolderListener, ManageMarker {
    public final PaymentMethodManageFragment fragment;

    public PaymentMethodManageListener(PaymentMethodManageFragment fragment) {
        this.fragment = fragment;
    }
}
