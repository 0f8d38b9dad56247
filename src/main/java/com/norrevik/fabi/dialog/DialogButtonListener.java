/*
 * One listener class serves both buttons of a KdsCheckDialog. Index 0 dismisses the dialog, and
 * any other index starts a check.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {

    public final int buttonIndex;
    public final KdsCheckDialog owner;

    public DialogButtonListener(KdsCheckDialog owner, int index) {
        this.buttonIndex = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Default covers index 1 and any other non-zero value.
        switch (this.buttonIndex) {
            case 0:
                owner.dismiss();
                break;
            default:
                owner.startCheck();
                break;
        }
    }
}
