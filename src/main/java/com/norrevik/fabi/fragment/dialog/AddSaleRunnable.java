/*
 * Deferred work for the custom-sale dialog: mode 0 registers the dialog as an event-bus
 * subscriber, and any other mode calls showNameKeyboard.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.util.EventBusUtils;

public final class AddSaleRunnable implements Runnable {

    public final int mode;
    public final DialogAddCustomeSaleFragment dialog;

    public AddSaleRunnable(DialogAddCustomeSaleFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                EventBusUtils.registerSubscriber(this.dialog);
                return;
            default:
                DialogAddCustomeSaleFragment.showNameKeyboard(this.dialog);
        }
    }
}
