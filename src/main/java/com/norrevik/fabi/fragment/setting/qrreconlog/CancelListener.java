/*
 * Forwards every cancel of the dialog to the detail dialog's handleServerDone, so cancelling still
 * lets it finish its server handling.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final QrReconLogDetailDialog dialog;

    public CancelListener(QrReconLogDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.handleServerDone();
    }
}
