/*
 * Handles a pick in the currency list dialog by passing the chosen option, or null, to the
 * fragment's setCurrency.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.content.DialogInterface;

public final class PaymentMethodChoiceListener implements DialogInterface.OnClickListener {
    public final CreatePaymentMethodManageFragment fragment;
    public final String[] options;

    public PaymentMethodChoiceListener(CreatePaymentMethodManageFragment fragment, String[] option) {
        this.fragment = fragment;
        this.options = option;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String value = null;
        // Index 0 maps to null rather than options[0], so the first entry clears the currency. For
        // example, picking index 2 passes options[2].
        if (i == 0) {
            value = null;
        } else {
            value = options[i];
        }
        fragment.setCurrency(value);
    }
}
