/*
 * Loads the MoMo transaction list into its dialog. The payment list from a
 * StaticPaymentListResponse is passed to showTransactions, and on error showTransactions receives
 * null, so the fragment is updated on both paths.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

import app.net.response.StaticPaymentListResponse;

public final class TransactionMomoResponseHandler implements SuccessListener, ErrorListener {
    public final DialogTransactionMomoFragment fragment;

    public TransactionMomoResponseHandler(DialogTransactionMomoFragment dialogTransactionMomoFragment) {
        this.fragment = dialogTransactionMomoFragment;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException exc) {
        this.fragment.showTransactions(null);
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        // The ArrayList is handed over here as it comes, without filtering or copying.
        ArrayList paymentList = ((StaticPaymentListResponse) obj).getPaymentList();
        this.fragment.showTransactions(paymentList);
    }
}
