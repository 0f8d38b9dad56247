/*
 * Forwards a click from the dialog to CreatePrinterFragment.onDiscardConfirmed along with the
 * dialog. The which index is never read, so every button it is attached to acts the same.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CreatePrinterFragment fragment;

    public DialogClickListener(CreatePrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CreatePrinterFragment.onDiscardConfirmed(fragment, dialog);
    }
}
