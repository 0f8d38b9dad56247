/*
 * Link back to the caller: a true handlePayment ends the flow, and isBusy suppresses the toast.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.app.Activity;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public interface PaymentCallback {
    boolean handlePayment(double amount, PaymentTransaction method, int printCode);
    Activity getActivity();
    boolean isBusy();
}
