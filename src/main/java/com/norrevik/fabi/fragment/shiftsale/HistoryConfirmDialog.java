/*
 * A PIN prompt for a HistoryDetaillFragment. When the PIN is verified as correct, it closes itself
 * and passes its stored action code to HistoryDetaillFragment.runAction. A wrong PIN leaves the
 * dialog open and runs nothing.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class HistoryConfirmDialog extends PinRequestDialog {
    final HistoryDetaillFragment fragment;
    final int action;

    public HistoryConfirmDialog(HistoryDetaillFragment fragment1, Context context, String headerText, String messageText, int action) {
        super(context, headerText, messageText);
        fragment = fragment1;
        this.action = action;
    }

    @Override
    public final void onPinVerified(boolean isCorrect) {
        if (isCorrect) {
            dismiss();
            HistoryDetaillFragment.runAction(fragment, action);
        }
    }
}
