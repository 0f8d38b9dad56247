/*
 * Click listener for the add-ship-fee dialog. Its behaviour comes from an action code fixed at
 * construction: 0 closes the dialog through dismissDialog(false, false), and every other code
 * submits the form.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class AddShipFeeClickListener implements View.OnClickListener {
    public final int action;
    public final DialogAddShipFeeFragment fragment;

    public AddShipFeeClickListener(DialogAddShipFeeFragment dialogAddShipFeeFragment, int i) {
        this.action = i;
        this.fragment = dialogAddShipFeeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                DialogAddShipFeeFragment.submit(this.fragment);
                return;
        }
    }
}
