package com.norrevik.fabi.dialog;

import android.content.DialogInterface;

/**
 * Opens the soft keyboard for the cancel-reason input once the dialog is on screen; the dismiss
 * listener hides it again.
 */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final CancelOrderFoodbookDialog owner;

    public ShowListener(CancelOrderFoodbookDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        CancelOrderFoodbookDialog.showKeyboard(owner);
    }
}
