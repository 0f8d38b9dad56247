/*
 * Routes the button clicks of the switch-table-and-merge dialog to the fragment, using an integer
 * action code fixed at construction.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.view.View;

public final class SwitchTableAndMergeOrderClickListener implements View.OnClickListener {
    public final int action;
    public final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderClickListener(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment, int i) {
        this.action = i;
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Unlike the merge-table listener, 0 confirms here and 1 dismisses, while any other code
        // retries. The codes cannot be swapped between the two listener classes.
        switch (this.action) {
            case 0:
                SwitchTableAndMergeOrderPosClientFragment.onConfirmClick(this.fragment);
                return;
            case 1:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                SwitchTableAndMergeOrderPosClientFragment.retryIfFailed(this.fragment);
                return;
        }
    }
}
