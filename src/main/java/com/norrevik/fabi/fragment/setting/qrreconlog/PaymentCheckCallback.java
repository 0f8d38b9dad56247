/*
 * Handles the payment check that runs before a bill is recreated. It first clears the detail
 * dialog's progress and processing state. It then opens the recreate dialog only when the
 * transaction state is SUCCESS and the paid total matches the log amount. A non-success state or a
 * failure shows the verify-fail message, and an amount mismatch shows both amounts instead.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentCallback;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public class PaymentCheckCallback implements PaymentCallback {

    final QrBillCreator request;
    final QrReconLogDetailDialog fragment;

    public PaymentCheckCallback(QrReconLogDetailDialog fragment, QrBillCreator request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void onResult(PaymentTransaction result) {
        fragment.dismissProgress();
        fragment.resetProcessing();
        if (!"SUCCESS".equals(result.getState())) {
            PosHelper.toast(R.string.qr_recon_verify_fail);
            return;
        }
        double paid = result.getTotalPaidAmount();
        // Amounts within 0.01 of each other count as equal. For example, log 50000 with paid
        // 50000.004 passes, but paid 49999.98 differs by 0.02 and is rejected.
        if (Math.abs(fragment.getReconLog().getAmount() - paid) > 0.01) {
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.qr_recon_amount_mismatch)
                    .replace("#log", CurrencyFormat.formatWithCurrency(fragment.getReconLog().getAmount()))
                    .replace("#paid", CurrencyFormat.formatWithCurrency(paid)));
            return;
        }
        // The request given at construction travels on with the checked transaction, so the
        // recreate uses both.
        fragment.showRecreateDialog(request, result);
    }

    @Override
    public final void onFailure() {
        fragment.dismissProgress();
        fragment.resetProcessing();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.qr_recon_verify_fail));
    }
}
