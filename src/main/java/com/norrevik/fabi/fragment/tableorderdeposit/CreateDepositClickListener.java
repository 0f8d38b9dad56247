/*
 * Routes clicks on the create-deposit screen to CreateDepositManagementFragment, with the action
 * chosen by the mode fixed at construction: 0 dismisses the dialog, 1 through 5 each call one
 * fragment method, and any other value prints the order.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class CreateDepositClickListener implements View.OnClickListener {
    /**
     * Chosen once at construction; any value outside 0 to 5 falls to the default branch and calls
     * printOrder.
     */
    public final int mode;
    public final CreateDepositManagementFragment fragment;

    public CreateDepositClickListener(CreateDepositManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 2:
                CreateDepositManagementFragment.showPaymentMethod(fragment);
                break;
            case 3:
                CreateDepositManagementFragment.showDatePicker(fragment);
                break;
            case 4:
                CreateDepositManagementFragment.showOrder(fragment);
                break;
            case 5:
                CreateDepositManagementFragment.showBookingInput(fragment);
                break;
            case 1:
                CreateDepositManagementFragment.bookingDeposit(fragment);
                break;
            case 0:
                fragment.dismissDialog(false, false);
                break;
            default:
                CreateDepositManagementFragment.printOrder(fragment);
                break;
        }
    }
}
