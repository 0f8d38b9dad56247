/*
 * Forwards the ticket lookup started by CanTeenManagementPhoneFragment.handleResult back to that
 * fragment. A successful response passes its OrderDetail to handleOrderResult, and a failure
 * passes null and toasts the error message; one instance serves as both listeners.
 */
package com.norrevik.fabi.fragment.canteen;

import app.net.response.FoodbookItemResponse;

import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class CanTeenManagementPhoneCallback implements ErrorListener, SuccessListener {
    public final CanTeenManagementPhoneFragment fragment;

    public CanTeenManagementPhoneCallback(CanTeenManagementPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiException) {
        // Null makes the fragment dismiss its progress, show the empty-data toast and schedule the
        // camera restart.
        fragment.handleOrderResult(null);
        ToastUtil.showToastText(apiException.getMessage());
    }

    @Override
    public void onResponse(Object data) {
        FoodbookItemResponse response = (FoodbookItemResponse) data;
        OrderDetail order = response.getData();
        fragment.handleOrderResult(order);
    }
}
