package com.norrevik.fabi.bussiness.payment.job;

import android.util.Log;

import com.norrevik.fabi.bussiness.payment.PaymentAutoChecker;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Runnable xử lý lệnh job QR.
 * mode 0 = chạy lệnh list/check/remove/clear rồi gửi báo cáo,
 * mode khác = chuyển cho QrJobRemote.processCommand.
 */
public final class QrJobTask implements Runnable {
    public final int mode;
    public final QrJobCommand job;
    public final String requestId;

    public QrJobTask(QrJobCommand job, String requestId, int mode) {
        this.mode = mode;
        this.job = job;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Bắt mọi Exception để không làm chết thread trong pool
                try {
                    // When no service is resolved, nothing runs and nothing is reported here; the
                    // task simply returns.
                    final PaymentAutoChecker service = QrJobRemote.resolveService(job, requestId);
                    if (service != null) {
                        // This is taken before the action runs, so each report receives the moment
                        // the work began.
                        final long startTime = System.currentTimeMillis();
                        String outcome = "ok";

                        switch (job.action) {
                            case LIST: {
                                final ArrayList<CallRecord> queue = service.buildJobs();
                                LinkedHashMap<String, Integer> pushed;
                                try {
                                    // A failure reading the pushed counter must not block the
                                    // listing. It falls back to an empty map so the queue report
                                    // is still sent.
                                    pushed = QrJobRecorder.getCounter().totalLast24h(System.currentTimeMillis());
                                } catch (Exception ignored) {
                                    pushed = new LinkedHashMap<>();
                                }
                                QrJobRemote.sendChunkedLog(QrJobMessages.queueListing(requestId, queue, pushed, startTime));
                                // The outcome is logged as "empty" when the queue holds no jobs
                                // and "ok" otherwise.
                                QrJobRemote.logJobEvent(job, null, queue.isEmpty() ? "empty" : outcome);
                                break;
                            }
                            case CHECK: {
                                // CHECK does all its reporting inside sendBatchAdd, so no
                                // logJobEvent is called here.
                                QrJobRemote.sendBatchAdd(service, job, requestId);
                                break;
                            }
                            case REMOVE: {
                                final ArrayList<CallRecord> removed = service.removePayments(job.tranId, job.paymentId);
                                QrJobRemote.sendChunkedLog(QrJobMessages.removeByIdReport(
                                        requestId, job.tranId, job.paymentId, removed, startTime));
                                QrJobRemote.logJobEvent(job, QrJobRemote.getCommonKind(removed),
                                        removed.isEmpty() ? "none" : outcome);
                                break;
                            }
                            case CLEAR: {
                                final ArrayList<CallRecord> cleared = service.removeByStatus(job.clearScope);
                                QrJobRemote.sendChunkedLog(QrJobMessages.removeByPhaReport(
                                        requestId, job.clearScope, cleared, startTime));
                                final BillPhase scope = job.clearScope;
                                // A null clearScope is logged as "all".
                                QrJobRemote.logJobEvent(job, (scope == null) ? "all" : scope.key,
                                        cleared.isEmpty() ? "none" : outcome);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("QrJobRemote", "run error", e);
                    String simpleName = e.getClass().getSimpleName();
                    // Only the exception's simple class name, cut to 150 characters, goes into the
                    // reply, not its message.
                    QrJobRemote.sendChunkedLog(QrJobMessages.commandHeader(requestId) + "LỖI khi xử lý lệnh: "
                            + QrJobMessages.truncate(150, simpleName));
                }
                return;
            default:
                // Every mode other than 0 goes through processCommand.
                QrJobRemote.prepareAdd(this.job, this.requestId);
                return;
        }
    }
}
