/*
 * Click handler that stores "[]" as the ignored print-warning items in private preferences, then
 * dismisses the warning dialog.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;

public class ClearPrintWarningListener implements View.OnClickListener {
    final PrintMissingWarningDialog dialog;

    public ClearPrintWarningListener(PrintMissingWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Context context = dialog.getContext();
        // Any preference failure is swallowed so the dialog still closes; apply() writes in the
        // background.
        try {
            context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE)
                    .edit()
                    .putString("PRINT_WARNING_IGNORE_ITEMS", "[]")
                    .apply();
        } catch (Exception e) {
        }
        dialog.dismiss();
    }
}
