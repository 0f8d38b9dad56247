/*
 * Click listener shared by two waiting dialogs. Kind 0 closes a pay-order dialog and refreshes the
 * orders, and any other kind dismisses and finishes a waiting POS dialog.
 */
package com.norrevik.fabi.fragment.order.net;

import android.view.View;

import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Stored as the base type and downcast in onClick, so the kind must match the dialog's actual
     * class.
     */
    public final BaseDialogFragment fragment;

    public DialogClickListener(BaseDialogFragment baseDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = baseDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DialogWaitingPayOrderPosFragment.closeAndRefreshOrders((DialogWaitingPayOrderPosFragment) fragment);
                return;
            default:
                DialogWaitingPosFragment.dismissAndFinish((DialogWaitingPosFragment) fragment);
        }
    }
}
