/*
 * Shift dialog listener whose confirm and cancel callbacks both have empty bodies, so a dialog
 * given this listener triggers nothing on either button.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class ManagementShiftCallbackAdapter implements ShiftDialogListener {
    final ManagementFragment managementFragment;

    public ManagementShiftCallbackAdapter(ManagementFragment fragment){
        this.managementFragment = fragment;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
