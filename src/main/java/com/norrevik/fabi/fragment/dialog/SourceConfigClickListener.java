/*
 * Click handler shared by DialogSourceConfigFragment's buttons, with the action code fixed at
 * construction choosing the step. Code 0 closes the dialog, 1 submits, 2 activates, and any other
 * value deactivates, so an unlisted code falls through to deactivation.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class SourceConfigClickListener implements View.OnClickListener {

    public final int action;
    public final DialogSourceConfigFragment fragment;

    public SourceConfigClickListener(DialogSourceConfigFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogSourceConfigFragment dialog = this.fragment;
        switch (action) {
            case 0:
                dialog.dismissDialog(false, false);
                break;
            case 1:
                DialogSourceConfigFragment.submit(dialog);
                break;
            case 2:
                DialogSourceConfigFragment.activate(dialog);
                break;
            default:
                DialogSourceConfigFragment.deactivate(dialog);
        }
    }
}
