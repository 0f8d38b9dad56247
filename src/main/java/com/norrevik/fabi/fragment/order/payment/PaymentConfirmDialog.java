/*
 * Final yes/no confirmation on the multi-method payment screen, showing the amount to be paid.
 * Both answers dismiss and then add the selected payments, with type 0 for Cancel and type 1 for
 * OK.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.Iterator;

public class PaymentConfirmDialog extends YesNoPaymentDialog {
    final DialogChoseMutilPaymentMethodFragment multiFragment;

    public PaymentConfirmDialog(DialogChoseMutilPaymentMethodFragment multiFragment, Context context) {
        super(context);
        this.multiFragment = multiFragment;
    }

    @Override
    public final void onCancelAction() {
        dismiss();
        DialogChoseMutilPaymentMethodFragment.addPaymentsByType(multiFragment, 0);
    }

    @Override
    public final void onOkAction() {
        dismiss();
        DialogChoseMutilPaymentMethodFragment.addPaymentsByType(multiFragment, 1);
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.btn_thanhtoan);
    }

    @Override
    public final String getMessageText() {
        // The total shown is the sale total plus the fee of each selected payment with fee type 1.
        // For example, a 200,000 sale with one such payment carrying a 4,000 fee shows 204,000.
        // Payments with other fee types add nothing.
        double total = DialogChoseMutilPaymentMethodFragment.getSale(multiFragment).getTotalAmount();
        Iterator<SalePayment> it = DialogChoseMutilPaymentMethodFragment.getSelectedPayments(multiFragment).iterator();
        while (it.hasNext()) {
            SalePayment payment = it.next();
            if (payment.getPaymentFeeType() == 1) {
                total = payment.getPaymentFeeAmount() + total;
            }
        }

        return App.getInstance().getStringRes(R.string.payment_confirm) + ": " + CurrencyFormat.formatWithCurrency(total);
    }

}
