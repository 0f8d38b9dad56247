/*
 * Routes clicks on the renewal form to the fragment by the action code given at construction: 0
 * submits payment, 1 submits, 2 and 3 pick the personal or company option, and any other code runs
 * the tax lookup.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.view.View;

public final class RenewlicenseClickListener implements View.OnClickListener {
    public final RenewlicenseFragment fragment;
    public final int action;

    public RenewlicenseClickListener(RenewlicenseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RenewlicenseFragment.submitPayment(fragment);
                return;
            case 1:
                RenewlicenseFragment.submit(fragment);
                return;
            case 2:
                RenewlicenseFragment.onPersonalClick(fragment);
                return;
            case 3:
                RenewlicenseFragment.onCompanyClick(fragment);
                return;
            default:
                this.fragment.lookupTax();
                return;
        }
    }
}
