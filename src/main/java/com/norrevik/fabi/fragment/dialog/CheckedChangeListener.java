/*
 * Relays checked-state changes from the delivery location dialog's toggles to static handlers,
 * passing the button and its new state unchanged. Mode 0 goes to the payment-method handler, and
 * every other mode goes to the payer handler.
 */
package com.norrevik.fabi.fragment.dialog;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final DialogLocationAhamoveFragment dialog;

    public CheckedChangeListener(DialogLocationAhamoveFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            case 0:
                DialogLocationAhamoveFragment.onPaymentMethodChanged(this.dialog, button, isChecked);
                return;
            default:
                DialogLocationAhamoveFragment.onPayerChanged(this.dialog, button, isChecked);
        }
    }
}
