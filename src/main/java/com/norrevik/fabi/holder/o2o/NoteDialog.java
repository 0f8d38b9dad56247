/*
 * Edits the note of one order item and redraws the order list on save.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;

import com.norrevik.fabi.dialog.NoteInputDialog;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class NoteDialog extends NoteInputDialog {

    final CartChangeHandler cartChangeListener;
    final SaleDetail2 item;

    public NoteDialog(CartChangeHandler changeListener, Context context, SaleDetail2 item) {
        super(context);
        this.cartChangeListener = changeListener;
        this.item = item;
    }

    @Override
    public final void onNoteSaved(String note) {
        this.item.setNote(note);
        // The adapter is reached through the handler's OrderHolder. The note is stored on the item
        // before the refresh, so the redraw shows the new note.
        OrderHolder.getAdapter(cartChangeListener.holder).notifyDataSetChanged();

        dismiss();
    }

    @Override
    public final void onIconClicked() {
        dismiss();
    }

}
