/*
 * Reason dialog whose confirmed text becomes the note on every item in the current sale session,
 * keyed by each item's sale-detail id, after which the menu refreshes and the dialog closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.ReasonDialog;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class CartNoteDialog extends ReasonDialog {
    final OrderMenuChoice orderMenu;

    public CartNoteDialog(OrderMenuChoice menuChoice, Context context) {
        super(context);

        this.orderMenu = menuChoice;
    }

    @Override
    public final void onConfirm(String note) {
        for (Object obj : orderMenu.saleSession.getItems()) {
            // Each item is cast to SaleDetail2, so any other element type in getItems throws
            // ClassCastException.
            SaleDetail2 sale = (SaleDetail2) obj;
            String id = sale.getIdSaleDetailOrEmpty();
            orderMenu.orderChange.setItemNote(id, note);
        }
        // The refresh runs only after all notes are set.
        orderMenu.onRefresh();
        this.dismiss();
    }

    @Override
    public final void onCancelClick() {
        CartNoteDialog.this.dismiss();
    }
}
