/*
 * Sends clicks from the service charge form to the static handlers of CreateServiceChargeFragment,
 * choosing the handler by the action code fixed at construction. The form creates one listener for
 * each view it wires.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import android.view.View;

public final class ServiceChargeClickListener implements View.OnClickListener {
    public final CreateServiceChargeFragment fragment;
    public final int action;
    // 0 back click
    // 1 from date
    // 2 to date
    // 3 save
    // 4 active

    public ServiceChargeClickListener(CreateServiceChargeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CreateServiceChargeFragment.onBackClick(fragment, view);
                break;
            case 1:
                CreateServiceChargeFragment.pickFromDate(fragment);
                break;
            case 2:
                CreateServiceChargeFragment.pickToDate(fragment);
                break;
            case 3:
                CreateServiceChargeFragment.save(fragment);
                break;
            // The default branch covers code 4 and any other code, and calls onActiveChanged.
            default:
                CreateServiceChargeFragment.onActiveChanged(fragment);
        }
    }


}
