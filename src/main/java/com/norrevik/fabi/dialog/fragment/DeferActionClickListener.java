/*
 * One click listener type serves two buttons of DialogDeferActionFragment, and the kind given at
 * construction picks the action.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;

public final class DeferActionClickListener implements View.OnClickListener {
    public final DialogDeferActionFragment target;
    public final int kind;

    public DeferActionClickListener(DialogDeferActionFragment dialogDeferActionFragment, int i) {
        this.kind = i;
        this.target = dialogDeferActionFragment;
    }

    public final void onClick(View view) {
        // Kind 0 creates the invoice. Every other value asks the user to confirm cancelling it.
        switch (this.kind) {
            case 0:
                DialogDeferActionFragment.createInvoice(this.target);
                return;
            default:
                DialogDeferActionFragment.confirmCancelInvoice(this.target);
                return;
        }
    }
}
