/*
 * Requires a verified PIN before the check-in dialog opens member creation; only a successful
 * verification proceeds, and a failed one leaves this dialog open.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class CheckInConfirmDialog extends PinRequestDialog {

    final DialogCheckInFragment host;

    public CheckInConfirmDialog(DialogCheckInFragment host, Context context,
                                String title, String message) {
        super(context, title, message);
        this.host = host;
    }

    @Override
    public final void onPinVerified(boolean success) {
        if (success) {
            host.openCreateMember();
            dismiss();
        }
    }
}
