/*
 * PIN dialog that, once the PIN is verified, dismisses itself and then runs the given action; an
 * unsuccessful check does nothing here.
 */
package com.norrevik.fabi.util;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class RunnableConfirmDialog extends PinRequestDialog{
    final Runnable onConfirm;

    public RunnableConfirmDialog(Context context, String title, String content, Runnable onConfirm) {
        super(context, title, content);
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onPinVerified(boolean success) {
        if (success) {
            dismiss();
            onConfirm.run();
        }
    }
}
