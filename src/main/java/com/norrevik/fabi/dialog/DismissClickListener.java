/*
 * Click listener for NetworkAlertDialog buttons. Code 0 dismisses the dialog, and code 1 or any
 * other code starts the check through NetworkAlertDialog.startCheck.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final NetworkAlertDialog dialog;

    public DismissClickListener(NetworkAlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
            default:
                NetworkAlertDialog.startCheck(dialog);
                break;
        }
    }
}
