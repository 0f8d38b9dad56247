/*
 * Click listener for the location dialog, with six outcomes chosen by action code: 0 clears the
 * address, 1 submits the order, 2 refreshes the ship fee, 3 closes the dialog, 4 opens settings,
 * and any other code updates the list visibility.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class LocationGrabClickListener implements View.OnClickListener {
    public final int action;
    public final DialogLocationGrabFragment fragment;

    public LocationGrabClickListener(DialogLocationGrabFragment dialogLocationGrabFragment, int i) {
        this.action = i;
        this.fragment = dialogLocationGrabFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DialogLocationGrabFragment.clearAddress(this.fragment);
                return;
            case 1:
                DialogLocationGrabFragment.submitOrder(this.fragment);
                return;
            case 2:
                DialogLocationGrabFragment.refreshShipFee(this.fragment);
                return;
            case 3:
                // Closing passes false, false, the same arguments the other dialogs' close actions
                // use here.
                this.fragment.dismissDialog(false, false);
                return;
            case 4:
                DialogLocationGrabFragment.openSettings(this.fragment);
                return;
            default:
                DialogLocationGrabFragment.updateListVisibility(this.fragment);
                return;
        }
    }
}
