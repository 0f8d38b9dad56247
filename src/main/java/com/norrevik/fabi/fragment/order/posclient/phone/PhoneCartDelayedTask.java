/*
 * Delayed step run after a cart dialog action. Codes 0 and 1 both cast the holder to the note
 * dialog and hide the keyboard for its cart fragment's voucher layout. Any other code casts the
 * holder to the cart fragment and dismisses its progress.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public final class PhoneCartDelayedTask implements Runnable {

    public final int code;
/**
 * Typed as the listener interface so that either a Dialog or a Fragment can be passed. The code
 * decides which cast applies, and a mismatch throws ClassCastException.
 */
public final View.OnCreateContextMenuListener dialog;
public PhoneCartDelayedTask(View.OnCreateContextMenuListener dialog, int code) {
    this.code = code;
    this.dialog = dialog;
}
@Override
public final void run() {
    // 0: note dialog closed, 1: note saved, otherwise the owner is the cart fragment itself
    switch (this.code) {
        case 0:
            PhoneCartDialogFragment fragment = ((PhoneCartNoteDialog) dialog).fragment;
            View screen = fragment. evoucherLayout;
            KeyboardUtils.hideKeyboard(fragment.getActivity(), screen);
            break;
        case 1:
            PhoneCartDialogFragment f = ((PhoneCartNoteDialog) dialog).fragment;
            View l = f. evoucherLayout;
            KeyboardUtils.hideKeyboard(f.getActivity(), l);
            break;
        default:
            ((PhoneCartDialogFragment) dialog).dismissProgress();
    }
}
}
