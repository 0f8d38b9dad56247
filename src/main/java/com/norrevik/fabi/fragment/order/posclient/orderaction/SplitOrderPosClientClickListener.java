/*
 * Handles the two buttons of the split-order dialog through an integer action code.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.view.View;

public final class SplitOrderPosClientClickListener implements View.OnClickListener {
    public final int action;
    public final SplitOrderPosClientFragment fragment;

    public SplitOrderPosClientClickListener(SplitOrderPosClientFragment splitOrderPosClientFragment, int i) {
        this.action = i;
        this.fragment = splitOrderPosClientFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Code 0 dismisses the dialog and every other code performs the split. A listener built
        // with any non-zero code therefore acts as the confirm button.
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                SplitOrderPosClientFragment.splitSelectedItems(this.fragment);
                return;
        }
    }
}
