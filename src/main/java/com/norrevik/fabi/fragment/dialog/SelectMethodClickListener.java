/*
 * Click handler for the method selection dialog, whose action code is fixed at construction. A
 * code of 0 dismisses the dialog, and any other value calls the fragment's cash-selected handler.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class SelectMethodClickListener implements View.OnClickListener {
    public final int action;
    public final DialogSelectMethodFragment fragment;

    public SelectMethodClickListener(DialogSelectMethodFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                DialogSelectMethodFragment.onCashSelected(this.fragment);
                break;
        }
    }
}
