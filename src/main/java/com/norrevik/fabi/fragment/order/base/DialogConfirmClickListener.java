/*
 * Dialog button listener that opens the app settings screen through one of two fragment types,
 * chosen by kind.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.DialogInterface;

import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;

public final class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BaseDialogFragment fragment;


    public DialogConfirmClickListener(BaseDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0:
                // Kind 0 casts the fragment to DialogCheckInFragment and any other kind casts it
                // to DialogInputVoucherFragment; pairing a kind with the other fragment type
                // throws ClassCastException.
                DialogCheckInFragment.openAppSettings((DialogCheckInFragment)this.fragment);
                return;
            default:
                DialogInputVoucherFragment.openAppSettings((DialogInputVoucherFragment)this.fragment);
        }
    }
}
