/*
 * Forwards button clicks on the license payment screen to the fragment, using the action code
 * fixed at construction: 0 copies the account number, 1 the transfer note, 2 switches tab with
 * true and any other code with false.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.view.View;

public final class PaymentLicenseClickListener implements View.OnClickListener {
    public final PaymentLicenseFragment fragment;
    public final int action;

    public PaymentLicenseClickListener(PaymentLicenseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PaymentLicenseFragment.copyAccountNumber(fragment);
                return;
            case 1:
                PaymentLicenseFragment.copyTransferNote(fragment);
                return;
            case 2:
                fragment.switchTab(true);
                return;
            default:
                fragment.switchTab(false);
                return;
        }
    }
}
