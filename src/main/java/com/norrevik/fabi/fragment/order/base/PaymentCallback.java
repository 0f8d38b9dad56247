/*
 * Adapter for an API call that turns its three loosely typed fields back into typed values and
 * forwards both outcomes to BaseOrderAllNew.onPaymentResponse. Success passes the response cast to
 * ChargeCheckResponse, and an error passes null in that slot, so a null third argument marks the
 * error path.
 */
package com.norrevik.fabi.fragment.order.base;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.io.Serializable;

import app.net.response.ChargeCheckResponse;

public final class PaymentCallback implements SuccessListener, ErrorListener, EditorActionListener2 {
    /**
     * The fragment must be a BaseOrderAllNew, the payload an ApiRequest and the callback a
     * PaymentResult; both handlers cast them and throw ClassCastException otherwise.
     */
    public final Fragment fragment;
    public final Object payload;
    public final Serializable callback;

    public PaymentCallback(Fragment fragment2, Object obj, Serializable serializable) {
        this.fragment = fragment2;
        this.payload = obj;
        this.callback = serializable;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        BaseOrderAllNew baseOrderAllNew = (BaseOrderAllNew) this.fragment;
        ApiRequest apiRequest = (ApiRequest) this.payload;
        PaymentResult paymentResult = (PaymentResult) this.callback;
        int i = BaseOrderAllNew.columnCount;
        // The ApiException itself is not passed on; only null reaches the fragment.
        baseOrderAllNew.onPaymentResponse(apiRequest, paymentResult, null);
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        BaseOrderAllNew baseOrderAllNew = (BaseOrderAllNew) this.fragment;
        ApiRequest apiRequest = (ApiRequest) this.payload;
        PaymentResult paymentResult = (PaymentResult) this.callback;
        ChargeCheckResponse chargeCheckResponse = (ChargeCheckResponse) obj;
        int i = BaseOrderAllNew.columnCount;
        baseOrderAllNew.onPaymentResponse(apiRequest, paymentResult, chargeCheckResponse);
    }
}
