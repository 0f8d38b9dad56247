/*
 * Shows a success dialog for the MoMo setup fragment, where pressing OK closes the dialog.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.content.Context;

import com.norrevik.fabi.dialog.SuccessDialog;

public class MoMoDialog extends SuccessDialog {
    final CreateMoMoAIOFragment fragment;

    public MoMoDialog(CreateMoMoAIOFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Replaces the base OK action so that OK only calls dismiss on this dialog.
     */
    @Override
    public final void onOkClicked() {
        dismiss();
    }
}
