/*
 * Finishes a QR reconciliation once the server answers with a sale number: it saves the sale
 * locally under that number, then records one of three outcomes through the dispatcher. A missing
 * number gives SAVE_FAIL. A failed local save marks the log entry as recreated and gives
 * SAVED_LOCAL_FAILED. A successful save writes a recon log with the amount before reporting
 * SUCCESS.
 */
package com.norrevik.fabi.bussiness.payment;

import android.text.TextUtils;

import app.net.response.StringResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.SuccessListener;

public final class SaveResultCallback implements SuccessListener<StringResponse> {

    public final QrBillCreator paymentService;

    public final OrderActionDispatcher dispatcher;

    public final Sale sale;

    public final PaymentRecord record;

    public final double amount;

    public SaveResultCallback(QrBillCreator paymentService, OrderActionDispatcher dispatcher,
                              Sale sale, PaymentRecord record, double amount) {
        this.paymentService = paymentService;
        this.dispatcher = dispatcher;
        this.sale = sale;
        this.record = record;
        this.amount = amount;
    }

    @Override
    public final void onResponse(StringResponse response) {
        String saleId = response == null ? null : response.getData();
        // TextUtils.isEmpty treats both null and an empty string as missing, so neither one
        // reaches saveSale.
        if (TextUtils.isEmpty(saleId)) {
            dispatcher.logQrRecon(QrBillCreator.PaymentResult.SAVE_FAIL,
                    "Máy chủ không trả về số hoá đơn");
            return;
        }

        boolean saved = paymentService.saveSale(sale, saleId);
        if (!saved) {
            String tranId = record.getTranId();
            String req = record.getPaymentId();
            // Any exception from marking the entry is swallowed, so the failure result is still
            // logged.
            try {
                QrReconLogDao.getInstance(App.getInstance())
                        .markRecreated(tranId, req);
            } catch (Exception e) {
                // marking the log entry is best effort
            }
            dispatcher.logQrRecon(QrBillCreator.PaymentResult.SAVED_LOCAL_FAILED,
                    App.getInstance().getStringRes(R.string.qr_recon_saved_local_failed));
            return;
        }

        String tid = record.getTranId();
        String rp = record.getPaymentId();
        // The recon log is written before SUCCESS is reported, keyed by the record's transaction
        // and payment ids.
        QrBillCreator.saveReconLog(tid, amount, rp);
        dispatcher.logQrRecon(QrBillCreator.PaymentResult.SUCCESS, null);
    }
}
