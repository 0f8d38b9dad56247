/*
 * Click handler for the offline customer-debt dialog, whose action code is set at construction. A
 * code of 0 dismisses the dialog with both flags false, and any other value submits the offline
 * debt entry through the fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class CustomerDebtClickListener2 implements View.OnClickListener {
    public final int action;
    public final DialogCreateCustomerDebtOfflineFragment fragment;

    public CustomerDebtClickListener2(DialogCreateCustomerDebtOfflineFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                DialogCreateCustomerDebtOfflineFragment.submitOffline(fragment);
                break;
        }
    }
}
