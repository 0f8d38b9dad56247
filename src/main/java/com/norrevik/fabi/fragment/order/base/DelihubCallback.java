package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.bussiness.delihub.OrderActionCallback;

public class DelihubCallback implements OrderActionCallback {

    final OrderMenuChoice host;

    public DelihubCallback(OrderMenuChoice host) {
        this.host = host;
    }

    @Override
    public final void onConfirm() {
        host.showLoading();
    }

    @Override
    public final void onCancel() {
        host.hideLoading(OrderMenuChoice.getActivityOnDelihubCancel(host));
    }

    @Override
    public final void onDismiss() {
        // Dismissal finishes the whole host activity, not just the dialog.
        OrderMenuChoice.getActivityOnDelihubDismiss(host).finish();
    }
}
