/*
 * Collects the amount for one payment method inside the multi-method payment dialog and, on
 * confirm, appends a SalePayment to that dialog's selected list. It rejects the entry when the
 * method is already in the list, or when a partner code exists and the method is transfer-like.
 * After adding, it refreshes the parent's method list, result adapter, remaining-amount views and
 * total label, then closes.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.SalePayment;

public class AmountInputDialog extends InputAmountDialog {

    final PaymentMethod paymentMethod;
    final DialogChoseMutilPaymentMethodFragment multiFragment;

    public AmountInputDialog(DialogChoseMutilPaymentMethodFragment multiFragment, Context context, double defaultAmount, PaymentMethod paymentMethod) {
        super(context, defaultAmount);
        this.multiFragment = multiFragment;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public final String getHeaderTitle() {
        return paymentMethod.getPaymentMethodName();
    }

    @Override
    public final void onIconClicked() {
        dismiss();
    }

    @Override
    public final void onConfirm(double totalReceived, String traceNo, double codAmount, double codFee) {
        final String paymentMethodId = paymentMethod.getPaymentMethodId();
        final int paymentType = paymentMethod.getPaymentType();
        // The duplicate check wins over the partner-code check, so an already-added method is
        // rejected without the QR toast even when both conditions hold.
        final boolean blocked = DialogChoseMutilPaymentMethodFragment.hasPaymentMethod(multiFragment, paymentMethod.getPaymentMethodId());
        final boolean hasTraceNo = !TextUtils.isEmpty(multiFragment.findPartnerCode());
        // a non-zero result rejects the entry; 2 also shows the QR message
        final int result;
        if (blocked) {
            result = 1;
        } else if (hasTraceNo && PaymentMethodKinds.isTransferLike(paymentType, paymentMethodId)) {
            result = 2;
        } else {
            result = 0;
        }
        if (result != 0) {
            if (result == 2) {
                PosHelper.toast(R.string.mess_payment_qr);
            }
            dismiss();
            return;
        }

        // Only for the COD method, the COD fee and COD amount from the input overwrite the
        // parent's total and amount due before the payment row is added.
        if ("COD".equals(paymentMethod.getPaymentMethodId())) {
            DialogChoseMutilPaymentMethodFragment.setAmountTotal(multiFragment, codFee);
            DialogChoseMutilPaymentMethodFragment.setAmountDue(multiFragment, codAmount);
        }

        final SalePayment salePayment = new SalePayment(paymentMethod, totalReceived, paymentMethod.getPaymentType());
        salePayment.setTraceNo(traceNo);
        // The parent's list is changed in place, so the adapter notify and view updates that
        // follow are what make the new row and the new remaining amount appear.
        DialogChoseMutilPaymentMethodFragment.getSelectedPayments(multiFragment).add(salePayment);
        multiFragment.refreshMethods();
        DialogChoseMutilPaymentMethodFragment.getResultAdapter(multiFragment).notifyDataSetChanged();
        multiFragment.updateRemainingViews();
        multiFragment.updateTotalLabel();
        dismiss();

    }
}
