/*
 * Shift dialog listener for DialogEditCustomerDebtFragment whose confirm and cancel callbacks both
 * do nothing, so either choice leaves the fragment untouched.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class ShiftCallbackAdapter implements ShiftDialogListener {
    final DialogEditCustomerDebtFragment fragment;

    public ShiftCallbackAdapter(DialogEditCustomerDebtFragment f) {
        this.fragment = f;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
