package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.EditSaleDialog;

/**
 * Asks the reason of a refund. The reason is appended to the sale note, then the bill is refunded
 * through HistoryDetaillFragment.deleteBill.
 */
public class HistoryNoteDialog2 extends EditSaleDialog {
    final HistoryDetaillFragment fragment;

    public HistoryNoteDialog2(HistoryDetaillFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(String text) {
        String origin = HistoryDetaillFragment.getBill(fragment).getSaleNote();
        HistoryDetaillFragment.getBill(fragment).setSaleNote(
                origin == null || origin.isEmpty() ? text : origin + " - " + text);
        HistoryDetaillFragment.deleteBill(fragment);
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
