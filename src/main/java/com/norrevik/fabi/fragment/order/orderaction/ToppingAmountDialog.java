/*
 * Note-and-quantity dialog for one topping of EditToppingNewFragment. Saving passes the topping,
 * the new quantity and the entered text to changeToppingQuantity, while cancelling only closes.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.EditNoteQuantityDialog;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingAmountDialog extends EditNoteQuantityDialog {
    final EditToppingNewFragment fragment;
    /**
     * The topping whose quantity and note this dialog edits, fixed when the dialog is built.
     */
    final SaleTopping saleItem;

    public ToppingAmountDialog(EditToppingNewFragment fragment, Context context, String title, double initialValue, SaleTopping saleTopping) {
        super(context, title, initialValue);
        this.fragment = fragment;
        this.saleItem = saleTopping;
    }

    @Override
    public final void onCancelled() {
        dismiss();
    }

    @Override
    public final void onSaved(String value, double quantity) {
        EditToppingNewFragment.changeToppingQuantity(this.fragment, this.saleItem, quantity, value);
        dismiss();
    }
}
