/*
 * Button listener for the customer-debt edit dialog. One class serves both the close and the save
 * button, and the mode passed when each listener is created tells them apart.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class EditDebtClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogEditCustomerDebtFragment dialog;

    public EditDebtClickListener(DialogEditCustomerDebtFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 calls dismiss(); any other mode saves the debt.
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                DialogEditCustomerDebtFragment.saveDebt(this.dialog);
        }
    }
}
