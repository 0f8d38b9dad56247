/*
 * Receives a wallet payment result for the cart, and the payment replaces the cart's current one.
 * A sale with a first-item discount that has not been printed is then submitted as an edit. Any
 * other sale is paid and synced. Reset does nothing.
 */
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
        fragment.getCartManager().replacePayment(paidAmount, transactionData, paymentMethod, walletOrderCode);
        if (fragment.getSale().hasFirstItemDiscount() && !fragment.getSale().isPrinted()) {
            fragment.submitEditToServer();
        } else {
            fragment.payOrderAndSync();
        }
    }
    @Override
    public final void reset() { }
}
