package com.norrevik.fabi.bussiness.payment.edc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.o2o.RunnableTask;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentAlertPresenter;
import com.norrevik.fabi.bussiness.payment.RequestThrottle;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the PDA EDC payment flow: owns the session store and the {@link EdcPaymentSessions} kernel,
 * feeds it the PDA requests, gateway replies and timer ticks on one serial thread, and carries out
 * the {@link EdcPaymentSessions.PaymentAction}s the kernel returns.
 */
public class PdaEdcPaymentManager implements PdaEdcMarker, PayErrorHandler, ServiceMarker, EventMarker {

    private static final String METHOD_ID = "MOMO_EDC";
    /** Caller key sent as "auto" on create; checks send the kernel's reason code (21 to 27). */
    private static final String CREATE_CALLER_KEY = "20";
    /** How long an outside caller waits for its job on the serial thread. */
    private static final long QUEUE_WAIT_MS = 15000L;
    /** How long a PDA check waits for the gateway answer and a running close. */
    private static final long CHECK_WAIT_MS = 15000L;
    private static final long MIN_TICK_MS = 100L;

    private final TerminalSessionStore store = new TerminalSessionStore();
    private final EdcPaymentSessions kernel;
    private final PaymentPrefs prefs = new PaymentPrefs();
    private final BillSelectListener decisions = new BillSelectListener();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledThreadPoolExecutor executor;
    private volatile Thread worker;
    private ScheduledFuture<?> timer;
    private volatile boolean destroyed;
    private boolean restored;
    private long savedVersion;
    private long savedMarks;
    /** Callers waiting for the next gateway answer of a session, by trace id. */
    private final Map<String, ArrayList<PdaEdcListener>> listeners = new HashMap<>();
    /** Jobs waiting for a session to leave CLOSING, by trace id. */
    private final Map<String, ArrayList<Runnable>> closeWaiters = new HashMap<>();
    /** updatedAt of the last result pushed for each net session. */
    private final Map<String, Long> published = new HashMap<>();

    /** Outcome of {@link #beginCheck}: the kernel's check status and the session's trace id. */
    public static final class CheckResult {
        public final int status;
        public final String saleId;

        public CheckResult(int status, String saleId) {
            this.status = status;
            this.saleId = saleId;
        }
    }

    public PdaEdcPaymentManager() {
        executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "PdaEdcPayment");
            worker = t;
            return t;
        });
        kernel = new EdcPaymentSessions(store, this);
        PdaEdcGateway.setImpl(this);
        PdaEdcFacade.setDelegate(this);
        PaymentFacade.setManager(this);
        enqueue(new PaymentResultListener(this, 1));
    }

    // ----- serial thread -----

    public final void enqueue(Runnable task) {
        if (!destroyed) executor.execute(new SafeRunnable(this, task));
    }

    /** Runs the task on the serial thread, then re-arms the timer. */
    public final void scheduleRefresh(Runnable task) {
        enqueue(task);
        enqueue(new PaymentResultListener(this, 2));
    }

    /** Runs the task once the session saleId is no longer CLOSING (at once when it is not). */
    public final void deferUntilClosed(String saleId, Runnable task) {
        enqueue(() -> {
            PdaEdcSession s = saleId == null ? null : store.getSession(saleId);
            if (s != null && s.getSessionState() == PaymentState.CLOSING) {
                ArrayList<Runnable> list = closeWaiters.get(saleId);
                if (list == null) closeWaiters.put(saleId, list = new ArrayList<>());
                list.add(task);
            } else {
                task.run();
            }
        });
    }

    /** Runs the job on the serial thread and waits for its result; null on timeout or failure. */
    final EdcSession callOnQueue(PdaEdcSupplier task) {
        if (Thread.currentThread() == worker) return task.run();
        if (destroyed) return null;
        AtomicReference result = new AtomicReference();
        CountDownLatch latch = new CountDownLatch(1);
        enqueue(new TaskRunnable(this, result, task, latch));
        await(latch, QUEUE_WAIT_MS);
        return (EdcSession) result.get();
    }

    static boolean await(CountDownLatch latch, long ms) {
        try {
            return latch.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    final void execute(List actions) {
        for (Object item : actions) {
            EdcPaymentSessions.PaymentAction action = (EdcPaymentSessions.PaymentAction) item;
            try {
                processCommand(this, action.session, action);
            } catch (Throwable t) {
                logError(t);
            }
        }
        checkCachedResults(this);
        flushCloseWaiters();
        refreshPoll(this);
    }

    final void flushCloseWaiters() {
        ArrayList<Runnable> ready = new ArrayList<>();
        Iterator<Map.Entry<String, ArrayList<Runnable>>> it = closeWaiters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<Runnable>> entry = it.next();
            PdaEdcSession s = store.getSession(entry.getKey());
            if (s == null || s.getSessionState() != PaymentState.CLOSING) {
                ready.addAll(entry.getValue());
                it.remove();
            }
        }
        for (Runnable task : ready) task.run();
    }

    public final void destroy() {
        destroyed = true;
        PdaEdcGateway.setImpl(null);
        PdaEdcFacade.setDelegate(null);
        PaymentFacade.setManager(null);
        executor.shutdownNow();
    }

    public static boolean isDestroyed(PdaEdcPaymentManager manager) {
        return manager.destroyed;
    }

    public static void logError(Throwable t) {
        PdaEdcLocks.logError(t);
    }

    // ----- jobs of PaymentResultListener -----

    /** Timer tick: lets the kernel handle every due session. */
    public static void runPoll(PdaEdcPaymentManager m) {
        m.execute(m.kernel.onTick(System.currentTimeMillis()));
    }

    /** Loads the saved sessions once, then expires the open ones when no shift is open. */
    public static void startupCheck(PdaEdcPaymentManager m) {
        long now = System.currentTimeMillis();
        if (!m.restored) {
            m.restored = true;
            m.store.load(m.prefs.getValue(PaymentPrefs.KEY_STORE));
            m.kernel.loadFlaggedKeys(m.prefs.getValue(PaymentPrefs.KEY_ALERT_MARKS));
            m.savedVersion = m.store.getVersion();
            m.execute(m.kernel.restoreSessions(now));
        }
        if (App.getInstance().getShiftManager().getShift() == null) m.execute(m.kernel.closeShift(now));
    }

    /** Re-arms the timer for the next due session. */
    public static void refreshPoll(PdaEdcPaymentManager m) {
        if (m.timer != null) m.timer.cancel(false);
        m.timer = null;
        long delay = m.kernel.nextDueDelay(System.currentTimeMillis());
        if (delay >= 0 && !m.destroyed) {
            m.timer = m.executor.schedule(new SafeRunnable(m, new PaymentResultListener(m, 0)),
                    Math.max(delay, MIN_TICK_MS), TimeUnit.MILLISECONDS);
        }
    }

    /** Saves the store and the alert marks when they changed since the last save. */
    public final void refreshVersions() {
        long version = store.getVersion();
        if (version != savedVersion && prefs.putValue(PaymentPrefs.KEY_STORE, store.toJson())) savedVersion = version;
        long marks = kernel.getChangeCount();
        if (marks != savedMarks && prefs.putValue(PaymentPrefs.KEY_ALERT_MARKS, kernel.joinFlaggedKeys())) savedMarks = marks;
    }

    /** Pushes the current result of every net session that changed since its last push. */
    public static void checkCachedResults(PdaEdcPaymentManager m) {
        ArrayList<String> live = new ArrayList<>();
        for (PdaEdcSession s : m.store.listSessions()) {
            if (!s.isNetChannel()) continue;
            String traceId = s.getTraceIdentifier();
            live.add(traceId);
            Long last = m.published.get(traceId);
            if (last != null && last == s.getUpdatedAt()) continue;
            m.published.put(traceId, s.getUpdatedAt());
            m.onResultReceived(m.buildFinalResult(s.getTranId(), s.getDeviceCode(), s.getSessionOrder(), traceId, false));
        }
        m.published.keySet().retainAll(live);
    }

    // ----- kernel events -----

    /** A MOMO_EDC payment was seen for the sale: ask the gateway about its session's codes. */
    public static void onSaleEvent(PdaEdcPaymentManager m, String tranId) {
        m.execute(m.kernel.startCheckFor(tranId, System.currentTimeMillis(), null));
    }

    /** The sale tranId was billed here: close other open sessions whose sale went elsewhere. */
    public static void onSaleUpdate(PdaEdcPaymentManager m, String tranId) {
        m.execute(m.kernel.onSaleChanged(tranId, System.currentTimeMillis()));
    }

    /** Result of a create call: 1 created, 2 failed, 3 unknown. */
    public final void recordSaleStatus(int result, String traceId, String detail) {
        execute(kernel.onCreateResult(traceId, detail, result, System.currentTimeMillis()));
    }

    /** Gateway answer (null when none came) for the code askedKey of session traceId. */
    public static void applyAction(PdaEdcPaymentManager m, String traceId, String askedKey,
                                   EdcPaymentSessions.SettleInfo info) {
        m.execute(m.kernel.onCheckResult(traceId, askedKey, info, System.currentTimeMillis()));
        if (askedKey == null || !askedKey.equals(traceId)) return;
        ArrayList<PdaEdcListener> waiting = m.listeners.remove(traceId);
        if (waiting == null) return;
        for (PdaEdcListener listener : waiting) listener.onResult(traceId, info != null);
    }

    public static void removeCallback(PdaEdcPaymentManager m, CheckResult check, LatchCallback listener) {
        ArrayList<PdaEdcListener> waiting = m.listeners.get(check.saleId);
        if (waiting != null && waiting.remove(listener) && waiting.isEmpty()) m.listeners.remove(check.saleId);
    }

    // ----- actions -----

    public static void processCommand(PdaEdcPaymentManager m, PdaEdcSession s, EdcPaymentSessions.PaymentAction action) {
        switch (action.kind) {
            case PERSIST:
                m.refreshVersions();
                break;
            case CALL_CREATE:
                m.callCreate(s);
                break;
            case CALL_CHECK:
                m.callCheck(s, action.key, action.code);
                break;
            case WRITE_LOG:
                m.writeLog(s);
                break;
            case LOG_PAID:
                QrReconLogDao.getInstance(App.getInstance()).markPaid(s.getTranId(), action.amount, METHOD_ID);
                break;
            case LOG_FAILED:
                QrReconLogDao.getInstance(App.getInstance()).updateNoteById(QrReconLogDao.MARK_PAYMENT_FAILED_SQL,
                        s.getReconRowId(), action.label);
                break;
            case LOG_NOT_BILLED:
                QrReconLogDao.getInstance(App.getInstance()).updateNoteById(QrReconLogDao.RESET_BILL_STATUS_SQL,
                        s.getReconRowId(), action.label);
                break;
            case TRY_CLOSE:
                m.tryClose(s, action);
                break;
            case ALERT_PAID_UNBILLED:
                PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(1, alertCode(s, action),
                        s.getTableName(), action.amount, PaymentResultFactory.resolveMessage(action.detail, action.note)));
                break;
            case ALERT_DOUBLE_PAID:
                PaymentAlertPresenter.postShow(new PaymentAlertPresenter.AlertRequest(2, alertCode(s, action),
                        s.getTableName(), action.amount, action.label));
                break;
            case RELEASE_LOCK_AFTER_END: {
                DeviceUser lock = TableLockUtil.findTableById(s.getTranId());
                PaymentRecordUtils.ReleaseDecision decision = PaymentRecordUtils.decideRelease(s,
                        PdaEdcLocks.isLockHeldBy(lock, s.getDeviceCode()), lock.getDeviceCode(), lock.getRevision());
                PdaEdcLocks.releaseLock(s.getTranId(), s.isNetChannel(), decision);
                break;
            }
            case RELEASE_LOCK_AFTER_SUCCESS:
                PdaEdcLocks.releaseLockFor(s);
                break;
            case GA:
                AnalyticsLogger.logEventWithTranAndReason("POS_PDA_EDC_" + action.gaEvent.name(), s.getTranId(), action.label);
                break;
            case TELEGRAM:
                TelegramNotifier.sendTransactionAlert(action.label, s.getTranId(), "POS_PDA_EDC", 0);
                break;
            default:
                break;
        }
    }

    static String alertCode(PdaEdcSession s, EdcPaymentSessions.PaymentAction action) {
        return action.info.isEmpty() ? s.getTranId() : action.info;
    }

    final void callCreate(PdaEdcSession s) {
        String traceId = s.getTraceIdentifier();
        try {
            SessionInfo config = App.getInstance().getPosConfig();
            Sale sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(s.getTranId());
            String saleInfo = sale == null ? "" : App.getInstance().getGson().toJson(AutoCheckPaymentBusiness.buildFoodbookSale(sale));
            long token = RequestThrottle.getInstance().register(s.getTranId(), SystemClock.elapsedRealtime());
            PdaEdcQueryCallback callback = new PdaEdcQueryCallback(new PdaEdcGatewayImpl.OnceRunner(),
                    new ResultPoster(this, traceId, s.getTranId(), token));
            new ApiRequest().enqueue2(PosHelper.foodbookApi().createEdcPaymentTimeouts(config.getMerchantId(), config.getStoreUid(), METHOD_ID,
                    config.getDeviceCode(), String.valueOf(s.getAmount()), traceId, PdaEdcOrderTitle.buildOrderTitle(s),
                    saleInfo, "", PosHelper.autoValue(CREATE_CALLER_KEY)), callback, callback);
        } catch (Throwable t) {
            logError(t);
            enqueue(new PdaEdcTask(this, traceId, 2));
        }
    }

    final void callCheck(PdaEdcSession s, String key, int code) {
        String traceId = s.getTraceIdentifier();
        try {
            SessionInfo config = App.getInstance().getPosConfig();
            PdaEdcCallback callback = new PdaEdcCallback(new PdaEdcGatewayImpl.OnceRunner(),
                    new PdaEdcSession2(this, traceId, key, code, s.getGatewayId()));
            new ApiRequest().enqueue2(PosHelper.foodbookApi().checkPaymentStatus(config.getMerchantId(), config.getStoreUid(), METHOD_ID,
                    key, PosHelper.autoValue(String.valueOf(code))), callback, callback);
        } catch (Throwable t) {
            logError(t);
            new PdaEdcSession2(this, traceId, key, code, null).dispatch();
        }
    }

    final void writeLog(PdaEdcSession s) {
        PaymentTransaction2 pay = new PaymentTransaction2();
        pay.setPaymentId(METHOD_ID);
        pay.setTranId(s.getTranId());
        pay.setTraceId(s.getTraceIdentifier());
        Sale sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(s.getTranId());
        long rowId = QrReconLogDao.getInstance(App.getInstance()).saveLog(sale, pay, s.getAmount(),
                EdcPaymentSessions.buildNotice(s, null));
        execute(kernel.clearWriteLog(s.getTraceIdentifier(), rowId));
    }

    /** Closes the bill on the main thread, then hands the outcome back to the kernel. */
    final void tryClose(PdaEdcSession s, EdcPaymentSessions.PaymentAction action) {
        PaymentTransaction payment = null;
        if (!PdaEdcUtils.isNullOrEmpty(action.tag)) {
            try {
                payment = App.getInstance().getGson().fromJson(action.tag, PaymentTransaction.class);
            } catch (RuntimeException e) {
                logError(e);
            }
        }
        final PaymentTransaction paid = payment;
        mainHandler.post(() -> {
            PdaEdcBillCloser.CloseResult r = PdaEdcBillCloser.tryCloseBill(s, action.key, paid, action.tryCount);
            enqueue(() -> {
                execute(kernel.onCloseResult(s.getTraceIdentifier(), r.code, r.status, r.reason, s.getTranId(),
                        r.methodNames, r.due, System.currentTimeMillis()));
                if (r.code == PdaEdcBillCloser.CloseResult.CODE_SUCCESS) onSaleUpdate(this, s.getTranId());
            });
        });
    }

    // ----- billing port of the kernel -----

    /** True when the sale is billed or has a bill waiting for sync on this device. */
    public final boolean hasSaleRecord(String tranId) {
        return BilledSaleGuard.hasSaleRecord(tranId);
    }

    /** True when the sale is billed (BILLED); a record without a bill counts as REMOVED. */
    public final boolean hasUnpaidBill(String tranId) {
        return BilledSaleGuard.isBilled(tranId);
    }

    // ----- queries from PaymentFacade -----

    public final ArrayList<PdaEdcSession> getPendingRecords() {
        return store.listSessions();
    }

    /** Answers PaymentFacade.isLockedByKey: true while a paid EDC hold keeps the sale from other payments. */
    public final boolean isSaleFree(String tranId) {
        return store.hasValidHold(tranId, System.currentTimeMillis());
    }

    /** 1 when the sale's EDC session got the money, 2 while it is still waiting for it, else 0. */
    public final int getMomoSaleStatus(String tranId, String paymentMethod) {
        PdaEdcSession s = PaymentRecordUtils.findActiveRecord(tranId, getPendingRecords());
        if (s == null) return PaymentFacade.STATE_IDLE;
        if (s.hasPaidTrace()) return METHOD_ID.equals(paymentMethod) ? 1 : PaymentFacade.STATE_IDLE;
        return s.isOpenState() ? 2 : PaymentFacade.STATE_IDLE;
    }

    public final boolean tryAcceptReplay(String tranId, String status) {
        PdaEdcSession s = PaymentRecordUtils.findActiveRecord(tranId, getPendingRecords());
        return s != null && status.equals(s.getStateName());
    }

    /** Keeps the table lock of an open session of this device until the session ends. */
    public final boolean deferUnlock(String tranId, String deviceCode) {
        PdaEdcSession s = PaymentRecordUtils.findLatestMatch(tranId, deviceCode, getPendingRecords());
        if (s == null) return false;
        store.markUpdated(s.getTraceIdentifier(), TableLockUtil.findTableById(tranId).getRevision());
        enqueue(new PaymentResultListener(this, 3));
        return true;
    }

    // ----- LAN requests (EdcPaymentController, EdcPaymentCheckController) -----

    /** Start: opens (or returns) the session for the PDA's sale. */
    public final EdcSession queryPayment(PdaSaleData sale) {
        return callOnQueue(new ChargeTask(this, sale));
    }

    /** Status of the session of tranId. */
    public final EdcSession queryFallback(String tranId, String deviceCode, String sessionOrder) {
        EdcSession result = callOnQueue(new LookupTask(this, tranId, deviceCode));
        return result == null ? null : PaymentResultFactory.fillMissing(result, tranId, deviceCode, sessionOrder);
    }

    /** Cancel requested by the PDA. */
    public final EdcSession queryWithCommand(String tranId, String deviceCode, String sessionOrder) {
        return callOnQueue(() -> cancel(tranId, deviceCode, sessionOrder));
    }

    /** Check: asks the gateway now and waits for the answer and any close it starts. */
    public final EdcSession queryBlocking(PdaSaleData sale) {
        String tranId = sale.getParam();
        String deviceCode = sale.getUserClient() == null ? null : sale.getUserClient().getDeviceCode();
        AtomicBoolean answered = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference ref = new AtomicReference();
        LatchCallback listener = new LatchCallback(this, answered, done);
        callOnQueue(new RequestTask(this, tranId, deviceCode, sale, listener, ref, done));
        CheckResult check = (CheckResult) ref.get();
        if (check == null || check.status == EdcPaymentSessions.CheckResult.STATUS_NOT_FOUND) return null;
        if (!await(done, CHECK_WAIT_MS)) enqueue(new PdaEdcDispatchTask(this, check, listener, 6));
        return callOnQueue(() -> buildFinalResult(tranId, deviceCode, sale.getSessionOrder(), check.saleId, answered.get()));
    }

    public static EdcSession payViaLan(PdaEdcPaymentManager m, PdaSaleData request) {
        long now = System.currentTimeMillis();
        BillSelectListener.CacheEntry cached = m.decisions.lookup(request.getSessionOrder(), now);
        if (cached != null) {
            switch (cached.status) {
                case SESSION: {
                    PdaEdcSession s = m.store.getSession(cached.extra);
                    if (s != null) return PaymentResultFactory.toResult(s, now);
                    break;
                }
                case REJECTED:
                    return PaymentResultFactory.rejectedResult(cached.tag, cached.amount, cached.note);
                case REVISION_OLD: {
                    EdcSession old = PaymentResultFactory.failedResult(cached.tag);
                    old.markExpired();
                    return old;
                }
                default:
                    break;
            }
        }
        m.decisions.markDeciding(request.getSessionOrder(), request.getParam(), now,
                request.getUserClient() == null ? null : request.getUserClient().getDeviceCode());
        return m.intake(request, null, null, PdaEdcSession.LAN_CHANNEL, now);
    }

    /** Remembers the answer to a start request so a repeat of it gets the same answer. */
    public static void cacheResult(PdaEdcPaymentManager m, PdaSaleData request, EdcSession result) {
        if (result == null) return;
        long now = System.currentTimeMillis();
        if (result.isExpired()) {
            m.decisions.markRevisionOld(request.getSessionOrder(), now);
        } else if (PaymentState.REJECTED.getLabel().equals(result.getState())) {
            m.decisions.markRejected(request.getSessionOrder(), result.getReason(), result.getAmount(), now);
        } else {
            m.decisions.markSession(request.getSessionOrder(), now, result.getSessionId());
        }
    }

    public static EdcSession queryStatus(PdaEdcPaymentManager m, String tranId, String deviceCode) {
        PdaEdcSession s = m.store.findSession(tranId, deviceCode);
        if (s == null) s = m.store.findLatestSession(tranId);
        return s == null ? PaymentResultFactory.failedResult(tranId) : PaymentResultFactory.toResult(s, System.currentTimeMillis());
    }

    // ----- net requests (PdaEdcGateway) -----

    /** PAYMENT_EDC pushed over the net channel. */
    public final EdcSession executeSale(PdaSaleData data, String stage, Sale sale) {
        return callOnQueue(() -> intake(data, sale, stage, PdaEdcSession.NET_CHANNEL, System.currentTimeMillis()));
    }

    /** PAYMENT_EDC_CHECK: current state now; the answer of the check is pushed later. */
    public final EdcSession processPayment(PdaSaleData data, String action) {
        return callOnQueue(() -> {
            if (PaymentService.decide(false, false, action).outcome == PaymentService.Outcome.NO_CONCLUSION) return null;
            String tranId = PdaEdcIntakeHelper.resolveTransactionId(data, data.getSale());
            String deviceCode = data.getUserClient() == null ? null : data.getUserClient().getDeviceCode();
            String order = data.getSessionOrder();
            CheckResult check = beginCheck(tranId, deviceCode, data, new CloseCallback(this, tranId, deviceCode, order));
            if (check.status == EdcPaymentSessions.CheckResult.STATUS_NOT_FOUND) {
                return PaymentResultFactory.rejectedResult(tranId, 0, PayErrorCodes.SALE_NOT_FOUND);
            }
            if (check.status == EdcPaymentSessions.CheckResult.STATUS_CLOSING) {
                deferUntilClosed(check.saleId, new RunnableTask(this, tranId, deviceCode, order, check.saleId, 1));
            }
            return buildFinalResult(tranId, deviceCode, order, check.saleId, false);
        });
    }

    /** PAYMENT_EDC_CANCEL over the net channel. */
    public final EdcSession findOrCreateResult(PdaSaleData data, String stage) {
        return callOnQueue(() -> {
            if (PaymentService.decide(false, false, stage).outcome == PaymentService.Outcome.NO_CONCLUSION) return null;
            return cancel(PdaEdcIntakeHelper.resolveTransactionId(data, data.getSale()),
                    data.getUserClient() == null ? null : data.getUserClient().getDeviceCode(), data.getSessionOrder());
        });
    }

    /** The sale was removed: closes its sessions and answers with the last one, else SALE_CLOSED. */
    public final EdcSession findSaleResult(PdaSaleData data) {
        return callOnQueue(() -> {
            long now = System.currentTimeMillis();
            execute(kernel.onSaleChanged(null, now));
            String tranId = PdaEdcIntakeHelper.resolveTransactionId(data, data.getSale());
            PdaEdcSession s = store.findLatestSession(tranId);
            EdcSession result = s == null ? PaymentResultFactory.rejectedResult(tranId, 0, PayErrorCodes.SALE_CLOSED)
                    : PaymentResultFactory.toResult(s, now);
            return PaymentResultFactory.fillMissing(result, tranId,
                    data.getUserClient() == null ? null : data.getUserClient().getDeviceCode(), data.getSessionOrder());
        });
    }

    /** Records the answer sent to a net PDA so a repeated command gets it again, and sends it. */
    public final void onResultReceived(EdcSession result) {
        if (result == null) return;
        store.storeCommand(result.getSessionOrder(), result.getTranId(), result.getDeviceCode(), result.getState(),
                result.getReason(), result.getSessionId(), System.currentTimeMillis());
        refreshVersions();
        PdaEdcPublisher.publishPayment(result);
    }

    // ----- shared steps -----

    /** Registers listener for the next gateway answer when the kernel queued a check. */
    public final CheckResult beginCheck(String tranId, String deviceCode, PdaSaleData saleData, PdaEdcListener listener) {
        PdaEdcSession s = store.findSession(tranId, deviceCode);
        if (s == null) s = store.findLatestSession(tranId);
        if (s == null) return new CheckResult(EdcPaymentSessions.CheckResult.STATUS_NOT_FOUND, null);
        String traceId = s.getTraceIdentifier();
        long now = System.currentTimeMillis();
        if (saleData != null) execute(kernel.notifyNewRequest(traceId, now, saleData.getSessionOrder()));
        EdcPaymentSessions.CheckResult check = kernel.requestCloseCheck(traceId, now);
        execute(check.actions);
        if (check.code == EdcPaymentSessions.CheckResult.STATUS_OK && listener != null) {
            ArrayList<PdaEdcListener> waiting = listeners.get(traceId);
            if (waiting == null) listeners.put(traceId, waiting = new ArrayList<>());
            waiting.add(listener);
        }
        return new CheckResult(check.code, traceId);
    }

    /** The result for the session saleId; checked says whether the gateway answered. */
    public final EdcSession buildFinalResult(String tranId, String deviceCode, String sessionOrder, String saleId, boolean checked) {
        PdaEdcSession s = saleId == null ? null : store.getSession(saleId);
        EdcSession result = s == null ? PaymentResultFactory.failedResult(tranId)
                : PaymentResultFactory.toResult(s, System.currentTimeMillis());
        PaymentResultFactory.fillMissing(result, tranId, deviceCode, sessionOrder);
        result.setChecked(checked ? 1 : 0);
        return result;
    }

    final EdcSession cancel(String tranId, String deviceCode, String sessionOrder) {
        EdcPaymentSessions.CancelResult cancel = kernel.cancelSession(tranId, System.currentTimeMillis(), deviceCode);
        execute(cancel.actions);
        PdaEdcSession s = cancel.result.session;
        EdcSession result = s == null ? PaymentResultFactory.failedResult(tranId)
                : PaymentResultFactory.toResult(s, System.currentTimeMillis());
        return PaymentResultFactory.fillMissing(result, tranId, deviceCode, sessionOrder);
    }

    /**
     * Runs the accept rules on a start request and opens the session. stage is the net action
     * label (null on LAN); a null result means this POS does not answer.
     */
    final EdcSession intake(PdaSaleData request, Sale sale, String stage, String channel, long now) {
        PdaEdcUtils.PdaEdcOptions o = new PdaEdcUtils.PdaEdcOptions();
        o.language = channel;
        o.timestamp = now;
        PdaEdcIntakeHelper.PdaEdcIntakeResult in = PdaEdcIntakeHelper.buildPaymentState(o, request, store, sale);
        String tranId = o.terminalId;
        String deviceCode = o.batchNo;
        PdaEdcUtils.PdaEdcCheckResult check;
        PaymentService.Decision decision = stage == null ? PaymentService.Decision.acceptRule()
                : PaymentService.decide(o.signed, o.reversed, stage);
        switch (decision.outcome) {
            case NO_CONCLUSION:
                return null;
            case REJECT:
                check = PdaEdcUtils.PdaEdcCheckResult.reject(decision.reason);
                break;
            case REPLAY_SUCCESS:
                check = PdaEdcUtils.PdaEdcCheckResult.returnExisting(o.lastError);
                break;
            default:
                check = acceptRule(o, in.intakeOrder);
                break;
        }
        EdcSession result;
        switch (check.decision) {
            case REJECT:
                AnalyticsLogger.logEventWithTranAndReason(AnalyticsLogger.POS_PDA_EDC_REJECT_EVENT, tranId, check.message);
                result = PaymentResultFactory.rejectedResult(tranId, check.amount, check.message);
                break;
            case RETURN_EXISTING: {
                PdaEdcSession existing = check.existingId == null ? null : store.getSession(check.existingId);
                result = existing == null ? queryStatus(this, tranId, deviceCode) : PaymentResultFactory.toResult(existing, now);
                break;
            }
            case REVISION_OLD:
                result = PaymentResultFactory.failedResult(tranId);
                result.markExpired();
                break;
            default:
                result = open(request, in.intakeOrder, channel, check.amount, now);
                break;
        }
        return PaymentResultFactory.fillMissing(result, tranId, deviceCode, request.getSessionOrder());
    }

    /** Accept rules of a start request, first refusal wins. */
    static PdaEdcUtils.PdaEdcCheckResult acceptRule(PdaEdcUtils.PdaEdcOptions o, Sale sale) {
        if (!o.approved) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.DISABLED);
        if (!o.billed || !o.held) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.NO_TERMINAL);
        if (!o.closed) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.METHOD_INACTIVE);
        if (!o.paid) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.NO_SHIFT);
        if (PdaEdcUtils.isNullOrEmpty(o.terminalId) || PdaEdcUtils.isNullOrEmpty(o.batchNo)) {
            return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.BAD_REQUEST);
        }
        // a repeated net command gets the answer it got before
        if (o.retryOnFail && o.lockTime != null && o.expired) return PdaEdcUtils.PdaEdcCheckResult.returnExisting(o.lockTime);
        if (o.retryOnFail && o.lockTime == null) return PdaEdcUtils.PdaEdcCheckResult.reject(o.currency);
        // this device already has an open session for the sale
        if (o.referenceNo != null && o.batchNo.equals(o.authCode)) return PdaEdcUtils.PdaEdcCheckResult.returnExisting(o.referenceNo);
        if (sale == null) {
            if (o.signed) return PdaEdcUtils.PdaEdcCheckResult.returnExisting(o.lastError);
            return PdaEdcUtils.PdaEdcCheckResult.reject(o.reversed ? PayErrorCodes.SALE_CLOSED : PayErrorCodes.SALE_NOT_FOUND);
        }
        if (!o.settled || o.maxAmount <= 0) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.NOTHING_TO_PAY);
        // same test as TableLockUtil.isLockChanged: the PDA's revision must match the table lock
        if ((o.endTime != 0 || o.offlineMode) && o.startTime != o.endTime) return PdaEdcUtils.PdaEdcCheckResult.revisionOld();
        if (o.offlineMode && !PdaEdcUtils.isNullOrEmpty(o.merchantCode) && !o.merchantCode.equals(o.batchNo)) {
            return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.LOCKED_BY_OTHER);
        }
        if (o.printReceipt) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.SALE_BUSY);
        if (o.voidAllowed) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.DEVICE_BUSY);
        if (o.reprinted) return PdaEdcUtils.PdaEdcCheckResult.reject(PayErrorCodes.TERMINAL_BUSY);
        if (o.amount > 0 && Math.abs(o.amount - o.maxAmount) >= 1) {
            return PdaEdcUtils.PdaEdcCheckResult.rejectAmountChanged(o.maxAmount);
        }
        return PdaEdcUtils.PdaEdcCheckResult.accept(o.maxAmount);
    }

    final EdcSession open(PdaSaleData request, Sale sale, String channel, double amount, long now) {
        PdaEdcSession template = PdaEdcSession.create(sale.getTranId(), amount, channel);
        DeviceUser device = request.getUserClient();
        template.setDeviceInfo(device.getDeviceCode(), device.getDeviceName(), device.getEmployeeId(),
                device.getEmployeeName(), device.getRevision(), device.getTypeDevice());
        template.setSessionOrder(request.getSessionOrder());
        template.setTableName(sale.getTableNameOrEmpty());
        template.setPrintLabel(request.isPrintLabelEnabled());
        template.setPrintBill(request.getFirstPrinter() == null ? 0 : 1);
        template.setPrinterList(request.getPrinterList() == null ? null : App.getInstance().getGson().toJson(request.getPrinterList()));
        PdaEdcIntakeHelper.fillDetails(template, sale);
        EdcPaymentSessions.OpenResult opened = kernel.openSession(template, now);
        execute(opened.actions);
        PdaEdcSession s = opened.state.session;
        switch (opened.state.status) {
            case OPENED:
                if (s.isNetChannel()) PdaEdcLocks.saveLockRecord(store, s, sale);
                execute(kernel.startCreate(s.getTraceIdentifier(), now, s.getPrevTraceId()));
                break;
            case EXISTING:
                execute(kernel.notifyIfChanged(template, s.getTraceIdentifier()));
                break;
            case INVALID:
                return PaymentResultFactory.rejectedResult(sale.getTranId(), amount, PayErrorCodes.BAD_REQUEST);
            default:
                // SALE_BUSY and TERMINAL_BUSY carry the PayErrorCodes of the same name
                return PaymentResultFactory.rejectedResult(sale.getTranId(), amount, opened.state.status.name());
        }
        return PaymentResultFactory.toResult(store.getSession(s.getTraceIdentifier()), now);
    }
}
