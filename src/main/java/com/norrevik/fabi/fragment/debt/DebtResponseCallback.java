/*
 * Shared success handler for pay-debt requests. It carries the paid amount so the handler gets it
 * alongside the server response. The action code picks the fragment type that handles it.
 */
package com.norrevik.fabi.fragment.debt;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.fragment.dialog.DialogSaleInDebtFragment;
import com.norrevik.fabi.restful.SuccessListener;
import app.net.response.OtherResponse;

public final class DebtResponseCallback implements SuccessListener {

    public final int action;
    public final Fragment fragment;
    /**
     * Captured when the request is made, because the handler receives only the response object
     * from the network layer.
     */
    public final double amount;

    public DebtResponseCallback(Fragment fragment, double amount, int action) {
        this.action = action;
        this.fragment = fragment;
        this.amount = amount;
    }


    @Override
    public final void onResponse(Object object) {
        final OtherResponse response = (OtherResponse) object;
        switch (this.action) {
            case 0:
                // Code 0 requires a DebtReconciliationFragment and any other code a
                // DialogSaleInDebtFragment. A wrong pairing throws ClassCastException.
                DebtReconciliationFragment.onPaymentResult((DebtReconciliationFragment) fragment, amount, response);
                break;
            default:
                DialogSaleInDebtFragment.handlePayDebtResponse((DialogSaleInDebtFragment) fragment, amount, response);
        }
    }
}
