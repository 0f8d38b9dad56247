package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DmItemDataResponse;
import debt.Transaction;

/**
 * Response callback of a saved debt transaction. Kind 1 is the only one in use.
 */
public final class DebtSavedCallback implements SuccessListener {

    public final DialogPaymentMethodDebtFragment fragment;
    public final Transaction transaction;
    public final boolean print;
    public final int kind;

    public DebtSavedCallback(DialogPaymentMethodDebtFragment fragment, Transaction transaction, boolean print, int kind) {
        this.fragment = fragment;
        this.transaction = transaction;
        this.print = print;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        DialogPaymentMethodDebtFragment.onDebtSaved(fragment, transaction, print, (DmItemDataResponse) response);
    }
}
