/*
 * Maps order-action dialog events onto the order menu: confirming shows a progress indicator,
 * cancelling hides it, and dismissing finishes the hosting activity.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.bussiness.delihub.OrderActionCallback;

public class DelihubCallback implements OrderActionCallback {

    final OrderMenuChoice host;

    public DelihubCallback(OrderMenuChoice host) {
        this.host = host;
    }

    @Override
    public final void onConfirm() {
        host.showProgress(host.activity);
    }

    @Override
    public final void onCancel() {
        host.dismissProgress();
    }

    @Override
    public final void onDismiss() {
        host.activity.finish();
    }
}
