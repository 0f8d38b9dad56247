/*
 * Reports the outcome of a request to save a service charge to CreateServiceChargeFragment. A
 * failure hides the progress indicator and shows an error toast. A success passes the typed
 * response to the fragment's static onSaveSuccess.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import app.net.response.PromotionItemResponse;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class CreateServiceChargeCallback implements SuccessListener, ErrorListener {

    public CreateServiceChargeCallback(final CreateServiceChargeFragment fragment) {
        this.fragment = fragment;
    }

    public final CreateServiceChargeFragment fragment;

    @Override
    public final void onError(ApiException error) {
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    @Override
    public final void onResponse(Object response) {
        // The cast assumes the request yields a PromotionItemResponse; any other response type
        // throws ClassCastException here.
        CreateServiceChargeFragment.onSaveSuccess(fragment, (PromotionItemResponse) response);
    }
}
