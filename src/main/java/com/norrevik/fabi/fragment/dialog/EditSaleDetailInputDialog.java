/*
 * Note dialog for the sale-detail editor. Saving writes the note into the fragment's note field,
 * and both saving and tapping the icon hide the keyboard before the dialog is dismissed.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.NoteInputDialog;

public class EditSaleDetailInputDialog extends NoteInputDialog {
    final DialogEditSaleDetailO2OFragment fragment;

    public EditSaleDetailInputDialog(DialogEditSaleDetailO2OFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onIconClicked() {
        this.fragment.hideKeyboard();
        dismiss();
    }

    @Override
    public final void onNoteSaved(String str) {
        DialogEditSaleDetailO2OFragment.getNoteText(this.fragment).setText(str);
        this.fragment.hideKeyboard();
        dismiss();
    }
}
