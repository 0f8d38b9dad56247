/*
 * Note and quantity editor for one topping line of a ToppingNewFragment.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.EditNoteQuantityDialog;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingInputDialog extends EditNoteQuantityDialog {
    final ToppingNewFragment fragment;
    final SaleTopping item;

    public ToppingInputDialog(ToppingNewFragment toppingNewFragment, Context context, String note,
                              double qty, SaleTopping item) {
        super(context, note, qty);
        this.fragment = toppingNewFragment;
        this.item = item;
    }

    @Override
    public final void onCancelled() {
        dismiss();
    }

    @Override
    public final void onSaved(String note, double qty) {
        // Saving writes the new quantity and note to the fragment's item before closing.
        // Cancelling closes with no change.
        ToppingNewFragment.setItemQuantity(fragment, item, qty, note);
        dismiss();
    }
}
