/*
 * Shared callback whose target and data are cast according to type. As a key listener it treats
 * target as an InputAmountDialog and data as the EditText to change through the dialog's keypad.
 * As a success listener, type 0 stores the pending transaction when handlePaymentResponse returns
 * false, and any other type passes the response to handlePaymentResult with the method looked up
 * from the id in data.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;
import android.widget.EditText;

import app.net.response.ChargeCheckResponse;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.SuccessListener;

public final class PaymentRequestCallback implements SuccessListener, KeyPressListener {
    public final int type;
    /**
     * Declared with a broad interface type; onKey and onResponse cast it, so it must be the class
     * each path expects or ClassCastException is thrown.
     */
    public final View.OnCreateContextMenuListener target;
    public final Object data;

    public PaymentRequestCallback(View.OnCreateContextMenuListener target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onKey(int i) {
        final InputAmountDialog dialog = (InputAmountDialog) this.target;
        final EditText view = (EditText) this.data;
        dialog.keyboard.applyKey(view, i);
    }

    @Override
    public void onResponse(Object response) {
        switch (this.type) {
            case 0: {
                final BaseChoosePayment payment = (BaseChoosePayment) this.target;
                final PaymentTransaction2 transaction = (PaymentTransaction2) this.data;
                // When handlePaymentResponse returns false, the transaction is saved to prefStore
                // priced at the order's remaining amount; with auto bill paper printing on, a
                // trace suffix is appended first.
                if (!payment.handlePaymentResponse((ChargeCheckResponse) response, false)) {
                    if (App.getInstance().getPosConfig().getSettings().isAutoBillPrintPaper()) {
                        transaction.appendTraceSuffix();
                    }
                    transaction.setPrice(AutoCheckPaymentBusiness.getRemainingAmount(payment.order));
                    payment.prefStore.saveEntry(transaction);
                }
                break;
            }
            default: {
                final BaseSupportViceScreenPayment viceScreenPayment = (BaseChoosePayment) this.target;
                final String paymentMethodId = (String) this.data;
                // The method id carried in data is resolved through the POS store before the
                // result is handled.
                viceScreenPayment.handlePaymentResult((ChargeCheckResponse) response, App.getInstance().getPosStore().getPaymentMethod(paymentMethodId));
                break;
            }
        }
    }
}
