/*
 * View-state callback for the phone cart dialog whose load and reset hooks do nothing. The
 * fragment reference is stored but never read.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.customview.ViewStateCallback;

public class PhoneCartDialogNoOpListener implements ViewStateCallback {
    final PhoneCartDialogFragment fragment;

    public PhoneCartDialogNoOpListener(PhoneCartDialogFragment phoneCartDialogFragment) {
        this.fragment = phoneCartDialogFragment;
    }

    @Override
    public final void onLoad() {
    }

    @Override
    public final void onReset() {
    }
}
