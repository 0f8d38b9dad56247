/*
 * Click listener for DialogInfoSaleChangeFragment's buttons, chosen by action code. Code 1 runs
 * the fragment's cancel step. Code 0 and every other value just close the dialog with
 * dismissDialog(false, false).
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class SaleChangeClickListener implements View.OnClickListener {

    public final int action;
    public final DialogInfoSaleChangeFragment fragment;

    public SaleChangeClickListener(DialogInfoSaleChangeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            case 1:
                DialogInfoSaleChangeFragment.cancel(this.fragment);
                break;
            default:
                this.fragment.dismissDialog(false, false);
        }
    }
}
