/*
 * Receives the result of the save request sent by CreatePromotionFragment.savePromotion, which
 * passes one instance as the success listener and another as the error listener.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PromotionGResponse;

public class CreatePromotionCallback implements SuccessListener, ErrorListener {
    private final CreatePromotionFragment fragment;

    public CreatePromotionCallback(CreatePromotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Success dismisses the progress inside onSaveSuccess; the response must be a
        // PromotionGResponse or the cast throws.
        CreatePromotionFragment.onSaveSuccess(fragment, (PromotionGResponse) response);
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        StringBuilder msg = new StringBuilder("");
        PosHelper.toastWithError(error, msg);
    }
}
