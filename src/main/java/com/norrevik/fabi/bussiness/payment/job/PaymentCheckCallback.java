package com.norrevik.fabi.bussiness.payment.job;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Callback dùng chung: báo kết quả kiểm tra thanh toán vào ResultBatch,
 * hoặc (qua execute) lên lịch lại TransportContext với lần thử kế tiếp.
 */
public final class PaymentCheckCallback implements SynchronizationGuard.CriticalSection<Object> {
    /**
     * What target and listener hold depends on the constructor: TransportContext with WorkScheduler, or
     * CallRecord with ResultBatch.
     */
    public final Object target;
    public final int index;
    public final Object listener;

    public void notifyCheckResult(PaymentTransaction kq, String message) {
        // Use this only on the ResultBatch constructor, or these casts throw ClassCastException.
        QrJobRemote.ResultBatch batch2 = (QrJobRemote.ResultBatch) this.listener;
        CallRecord record = (CallRecord) this.target;

        String line2;
        // Only the state "SUCCESS" counts as paid. A null result or any other state gives the
        // not-paid line.
        if (kq != null && "SUCCESS".equals(kq.getState())) {
            double amount = kq.getTotalPaidAmount();
            // The amount is rounded to a whole number, e.g. 150000.6 shows as 150001.
            line2 = "• " + QrJobMessages.describeRecordShort(record) + " → ĐÃ TRẢ " + Math.round(amount) + " — job xử lý tiếp như lượt thường";
        } else {
            String state = (kq == null) ? null : kq.getState();
            line2 = "• " + QrJobMessages.describeRecordShort(record) + " → chưa thấy tiền về"
                    + (state != null && !state.isEmpty() ? " (" + QrJobMessages.truncate(20, state) + ")" : "")
                    + (message != null && !message.isEmpty() ? " — phản hồi: " + QrJobMessages.truncate(150, message) : "");
        }
        batch2.recordResult(this.index, line2);
    }

    public PaymentCheckCallback(WorkScheduler jobExecutor, TransportContext jobRequest, int i) {
        this.listener = jobExecutor;
        this.target = jobRequest;
        this.index = i;
    }

    public PaymentCheckCallback(QrJobRemote.ResultBatch resultsBatch, int i, CallRecord callRecord) {
        this.listener = resultsBatch;
        this.index = i;
        this.target = callRecord;
    }

    @Override
    public Object execute() {
        ((WorkScheduler) this.listener).schedule((TransportContext) this.target, this.index + 1);
        return null;
    }
}
