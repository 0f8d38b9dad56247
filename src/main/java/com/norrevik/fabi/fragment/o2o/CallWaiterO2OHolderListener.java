package com.norrevik.fabi.fragment.o2o;

import app.model.order.OrderRequest;

import com.norrevik.fabi.holder.o2o.RequestActionListener;

/**
 * Row actions of the call-waiter list: confirm serves one request, handleOrder asks why it is
 * cancelled.
 */
public final class CallWaiterO2OHolderListener implements RequestActionListener {
    public final CallWailterO2OFragment fragment;

    public CallWaiterO2OHolderListener(CallWailterO2OFragment fragment) {
        this.fragment = fragment;
    }

    public void confirm(OrderRequest request) {
        CallWailterO2OFragment.confirmItem(fragment, request);
    }

    public void handleOrder(OrderRequest request) {
        CallWailterO2OFragment.showCancelDialog(fragment, request);
    }
}
