/*
 * Error dialog that shows the message string given at construction, and keeps a reference to the
 * payment screen that opened it.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.dialog.ErrorPaymentDialog;

public class MessageDialog extends ErrorPaymentDialog {
    final String message;
    final BaseChoosePayment payment;

    public MessageDialog(BaseChoosePayment payment, Context context, String s) {
        super(context);
        this.payment = payment;
        this.message = s;
    }

    @Override
    public final String getMessage() {
        return message;
    }

}
