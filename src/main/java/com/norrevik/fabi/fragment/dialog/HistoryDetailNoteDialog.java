/*
 * Adds a note to a bill from the history detail screen and then saves the edited bill through the
 * fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.EditSaleDialog;

public class HistoryDetailNoteDialog extends EditSaleDialog
{
    final DialogHistoryDetailWithLoadSaleFragment fragment;

    public HistoryDetailNoteDialog(DialogHistoryDetailWithLoadSaleFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onCancel()
    {
        this.dismiss();
    }

    @Override
    public final void onConfirm(String note)
    {
        // The extra data keeps only the latest note, while the sale note below collects all of
        // them.
        DialogHistoryDetailWithLoadSaleFragment.getBill(fragment).getExtraData().setNote(note);

        String oldText = DialogHistoryDetailWithLoadSaleFragment.getBill(fragment).getSaleNote();
        // Old note "A" with new note "B" gives "A - B"; a null or empty old note gives just "B".
        String newText = (oldText == null || oldText.isEmpty()) ? note : oldText + " - " + note;
        DialogHistoryDetailWithLoadSaleFragment.getBill(fragment).setSaleNote(newText);

        // The bill is saved after both notes are set, so the saved bill carries both.
        DialogHistoryDetailWithLoadSaleFragment.onEditBill(fragment);
        this.dismiss();
    }
}
