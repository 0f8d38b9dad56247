/*
 * Shift dialog callback created by TabBarController.refreshShift. Confirming moves the pager to
 * the PROFILE position, which the page listener then restyles. Cancelling does nothing.
 */
package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class TabShiftListener implements ShiftDialogListener {
    final TabBarController controller;
    public TabShiftListener(TabBarController t) {
        controller = t;
    }

    @Override
    public final void onConfirm() {
        // chuyển sang PROFILE
        TabBarController.getViewPager(controller).setCurrentItem(controller.getProfileIndex());
    }

    @Override
    public final void onCancel() {

    }
}
