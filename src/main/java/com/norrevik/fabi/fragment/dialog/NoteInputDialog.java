/*
 * Note-entry dialog for the history detail fragment. An empty or null entry shows a toast and
 * keeps the dialog open. Otherwise the text becomes the bill's sale note, the dialog closes and
 * the fragment is told.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.RefundReasonDialog;
import com.norrevik.fabi.util.PosHelper;

public class NoteInputDialog extends RefundReasonDialog {

    final DialogHistoryDetailWithLoadSaleFragment fragment;

    public NoteInputDialog(DialogHistoryDetailWithLoadSaleFragment fragment,
                           Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onConfirm(String input) {
        if (TextUtils.isEmpty(input)) {
            PosHelper.toastLabels(R.string.note, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        // The note is set before onNoteUpdated runs, so the fragment already sees the new value
        // when it reacts.
        DialogHistoryDetailWithLoadSaleFragment.getBill(this.fragment).setSaleNote(input);
        dismiss();
        DialogHistoryDetailWithLoadSaleFragment.onNoteUpdated(this.fragment);
    }
}
