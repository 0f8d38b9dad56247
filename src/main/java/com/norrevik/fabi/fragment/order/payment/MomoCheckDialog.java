/*
 * Lets the cashier confirm a MoMo payment by hand after the automatic check ran out of time, by
 * entering the partner transaction id. On confirm it logs an analytics event and builds a
 * PaymentTransaction keyed by the order id. It wraps the selected method in a derived checker
 * method, closes the payment screen, and submits the remaining amount through the screen's payment
 * callback.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.dialog.MomoPendingDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class MomoCheckDialog extends MomoPendingDialog {

    final PaymentMethod paymentMethod;

    public MomoCheckDialog(BaseChoosePayment payment, Context context, PaymentMethod paymentMethod) {
        super(context);
        this.paymentMethod = paymentMethod;
        this.payment = payment;
    }

    final BaseChoosePayment payment;
    @Override
    public final boolean isInputRequired() {
        // The transaction id field is mandatory unless the method's extra data marks the trace
        // number as optional.
        return !paymentMethod.getExtraDataOrCreate().isTraceNoOptional();
    }

    @Override
    public final void onConfirmed(String tranId) {
        // Uses the method currently selected in the adapter, not the one given at construction;
        // with no selection, confirming does nothing.
        PaymentMethod paymentMethod = this.payment.paymentAdapter.selectedMethod;
        if (paymentMethod == null) {
            return;
        }

        AnalyticsLogger.logEvent("POS_MOMO_CHECK_BYPASS", "action", "confirm", "tranid", payment.orderBusiness.getOrderId());

        PaymentTransaction transaction = new PaymentTransaction();
        transaction.setTranId(payment.orderBusiness.getOrderId());

        transaction.setTranIdOfPartner(tranId);
        transaction.setPaymentMethod(paymentMethod.getPaymentMethodId());
        PaymentMethod checker = new PaymentMethod();
        // The checker id is MOMO_CHECK_EDC for MOMO_EDC and MOMO_CHECK for any MoMo QR method. Any
        // other id X becomes X_CHECK. The checker's name is the original name with "**" appended.
        if ("MOMO_EDC".equals(paymentMethod.getPaymentMethodId())) {
            checker.setPaymentMethodId("MOMO_CHECK_EDC");
        } else if (paymentMethod.isMomoQr()) {
            checker.setPaymentMethodId("MOMO_CHECK");
        } else {
            checker.setPaymentMethodId(paymentMethod.getPaymentMethodId() + "_CHECK");
        }
        checker.setPaymentMethodName(paymentMethod.getPaymentMethodName() + "**");
        // The payment screen is dismissed before submitPayment is called, so the callback runs
        // after the screen has closed.
        payment.dismiss();
        payment.paymentCallback.submitPayment(AutoCheckPaymentBusiness.getRemainingAmount(payment.order), transaction, checker, payment.orderBusiness.getOrderId());
    }


    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_momo_too_late_time);
    }
}
