/*
 * Amount input dialog for one payment method inside DialogEditPayment. On confirm it adds a new
 * payment of that method to the edit dialog's selected list and refreshes the list, the available
 * methods and the remaining amount. If the method is already selected, it only closes.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.fragment.order.payment.InputAmountDialog;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.SalePayment;

public class PaymentMethodDialogListener extends InputAmountDialog {
    final PaymentMethod method;
    final DialogEditPayment payment;

    public PaymentMethodDialogListener(DialogEditPayment dialogEditPayment, Context context,
                                       double amount, PaymentMethod method) {
        super(context, amount);
        this.payment = dialogEditPayment;
        this.method = method;
    }

    @Override
    public final String getHeaderTitle() {
        return method.getPaymentMethodName();
    }

    @Override
    public final void onIconClicked() {
        dismiss();
    }

    @Override
    public final void onConfirm(double amount, String traceNo, double paymentAmount,
                                double changeAmount) {
        method.getClass();
        method.getClass();
        // A method already chosen closes the dialog without adding a second payment for it.
        if (DialogEditPayment.isMethodSelected(payment, method.getPaymentMethodId())) {
            method.getClass();
            dismiss();
            return;
        }

        // Only the COD method also stores the paid and change amounts reported by the input on the
        // edit dialog.
        if ("COD".equals(method.getPaymentMethodId())) {
            DialogEditPayment.setChangeAmount(this.payment, changeAmount);
            DialogEditPayment.setPaymentAmount(this.payment, paymentAmount);
        }

        // The new payment takes the confirmed amount and the method's payment type, plus the trace
        // number entered.
        SalePayment salePayment = new SalePayment(method, amount, this.method.getPaymentType());
        salePayment.setTraceNo(traceNo);
        DialogEditPayment.getSelectedPayments(this.payment).add(salePayment);

        DialogEditPayment.getSelectedPaymentAdapter(this.payment).notifyDataSetChanged();
        // The adapter is notified first, so the available methods and the remaining view are
        // refreshed with the new payment already in the list.
        this.payment.refreshAvailableMethods();
        this.payment.updateRemainingView();

        dismiss();
    }
}
