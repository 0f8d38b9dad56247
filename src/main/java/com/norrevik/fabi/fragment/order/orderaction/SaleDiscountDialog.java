/*
 * Reason prompt for a sale line: the entered reason is stored as the item note under the sale's
 * detail id, and then the fragment saves its edits.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.ReasonDialog;

public class SaleDiscountDialog extends ReasonDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleDiscountDialog(DialogEditSaleDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onCancelClick() {
        dismiss();
    }

    @Override
    public final void onConfirm(String reason) {
        // The note is set before saveEdits is called; cancelling stores nothing.
        DialogEditSaleDetailFragment.getOrderChangeBusiness(this.fragment).setItemNote(DialogEditSaleDetailFragment.getSale(this.fragment).getIdSaleDetailOrEmpty(), reason);
        this.fragment.saveEdits();
        dismiss();
    }
}
