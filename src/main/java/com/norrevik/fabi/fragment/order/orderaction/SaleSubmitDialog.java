/*
 * PIN prompt that guards sale edits: after a verified PIN it closes and then either shows the
 * topping dialog or saves the edits.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class SaleSubmitDialog extends PinRequestDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleSubmitDialog(DialogEditSaleDetailFragment fragment, Context context, String title, String message) {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        if (verified) {
            dismiss();
            // This is the same rule the direct discount confirmation uses: the topping dialog
            // appears only when note-on-delete is enabled and the sale is one of the original
            // items.
            if (DialogEditSaleDetailFragment.getStore(this.fragment).isNoteDeleteItemEnabled() && DialogEditSaleDetailFragment.getOrderChangeBusiness(this.fragment).containsOriginal(DialogEditSaleDetailFragment.getSale(this.fragment))) {
                this.fragment.showToppingDialog();
            } else {
                this.fragment.saveEdits();
            }
        }
    }
}
