/*
 * Bridges several listener interfaces to one ChosePaymentFragment. Method clicks select a payment
 * method, keypad keys feed digits, a scan starts a bank transfer, and the API callbacks deliver
 * either a loaded list or null.
 */
package com.norrevik.fabi.fragment.order.payment;

import java.util.ArrayList;

import app.net.response.StaticPaymentListResponse;
import com.norrevik.fabi.holder.payment.PaymentMethodClickListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.util.ScanCallback;

public final class ChosePaymentCallback implements ScanCallback, SuccessListener, ErrorListener, KeyPressListener, PaymentMethodClickListener {
    public final ChosePaymentFragment fragment;

    public ChosePaymentCallback(final ChosePaymentFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public final void onPaymentMethodClick(final PaymentMethod paymentMethod) {
      ChosePaymentFragment.selectPaymentMethod(fragment, paymentMethod);
    }

    @Override
    public final void onError(ApiException apiexception) {
      // An API failure is passed on as a null list, so onTransactionsLoaded must accept null.
      fragment.onTransactionsLoaded(null);
    }

    @Override
    public final void onKey(int i) {
      ChosePaymentFragment.inputDigit(fragment, i);
    }

    @Override
    public final void onScan() {
      fragment.startBankTransfer();
    }

    @Override
    public final void onResponse(Object obj) {
      // The response must be a StaticPaymentListResponse; any other type throws ClassCastException
      // here.
      final StaticPaymentListResponse paymentmethodlistresponse = (StaticPaymentListResponse)obj;
      ArrayList list = paymentmethodlistresponse.getPaymentList();
      fragment.onTransactionsLoaded(list);
    }
  }
