/*
 * Maps a click on the device payment dialog to one of two actions, picked by the mode fixed at
 * construction.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Device payment click handler; mode 0 calls dismiss(), any other mode confirms the payment.
 */
public final class DevicePaymentClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DialogDevicePaymentPDAFragment fragment;

    /**
     * The fragment comes first and the mode second, the reverse of the field order.
     */
    public DevicePaymentClickListener(DialogDevicePaymentPDAFragment dialogDevicePaymentPDAFragment, int i) {
        this.mode = i;
        this.fragment = dialogDevicePaymentPDAFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            // Mode 1 and every other nonzero value lands here.
            default: {
                DialogDevicePaymentPDAFragment.confirmPayment(this.fragment);
                return;
            }
        }
    }
}
