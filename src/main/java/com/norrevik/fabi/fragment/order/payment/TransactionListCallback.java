/*
 * Passes transaction-list API results to DialogListTransactionTeckFragment. A response, cast to
 * PaymentMethodListResponse2, goes to showTransactionList, and an ApiException goes to
 * showTransactionError. Both are static calls that take the fragment as their first argument.
 */
package com.norrevik.fabi.fragment.order.payment;

import app.net.response.PaymentMethodListResponse2;
import com.norrevik.fabi.holder.payment.TransactionListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class TransactionListCallback  implements SuccessListener, ErrorListener, TransactionListener {
    public final DialogListTransactionTeckFragment fragment;

    public TransactionListCallback(DialogListTransactionTeckFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException error) {
      DialogListTransactionTeckFragment.showTransactionError(fragment, error);
    }

    @Override
    public final void onResponse(Object response) {
      DialogListTransactionTeckFragment.showTransactionList(fragment, (PaymentMethodListResponse2) response);
    }
  }
