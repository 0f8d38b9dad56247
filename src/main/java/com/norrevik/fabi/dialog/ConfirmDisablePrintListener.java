/*
 * A click opens a second OK/Cancel dialog on the warning dialog's context. Cancel has no listener
 * and only closes the confirmation. OK hands control to DisablePrintWarningListener, which reaches
 * the warning dialog back through this object.
 */
package com.norrevik.fabi.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.norrevik.fabi.R;

/**
 * Shows a confirmation dialog and, on OK, turns off the print warning.
 */
public class ConfirmDisablePrintListener implements View.OnClickListener {

    /**
     * Read by DisablePrintWarningListener for its context and so it can dismiss this dialog.
     */
    final PrintMissingWarningDialog dialog;

    public ConfirmDisablePrintListener(PrintMissingWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(dialog.getContext())
                .setTitle(R.string.print_miss_disable_all)
                .setMessage(R.string.print_miss_disable_all_confirm)
                .setPositiveButton(
                        android.R.string.ok,
                        new DisablePrintWarningListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
