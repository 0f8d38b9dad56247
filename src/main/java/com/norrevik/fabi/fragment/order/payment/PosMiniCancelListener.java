package com.norrevik.fabi.fragment.order.payment;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener cho ChosePaymentPosMiniFragment
 */
public final class PosMiniCancelListener implements DialogInterface.OnClickListener {
    public final ChosePaymentPosMiniFragment fragment;

    public PosMiniCancelListener(ChosePaymentPosMiniFragment s) {
        this.fragment = s;
    }

    /**
     * Every button of the dialog opens the app settings. The button index is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ChosePaymentPosMiniFragment.openAppSettings(this.fragment);
    }
}
