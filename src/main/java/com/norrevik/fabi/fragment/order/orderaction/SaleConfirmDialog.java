/*
 * Confirmation dialog that shows a caller-supplied message under a fixed title resource. On OK it
 * writes a caller-supplied text into the sale's quantity field; cancelling only closes it and
 * leaves the quantity untouched.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class SaleConfirmDialog extends AlertActionDialog {
    final DialogEditSaleDetailFragment fragment;
    /**
     * Returned as the dialog body by getMessageText.
     */
    final String message;
    /**
     * Text placed into the quantity field once the user confirms.
     */
    final String text;

    public SaleConfirmDialog(DialogEditSaleDetailFragment fragment, Context context, String message, String text) {
        super(context);
        this.fragment = fragment;
        this.message = message;
        this.text = text;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.scale_confirm_title);
    }

    @Override
    public final String getMessageText() {
        return this.message;
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setText(this.text);
        // Puts the cursor after the new text, so further typing appends to it.
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setSelection(DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).getText().length());
        dismiss();
    }
}
