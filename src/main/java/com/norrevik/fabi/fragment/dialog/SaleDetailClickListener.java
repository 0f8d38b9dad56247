/*
 * Click listener for the sale-detail dialog. Action code 0 closes it through dismissDialog(false,
 * false), and any other code opens the fragment's popup menu through showPopupMenu.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class SaleDetailClickListener implements View.OnClickListener {
    public final int action;
    public final DialogSaleDetailFragment fragment;

    public SaleDetailClickListener(DialogSaleDetailFragment dialogSaleDetailFragment, int i) {
        this.action = i;
        this.fragment = dialogSaleDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                DialogSaleDetailFragment.showPopupMenu(this.fragment);
                return;
        }
    }
}
