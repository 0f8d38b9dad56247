/*
 * PIN prompt that, once the PIN is verified, closes itself and asks the fragment to show its
 * confirm dialog with the note given at construction.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class SaleNoteDialog extends PinRequestDialog {
    final DialogEditSaleDetailFragment fragment;
    /**
     * Passed unchanged to showConfirmDialog.
     */
    final String note;

    public SaleNoteDialog(DialogEditSaleDetailFragment fragment, Context context, String title, String message, String note) {
        super(context, title, message);
        this.fragment = fragment;
        this.note = note;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        if (verified) {
            dismiss();
            this.fragment.showConfirmDialog(this.note);
        }
    }
}
