/*
 * Shift dialog listener whose confirm and cancel callbacks do nothing; it only holds the fragment
 * it was built with.
 */
package com.norrevik.fabi.fragment.setting;

public class EmptyShiftListener implements com.norrevik.fabi.bussiness.shift.ShiftDialogListener {

    public EmptyShiftListener(ManagementTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ManagementTabletFragment fragment;

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
