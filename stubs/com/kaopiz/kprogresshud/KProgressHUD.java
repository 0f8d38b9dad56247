// Stand-in for KProgressHUD (com.kaopiz.kprogresshud; not served by any registry). The tree holds the
// library's HUD as ProgressHud; this adds the members its callers use under the library's names
// (label, cancelling, isShowing, dismiss).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class KProgressHUD extends ProgressHud {
    public KProgressHUD(Context context) {
        super(context);
    }

    public KProgressHUD setLabel(String label) {
        dialog.message = label;
        if (dialog.labelView != null) {
            dialog.labelView.setText(label);
            dialog.labelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        dialog.setOnCancelListener(null);
        return this;
    }

    public KProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        dialog.setCancelable(listener != null);
        dialog.setOnCancelListener(listener);
        return this;
    }

    public boolean isShowing() {
        return isDialogShowing();
    }

    public void dismiss() {
        dismissDialog();
    }
}
