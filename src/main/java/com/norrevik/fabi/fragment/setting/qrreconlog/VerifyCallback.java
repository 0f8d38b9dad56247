/*
 * Handles a partner payment check for the detail dialog's recon log and reports one of four
 * outcomes, each passed to trackVerify and showVerifyResult: not_paid, mismatch, paid or error.
 * Every path resets the dialog's processing state first. On a SUCCESS state whose total is within
 * 0.01 of the log amount, it marks the log paid in the local store and in memory, then refreshes
 * the dialog's views.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentCallback;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.util.CurrencyFormat;

public class VerifyCallback implements PaymentCallback {
    /**
     * Progress is dismissed here only when this is false. The flag is also passed unchanged to
     * trackVerify and showVerifyResult.
     */
    final boolean userInitiated;
    final QrReconLogDetailDialog fragment;

    public VerifyCallback(QrReconLogDetailDialog fragment, boolean userInitiated) {
        this.fragment = fragment;
        this.userInitiated = userInitiated;
    }

    @Override
    public final void onResult(PaymentTransaction result) {
        if (!this.userInitiated) {
            fragment.dismissProgress();
        }
        fragment.resetProcessing();
        if (!"SUCCESS".equals(result.getState())) {
            fragment.trackVerify(userInitiated, "not_paid");
            fragment.showVerifyResult(userInitiated,
                    App.getInstance().getStringRes(R.string.qr_recon_partner_not_paid));
            return;
        }
        double partnerPaid = result.getTotalPaidAmount();
        double logAmount = fragment.getReconLog().getAmount();
        // For example, log 100000 with partner 100000.005 counts as a match. Partner 99000 reports
        // a mismatch showing both amounts.
        if (Math.abs(logAmount - partnerPaid) > 0.01) {
            String msg = App.getInstance().getStringRes(R.string.qr_recon_partner_paid_mismatch)
                    .replace("#paid", CurrencyFormat.formatWithCurrency(partnerPaid))
                    .replace("#log", CurrencyFormat.formatWithCurrency(logAmount));
            fragment.trackVerify(userInitiated, "mismatch");
            fragment.showVerifyResult(userInitiated, msg);
            return;
        }
        try {
            // A failed write is swallowed and the in-memory log stays unchanged, yet the paid
            // message is still tracked and shown.
            QrReconLogDao.getInstance(App.getInstance()).markPaid(
                    fragment.getReconLog().getTranId(), partnerPaid,
                    fragment.getReconLog().getPaymentId());
            fragment.getReconLog().setPaymentStatus(1);
            fragment.getReconLog().setPaidAmount(partnerPaid);
        } catch (Exception ignored) {}
        String okMsg = App.getInstance().getStringRes(R.string.qr_recon_partner_paid_marked)
                .replace("#amount", CurrencyFormat.formatWithCurrency(partnerPaid));
        fragment.trackVerify(userInitiated, "paid");
        fragment.showVerifyResult(userInitiated, okMsg);
        // Views are refreshed only on the paid path, the one path that changes the log.
        fragment.refreshViews();
    }
    @Override
    public final void onFailure() {
        if (!userInitiated){
            fragment.dismissProgress();
        }
        fragment.resetProcessing();
        // A failed check is tracked as error and shows the generic verify-fail message, with no
        // log change.
        fragment.trackVerify(userInitiated, "error");
        fragment.showVerifyResult(userInitiated,
                App.getInstance().getStringRes(R.string.qr_recon_verify_fail));
    }
}
