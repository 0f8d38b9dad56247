/*
 * Click handler for the order token dialog, where the construction-time action code decides the
 * effect. A code of 0 dismisses the dialog, and any other code starts a token search through
 * DialogOrderToken.searchToken.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class OrderTokenClickListener implements View.OnClickListener {
    public final int action;
    public final DialogOrderToken token;

    public OrderTokenClickListener(DialogOrderToken dialog, int action) {
        this.action = action;
        this.token = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.token.dismissDialog(false, false);
                break;
            default:
                DialogOrderToken.searchToken(token);
                break;
        }
    }
}
