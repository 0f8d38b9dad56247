/*
 * Note editor for the cart's sale. A saved note updates both the note label and the sale's note.
 * Either closing path dismisses the dialog and then posts a keyboard-hiding task 100 ms later on
 * the fragment's handler.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.NoteEditDialog;

public class PhoneCartNoteDialog extends NoteEditDialog {
    final PhoneCartDialogFragment fragment;
    public PhoneCartNoteDialog(PhoneCartDialogFragment fragment, Context context, String note) {
        super(context, note);
        this.fragment=fragment;
    }

    @Override
    public final void onNoteSaved(String result) {
        fragment.noteSale.setText(App.getInstance().getStringRes(R.string.note) + ": " + result);
        fragment.getSale().setSaleNote(result);
        dismiss();
        // Code 1 marks the save path and code 0 the icon path; both hide the keyboard once the
        // dialog is gone.
        fragment.getHandler().postDelayed(new PhoneCartDelayedTask(this, 1), 100);
    }
    @Override
    public final  void onIconClicked() {
        dismiss();
        fragment.getHandler().postDelayed( new PhoneCartDelayedTask(this, 0), 100);
    }
}
