/*
 * Click handler that only dismisses its PrintMissingWarningDialog and, unlike
 * ClearPrintWarningListener, leaves the stored ignored items untouched.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {
    final PrintMissingWarningDialog dialog;

    public DismissClickListener2(PrintMissingWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
