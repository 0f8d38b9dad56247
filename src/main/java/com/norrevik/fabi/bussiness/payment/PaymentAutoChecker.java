/*
 * Tracks QR and EDC payment sessions that wait for confirmation, keyed by tranId and paymentId,
 * and polls the payment status API for each one until it is billed, dropped or too old. Entries
 * come in through addPending, or through restoreAndSchedule, which reads the JSON that
 * persistPending saved. The shared pendingStore and a Handler drive all scheduling. runChecks
 * walks every entry, sorts it into the same three phases that toJob uses (before bill, paid, after
 * bill), and sends status requests whose responses go to CheckResponseHandler instances.
 * Successful responses end in onPaymentSuccess or notifyListenerOf, which alert staff, rebill the
 * sale with the paid method, or drop the entry.
 */
package com.norrevik.fabi.bussiness.payment;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.payment.job.BillPhase;
import com.norrevik.fabi.bussiness.payment.job.CallRecord;
import com.norrevik.fabi.bussiness.payment.job.PaymentCheckCallback;
import com.norrevik.fabi.bussiness.payment.job.QrJobRemote;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.eventbus.PaymentMethodEvent;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SocketEventHandler;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SalePosUtil;

import app.config.SessionInfo;
import app.net.response.ChargeCheckResponse;

import java.util.ArrayList;

import retrofit2.Call;
import org.greenrobot.eventbus.EventBus;

/**
 * Uses the static helpers of AutoCheckPaymentBusiness (setPaymentInfo, applyPromotion,
 * isAmountSufficient, getRemainingAmount) to bring a Sale in line with a status response before
 * amounts are compared.
 */
public class PaymentAutoChecker extends AutoCheckPaymentBusiness {

    /**
     * Serves both as the preferences file name passed to PrefsHelper and as the key under which
     * the pending entries' JSON is stored, so persistPending and restoreAndSchedule must keep
     * using the same value.
     */
    private static final String AUTO_CHECK_KEY = "Autocheckpayment";
    /**
     * Delay in seconds before the first periodic run when restoreAndSchedule finds saved entries,
     * so restored sessions are checked about 5 s after start instead of waiting the full poll
     * interval.
     */
    private static final int IDLE_INTERVAL_SECONDS = 5;

    /**
     * Holds every tracked entry together with its timestamps and attempt counts; all lookups,
     * removals and the persisted JSON go through this one store.
     */
    private final PaymentRecordCache pendingStore = new PaymentRecordCache();
    private final PrefsHelper prefs;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the checker, so the
     * constructor must run on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * Normal gap between periodic runs: runChecks reposts periodicCheck after 120 × 1000 = 120,000
     * ms.
     */
    private final int pollIntervalSeconds = 120;

    /**
     * Set at the start of runChecks and read by runIfDue to rate-limit on-demand runs.
     */
    private long lastRunTime;
    /**
     * Posted 15 s after dropSale or dropPayment and cancelled by cancelAndPersist, so at most one
     * pending post exists at a time.
     */
    private final Runnable scheduledCheck = new ClickListener2(this, 0);
    private final Runnable periodicCheck = new ClickListener2(this, 1);

    public PaymentAutoChecker() {
        prefs = new PrefsHelper(App.getInstance(), AUTO_CHECK_KEY);
        // Constructor work runs on the TaskManager pool rather than the calling thread; prefs must
        // already be assigned at this point because the store is read from it.
        TaskManager.getInstance().execute(new ClickListener2(this, 2));
    }

    /**
     * Passes a check result to an optional listener; a null listener is a no-op, and any exception
     * the listener throws is swallowed so the caller's response handling continues.
     */
    public static void notifyCallback(@Nullable PaymentCheckCallback listener, @Nullable PaymentTransaction transaction,
                                      @Nullable String tranId) {
        if (listener == null) {
            return;
        }
        try {
            listener.notifyCheckResult(transaction, tranId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a Telegram alert and an analytics event for money that arrived but was never billed;
     * exceptions are swallowed because callers drop the entry right after and must not be
     * interrupted.
     */
    public static void reportPaidUnbilled(@NonNull PaymentTransaction2 entry, @NonNull String reason) {
        try {
            String tranId = entry.getTranId();
            String paymentId = entry.getPaymentId();
            TelegramNotifier.sendPaidUnbilledAlert(entry.getPrice(), tranId, paymentId, reason);
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_PAID_UNBILLED", entry.getTranId(), reason);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reloads the saved entries and schedules the first periodic run; the stamp given to each
     * entry is the time of the restore, not the original queue time.
     */
    public static void restoreAndSchedule(PaymentAutoChecker checker) {
        ArrayList<PaymentTransaction2> savedEntries =
                PaymentTransaction2.parseSessions(checker.prefs.getString(AUTO_CHECK_KEY, ""));
        for (PaymentTransaction2 entry : savedEntries) {
            synchronized (checker.pendingStore) {
                // putIfAbsent keeps any entry already added before the restore, so a live session
                // is not overwritten by its older saved copy.
                checker.pendingStore.putIfAbsent(entry, System.currentTimeMillis());
            }
        }
        // With saved entries present the first run comes after 5 s, and with none it comes after
        // 120 s; removing callbacks first keeps only one periodicCheck queued.
        int delay = checker.pendingStore.isEmpty() ? checker.pollIntervalSeconds : IDLE_INTERVAL_SECONDS;
        checker.handler.removeCallbacks(checker.periodicCheck);
        checker.handler.postDelayed(checker.periodicCheck, delay * 1000L);
    }

    /**
     * Runs one pass over all tracked entries, deciding for each whether to restamp, drop, request
     * a status check or leave it, then reports the queue and schedules the next pass 120 s later.
     * Each entry goes through at most one of three branches, chosen by changeCheckTime (after
     * bill), then isPaid (paid, not yet billed), then the default (QR not yet paid).
     */
    public static void runChecks(PaymentAutoChecker checker) {
        checker.pendingStore.checkSize();
        checker.lastRunTime = System.currentTimeMillis();

        // Both lists stay null unless some entry is dropped for age, so a pass with no such drop
        // sends no logAgeCapDropped call.
        ArrayList<CallRecord> overLimitJobs = null;
        ArrayList<String> overLimitWarnings = null;

        for (PaymentTransaction2 entry : checker.pendingStore.getAllEntries()) {
            long now = System.currentTimeMillis();
            long queuedAt = entry.getQueuedAt();
            PaymentTimeUtil.StampAction action;
            // queuedAt <= 0: chưa có mốc vào hàng đợi;
            // queuedAt > now: mốc lệch đồng hồ.
            if (queuedAt <= 0 || queuedAt > now) {
                action = PaymentTimeUtil.StampAction.RESTAMP;
            } else if (now - queuedAt > 6L * 60L * 60L * 1000L) {
                action = PaymentTimeUtil.StampAction.DROP;
            } else {
                action = PaymentTimeUtil.StampAction.KEEP;
            }

            // After a restamp the entry falls through to the phase checks below in this same pass,
            // so it is not skipped.
            if (action == PaymentTimeUtil.StampAction.RESTAMP) {
                // Đóng dấu lại mốc vào hàng đợi rồi kiểm tra tiếp như bình thường.
                checker.pendingStore.setAmount(
                        entry.getTranId(), now, entry.getPaymentId());
            }
            // A dropped entry is turned into a CallRecord before removal, because toJob reads the
            // last-check time and attempt count from the store and these are gone once dropPayment
            // runs.
            if (action == PaymentTimeUtil.StampAction.DROP) {
                CallRecord job = checker.toJob(entry);
                long createdAt = entry.getCreatedAt();
                long changeTime = entry.getChangeCheckTime();
                long paidAt = entry.getPaidAt();
                long expireAt = entry.getExpireAt();
                int timeoutMin = entry.getTimeoutMinutes();
                java.util.ArrayList<String> suspicion = new java.util.ArrayList<>();
                // Each suspicion is text attached to the drop report; none of these checks changes
                // whether the entry is dropped.
                PaymentTimeUtil.addFutureWarning(createdAt, now, "createdAt", suspicion);
                PaymentTimeUtil.addFutureWarning(changeTime, now, "timeAutocheck", suspicion);
                PaymentTimeUtil.addFutureWarning(paidAt, now, "paidAt", suspicion);
                // Flags a QR expiry more than 60 minutes (3,600,000 ms) after creation; createdAt
                // is floored at 0 so a missing creation time gives the raw expireAt span.
                if (expireAt > 0 && (expireAt - Math.max(createdAt, 0)) > 60L * 60L * 1000L) {
                    suspicion.add("expireAt xa mốc tạo "
                            + ((expireAt - Math.max(createdAt, 0)) / 60_000L) + "'");
                }
                // Flags a per-method QR timeout outside 1..60 minutes, including zero or negative
                // values.
                if (timeoutMin <= 0 || timeoutMin > 60) {
                    suspicion.add("hạn QR theo PTTT = " + timeoutMin + "' (TIME_AIO_MOMO?)");
                }
                // Đã nhận tiền từ 5 tiếng trở lên mà vẫn nằm trong hàng đợi — chỉ ghi nhận.
                if (paidAt > 0 && paidAt <= now) {
                    long paidDeltaMs = now - paidAt;
                    // 5 hours is 18,000,000 ms; the delta in minutes is added to the text, e.g.
                    // 330 minutes for a payment received 5.5 hours ago.
                    if (paidDeltaMs >= 5L * 60L * 60L * 1000L) {
                        suspicion.add("đã nhận tiền " + (paidDeltaMs / 60_000L)
                                + "' trước, chưa ai chốt bill");
                    }
                }
                // Quá hạn 6 tiếng: nếu đã nhận tiền thì báo trước khi bỏ khỏi hàng đợi.
                if (entry.isPaid()) {
                    reportPaidUnbilled(entry, "Qua tran 6h trong hang doi");
                    checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                } else {
                    checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                }
                if (overLimitJobs == null) {
                    overLimitJobs = new ArrayList<>();
                    overLimitWarnings = new ArrayList<>();
                }
                overLimitJobs.add(job);
                // Uses the original getQueuedAt even though an entry reaching this branch was not
                // restamped, so the minutes shown are the true age in queue.
                overLimitWarnings.add("vào hàng đợi "
                        + ((now - entry.getQueuedAt()) / 60_000L) + "' trước"
                        + (suspicion.isEmpty() ? "" : " · " + TextUtils.join(" · ", suspicion)));
                continue;
            }

            // After-bill phase: the bill was already closed and this entry is being re-checked
            // with paid-status requests using order type "01".
            if (entry.getChangeCheckTime() > 0) {
                Long lastCheck = checker.pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId());
                // Counts the local link as healthy when SocketEventHandler2 is reconnecting or
                // SocketEventHandler.connectState equals 2; PaymentRetryScheduler uses this to
                // choose between tiered polling and a plain timeout.
                boolean isLocalHealthy = SocketEventHandler2.isReconnecting()
                        || 2 == SocketEventHandler.connectState;
                boolean usesQrPolling = PaymentRetryScheduler.usesQrPolling(entry.getPaymentId(), isLocalHealthy);
                boolean shouldCheck;
                if (usesQrPolling) {
                    long checkTime = System.currentTimeMillis();
                    long billTime = entry.getChangeCheckTime();
                    // Đã kiểm tra trong bậc thời gian hiện tại thì chờ sang bậc kế tiếp.
                    shouldCheck = !(lastCheck != null && lastCheck >= billTime
                            && PaymentTimeTiers.tierIndex(checkTime, billTime)
                            <= PaymentTimeTiers.tierIndex(lastCheck, billTime));
                } else {
                    // Without tiered polling the entry decides from the last check time alone
                    // whether its check interval has elapsed.
                    shouldCheck = entry.isTimedOut(lastCheck);
                }
                if (shouldCheck) {
                    checker.requestPaidStatus(entry, "01", null);
                }
                // Checked after the possible request, so an entry whose change window has ended
                // still gets the request above before it is removed.
                if (entry.isChangeDue()) {
                    checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                    continue;
                }
                if (usesQrPolling) {
                    // Re-read here because requestPaidStatus above records a new attempt time in
                    // the store before sending.
                    Long lastTierCheck = checker.pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId());
                    long billTime = entry.getChangeCheckTime();
                    // Đã kiểm tra ở bậc cuối cùng thì bỏ khỏi hàng đợi.
                    if (lastTierCheck != null && lastTierCheck >= billTime
                            && PaymentTimeTiers.tierIndex(lastTierCheck, billTime)
                            >= PaymentTimeTiers.TIER_THRESHOLDS_MS.length - 1) {
                        checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                        continue;
                    }
                }
                long nowMs = System.currentTimeMillis();
                // Even outside tiered polling, an entry that has been checked since the bill time
                // is dropped once the retry window derived from creation time and expiry has
                // passed.
                long overdueAt = PaymentRetryScheduler.nextWindowEnd(entry.getCreatedAt(), entry.getExpiryTime());
                Long lastCheckAfter = checker.pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId());
                boolean didCurrentWindow = lastCheckAfter != null && lastCheckAfter >= entry.getChangeCheckTime();
                if (didCurrentWindow && PaymentRetryScheduler.isOverdue(nowMs, overdueAt)) {
                    checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                }
                // The after-bill branch never falls through to the paid or unpaid handling below.
                continue;
            }

            // Paid-but-unbilled phase: money arrived but no bill consumed it, so these entries are
            // re-checked with locked-status requests until the session hold expires.
            if (entry.isPaid()) {
                long nowMs = System.currentTimeMillis();
                // Expiry of the hold comes first, so an expired entry is reported and dropped
                // without another status request.
                if (entry.isSessionExpiredSince(nowMs)) {
                    reportPaidUnbilled(entry, "Het tran giu 360 phut");
                    checker.dropPayment(entry.getTranId(), entry.getPaymentId());
                } else if (entry.shouldRecheck(checker.pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId()), nowMs)) {
                    // Sale sessions use order type "20" and others use "1"; the same choice is
                    // made in the unpaid branch below.
                    String lockedCode = entry.isSaleSession() ? "20" : "1";
                    checker.requestLockedStatus(entry, lockedCode, null);
                }
                continue;
            }

            long nowMs = System.currentTimeMillis();
            // Unpaid phase: 900,000 ms is 15 minutes since creation and 290,000 ms is 4 minutes 50
            // seconds since the last check.
            boolean qrLongWindow = (nowMs - entry.getCreatedAt()) >= 900_000L;
            Long lastCheck = checker.pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId());
            boolean recentCheck = lastCheck != null && (nowMs - lastCheck) < 290_000L;
            boolean isLocalHealthy = SocketEventHandler2.isReconnecting()
                    || 2 == SocketEventHandler.connectState;
            boolean useLong = PaymentRetryScheduler.usesQrPolling(entry.getPaymentId(), isLocalHealthy);
            // QR polling đã mở lâu thì giãn khoảng cách giữa các lần kiểm tra.
            boolean shouldCheck = !useLong || !qrLongWindow || !recentCheck;
            if (shouldCheck) {
                String lockedCode = entry.isSaleSession() ? "20" : "1";
                checker.requestLockedStatus(entry, lockedCode, null);
            }
            // Expiry is tested after the request, so an expiring QR still gets one last status
            // check in this pass.
            if (entry.isExpiredNow()) {
                checker.dropPayment(entry.getTranId(), entry.getPaymentId());
            }
        }

        // Reporting failures are swallowed so a remote error cannot stop the pass before the next
        // run is posted.
        if (overLimitJobs != null && !overLimitJobs.isEmpty()) {
            try {
                QrJobRemote.logAgeCapDropped(overLimitJobs, overLimitWarnings);
            } catch (Exception ignored) {
            }
        }
        try {
            // Built after all drops of this pass, so the scan report lists only entries still
            // tracked.
            java.util.ArrayList<CallRecord> scanJobs = checker.buildJobs();
            QrJobRemote.reportQueueScanned(scanJobs);
        } catch (Exception ignored) {
        }
        // Always reposts with the full 120 s interval, whatever delay restoreAndSchedule used for
        // the first run.
        checker.handler.removeCallbacks(checker.periodicCheck);
        checker.handler.postDelayed(checker.periodicCheck, checker.pollIntervalSeconds * 1000L);
    }

    /**
     * Reports a paid total that differs from what the sale still needs, then shows alert kind 3;
     * AmountChecker.tryRecord decides whether this tranId, paymentId and amount pair gets reported
     * at all, and nothing happens when it refuses.
     */
    public static void handleAmountMismatch(PaymentTransaction2 entry, PaymentTransaction response,
                                            Sale sale, double remainingAmount, String tag) {
        double totalPaid = response.getTotalPaidAmount();
        if (!AmountChecker.tryRecord(entry.getTranId(), entry.getPaymentId(), totalPaid, remainingAmount)) {
            return;
        }
        try {
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_AMOUNT_MISMATCH", entry.getTranId(), tag);
            DeviceUser t = TableLockUtil.findTableById(entry.getTranId());
            // The device label stays empty when the table record is new; otherwise it reads "name
            // (type)".
            String dn = t.isNew() ? "" : t.getDeviceName() + " (" + t.getTypeDevice() + ")";
            TelegramNotifier.sendQrAmountMismatch(entry.getTranId(), entry.getPaymentId(),
                    totalPaid, remainingAmount, sale.getOrderNo(), dn, tag);
        } catch (Exception ignored) {
        }
        // The alert is posted only when the request holds both a sale and a payment; the Telegram
        // and analytics steps above run regardless, and their exceptions do not block the alert.
        PaymentAlertPresenter.AlertRequest req = new PaymentAlertPresenter.AlertRequest(
                3, entry, response, sale, false, remainingAmount);
        if (req.sale != null && req.payment != null) {
            PaymentAlertPresenter.postShow(req);
        }
    }

    /**
     * Removes every entry whose job phase matches, or every entry when phase is null, and returns
     * the removed jobs; paid entries get an unbilled alert before removal.
     */
    public final ArrayList<CallRecord> removeByStatus(BillPhase phase) {
        ArrayList<CallRecord> removed = new ArrayList<>();
        for (PaymentTransaction2 entry : pendingStore.getAllEntries()) {
            CallRecord item = toJob(entry);
            if (phase != null && item.phase != phase) continue;
            if (item.phase == BillPhase.PAID) {
                reportPaidUnbilled(entry, "Lenh qr_job clear tu xa");
            }
            pendingStore.remove(entry.getTranId(), entry.getPaymentId());
            removed.add(item);
        }
        // Persists only when something was removed, so a call that matches nothing leaves the
        // saved JSON untouched.
        if (!removed.isEmpty()) {
            cancelAndPersist();
        }
        return removed;
    }

    /**
     * Drops an entry when the status API answers with no data and error result code 1005, and
     * returns true only in that case; any other response, a paid entry, or an entry no longer
     * tracked returns false and changes nothing.
     */
    public final boolean handleCancelledError(PaymentTransaction2 entry, ChargeCheckResponse response) {
        if (response == null || response.getData() != null) {
            return false;
        }
        ErrorMessage error = response.getError();
        if (error == null) {
            return false;
        }
        Integer resultCode = error.getResultCode();
        // The null check comes first because resultCode is a boxed Integer and comparing a null
        // one with 1005 would throw on unboxing.
        if (resultCode == null || resultCode != 1005) {
            return false;
        }

        PaymentTransaction2 current = pendingStore.getEntry(entry.getTranId(), entry.getPaymentId());
        if (current == null || current.isPaid()) return false;

        // Chỉ bỏ đúng phiên QR đã gửi đi kiểm tra.
        if (current != entry
                && !(TextUtils.equals(current.getTraceOrTranId(), entry.getTraceOrTranId())
                && current.getCreatedAt() == entry.getCreatedAt())) {
            return false;
        }

        dropPayment(entry.getTranId(), entry.getPaymentId());
        return true;
    }

    /**
     * With a paymentId the result holds at most that one entry; with null it holds every entry of
     * the tranId group, which removePayments relies on.
     */
    public final ArrayList<PaymentTransaction2> findPayments(String tranId, @Nullable String paymentId) {
        ArrayList<PaymentTransaction2> matches = new ArrayList<>();
        if (paymentId != null) {
            PaymentTransaction2 payment = pendingStore.getEntry(tranId, paymentId);
            if (payment != null) matches.add(payment);
            return matches;
        }
        matches.addAll(pendingStore.getEntriesByGroup(tranId));
        return matches;
    }

    /**
     * True when the tranId group has an entry for any payment method other than paymentId; an
     * empty group gives false.
     */
    public final boolean hasOtherPayment(String tranId, String paymentId) {
        for (PaymentTransaction2 entry : pendingStore.getEntriesByGroup(tranId)) {
            if (!entry.getPaymentId().equals(paymentId)) return true;
        }
        return false;
    }

    public final boolean hasPayment(String tranId, @Nullable String paymentId) {
        return pendingStore.getEntry(tranId, paymentId) != null;
    }

    /**
     * Marks a still-unpaid tracked entry as paid now and persists; toJob then reports it as PAID
     * unless it is already after bill. Entries already paid keep their first paid time.
     */
    public final void touchPayment(PaymentTransaction2 entry) {
        PaymentTransaction2 stored = pendingStore.getEntry(entry.getTranId(), entry.getPaymentId());
        if (stored == null || stored.isPaid()) return;
        stored.setPaidAt(System.currentTimeMillis());
        cancelAndPersist();
    }

    /**
     * Handles a confirmed payment for a sale that may already be closed or replaced: it sorts the
     * case into a BillVoidResult, and every result except PROCEED drops the whole tranId group.
     * PROCEED with enough money rebills the sale with the paid method.
     */
    public final void notifyListenerOf(PaymentTransaction2 pendingPayment, PaymentTransaction response) {
        PaymentMethod method = App.getInstance().getPosStore()
                .getPaymentMethod(pendingPayment.getPaymentId());
        String orderId = pendingPayment.getTranId();
        // Falls back to the backup data source so a sale no longer in the shift table can still be
        // found by tranId.
        Sale sale = SaleByShiftDataSource.getInstance().findSale(orderId);
        if (sale == null) {
            sale = SaleBackupDataSource.getInstance(App.getInstance()).getLatestByTranId(orderId);
        }
        boolean billFound = sale != null;
        int sate = sale != null ? sale.getStateActionBill() : 0;
        boolean partnerPaid = sale != null && sale.isPaymentComplete();
        BillVoidResult result;
        if (!billFound) {
            result = BillVoidResult.SALE_NOT_FOUND;
        } else if (sate != 0 && sate != Sale.STATE_PRINTED) {
            result = BillVoidResult.BILL_VOID_NEEDS_ATTENTION;
            try {
                PaymentRecord record = QrReconLogDao.getInstance(App.getInstance())
                        .findByTranAndPayment(pendingPayment.getTranId(), pendingPayment.getPaymentId());
                // Lần xử lý trước đã ghi nhận kết quả cho bill này.
                if (record != null && record.getBillStatus() == 1) {
                    result = BillVoidResult.BILL_VOID_HANDLED;
                }
            } catch (Exception ignored) {
            }
        } else if (partnerPaid) {
            result = BillVoidResult.ALREADY_PAID_BY_PARTNER;
        } else {
            result = BillVoidResult.PROCEED;
        }

        if (result == BillVoidResult.SALE_NOT_FOUND) {
            try {
                // The event is still posted when no sale exists, so listeners receive the payment
                // even though nothing is billed here.
                EventBus.getDefault().post(new PaymentMethodEvent(pendingPayment, response));
            } catch (Exception ignored) {
            }
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_SALE_NOT_FOUND", pendingPayment.getTranId(), pendingPayment.getPaymentId());
            dropSale(orderId);
            return;
        }
        if (result == BillVoidResult.BILL_VOID_HANDLED) {
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_DOUBLE_CHECK", pendingPayment.getTranId(),
                    null);
            dropSale(orderId);
            return;
        }
        if (result == BillVoidResult.BILL_VOID_NEEDS_ATTENTION) {
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_BILL_VOID", pendingPayment.getTranId(),
                    "state=" + sale.getStateActionBill());
            reportPaidUnbilled(pendingPayment, "Bill da huy/thay the, state="
                    + sale.getStateActionBill());
            dropSale(orderId);
            return;
        }
        if (result == BillVoidResult.ALREADY_PAID_BY_PARTNER) {
            dropSale(orderId);
            return;
        }

        // Only PROCEED reaches this point, so sale is non-null; the names of the other payment
        // methods on the bill are collected before the new bill clears its payment list.
        ArrayList<SalePayment> balancePayments = sale.getSalePayments();
        String otherPaymentNames = PaymentRecord.joinOtherPaymentNames(
                pendingPayment.getPaymentId(), balancePayments);
        AnalyticsLogger.logPartnerPayPaid(response, sale.getTranId(),
                "autochange");
        // The response's payment data and any promotion are applied to the original sale before
        // the amount test, so the test sees the updated totals.
        AutoCheckPaymentBusiness.setPaymentInfo(response, sale);
        SaleCartManager cartManager = new SaleCartManager(sale);
        boolean hasPromo = AutoCheckPaymentBusiness.applyPromotion(
                response, cartManager, sale);
        if (AutoCheckPaymentBusiness.isAmountSufficient(response.getTotalPaidAmount(), sale)) {
            String paymentName = (method != null && !TextUtils.isEmpty(method.getPaymentMethodName()))
                    ? method.getPaymentMethodName()
                    : pendingPayment.getPaymentId();

            // In the note, "#payment" becomes the other methods' names or "—" when there are none,
            // and "#new" becomes the method name or, without one, the payment id.
            String payment = otherPaymentNames;
            String message = App.getInstance().getStringRes(R.string.auto_change_momo)
                    .replace("#payment", TextUtils.isEmpty(payment) ? "—" : payment)
                    .replace("#new", paymentName);
            sale.setSaleNote(sale.getSaleNote() + " " + message + ".");
            sale.setIsEdited(1);

            PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
            // Hóa đơn mới là bản sao của hóa đơn gốc, thanh toán bằng PTTT vừa nhận tiền.
            Sale newSale = new Sale(sale);
            // The new bill is saved as printed, linked to the original through originTranId, with
            // printing turned off, and carries a single payment of the original total plus any
            // deposit payment added by SalePosUtil.
            newSale.setStateActionBill(Sale.STATE_PRINTED);
            newSale.appendEditSuffix();
            newSale.setOriginTranId(sale.getTranId());
            newSale.getSalePayments().clear();
            SalePosUtil.addPayment(newSale, method, sale.getTotalAmount(), "", response);
            SalePosUtil.addDepositPayment(newSale);
            newSale.getExtraData().setPrintBill(0);
            // Chỉ xử lý hóa đơn gốc khi hóa đơn mới đã lưu được.
            boolean savedNew = payOrderManager.processPayment(newSale, null);
            // If the new bill fails to save, the original is left as it was and the paid amount is
            // reported as unbilled before the drop.
            if (!savedNew) {
                reportPaidUnbilled(pendingPayment, "Luu bill moi that bai");
                dropSale(orderId);
                return;
            }
            // The original, now carrying the appended note and the edited flag, is saved only
            // after the new bill succeeded.
            payOrderManager.saveAndSync(sale);
            PaymentAlertPresenter.AlertRequest req = new PaymentAlertPresenter.AlertRequest(
                    1, pendingPayment, response, sale, hasPromo);
            if (req.sale != null && req.payment != null) {
                PaymentAlertPresenter.postShow(req);
            }
            try {
                // Logs the auto-change in the recon log; a failure here is swallowed because the
                // bill has already been saved.
                QrReconLogDao.getInstance(App.getInstance())
                        .markBilledAutoChange(pendingPayment.getTranId(),
                                pendingPayment.getPaymentId(), otherPaymentNames);
            } catch (Exception ignored) {
            }
            dropSale(orderId);
        } else {
            // Too little money leaves the entries tracked and only logs paid versus needed, e.g.
            // "paid=80000.0/need=100000.0", so a later check can try again.
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_NOT_ENOUGH", pendingPayment.getTranId(),
                    "paid=" + response.getTotalPaidAmount()
                            + "/need=" + sale.getTotalAmount());
        }
    }

    /**
     * Moves the tranId group's entries into the after-bill state through settleGroup using the
     * current time; persistence and the analytics event happen only when settleGroup reports at
     * least one entry, and the reason is null for one entry or, for example, "3_pttt" for three.
     */
    public final void keepAfterBill(String tranId) {
        int kept = pendingStore.settleGroup(tranId, System.currentTimeMillis());
        if (kept > 0) {
            cancelAndPersist();
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_QR_KEPT_AFTER_BILL", tranId,
                    kept == 1 ? null : kept + "_pttt");
        }
    }

    /**
     * Removes the whole tranId group without persisting directly and posts scheduledCheck 15 s
     * later; a later cancelAndPersist cancels that post and writes the store instead.
     */
    public final void dropSale(String tranId) {
        pendingStore.removeGroup(tranId);
        handler.removeCallbacks(scheduledCheck);
        handler.postDelayed(scheduledCheck, 15 * 1000L);
    }

    /**
     * Same as dropSale but for one payment method, leaving the group's other entries tracked.
     */
    public final void dropPayment(String tranId, String paymentId) {
        pendingStore.remove(tranId, paymentId);
        handler.removeCallbacks(scheduledCheck);
        handler.postDelayed(scheduledCheck, 15 * 1000L);
    }

    /**
     * Removes one entry or the whole tranId group, sends an unbilled alert for each paid one,
     * persists and returns the removed jobs; an empty match returns an empty list without
     * persisting.
     */
    public final ArrayList<CallRecord> removePayments(String tranId, @Nullable String paymentId) {
        ArrayList<PaymentTransaction2> targets = findPayments(tranId, paymentId);
        ArrayList<CallRecord> removed = new ArrayList<>();
        if (targets.isEmpty()) return removed;
        for (PaymentTransaction2 t : targets) {
            // Jobs are built before removal because toJob reads timestamps and attempt counts from
            // the store.
            CallRecord item = toJob(t);
            if (item.phase == BillPhase.PAID) {
                reportPaidUnbilled(t, "Lenh qr_job remove tu xa");
            }
            removed.add(item);
        }
        if (paymentId != null) {
            pendingStore.remove(tranId, paymentId);
        } else {
            pendingStore.removeGroup(tranId);
        }
        cancelAndPersist();
        return removed;
    }

    /**
     * Runs periodicCheck at once on the calling thread when more than 60,000 ms have passed since
     * runChecks last set lastRunTime.
     */
    public final void runIfDue() {
        if ((System.currentTimeMillis() - lastRunTime) > 60 * 1000L) {
            periodicCheck.run();
        }
    }

    public final void persistPending() {
        // Serializes the store's entries with the app's Gson into the same preferences key that
        // restoreAndSchedule parses on startup.
        String savedJson = App.getInstance().getGson().toJson(pendingStore.getAllEntries());
        prefs.putString(AUTO_CHECK_KEY, savedJson);
    }

    /**
     * Cancels any pending scheduledCheck before writing, so changes made through this method are
     * persisted at once rather than waiting on that post.
     */
    public final void cancelAndPersist() {
        handler.removeCallbacks(scheduledCheck);
        persistPending();
    }

    /**
     * Snapshot of every tracked entry as a CallRecord, in the store's iteration order.
     */
    public final java.util.ArrayList<CallRecord> buildJobs() {
        java.util.ArrayList<CallRecord> jobs = new java.util.ArrayList<>();
        for (PaymentTransaction2 entry : pendingStore.getAllEntries()) {
            jobs.add(toJob(entry));
        }
        return jobs;
    }

    /**
     * Phase follows the same order as runChecks: changeCheckTime > 0 wins over paidAt > 0, and
     * neither gives BEFORE_BILL.
     */
    public final CallRecord toJob(PaymentTransaction2 entry) {
        long changeTime = entry.getChangeCheckTime();
        long paidAt = entry.getPaidAt();
        BillPhase phase;
        if (changeTime > 0) {
            phase = BillPhase.AFTER_BILL;
        } else if (paidAt > 0) {
            phase = BillPhase.PAID;
        } else {
            phase = BillPhase.BEFORE_BILL;
        }
        long windowStart;
        long windowEnd;
        // After bill the window starts at changeCheckTime and lasts the method timeout capped at
        // 60 minutes, so a 90-minute timeout gives 3,600,000 ms. Paid entries get a fixed 6-hour
        // window from paidAt.
        if (phase == BillPhase.AFTER_BILL) {
            windowStart = entry.getChangeCheckTime();
            windowEnd = windowStart
                    + (long) Math.min(entry.getTimeoutMinutes(), 60) * 60L * 1000L;
        } else if (phase == BillPhase.PAID) {
            windowStart = entry.getPaidAt();
            windowEnd = windowStart + 6L * 60L * 60L * 1000L;
        } else {
            // Before bill the window ends at expireAt when set; otherwise it ends createdAt plus
            // the timeout, e.g. 10 minutes gives 600,000 ms.
            windowStart = entry.getCreatedAt();
            windowEnd = entry.getExpireAt() > 0
                    ? entry.getExpireAt()
                    : entry.getCreatedAt() + (long) entry.getTimeoutMinutes() * 60L * 1000L;
        }
        // A missing last-check time is sent as 0 in the record.
        Long lastCheck = pendingStore.getTimestamp(entry.getTranId(), entry.getPaymentId());
        return new CallRecord(
                entry.getTranId(),
                entry.getPaymentId(),
                phase,
                entry.getCreatedAt(),
                windowStart,
                windowEnd,
                lastCheck != null ? lastCheck : 0L,
                pendingStore.getAttemptCount(entry.getTranId(), entry.getPaymentId()),
                entry.getPrice(),
                entry.isSaleSession());
    }

    /**
     * Adds or replaces the entry with the current time and persists; entries for other payment
     * methods, or any entry while the store config has auto-check turned off, are ignored.
     */
    public final void addPending(PaymentTransaction2 entry) {
        String methodId = entry.getPaymentId();
        // Chỉ theo dõi PTTT MoMo khi cấu hình tự kiểm tra đang bật.
        if ((!"MOMO_QR_AIO".equals(methodId) && !"MOMO_EDC".equals(methodId))
                || !App.getInstance().getPosConfig().getStoreConfig().hasAutoCheckMomoAio()) {
            return;
        }

        synchronized (pendingStore) {
            pendingStore.put(entry, System.currentTimeMillis());
        }
        cancelAndPersist();
    }

    /**
     * Returns true whenever a paid-status request is sent for an after-bill entry; for other
     * entries it returns whatever requestLockedStatus returns.
     */
    public final boolean startCheck(PaymentTransaction2 tx, String unpaidCode, String paidCode,
                                    @Nullable PaymentCheckCallback callback) {
        if (tx.getChangeCheckTime() > 0) {
            requestPaidStatus(tx, paidCode, callback);
            return true;
        } else {
            return requestLockedStatus(tx, unpaidCode, callback);
        }
    }

    /**
     * Sends a status request without any lock checks, using the trace-or-tran id and the given
     * order type; the attempt time is recorded before the call is queued, so runChecks sees it as
     * soon as this method returns.
     */
    public final void requestPaidStatus(PaymentTransaction2 tx, String orderType,
                                        @Nullable PaymentCheckCallback callback) {
        ApiRequest req = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        String storeUid = config.getStoreUid();
        String deviceCode = config.getDeviceCode();
        Call<ChargeCheckResponse> call = App.getInstance().createApiService().checkPaymentStatus(
                storeUid, deviceCode,
                tx.getPaymentId(), tx.getTraceOrTranId(), orderType);
        pendingStore.recordAttempt(tx.getTranId(), System.currentTimeMillis(), tx.getPaymentId());
        // enqueue2 receives two handlers for this transaction, built with selectors 2 and 3 where
        // requestLockedStatus uses 0 and 1.
        req.enqueue2(call,
                new CheckResponseHandler(this, tx, callback, 2),
                new CheckResponseHandler(this, tx, callback, 3));
    }

    /**
     * Sends a status request only when no other device is working on the table; returns false
     * without sending when the table is locked, has a blank device type, or is open on this
     * device's order screen.
     */
    public final boolean requestLockedStatus(PaymentTransaction2 tx, String orderType,
                                             @Nullable PaymentCheckCallback callback) {
        DeviceUser info = TableLockUtil.findTableById(tx.getTranId());
        boolean isNew = info.isNew();
        boolean isCurrentDevice = info.isCurrentDevice();
        boolean isFabiPdaApp = info.isFabiPdaApp();
        boolean isFabiApp = info.isFabiApp();
        boolean typeBlank = TextUtils.isEmpty(info.getTypeDevice());
        AmountCalculator.LockResult lock;
        // The order of tests matters: this device wins over every other test, then a new record, a
        // PDA app and a Fabi app; only a record matching none of these with a blank type blocks,
        // and anything else is allowed.
        if (isCurrentDevice) {
            lock = AmountCalculator.LockResult.SKIP_LOCKED_BY_ME;
        } else if (isNew) {
            lock = AmountCalculator.LockResult.ALLOW;
        } else if (isFabiPdaApp) {
            lock = AmountCalculator.LockResult.ALLOW;
        } else if (isFabiApp) {
            lock = AmountCalculator.LockResult.SKIP_LOCKED_BY_POS;
        } else if (typeBlank) {
            lock = AmountCalculator.LockResult.SKIP_LOCKED_TYPE_BLANK;
        } else {
            lock = AmountCalculator.LockResult.ALLOW;
        }

        if (lock == AmountCalculator.LockResult.SKIP_LOCKED_BY_ME
                || lock == AmountCalculator.LockResult.SKIP_LOCKED_BY_POS) {
            return false;
        }
        if (lock == AmountCalculator.LockResult.SKIP_LOCKED_TYPE_BLANK) {
            // The blank-type analytics event is sent only when AmountCalculator.tryAcquire accepts
            // the tranId, but the request is skipped either way.
            if (AmountCalculator.tryAcquire(tx.getTranId())) {
                AnalyticsLogger.logEventWithTranAndReason(
                        "POS_QR_LOCK_TYPE_BLANK", tx.getTranId(), null);
            }
            return false;
        }
        // Bàn đang mở trên màn hình order thì không kiểm tra ngầm.
        if (tx.getTranId().equals(OrderTaTabletFragment.currentTableId)) {
            return false;
        }

        ApiRequest req = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        String storeUid = config.getStoreUid();
        String deviceCode = config.getDeviceCode();
        Call<ChargeCheckResponse> call = App.getInstance().createApiService().checkPaymentStatus(
                storeUid, deviceCode,
                tx.getPaymentId(), tx.getTraceOrTranId(), orderType);
        pendingStore.recordAttempt(tx.getTranId(), System.currentTimeMillis(), tx.getPaymentId());
        req.enqueue2(
                call,
                new CheckResponseHandler(this, tx, callback, 0),
                new CheckResponseHandler(this, tx, callback, 1));
        return true;
    }

    /**
     * Handles a SUCCESS response from auto-check for a sale that may still be open; it needs a
     * known payment method and a SUCCESS state, and otherwise returns without touching the entry.
     */
    public final void onPaymentSuccess(PaymentTransaction2 entry, PaymentTransaction response) {
        PaymentMethod method = App.getInstance().getPosStore()
                .getPaymentMethod(entry.getPaymentId());
        if (method == null) {
            return;
        }
        if (response == null || !"SUCCESS".equals(response.getState())) {
            return;
        }

        Sale sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(entry.getTranId());
        // With no open sale, an entry not yet after bill, or one no longer tracked, is dropped;
        // after-bill entries stay tracked. The payment then goes to notifyListenerOf in either
        // case.
        if (sale == null) {
            PaymentTransaction2 pending = pendingStore.getEntry(entry.getTranId(), entry.getPaymentId());
            if (pending != null && pending.getChangeCheckTime() == 0) {
                dropPayment(entry.getTranId(), entry.getPaymentId());
            } else if (pending == null) {
                dropPayment(entry.getTranId(), entry.getPaymentId());
            }
            notifyListenerOf(entry, response);
            return;
        }

        // When the EDC sale gate opens, the entry is only marked paid and the gate's own flow
        // finishes the sale.
        if (PaymentFacade.beginMomoEdcSale(entry.getTranId(), entry.getPaymentId())) {
            touchPayment(entry);
            AnalyticsLogger.logEventWithTranAndReason(
                    "POS_PDA_EDC_GATE", entry.getTranId(), "auto_check");
            return;
        }

        AnalyticsLogger.logPartnerPayPaid(response,
                sale.getTranId(), "autocheck");
        AutoCheckPaymentBusiness.setPaymentInfo(response, sale);
        SaleCartManager cartManager = new SaleCartManager(sale);
        AutoCheckPaymentBusiness.applyPromotion(response, cartManager, sale);
        // Remaining amount is computed after payment info and promotions are applied to the sale,
        // so the comparison uses the updated totals.
        double remainingAmount = AutoCheckPaymentBusiness.getRemainingAmount(sale);

        // Overpayment is tested before the sufficiency check, so an overpaid entry gets the
        // mismatch alert and never the normal paid alert.
        if (AmountChecker.compare(
                response.getTotalPaidAmount(), remainingAmount)
                == AmountChecker.AmountVerdict.OVERPAID) {
            touchPayment(entry);
            handleAmountMismatch(entry, response, sale, remainingAmount, "auto_check");
            return;
        }

        // A payment that is too small falls through without any change: the entry stays unpaid and
        // later passes keep checking it.
        if (AutoCheckPaymentBusiness.isAmountSufficient(
                response.getTotalPaidAmount(), sale)) {
            touchPayment(entry);
            PaymentAlertPresenter.AlertRequest req = new PaymentAlertPresenter.AlertRequest(
                    2, entry, response, sale, /*hasPromo=*/false);
            if (req.sale != null && req.payment != null) {
                PaymentAlertPresenter.postShow(req);
            }
        }
    }

    /**
     * Same guards as onPaymentSuccess, but goes straight to notifyListenerOf without looking for
     * an open sale.
     */
    public final void onPaymentSuccessNoCheck(PaymentTransaction2 entry, PaymentTransaction response) {
        PaymentMethod method = App.getInstance().getPosStore()
                .getPaymentMethod(entry.getPaymentId());
        if (method == null) {
            return;
        }
        if (response == null || !"SUCCESS".equals(response.getState())) {
            return;
        }
        notifyListenerOf(entry, response);
    }

    /**
     * Checks every entry in the tranId group, with "1" for unpaid entries and "01" for after-bill
     * ones; the results of startCheck are ignored.
     */
    public final void checkAllForSale(String tranId) {
        ArrayList<PaymentTransaction2> entries = pendingStore.getEntriesByGroup(tranId);
        for (PaymentTransaction2 entry : entries) {
            startCheck(entry, "1", "01", null);
        }
    }

    /**
     * Checks one tracked entry with order type "15" in both phases; returns false when the entry
     * is not tracked or the lock checks skipped the request.
     */
    public final boolean checkOne(String tranId, String paymentId) {
        PaymentTransaction2 entry = pendingStore.getEntry(tranId, paymentId);
        if (entry == null) return false;
        return startCheck(entry, "15", "15", null);
    }
}
