/*
 * Receives the result of applying a voucher before a Momo payment on PaymentPart2Fragment. On
 * success it recalculates the sale and stores the voucher's amount and code on the fragment. It
 * refreshes the summary, shows a confirmation and goes on to request the Momo payment. An error
 * clears the order's vouchers and shows the message. Success without an action clears the vouchers
 * and still requests the payment.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.voucher.VoucherCallback;
import com.norrevik.fabi.model.paymentmethold.PaymentRequest;
import com.norrevik.fabi.util.CurrencyFormat;

public class VoucherApplyCallback implements VoucherCallback {
    final PaymentPart2Fragment fragment;
    final String voucherCode;
    final PaymentRequest voucher;

    public VoucherApplyCallback(PaymentPart2Fragment paymentPart2Fragment, String code, PaymentRequest e) {
        this.fragment = paymentPart2Fragment;
        this.voucherCode = code;
        this.voucher = e;
    }

    @Override
    public final void onError(String msg) {
        // Clearing first keeps a failed voucher from staying on the order. No payment is requested
        // on this path.
        this.fragment.order.clearVouchers();
        this.fragment.showMessageDialog(msg);
    }

    @Override
    public final void onSucess(double amount) {
        // The sale is recalculated before the amount and code are stored and the views refresh, so
        // the summary reflects the discount.
        this.fragment.orderBusiness.getSale().recalculateAll();
        this.fragment.voucherAmount = amount;
        this.fragment.voucherCode = this.voucherCode;
        this.fragment.onPaymentUpdated();
        this.fragment.refreshPaymentSummary();

        // The message fills "#code" with the stored code and "#amount" with the raw double and the
        // current currency code. A 20000 discount shows as "20000.0" followed by the code, not in
        // the app's currency format.
        String message = App.getInstance().getStringRes(R.string.voucher_payment_apply_sucess)
                .replace("#code", this.fragment.voucherCode)
                .replace("#amount", String.valueOf(this.fragment.voucherAmount)
                        + " " + CurrencyFormat.currentCurrencyCode());

        this.fragment.showMessageDialog(message + "\n"
                + App.getInstance().getStringRes(R.string.mess_payment_momo_next));
        // The payment is requested with the token and customer id of the request given at
        // construction.
        this.fragment.requestMomoPayment(this.voucher.getToken(), this.voucher.getCustomerId());
    }

    @Override
    public final void onSucessButNotAction() {
        // The vouchers are cleared here too, so the Momo payment proceeds without a discount.
        this.fragment.order.clearVouchers();
        PaymentPart2Fragment.getBaseActivity(this.fragment).getString(R.string.mess_payment_momo_next);
        this.fragment.requestMomoPayment(this.voucher.getToken(), this.voucher.getCustomerId());
    }
}
