/*
 * Callbacks a screen implements so the sale-session dialogs can reach its activity, query its
 * payment gates, hand over a paid transaction, finish the flow and toggle loading.
 */
package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public interface PaymentSessionHost {

    BaseActivity getActivity();

    boolean isPushRequired();

    boolean isPaymentEnabled();

    boolean isManualPaymentAllowed();

    boolean tryComplete(
            double amount,
            PaymentTransaction transaction,
            int type);

    void onFinish();

    void showLoading();

    void hideLoading();
}
