/*
 * Routes clicks from the merge-table dialog's views to the fragment. Each button gets its own
 * listener instance, and the integer action code fixed at construction decides which fragment
 * method that instance calls.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.view.View;

public final class MergeTablePosClientClickListener implements View.OnClickListener {
    public final int action;
    public final MergeTablePosClientFragment fragment;

    public MergeTablePosClientClickListener(MergeTablePosClientFragment mergeTablePosClientFragment, int i) {
        this.action = i;
        this.fragment = mergeTablePosClientFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Code 0 dismisses the dialog and 1 retries. Any other value resets the table selection,
        // so an unknown code ends up in the reset branch.
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            case 1:
                MergeTablePosClientFragment.retryIfFailed(this.fragment);
                return;
            default:
                MergeTablePosClientFragment.resetSelection(this.fragment);
                return;
        }
    }
}
