/*
 * Click listener for the two buttons of DialogDeferSourceFragment, with the action chosen by an
 * integer kind.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;

/**
 * Kind 0 closes the dialog without saving. Any other value saves the sources through
 * DialogDeferSourceFragment.submitSources.
 */
public final class DeferSourceClickListener implements View.OnClickListener {
    public final DialogDeferSourceFragment target;
    public final int kind;

    public DeferSourceClickListener(DialogDeferSourceFragment dialogDeferSourceFragment, int i) {
        this.kind = i;
        this.target = dialogDeferSourceFragment;
    }

    public final void onClick(View view) {
        // The kind never changes after construction, so each instance stays bound to one button's
        // action.
        switch (this.kind) {
            case 0:
                this.target.dismissDialog(false, false);
                return;
            default:
                DialogDeferSourceFragment.submitSources(this.target);
                return;
        }
    }
}
