/*
 * ShiftDialogListener bound to the create-deposit fragment; onConfirm and onCancel both have empty
 * bodies, so shift dialog choices cause no action here.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class CreateDepositShiftListener implements ShiftDialogListener {

    final CreateDepositManagementFragment fragment;

    public CreateDepositShiftListener(CreateDepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
