/*
 * PIN dialog that refreshes the order menu and closes itself only after a successful verification.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class ConfirmOrderDialog extends PinRequestDialog {
    final OrderMenuChoice orderMenu;

    public ConfirmOrderDialog(OrderMenuChoice menuChoice, Context context, String title, String pin) {
        super(context, title, pin);

        this.orderMenu = menuChoice;
    }

    @Override
    public final void onPinVerified(boolean success) {
        // On failure nothing happens, so the dialog stays open for another attempt.
        if (success) {
            orderMenu.onRefresh();
            ConfirmOrderDialog.this.dismiss();
        }
    }
}
