/*
 * A note-entry dialog for a HistoryDetaillFragment's bill. Confirming stores the text as the
 * bill's extra-data note, adds it to the sale note, opens the edit-order flow and then closes.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.EditSaleDialog;

public class HistoryNoteDialog extends EditSaleDialog {
    final HistoryDetaillFragment fragment;

    public HistoryNoteDialog(HistoryDetaillFragment fragment1, Context context) {
        super(context);
        fragment = fragment1;
    }

    @Override
    public final void onConfirm(String text) {
        HistoryDetaillFragment.getBill(fragment).getExtraData().setNote(text);
        String origin = HistoryDetaillFragment.getBill(fragment).getSaleNote();
        // A null or empty sale note is replaced by the text; otherwise the two are joined with " -
        // ". For example, "VIP" plus "no ice" gives "VIP - no ice".
        HistoryDetaillFragment.getBill(fragment).setSaleNote(
                origin == null || origin.isEmpty() ? text : origin + " - " + text);
        HistoryDetaillFragment.openEditOrder(fragment);
        dismiss();
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
}
