/*
 * Click handler that sends a tap to one of three CustomerView actions, chosen by an integer code
 * fixed at construction.
 */
package com.norrevik.fabi.customview;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final CustomerView owner;

    public ActionClickListener(CustomerView customerView, int action) {
        this.action = action;
        this.owner = customerView;
    }

    @Override
    public void onClick(View view) {
        // Code 0 opens the check-in menu and 1 the customer detail; any other value, negatives
        // included, falls to default and shows the check-in fragment.
        switch (action) {
            default:
                owner.showCheckInFragment();
                return;
            case 0:
                CustomerView.showCheckInMenu(owner);
                return;
            case 1:
                CustomerView.showCustomerDetail(owner);
        }
    }
}
