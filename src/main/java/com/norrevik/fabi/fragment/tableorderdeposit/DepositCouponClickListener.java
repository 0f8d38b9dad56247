/*
 * Routes clicks in the deposit coupon dialog: mode 0 dismisses the dialog, and every other mode
 * opens the table picker.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class DepositCouponClickListener implements View.OnClickListener {
    public final int mode;
    public final DepositCouponDialogFragment fragment;

    public DepositCouponClickListener(DepositCouponDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.dismissDialog(false, false);
                break;
            // Any mode other than 0, including negative values, lands here.
            default:
                DepositCouponDialogFragment.openTablePicker(fragment);
                break;
        }
    }
}
