/*
 * Click listener that dismisses the PrintLogDetailDialog it holds, whichever view it is attached
 * to.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public class DismissClickListener3 implements View.OnClickListener {
    final PrintLogDetailDialog dialog;

    public DismissClickListener3(PrintLogDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
