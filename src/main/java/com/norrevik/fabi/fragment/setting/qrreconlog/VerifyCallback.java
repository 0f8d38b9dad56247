package com.norrevik.fabi.fragment.setting.qrreconlog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentCallback;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Handles the partner check with three outcomes: not paid, amount mismatch, or paid. Only the paid
 * outcome updates the log.
 */
public class VerifyCallback implements PaymentCallback {
    final boolean userInitiated;
    final QrReconLogDetailDialog fragment;

    public VerifyCallback(QrReconLogDetailDialog fragment, boolean userInitiated) {
        this.fragment = fragment;
        this.userInitiated = userInitiated;
    }

    @Override
    public final void onResult(PaymentTransaction result) {
        // Progress is dismissed here only for checks the user did not start. The flag also goes to
        // trackVerify and showVerifyResult.
        if (!this.userInitiated) {
            fragment.dismissProgress();
        }
        // Cleared on every outcome, before any branching.
        QrReconLogDetailDialog.clearProcessing(fragment);
        // Any state other than "SUCCESS", including null, counts as not paid.
        if (!"SUCCESS".equals(result.getState())) {
            QrReconLogDetailDialog.trackVerify(fragment, userInitiated, "not_paid");
            QrReconLogDetailDialog.showVerifyResult(fragment, userInitiated,
                    App.getInstance().getStringRes(R.string.qr_recon_partner_not_paid));
            return;
        }
        double partnerPaid = result.getTotalPaidAmount();
        double logAmount = QrReconLogDetailDialog.getReconLog(fragment).getAmount();
        // Amounts within 0.01 count as equal. A log of 50000.00 against 50000.004 passes, while
        // 50000.02 does not.
        if (Math.abs(logAmount - partnerPaid) > 0.01) {
            String msg = App.getInstance().getStringRes(R.string.qr_recon_partner_paid_mismatch)
                    .replace("#paid", CurrencyFormat.formatWithCurrency(partnerPaid))
                    .replace("#log", CurrencyFormat.formatWithCurrency(logAmount));
            QrReconLogDetailDialog.trackVerify(fragment, userInitiated, "mismatch");
            QrReconLogDetailDialog.showVerifyResult(fragment, userInitiated, msg);
            return;
        }
        try {
            // The database is updated before the in-memory record. If markPaid throws, the record
            // stays unchanged, but the paid message is still shown.
            QrReconLogDao.getInstance(App.getInstance()).markPaid(
                    QrReconLogDetailDialog.getReconLog(fragment).getTranId(), partnerPaid,
                    QrReconLogDetailDialog.getReconLog(fragment).getPaymentId());
            QrReconLogDetailDialog.getReconLog(fragment).setPaymentStatus(1);
            QrReconLogDetailDialog.getReconLog(fragment).setPaidAmount(partnerPaid);
        } catch (Exception ignored) {}
        String okMsg = App.getInstance().getStringRes(R.string.qr_recon_partner_paid_marked)
                .replace("#amount", CurrencyFormat.formatWithCurrency(partnerPaid));
        QrReconLogDetailDialog.trackVerify(fragment, userInitiated, "paid");
        QrReconLogDetailDialog.showVerifyResult(fragment, userInitiated, okMsg);
        // Runs after the in-memory status change so the dialog shows the paid state.
        QrReconLogDetailDialog.refreshViews(fragment);
    }
    @Override
    public final void onFailure() {
        if (!userInitiated){
            fragment.dismissProgress();
        }
        QrReconLogDetailDialog.clearProcessing(fragment);
        QrReconLogDetailDialog.trackVerify(fragment, userInitiated, "error");
        QrReconLogDetailDialog.showVerifyResult(fragment, userInitiated,
                App.getInstance().getStringRes(R.string.qr_recon_verify_fail));
    }
}
