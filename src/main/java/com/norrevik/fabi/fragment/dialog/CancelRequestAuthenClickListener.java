/*
 * One click handler serves buttons of the cancel-authentication dialog, and the action code fixed
 * at construction picks the behaviour. Codes 0 and 1 close the dialog with both flags false, and
 * any other code submits the cancel request.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class CancelRequestAuthenClickListener implements View.OnClickListener {
    public final int action;
    public final DialogCancelRequestAuthenFragment fragment;

    public CancelRequestAuthenClickListener(DialogCancelRequestAuthenFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // For example, a listener built with action 2, or with any negative code, calls
        // submitCancel.
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            case 1:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                DialogCancelRequestAuthenFragment.submitCancel(this.fragment);
                break;
        }
    }
}
