/*
 * Shows a yes/no payment dialog whose header comes from a string resource and whose body is the
 * text given to the constructor. OK may open a device screen through CateLauncher, and Cancel only
 * closes the dialog.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;

public class EdcSerialDialog extends YesNoPaymentDialog {
    final BaseSupportViceScreenPayment payment;
    final String message;
    final boolean cancellable;

    public EdcSerialDialog(BaseSupportViceScreenPayment instance, Context ctx, String text, boolean flag) {
        super(ctx);
        payment = instance;
        message = text;
        cancellable = flag;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.edc_serial_missing_title);
    }

    @Override
    public final String getMessageText() {
        return message;
    }

    @Override
    public final void onOkClicked() {
        dismiss();
        // dismiss runs first, so the dialog closes even when the launch is skipped. The launch
        // needs the flag set and the payment screen's activity still present and not finishing.
        if (cancellable
            && BaseSupportViceScreenPayment.activityForDialog(payment) != null
            && !BaseSupportViceScreenPayment.activityForPayment(payment).isFinishing()) {
                CateLauncher.openCateByDevice(BaseSupportViceScreenPayment.activityForCallback(payment));
        }
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }
}
