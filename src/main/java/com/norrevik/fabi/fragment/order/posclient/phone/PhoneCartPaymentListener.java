package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class PhoneCartPaymentListener implements MomoPaymentRequester {
    final PhoneCartDialogFragment fragment;
    public PhoneCartPaymentListener(PhoneCartDialogFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void submitPayment(double paidAmount, PaymentTransaction transactionData, PaymentMethod paymentMethod, String walletOrderCode) {
        PhoneCartDialogFragment. getBusiness(fragment).payAndRefresh(PhoneCartDialogFragment. getBusiness(fragment).getPaidAmount(), transactionData, paymentMethod, walletOrderCode);
        // An order with a first-item discount that has not been printed yet is sent as an edit.
        // Every other order is paid and synced.
        if (PhoneCartDialogFragment. getSale(fragment).hasFirstItemDiscount() && !PhoneCartDialogFragment. getSale(fragment).isPrinted()) {
            PhoneCartDialogFragment. submitEditToServer(fragment);
        } else {
            PhoneCartDialogFragment. payOrderAndSync(fragment);
        }
    }
    /**
     * Nothing is held between payments, so there is nothing to reset.
     */
    @Override
    public final void reset() { }
}
