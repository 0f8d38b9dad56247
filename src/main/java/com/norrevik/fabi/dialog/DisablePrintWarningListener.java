/*
 * Handles OK on the confirmation. It stores false under the print warning key in the app-private
 * PrintWarningPref preferences, then closes the warning dialog held by the confirming listener.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Turns off the print warning preference and dismisses the owning dialog. */
public final class DisablePrintWarningListener implements DialogInterface.OnClickListener {

    public final ConfirmDisablePrintListener owner;

    public DisablePrintWarningListener(ConfirmDisablePrintListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConfirmDisablePrintListener host = owner;
        Context context = host.dialog.getContext();
        try {
            // apply writes in the background. Any exception is swallowed so that the dismiss below
            // still runs.
            context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("PRINT_WARNING_ENABLED", false)
                    .apply();
        } catch (Exception ignored) {
        }
        host.dialog.dismiss();
    }
}
