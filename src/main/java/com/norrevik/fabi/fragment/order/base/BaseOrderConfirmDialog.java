/*
 * Gates a menu action behind PIN entry: the chosen MenuItem is held until verification succeeds,
 * then handed back to the host order screen to run.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.view.MenuItem;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class BaseOrderConfirmDialog extends PinRequestDialog {

    final BaseOrderAllNew host;
    final MenuItem item;

    public BaseOrderConfirmDialog(BaseOrderAllNew host, Context context,
                                  String title, String message, MenuItem item) {
        super(context, title, message);
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onPinVerified(boolean success) {
        // A failed verification neither runs the action nor dismisses, so the dialog stays open
        // for another attempt.
        if (success) {
            host.handleMenuAction(item);
            dismiss();
        }
    }
}
