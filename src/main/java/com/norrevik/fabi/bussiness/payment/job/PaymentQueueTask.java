package com.norrevik.fabi.bussiness.payment.job;

import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;

/**
 * Runnable cho lệnh add:
 *  - mode 0: gửi yêu cầu add và lên lịch qua QrJobRemote.sendAndScheduleAdd.
 *  - mode 1: kiểm tra payment đã có trong hàng đợi chưa rồi báo kết quả.
 */
public final class PaymentQueueTask implements Runnable {
    /**
     * The mode is fixed by the constructor used: 0 to send and schedule, 1 to check and report.
     */
    public final int mode;
    public final QrJobCommand job;
    public final PaymentTransaction2 paymentMethod;
    public final PaymentAutoChecker paymentService;
    public final String requestId;
    public final QueueDecision.Decision callback;
    public final long startTime;
    public final BillPhase scope;

    // mode 0
    public PaymentQueueTask(BillPhase paymentType, PaymentTransaction2 paymentMethod,
                     PaymentAutoChecker paymentService, QrJobCommand job, String requestId,
                     QueueDecision.Decision callback, long startTime) {
        this.mode = 0;
        this.scope = paymentType;
        this.paymentMethod = paymentMethod;
        this.paymentService = paymentService;
        this.job = job;
        this.requestId = requestId;
        this.callback = callback;
        this.startTime = startTime;
    }

    // mode 1
    public PaymentQueueTask(PaymentAutoChecker paymentService, QrJobCommand job, String requestId,
                     QueueDecision.Decision callback, long startTime, PaymentTransaction2 paymentMethod,
                     BillPhase paymentType) {
        this.mode = 1;
        this.paymentService = paymentService;
        this.job = job;
        this.requestId = requestId;
        this.callback = callback;
        this.startTime = startTime;
        this.paymentMethod = paymentMethod;
        this.scope = paymentType;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Mode 0 hands everything to sendAndScheduleAdd and reports or logs nothing
                // itself.
                QrJobRemote.sendAdd(this.paymentService, this.job, this.requestId, this.callback, this.startTime, this.paymentMethod, this.scope);
                return;
            }
            default: {
                // This is read when the task runs, not when it was created, so the report shows
                // the queue at that moment.
                final boolean queuedNow = paymentService.hasPayment(job.tranId, job.paymentId);
                // Mode 1 dereferences paymentMethod here, so it must be non-null.
                final String digest = paymentMethod.getTraceOrTranId();
                QrJobRemote.sendChunkedLog(QrJobMessages.addResult(
                        requestId, callback, job.tranId, job.paymentId, queuedNow, startTime, digest));
                // scope.key is read directly, so mode 1 also needs a non-null scope. There is no
                // "all" fallback as in CLEAR.
                QrJobRemote.logJobEvent(job, scope.key, queuedNow ? "ok" : "not_queued");
                return;
            }
        }
    }
}
