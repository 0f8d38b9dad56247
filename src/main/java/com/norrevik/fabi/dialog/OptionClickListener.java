/*
 * Forwards a click to AutoPaymentConfirmDialog.onChoice, using the option fixed when the listener
 * was built.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final int option;
    public final AutoPaymentConfirmDialog owner;

    public OptionClickListener(AutoPaymentConfirmDialog owner, int option) {
        this.option = option;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int option = this.option;
        AutoPaymentConfirmDialog dialog = this.owner;
        // Only option 0 passes through as 0; any other option, such as 2 or -1, becomes choice 1.
        // The second argument is always false.
        switch (option) {
            case 0:
                dialog.onChoice(0, false);
                break;
            default:
                dialog.onChoice(1, false);
        }

    }
}
