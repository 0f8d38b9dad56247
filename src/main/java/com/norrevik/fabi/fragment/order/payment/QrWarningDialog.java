/*
 * Warns before starting a QR payment with the given method. OK turns off the screen's automatic
 * payment check and starts payment with that method, while Cancel only closes the dialog.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.YesNoPaymentDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class QrWarningDialog extends YesNoPaymentDialog {

    final PaymentMethod paymentMethod;
    final BaseChoosePayment payment;

    public QrWarningDialog(BaseChoosePayment payment, Context context, PaymentMethod paymentMethod) {
        super(context);
        this.payment = payment;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Replaces the default warning text, for example with the change-method message.
     */
    public final void setMessage(int resId) {
        // If no lbl_dialog_text view is found, the call does nothing and the default text stays.
        android.widget.TextView text = findViewById(R.id.lbl_dialog_text);
        if (text != null) {
            text.setText(resId);
        }
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }

    @Override
    public final void onOkClicked() {
        // autoCheckEnabled is cleared before onPaymentTapped runs, so that method already sees the
        // automatic check turned off.
        payment.autoCheckEnabled = false;
        this.payment.onPaymentTapped(this.paymentMethod);
        dismiss();
    }



    @Override
    public final int getLayoutId() {
        return R.layout.dialog_alert_momo;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_warning_qr);
    }
}
