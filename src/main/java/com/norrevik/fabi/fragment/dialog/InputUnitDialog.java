/*
 * Note editor opened from the unit input fragment. Saving writes the entered note into the
 * fragment's note text field and closes the editor, while the icon only closes it and leaves the
 * field as it was.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.NoteInputDialog;

public class InputUnitDialog extends NoteInputDialog {
    final DialogInputUnitFragment fragment;

    public InputUnitDialog(DialogInputUnitFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onIconClicked() {
        dismiss();
    }

    @Override
    public final void onNoteSaved(String note) {
        DialogInputUnitFragment.getNoteText(fragment).setText(note);
        dismiss();
    }
}
