package com.norrevik.fabi.fragment.o2o;

import app.model.order.OrderRequest;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.ObjectListResponse;

import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Kind 0 shows a table's loaded call-waiter requests; kind 1 follows one served request: the other
 * devices are told and the list is loaded again. Kind 2 hands a table's loaded orders to
 * OrderO2OFragment.
 */
public final class O2OResponseHandler implements SuccessListener {
    public final BaseFragment fragment;
    public final OrderRequest request;
    public final int kind;

    public O2OResponseHandler(BaseFragment fragment, OrderRequest request, int kind) {
        this.fragment = fragment;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (kind == 2) {
            ((OrderO2OFragment) fragment).onOrdersLoaded(response == null ? null : ((DmRevisionObjectsResponse) response).getData());
            return;
        }
        CallWailterO2OFragment callWaiter = (CallWailterO2OFragment) fragment;
        if (kind == 0) {
            callWaiter.showItems(response == null ? null : ((ObjectListResponse) response).getData());
            return;
        }
        callWaiter.dismissProgress();
        callWaiter.processO2oOrder(request);
        CallWailterO2OFragment.retryRequest(callWaiter);
    }
}
