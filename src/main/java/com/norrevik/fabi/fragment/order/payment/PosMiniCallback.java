/*
 * Single listener object that the mini POS payment screen registers for several roles: a string
 * result, keypad keys, payment-method clicks, and the success and error sides of a request. Each
 * callback hands off to the screen.
 */
package com.norrevik.fabi.fragment.order.payment;

import java.util.ArrayList;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.fragment.dialog.StringResultCallback;
import com.norrevik.fabi.holder.payment.PaymentMethodClickListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.StaticPaymentListResponse;

public final class PosMiniCallback implements StringResultCallback, KeyPressListener, PaymentMethodClickListener, SuccessListener, ErrorListener {

    public final ChosePaymentPosMiniFragment posFragment;

    public PosMiniCallback(ChosePaymentPosMiniFragment posFragment) {
        this.posFragment = posFragment;
    }


    @Override
    public void onResult(String s) {
        // The returned string goes into the reference field before startBankTransfer runs, so the
        // transfer starts with that value in place.
        posFragment.referenceInput.setText(s);
        posFragment.startBankTransfer();
    }

    @Override
    public void onResponse(Object r) {
        // The success response is cast to StaticPaymentListResponse, so this listener fits only
        // requests that return that type. An error instead clears the list by passing null.
        StaticPaymentListResponse response = (StaticPaymentListResponse) r;
        final ArrayList<PaymentResult> paymentMethods = response.getPaymentList();
        posFragment.setTransactionList(paymentMethods);
    }


    @Override
    public void onError(ApiException error) {
        posFragment.setTransactionList(null);
    }

    @Override
    public void onKey(int i) {
        ChosePaymentPosMiniFragment.handleKeypadInput(posFragment, i);
    }

    @Override
    public void onPaymentMethodClick(PaymentMethod paymentMethod) {
        ChosePaymentPosMiniFragment.handleMethodPicked(posFragment, paymentMethod);
    }

}
