package com.norrevik.fabi.fragment;

import android.text.TextUtils;

import com.norrevik.fabi.dialog.ShiftForceCloseDialog;

/**
 * Tells the user the shift must be closed (title, or the message when there is one); closing
 * goes to the shift screen. A forced notice can't be dismissed.
 */
public final class ShiftForceRunnable implements Runnable {
    public final HomeFragment fragment;
    public final String title;
    public final boolean force;
    public final String message;

    public ShiftForceRunnable(HomeFragment fragment, String title, boolean force, String message) {
        this.fragment = fragment;
        this.title = title;
        this.force = force;
        this.message = message;
    }

    @Override
    public void run() {
        ShiftForceCloseDialog dialog = new ShiftForceCloseDialog(fragment.activity, TextUtils.isEmpty(message) ? title : message) {
            @Override
            public void onShiftForceClosed() {
                HomeFragment.openCateScreen(fragment);
            }
        };
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();
    }
}
