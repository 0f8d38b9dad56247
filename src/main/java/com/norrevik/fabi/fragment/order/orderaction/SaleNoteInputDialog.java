/*
 * Note entry dialog: a saved note is copied into the fragment's note text view before the dialog
 * closes, while the icon button closes it without copying anything.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

public class SaleNoteInputDialog extends com.norrevik.fabi.dialog.NoteInputDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleNoteInputDialog(DialogEditSaleDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onIconClicked() {
        dismiss();
    }

    @Override
    public final void onNoteSaved(String note) {
        DialogEditSaleDetailFragment.getNoteText(this.fragment).setText(note);
        dismiss();
    }
}
