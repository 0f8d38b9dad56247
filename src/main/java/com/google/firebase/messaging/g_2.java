package com.google.firebase.messaging;

import com.norrevik.fabi.fragment.dialog.DialogPaymentMethodDebtFragment;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DmItemDataResponse;
import debt.Transaction;

/**
 * Response callback of a saved debt transaction. Kind 1 is the only one in use. The package name
 * is the one the callers use.
 */
public final class g_2 implements SuccessListener {

    public final DialogPaymentMethodDebtFragment fragment;
    public final Transaction transaction;
    public final boolean print;
    public final int kind;

    public g_2(DialogPaymentMethodDebtFragment fragment, Transaction transaction, boolean print, int kind) {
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
