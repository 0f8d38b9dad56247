/*
 * Click listener for the exchange-point input dialog. Action code 0 closes the dialog through
 * dismissDialog(false, false), and any other code hands the fragment to submit. The code is fixed
 * at construction, so a given instance always has the same effect.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class InputExchangePointClickListener implements View.OnClickListener {
    public final int action;
    public final DialogInputExchangePointFragment fragment;

    public InputExchangePointClickListener(DialogInputExchangePointFragment dialogInputExchangePointFragment, int i) {
        this.action = i;
        this.fragment = dialogInputExchangePointFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                DialogInputExchangePointFragment.submit(this.fragment);
                return;
        }
    }
}
