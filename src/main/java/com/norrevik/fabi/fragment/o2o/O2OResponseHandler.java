package com.norrevik.fabi.fragment.o2o;

import app.model.order.OrderRequest;
import app.net.response.ObjectListResponse;

import com.norrevik.fabi.restful.SuccessListener;

/**
 * Kind 0 shows the table's loaded requests; kind 1 follows one served request: the other devices
 * are told and the list is loaded again.
 */
public final class O2OResponseHandler implements SuccessListener {
    public final CallWailterO2OFragment fragment;
    public final OrderRequest request;
    public final int kind;

    public O2OResponseHandler(CallWailterO2OFragment fragment, OrderRequest request, int kind) {
        this.fragment = fragment;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (kind == 0) {
            fragment.showItems(response == null ? null : ((ObjectListResponse) response).getData());
            return;
        }
        fragment.dismissProgress();
        fragment.processO2oOrder(request);
        CallWailterO2OFragment.retryRequest(fragment);
    }
}
