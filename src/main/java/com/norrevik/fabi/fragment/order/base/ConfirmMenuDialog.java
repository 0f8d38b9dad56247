/*
 * PIN prompt tied to an OrderMenuChoice: once the PIN is verified, it opens voucher input on that
 * screen and closes itself.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class ConfirmMenuDialog extends PinRequestDialog {
    final OrderMenuChoice choice;

    public ConfirmMenuDialog(OrderMenuChoice orderMenuChoice, Context context, String tranId,
                             String description) {
        super(context, tranId, description);
        this.choice = orderMenuChoice;
    }

    @Override
    public final void onPinVerified(boolean z) {
        // On false the prompt stays shown and no voucher input opens.
        if (z) {
            choice.showVoucherInput();
            dismiss();
        }
    }
}
