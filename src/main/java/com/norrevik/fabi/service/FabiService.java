/*
 * Runs the POS's background work on the service handler and the TaskManager pool. It sends locally
 * queued DataLog records to the server one at a time, polls delivery orders and follows up their
 * confirmations, reports device status, and carries out commands that arrive as the
 * ACTION_SERVICE_SYN intent code. onCreate starts a periodic sync that repeats every
 * SYNC_INTERVAL_MS and arms the delivery poll, and onStartCommand runs the shared startup steps
 * before and after each command. Log sync keeps its state in pendingLogs, requestInFlight and
 * consecutiveFailures: each result callback clears the in-flight flag and posts task code 6 again
 * after a delay. Delivery polls carry a retryThrottle generation, so a late reply from an older
 * poll is ignored instead of rescheduling.
 */
package com.norrevik.fabi.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmRecord;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.bussiness.delihub.DeliFallbackCache;
import com.norrevik.fabi.bussiness.delihub.ErrorReporter;
import com.norrevik.fabi.bussiness.delihub.ResponseCacheInterceptor;
import com.norrevik.fabi.bussiness.delihub.DeliveryCallback;
import com.norrevik.fabi.bussiness.delihub.DeliveryOrderBusiness;
import com.norrevik.fabi.bussiness.delihub.DeliveryPollPolicy;
import com.norrevik.fabi.bussiness.delihub.DeliveryRetryPolicy;
import com.norrevik.fabi.bussiness.delihub.FoodbookCache;
import com.norrevik.fabi.bussiness.delihub.RetryThrottle;
import com.norrevik.fabi.bussiness.delihub.ShipChangeStore;
import com.norrevik.fabi.bussiness.item.ItemTickScheduler;
import com.norrevik.fabi.bussiness.o2o.O2OAutoConfirmEngine;
import com.norrevik.fabi.bussiness.o2o.O2oAutoScheduler;
import com.norrevik.fabi.bussiness.o2o.O2oTaskHandler;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcPaymentManager;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.network.NetworkAlertMonitor;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.bussiness.util.SequenceGate;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.FoodbookOrderDao;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.database.pref.DeliFollowCache;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.fragment.shiftsale.ShiftDeferredTask;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.eventbus.ActionOnlyEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.print.PrintJob;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.PrintChange;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.LocalServerStringTask;
import com.norrevik.fabi.service.localserver.LocalServerActionTask;
import com.norrevik.fabi.service.localserver.LockReaper;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SaleIdUtil;

import org.greenrobot.eventbus.EventBus;
import app.cache.BackgroundExecutor;
import channel.AgData;
import app.config2.PrintAction;
import app.net.response.DmItemResponse;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.DmSaleResponse;
import app.net.response.FoodbookOrderListResponse;
import session.DeviceStatus;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;
import app.model.order.OrderSnapshot;
import sync.O2oSyncItem;
import sync.O2oSyncRequest;
import tracking.SaleTrack;
import tracking.SaleTrackInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import text.TextJoiner;

/**
 * Background service do all work in this app
 * It uses to get data from server by request
 * Push data to server by request
 */
public class FabiService extends FabiParentService {

    static int counter;

    /**
     * Values of the ACTION_SERVICE_SYN intent extra handled by onStartCommand. MODE_1 to MODE_5
     * sit in the same switch as the MSG_CODE values below, so every code must stay unique across
     * both groups.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    protected static final int MODE_4 = 4;
    protected static final int MODE_5 = 5;

    /**
     * The same integers also serve as task codes for ServiceTaskRunnable and FabiServiceCallback,
     * where they select different work than the matching switch case. No switch case handles 14 or
     * 16, so those intent values fall to the default branch and only run the shared steps.
     */
    protected static final int MSG_CODE_6 = 6;
    protected static final int MSG_CODE_7 = 7;
    protected static final int MSG_CODE_8 = 8;
    protected static final int MSG_CODE_9 = 9;
    protected static final int MSG_CODE_10 = 10;
    protected static final int MSG_CODE_11 = 11;
    protected static final int MSG_CODE_12 = 12;
    protected static final int MSG_CODE_13 = 13;
    protected static final int MSG_CODE_14 = 14;
    protected static final int MSG_CODE_15 = 15;
    protected static final int MSG_CODE_17 = 17;
    protected static final int MSG_CODE_18 = 18;
    protected static final int MSG_CODE_19 = 19;
    protected static final int MSG_CODE_20 = 20;
    protected static final int MSG_CODE_21 = 21;
    protected static final int MSG_CODE_22 = 22;
    protected static final int MSG_CODE_23 = 23;
    protected static final int MSG_CODE_24 = 24;
    protected static final int MSG_CODE_25 = 25;
    protected static final int MSG_CODE_26 = 26;
    protected static final int MSG_CODE_27 = 27;
    protected static final int MSG_CODE_28 = 28;
    protected static final int MSG_CODE_29 = 29;
    protected static final int MSG_CODE_30 = 30;
    protected static final int MSG_CODE_31 = 31;
    protected static final int MSG_CODE_32 = 32;
    protected static final int MSG_CODE_33 = 33;
    protected static final int MSG_CODE_34 = 34;
    protected static final int MSG_CODE_35 = 35;
    protected static final int MSG_CODE_36 = 36;

    protected static final long SYNC_INTERVAL_MS = 150_000L; // 2.5 phút
    private static final int MSG_CODE_30_PRIVATE = 30;
    /**
     * Preference key holding the time of the last long-interval check. onCreate compares it with a
     * six-hour window: with no stored value the default 0 makes the gap huge, so the check is
     * scheduled on the first start.
     */
    private static final String CHECK_ONE_DAY_KEY = "CHECKONEDAY";
    /**
     * Minimum gap of 180,000 ms (three minutes) between device status reports, measured from
     * lastHeartbeatTime. applyDeviceInfo also moves that timestamp, so a device-info update pushes
     * the next report back as well.
     */
    private static final long STATUS_REPORT_INTERVAL_MS = 180000L;
    /**
     * Turns the random back-off minutes chosen in syncNextLog into milliseconds for the
     * TIME_DELAY_SYN deadline.
     */
    private static final long ONE_MINUTE_MS = 60000L;
    /**
     * Delay before task 2 runs after onCreate finds the six-hour window has passed: 180,000 ms, or
     * three minutes.
     */
    private static final long CHECK_ONE_DAY_DELAY_MS = 180000L;
    /**
     * Marker appended to the notes of orders and sales rebuilt by the recovery path. The contains
     * check before appending keeps repeated recoveries from adding it twice.
     */
    private static final String AUTO_CHECK_TAG = "[Auto check]";

    /**
     * True from the moment a status report is enqueued until onStatusReportSuccess or
     * onStatusReportError clears it. While it is true, sendStatusReport sends nothing, so at most
     * one report is outstanding at a time.
     */
    private boolean statusReportInFlight;

    /**
     * Counts log sync failures for tables outside the skip list in onLogSyncError. It also sets
     * the retry delay, at one second per failure. It is reset by a success, by a reload of the
     * queue and by a log with empty data. Once it reaches maxRetry, syncNextLog stops and sets a
     * random back-off deadline.
     */
    private int consecutiveFailures = 0;

    /**
     * Incremented only by onRegisterDeviceError. sendStatusReport keeps calling reactivation while
     * the count is at most 5, so it makes six attempts (counts 0 to 5) before giving up.
     */
    private int registerFailures;

    /** Sắp thứ tự xử lý các phản hồi báo trạng thái thiết bị. */
    private final SequenceGate sequenceGate = new SequenceGate();

    //Không load lại logs nếu đang load rồi
    private final AtomicBoolean loadingLogs = new AtomicBoolean(false);
    /** Trạng thái retry/backoff của poll đơn giao hàng. */
    private final RetryThrottle retryThrottle = new RetryThrottle();

    /**
     * In-memory queue of logs still to send. Index 0 is always the log being sent. Items leave the
     * queue on success, on an empty payload, or on a failure of a skip-list table; the whole queue
     * is dropped on a missing device id, on too many failures, or on a null head.
     */
    private final ArrayList<DataLog> pendingLogs = new ArrayList<>();

    /**
     * Serialises log uploads: syncNextLog returns at once while this is true. Every result path
     * (success, error, empty payload) sets it back to false before posting the next step; a missed
     * reset would stall the queue.
     */
    private boolean requestInFlight = false;
    /** Runnable gọi lại poll đơn giao hàng sau delay. */
    private final Runnable fetchTask = new ServiceTaskRunnable(this, MSG_CODE_7);

    /** Policy tính thời điểm poll tiếp theo. */
    private final DeliveryPollPolicy pollPolicy = new DeliveryPollPolicy();

    /** Runnable poll định kỳ đơn giao hàng. */
    private final Runnable pollTask = new ServiceTaskRunnable(this, MSG_CODE_8);

    /** Tác vụ nền, mỗi lần gọi được hẹn lại sau 3 giây. */
    private final Runnable backgroundTask = new BackgroundTask(20);

    /**
     * Number of logs sent since the queue last drained. When syncNextLog finds the queue empty
     * with this above zero, it broadcasts ACTION_SYN_DONE once and resets the count, so an idle
     * empty queue does not repeat the broadcast.
     */
    private int syncAttempts = 0;

    /**
     * Failure ceiling checked in syncNextLog. Failures of skip-list tables never add to the count,
     * so only other tables can reach it.
     */
    private final int maxRetry = 5;

    /**
     * Counts periodic ticks that ran while the app was in the background, incremented by
     * runPeriodicSync. It is reset only when runHeavySync gets past its ten-second throttle. For
     * example, three background ticks 150 s apart bring it to 3, and schedulePeriodicSync then
     * runs a heavy sync itself.
     */
    private int idleCycles = 0;
    private int maxIdleCycles = 3; // sau 3 lần thì mới làm nặng
    /**
     * Wall-clock time of the last heavy sync that got past the throttle. Calls within 10,000 ms of
     * it stop after the PIN check and the delivery summary.
     */
    private long lastTriggerTime;

    /**
     * Also set by applyDeviceInfo whenever the server returns device data. The status report
     * interval is measured from this value.
     */
    private long lastHeartbeatTime;/* thời gian gửi api lần cuối*/

    /**
     * Set just before a new PIN is requested, so later checkPinTimeout calls, made on every start
     * command and every heavy sync, do not send another request while this one is pending.
     */
    boolean pinRequested = false;

    /** Consecutive failed order-snapshot resends; RetryCallback gives up after five. */
    int retryCount = 0;

    /** Tác vụ đồng bộ định kỳ mỗi 2.5 phút. */
    private final Runnable periodicSyncTask = new ServiceTaskRunnable(this, MSG_CODE_9);

    /**
     * Applies device data returned by the server. It stamps the heartbeat time first, so even a
     * rejected update delays the next status report. It refuses a switch from server mode to
     * non-server mode while OTS sales remain in the local sale store, and shows an error toast
     * instead. Otherwise it clears the keyboard cache, reloads the POS config, posts task 5 to the
     * handler and records TIME_UPDATE_DATA.
     */
    public static void applyDeviceInfo(FabiService service, DmItemResponse response) {
        if (response.getData() != null) {
            SessionInfo current = App.getInstance().getPosConfig();
            SessionInfo received = response.getData();
            service.lastHeartbeatTime = System.currentTimeMillis();
            PrefsHelper appPrefs = App.getInstance().getPrefs();
            // The check needs all three conditions: the current config is server mode, the
            // received one is not, and countOtsSales is above zero. Any other combination proceeds
            // to reload the config.
            if (current.isServerMode() && !received.isServerMode()
                    && SaleDataSource.getInstance(App.getInstance()).countOtsSales() > 0) {
                AppEvents.postToastError(service.getString(R.string.not_mes_change_sv_tolien));
                return;
            }
            received.isServerMode();
            received.getServerType();
            KeyboardUtils.clearCache();
            App.getInstance().loadPosConfig();
            service.handler.post(new ServiceTaskRunnable(service, 5));
            appPrefs.putLong("TIME_UPDATE_DATA", System.currentTimeMillis());
        }
    }

    /**
     * Debounces the background task. Removing the pending copy before posting means repeated calls
     * within three seconds collapse into a single run, three seconds after the last call.
     */
    public static void scheduleBackgroundTask(FabiService service) {
        service.handler.removeCallbacks(service.backgroundTask);
        service.handler.postDelayed(service.backgroundTask, 3000L);
    }

    /**
     * Success callback for the status report. It frees the in-flight flag right away so the next
     * interval can report, then hands the response and its sequence ticket to a ShiftDeferredTask
     * on the pool, keeping response handling off the caller's thread.
     */
    public static void onStatusReportSuccess(FabiService service, long ticket, DmItemResponse response) {
        service.statusReportInFlight = false;
        TaskManager.getInstance().execute(new ShiftDeferredTask(service, ticket, response));
    }

    /**
     * Error callback for the status report. An HTTP status or error code of 521 or 524 clears the
     * session and all local database data and sends an alert. The flag is cleared first in every
     * case, so a failed report does not block later ones.
     */
    public static void onStatusReportError(FabiService service, ApiException error) {
        service.statusReportInFlight = false;
        if (error.getStatus() == 521 || error.getStatus() == 524 || error.getErrorCode() == 524 || error.getErrorCode() == 521) {
            SessionInfo.clear();
            DatabaseHelper.clearAllData();
            TelegramNotifier.sendErrorAlert("Service Device destroy");
        }
        error.getMessage();
    }

    public static void onRegisterDeviceError(FabiService service, ApiException error) {
        error.printStackTrace();
        service.registerFailures++;
        error.getMessage();
    }

    /**
     * Periodic tick posted every SYNC_INTERVAL_MS. In the foreground it runs the full heavy sync.
     * In the background it only counts an idle cycle and flushes the local printer connection, so
     * the heavy work there waits until schedulePeriodicSync sees maxIdleCycles. The tick always
     * re-arms itself without running a heavy sync immediately.
     */
    public static void runPeriodicSync(FabiService service) {
        if (!App.isInBackground(App.getInstance())) {
            service.runHeavySync();
        } else {
            service.idleCycles++;
            service.refreshLocalClients();
        }
        service.schedulePeriodicSync(false);
    }

    /**
     * Body of fetchTask. retryThrottle.onTimer turns the current monotonic time into a delay: 0
     * sends the poll now, a positive value re-arms fetchTask, and a negative value leaves nothing
     * scheduled on this path.
     */
    public static void runFetchTask(FabiService service) {
        service.dispatchLongPoll(service.retryThrottle.onTimer(SystemClock.elapsedRealtime()));
    }

    /**
     * Handles one delivery-order poll reply. A null response or null data counts as failure.
     * Otherwise the orders replace the DAO table and the in-memory cache, and
     * pollPolicy.refreshOrders decides whether to log a new-order analytics event.
     * handleDeliOrders(null) does nothing, so a failure only reports and finishes. The finally
     * block makes sure onPollFinished runs even if saving throws, so the poll chain is always
     * rescheduled.
     */
    public static void onDeliOrdersResponse(FabiService service, boolean manual, String requestInfo, long generation,
            FoodbookOrderListResponse response) {
        Objects.toString(response);
        ArrayList<OrderDetail> orders = response == null ? null : response.getData();
        try {
            if (orders != null) {
                // The save result is passed to pollPolicy.refreshOrders along with the orders, the
                // manual flag and both clocks, so the policy can adjust its next poll time from
                // this reply.
                long saveResult = FoodbookOrderDao.getInstance().replaceAll(orders);
                FoodbookCache.getInstance().setFoodbooks(orders);
                if (service.pollPolicy.refreshOrders(SystemClock.elapsedRealtime(), System.currentTimeMillis(), manual,
                        saveResult, orders)) {
                    AnalyticsLogger.logEvent("POS_ORDER_TRIGGER", "order_type", "deli", "trigger", "poll_new");
                }
            } else {
                // Reporting the empty envelope uses the last raw body kept by
                // ResponseCacheInterceptor. Any error while building or sending the report is
                // swallowed, so handleDeliOrders and onPollFinished still run.
                try {
                    String requestId = ErrorReporter.classifyError(200, "", true);
                    ErrorReporter.report(200, requestId,
                            ErrorReporter.buildMessage(requestId, "", requestInfo,
                            "Server tr\u1ea3 200 nh\u01b0ng data = null (envelope c\u00f3 error, ho\u1eb7c body r\u1ed7ng)",
                            ResponseCacheInterceptor.getLastBody(), ResponseCacheInterceptor.isLastBodyTruncated()));
                } catch (Exception e) {
                    // bỏ qua lỗi ghi log
                }
            }
            service.handleDeliOrders(orders);
        } finally {
            service.onPollFinished(generation, orders != null);
        }
    }

    /**
     * Success path for logs whose reply carries a track id. Unlike onLogSynced, it keeps the
     * database row and writes the track id into it through updateSyncResponse. It then drops the
     * log from the queue, clears the failure count and posts task 6 after one second.
     */
    public static void onLogSyncedWithResult(FabiService service, DataLog log, DmSaleResponse response) {
        String data = response.getTrackId();
        DataLogDataSource source = service.dataLogDataSource;
        long id = log.getId();
        source.updateSyncResponse(log.getTranId(), id, data);
        service.pendingLogs.remove(log);
        service.requestInFlight = false;
        service.consecutiveFailures = 0;
        service.handler.postDelayed(new ServiceTaskRunnable(service, 6), 1000L);
    }

    /**
     * Status reports get increasing tickets from sequenceGate.nextSequence. The response runs as
     * ServiceTask code 9 only if the gate accepts the ticket; if it refuses, the gate is flushed
     * instead of running the stale response.
     */
    public static void onStatusReportSequenced(FabiService service, long ticket, DmItemResponse response) {
        if (!service.sequenceGate.runIfNewer(ticket, new ServiceTask(service, response, 9))) {
            service.sequenceGate.flush();
        }
    }

    /**
     * Reloads the queue from the database. compareAndSet lets only one loader run, and syncNextLog
     * also returns while loadingLogs is set, so no log is sent from a half-filled queue. The
     * failure count resets with the reload. The finally block clears the flag even if the database
     * read throws, which would otherwise block syncing for good.
     */
    public static void loadPendingLogs(FabiService service) {
        if (!service.loadingLogs.compareAndSet(false, true)) {
            return;
        }
        try {
            System.currentTimeMillis();
            ArrayList<DataLog> logs = service.dataLogDataSource.getPendingLogs();
            // The queue is cleared before the new rows are added, so a log already in memory is
            // not queued twice. A null result leaves the queue empty.
            service.pendingLogs.clear();
            if (logs != null) {
                service.pendingLogs.addAll(logs);
            }
            service.consecutiveFailures = 0;
            System.currentTimeMillis();
            service.handler.post(new ServiceTaskRunnable(service, 6));
        } finally {
            service.loadingLogs.set(false);
        }
    }

    /**
     * Sends a device status heartbeat, or registers the device when no device id is known. With an
     * id, it sends only when no report is in flight and at least 180,000 ms have passed since
     * lastHeartbeatTime. For example, a last beat at 1,000,000 and a current time of 1,170,000
     * gives 170,000, so nothing is sent. Without an id, it asks for reactivation by device code
     * while registerFailures is at most 5.
     */
    public static void sendStatusReport(FabiService service) {
        SessionInfo session = App.getInstance().getPosConfig();
        String deviceId = session.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (!service.statusReportInFlight) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - service.lastHeartbeatTime >= STATUS_REPORT_INTERVAL_MS) {
                    session.setDeviceCode(KeyboardUtils.getDeviceCode(service));
                    session.setDeviceId(deviceId);
                    session.setTimeUpdate(DateUtils.DATE_TIME_ISO_PRIMARY_FORMAT.format(Long.valueOf(System.currentTimeMillis())));
                    session.setTimeZone(TimeZone.getDefault().getDisplayName(false, 0));
                    DeviceStatus status = new DeviceStatus();
                    PrefsHelper appPrefs = App.getInstance().getPrefs();
                    status.setDisplaySecond(appPrefs.getString("DISPLAY_SECOND", ""));
                    status.setTimeActive(appPrefs.getLong("TIME_ACTIVE_DEVICE", 0L));
                    // logCount is the database count of sync logs, while pendingSales is the size
                    // of the in-memory queue. The two differ while the queue is cleared or being
                    // reloaded.
                    int logCount = service.dataLogDataSource.countSyncLogs();
                    DataLog firstLog = service.dataLogDataSource.getFirstLog();
                    status.setPendingSales(service.pendingLogs.size());
                    if (firstLog != null) {
                        status.setLastLogType(firstLog.getTableName());
                    } else {
                        status.setLastLogType("empty");
                    }
                    // The sale error text comes from a separate preference file keyed by that
                    // name, not from the app-wide preferences used just above.
                    status.setSaleError(new PrefsHelper(App.getInstance(), "PdaOrderInternetPosBussiness")
                            .getString("ERROR_SALE_PROCESS", ""));
                    status.setLogCount(logCount);
                    status.setTimeUpdateData(service.settings.getLong("TIME_UPDATE_DATA", 1000L));
                    status.setLocation(service.settings.getString("LOCATIONMESSAGE", ""));
                    status.setNetwork(NetworkAlertMonitor.getNetworkState());
                    session.setDeviceStatus(status);
                    ApiRequest request = new ApiRequest();
                    PosApiService posApi = PosHelper.posApi();
                    // The in-flight flag and heartbeat time are set before enqueueing, so a second
                    // call made while the request is outstanding is skipped both by the flag and
                    // by the interval.
                    service.statusReportInFlight = true;
                    service.lastHeartbeatTime = currentTimeMillis;
                    long ticket = service.sequenceGate.nextSequence();
                    request.enqueue2(posApi.activatePosDevice(session), new O2oTaskHandler(service, 2, ticket),
                            new ServiceDispatcher(service, 4));
                    return;
                }
            }
        } else if (service.registerFailures <= 5) {
            // Reactivation uses the keyboard-derived device code. Its failures are counted by
            // onRegisterDeviceError through ServiceDispatcher code 5, and that count caps the
            // retries.
            new ApiRequest().enqueue2(PosHelper.posApi().reactivatePosDevice(KeyboardUtils.getDeviceCode(service)),
                    new FabiServiceCallback(service), new ServiceDispatcher(service, 5));
            return;
        }
    }

    @Override
    public final void onCreate() {
        System.currentTimeMillis();
        // super.onCreate runs before the rest of the method, because the following steps use the
        // handler, settings and managers inherited from the parent service.
        super.onCreate();
        System.currentTimeMillis();
        App.getInstance().setFabiService(this);
        
        // schedulePeriodicSync(true) runs a heavy sync at once and arms the 150-second tick.
        // syncData then starts sending queued logs, or loading them when the queue is empty.
        schedulePeriodicSync(true);
        System.currentTimeMillis();
        syncData();
        // Kiểm tra đã qua 6h kể từ lần kiểm tra cuối chưa

        if (System.currentTimeMillis() - settings.getLong(CHECK_ONE_DAY_KEY, 0L) >= (6 * 60 * 60 * 1000)) {
            handler.postDelayed(new ServiceTaskRunnable(this, 2), CHECK_ONE_DAY_DELAY_MS);
        }
        ItemTickScheduler.start();
        O2oAutoScheduler.start();
        // Arms the first delivery poll; see armPollTask for the immediate manual poll on the
        // active device.
        armPollTask();
        
        LockReaper.startScheduler();
        // A fresh service starts with no background idle cycles.
        idleCycles = 0;
        System.currentTimeMillis();
        
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            stopWorkers();
            App.getInstance().setFabiService(null);
            printerManager.unregisterUsbReceiver();
            handler.removeCallbacks(periodicSyncTask);
            // Passing null removes every callback and message on the handler, including
            // periodicSyncTask, pollTask, fetchTask and any delayed task-6 posts, so no sync step
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
            ItemTickScheduler.stop();
            O2oAutoScheduler.stop();
            LockReaper.stopScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, with or without an intent, first starts the workers and pushes
        // pending data; the shared tail after the switch then restarts and refreshes the local
        // server.
        pendingLogs.size();
        startWorkers();
        syncData();
        if (intent != null) {
            // A missing extra reads as 0, which reaches the default branch, so the command only
            // runs the shared steps.
            int codeAction = intent.getIntExtra("ACTION_SERVICE_SYN", 0);
            PosSettings posSettings = PosHelper.settings();
            switch (codeAction) {
                case MODE_1:
                    // An asked-for sync (a save, "Reload all") checks revisions now, not after syncInterval.
                    lastRevisionSync = 0L;
                    syncRevisions();
                    // Re-arming the periodic tick here moves the next automatic sync to 150
                    // seconds after this request.
                    schedulePeriodicSync(false);
                    break;
                case MODE_2:
                    // Only the periodic tick is removed; it stays stopped until something calls
                    // schedulePeriodicSync again, while the delivery poll timers keep running.
                    handler.removeCallbacks(periodicSyncTask);
                    break;
                case MODE_3:
                    TaskManager.getInstance().execute(new ServiceTaskRunnable(this, MSG_CODE_12));
                    break;
                case MODE_4: {
                    // The print action is handed to the printer manager on the calling thread; a
                    // serialisation mismatch in KEY_DATA would throw here.
                    PrintAction kitchenPrint = (PrintAction) intent.getSerializableExtra("KEY_DATA");
                    printerManager.submitPrintJob(kitchenPrint);
                }
                break;
                case MODE_5: {
                    // With a device code in the intent, the data is broadcast to every local
                    // client except that device. Without one, non-empty data is sent through
                    // LocalServerStringTask in mode 1, and empty data is dropped.
                    String kdsCode = intent.getStringExtra(RetrofitClients.deviceCodeKey);
                    if (!TextUtils.isEmpty(kdsCode)) {
                        String data = intent.getStringExtra("KEY_DATA");
                        TaskManager.getInstance().execute(() -> LocalServerManager.broadcastExcept(data, kdsCode));
                    } else {
                        String data = intent.getStringExtra("KEY_DATA");
                        if (!TextUtils.isEmpty(data)) {
                            TaskManager.getInstance().execute(new LocalServerStringTask(localServerManager, data, 1));
                        }
                    }
                }
                break;
                case MSG_CODE_6: {
                    String data = intent.getStringExtra("KEY_DATA");
                    int type = intent.getIntExtra("TYPE", 0);
                    int action = intent.getIntExtra("KEY_ACTION", 0);
                    int inCloud = intent.getIntExtra("INCLOUD", 0);
                    // what the table action queued for the cloud (a PDA order's removal, an unlock) is sent once it is
                    // queued: the refresh at the end of this command runs before it
                    TaskManager.getInstance()
                            .execute(() -> { LocalServerManager.handleTableAction(data, type, action, inCloud); handler.post(this::refreshLocalClients); });
                }
                break;
                case MSG_CODE_7: {
                    long orderSound = intent.getLongExtra("KEY_DATA", 0L);
                    String typeKitchenNoti = intent.getStringExtra("TYPE");
                    // The VIP flag is true only when TYPE equals KEYKDSNOTI; any other or missing
                    // TYPE updates the printers as a normal notification.
                    boolean vip = "KEYKDSNOTI".equals(typeKitchenNoti);
                    printerManager.updatePrinters(orderSound, vip);
                }
                break;
                case MSG_CODE_8: {
                    PrintAction printData = (PrintAction) intent.getSerializableExtra("KEY_DATA");
                    TaskManager.getInstance().execute(() -> LocalServerManager.sendToClients(printData));
                }
                break;
                case MSG_CODE_9:
                    shiftSyncManager.checkShiftOpenOnServer();
                    break;
                case MSG_CODE_10: {
                    // The list is read with an unchecked cast; a null or empty list sends nothing.
                    ArrayList<OrderSnapshot> items = (ArrayList<OrderSnapshot>) intent.getSerializableExtra("KEY_DATA");
                    if (items != null && !items.isEmpty()) {
                        resendOrderSnapshots(items);
                    }
                }
                break;
                case MSG_CODE_11:
                    TaskManager.getInstance().execute(new BackgroundTask(25));
                    break;
                case MSG_CODE_12:
                    LocalServerManager.refreshTableState();
                    TaskManager.getInstance().execute(new LocalServerActionTask(localServerManager, 0));
                    break;
                case MSG_CODE_13: {
                    // Posts task 13 after the delay given in KEY_DATA; a missing value defaults to
                    // 0 and runs it on the next handler turn.
                    long timeToCloseFoodbookOrder = intent.getLongExtra("KEY_DATA", 0);
                    handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_13), timeToCloseFoodbookOrder);
                }
                break;
                case MSG_CODE_15:
                    TaskManager.getInstance().execute(() -> LocalServerManager.broadcastFromIntent(posSettings, intent));
                    break;
                case MSG_CODE_17:
                    deliverySyncManager.retryPending();
                    break;
                case MSG_CODE_18:
                    deliverySyncManager.handleIntent(intent);
                    break;
                case MSG_CODE_19: {
                    String command = intent.getStringExtra("TYPE");
                    // The message is sent only when a printer connection exists; otherwise it is
                    // dropped without notice.
                    if (localServerManager.getPrinterConnection() != null) {
                        localServerManager.getPrinterConnection().sendMessage(intent.getStringExtra("KEY_DATA"), command);
                    }
                }
                break;
                case MSG_CODE_20:
                    TaskManager.getInstance().execute(new ServiceTaskRunnable(this, 3));
                    break;
                case MSG_CODE_21:
                    LocalServerManager.refreshTableState();
                    break;
                case MSG_CODE_22:
                    TaskManager.getInstance().execute(new BackgroundTask(24));
                    break;
                case MSG_CODE_23:
                    localServerManager.start();
                    break;
                case MSG_CODE_24: {
                    // Builds a one-item O2O sync request. A TYPE of 0 includes the whole sale; any
                    // other value sends only the number, date and id. The partner name comes from
                    // the tax data looked up by the sale's source id, or an empty string when none
                    // is found. FabiServiceCallback codes 11 and 9 handle success and error.
                    Sale sale = (Sale) intent.getSerializableExtra("KEY_DATA");
                    int actionLog = intent.getIntExtra("TYPE", 0);
                    sale.getTranId();
                    final O2oSyncRequest requestBody = new O2oSyncRequest();
                    GlobalDataBussiness globalData = App.getInstance().getPosStore();
                    O2oSyncItem syncItem = new O2oSyncItem();
                    syncItem.setTranNo(sale.getTranNo());
                    syncItem.setTranDate(sale.getTranDate());
                    syncItem.setTranId(sale.getTranId());
                    if (actionLog == 0) {
                        syncItem.setSale(sale);
                    }
                    AgData source = globalData.getTax(sale.getSourceFbIdValue());
                    syncItem.setPartnerName(source == null ? "" : source.getName());
                    requestBody.getItems().add(syncItem);
                    final ApiRequest request = new ApiRequest();
                    request.enqueue2(App.createReportApi().syncO2o(requestBody), new FabiServiceCallback(MSG_CODE_11), new FabiServiceCallback(MSG_CODE_9));
                }
                break;
                case MSG_CODE_25:
                    new ShiftResyncCloud(this).startResync(null);
                    break;
                case MSG_CODE_26: {
                    Sale sale = (Sale) intent.getSerializableExtra("KEY_DATA");
                    // A missing sale exits the switch, skipping only the task; the shared steps
                    // after the switch still run.
                    if (sale == null) break;
                    TaskManager.getInstance().execute(new ServiceTask(this, sale, 7));
                }
                break;
                case MSG_CODE_27: {
                    DepositApi depositApi = App.createPaymentApi();
                    final ApiRequest request = new ApiRequest();
                    SessionInfo session = App.getInstance().getPosConfig();
                    String companyUid = session.getCompanyUid();
                    // Asks the deposit API for this store's deposits in CREATED status, with the
                    // ids taken from the current session.
                    request.enqueue2(depositApi.listDeposits(session.getBrandUid(), session.getStoreUid(), companyUid, "CREATED"), new FabiServiceCallback(MSG_CODE_8), new FabiServiceCallback(MSG_CODE_9));
                }
                break;
                case MSG_CODE_28: {
                    PaymentTransaction2 paymentTransaction = (PaymentTransaction2) intent.getSerializableExtra("KEY_DATA");
                    Objects.toString(paymentTransaction);
                    // With no transaction, every pending payment for the source given in TYPE is
                    // rechecked. With one, it is queued for auto-checking only when it is already
                    // paid or the store config enables auto-checking. Both paths need
                    // paymentAutoChecker to exist.
                    if (paymentTransaction == null) {
                        String from = intent.getStringExtra("TYPE");
                        if (paymentAutoChecker != null) {
                            paymentAutoChecker.checkAllForSale(from);
                        }
                    } else {
                        if (paymentAutoChecker != null) {
                            StoreConfig storeConfig = PosHelper.storeConfig();
                            if (paymentTransaction.isPaid() || storeConfig.hasAutoCheckMomoAio()) {
                                paymentAutoChecker.addPending(paymentTransaction);
                            }
                        }
                    }
                    Objects.toString(paymentAutoChecker);
                }
                break;
                case MSG_CODE_29:
                    hidePaymentOverlay();
                    break;
                case MSG_CODE_30:
                    // Offline shifts are queued and synced only when the store's network setting
                    // equals 1 and the SYN_SHIFT_OFFLINE preference is 0.
                    if (App.getInstance().getPosData().getExtraData().getNetWork() == 1 && settings.getInt(0, "SYN_SHIFT_OFFLINE") == 0) {
                        shiftSyncManager.enqueueShiftIds();
                        shiftSyncManager.syncNext();
                    }
                    break;
                case MSG_CODE_31: {
                    String orderCode = intent.getStringExtra("TYPE");
                    O2OAutoConfirmEngine.triggerRun(orderCode);
                }
                break;
                case MSG_CODE_32:
                    TaskManager.getInstance().execute(new FabiServiceTask(this,1));
                    break;
                case MSG_CODE_33: {
                    PosSettings setting = PosHelper.settings();
                    // The service-item setting is enabled only once: if it is already on, nothing
                    // is sent. Otherwise the local setting is switched to 1 before the request,
                    // then attached to the session and registered through createPosDevice.
                    if (setting.isEnableServiceItem()) break;
                    setting.enableServiceItem = 1;
                    ApiRequest request = new ApiRequest();
                    PosApiService posApi = PosHelper.posApi();
                    SessionInfo sta = App.getInstance().getPosConfig();
                    sta.setSettings(setting);
                    request.enqueue2(posApi.createPosDevice(sta),
                            new FabiServiceCallback(MSG_CODE_10),
                            new FabiServiceCallback(MSG_CODE_9));
                }
                break;
                case MSG_CODE_34:
                    // Only the device whose code matches the store's online-receiving device polls
                    // here. requestManual returns the delay for a manual request, which
                    // dispatchLongPoll applies the same way as a timed one.
                    if (isActiveDevice())
                        dispatchLongPoll(retryThrottle.requestManual(SystemClock.elapsedRealtime(),false));
                    break;
                case MSG_CODE_35:
                    TaskManager.getInstance().execute(
                            new LocalServerStringTask(localServerManager, intent.getStringExtra("KEY_DATA"), 0));
                    break;
                case MSG_CODE_36:
                    TaskManager.getInstance().execute(new LocalServerActionTask(localServerManager, 1));
                    break;
                default:
                    break;
            }
        }
        // Shared tail of every command: the local server is started and its connections updated,
        // pending printer data is flushed on the main device, and an expired PIN is replaced.
        localServerManager.start();
        localServerManager.updateConnections();
        refreshLocalClients();
        checkPinTimeout();
        Thread.activeCount();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Single entry point for the delivery poll. A delay of 0 sends the request now. A positive
     * delay replaces any pending fetchTask. A negative delay does nothing. If building or
     * enqueueing the request throws, onPollFinished is called with failure so the throttle's
     * generation ends and the next poll is still scheduled.
     */
    public final void dispatchLongPoll(long delay) {
        if (delay == 0L) {
            // The generation and manual flag are captured before markStart and travel with the
            // request. onPollFinished hands the generation to retryThrottle.finish, and a reply
            // that finish refuses does nothing further.
            long generation = retryThrottle.getGeneration();
            boolean manual = retryThrottle.isManual();
            retryThrottle.markStart(SystemClock.elapsedRealtime());
            // chờ các thao tác khác đang giữ pollPolicy
            synchronized (pollPolicy) {
            }
            try {
                ApiRequest request = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                String posParent = session.getPosParent();
                String fbStore = session.getFbStoreId();
                // requestInfo is only descriptive text for error reports; the request itself uses
                // the same parent id, store id and a limit of 100.
                String requestInfo = "pos_parent=" + posParent + ", fb_store=" + fbStore + ", limit=100";
                request.enqueue2(foodbookApi.getOrdersByLimit(posParent, "", fbStore, 100),
                        data -> onDeliOrdersResponse(this, manual, requestInfo, generation,
                                (FoodbookOrderListResponse) data),
                        new ServiceCallback(this, generation, requestInfo));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                onPollFinished(generation, false);
                return;
            }
        }
        if (delay > 0L) {
            handler.removeCallbacks(fetchTask);
            handler.postDelayed(fetchTask, delay);
        }
    }

    /**
     * Removing the pending tick first keeps exactly one periodicSyncTask queued. runNow forces a
     * heavy sync. Independently, once idleCycles reaches maxIdleCycles, a heavy sync runs here as
     * well. For example, with idleCycles at 3 the heavy sync runs, resets the count to 0 unless
     * throttled, and the tick is re-armed for 150 seconds.
     */
    public final void schedulePeriodicSync(boolean runNow) {
        handler.removeCallbacks(periodicSyncTask);
        if (runNow) {
            runHeavySync();
        }
        if (idleCycles < maxIdleCycles) {
            handler.postDelayed(periodicSyncTask, SYNC_INTERVAL_MS);
            return;
        }
        runHeavySync();
        handler.postDelayed(periodicSyncTask, SYNC_INTERVAL_MS);
    }

    /**
     * Tạo mã PIN mới khi mã cũ đã hết hạn
     */
    public final void checkPinTimeout() {
        // A stored timeout of 0 means no PIN expiry is set, so nothing is requested.
        long pinTimeout = App.getInstance().getPrefs().getLong("TIME_OUT_PIN", 0L);
        if (pinTimeout != 0L && System.currentTimeMillis() > pinTimeout && !pinRequested) {
            ApiRequest request = new ApiRequest();
            JsonObject body = new JsonObject();
            // nextInt(999999) yields 0 to 999,998, and the format pads to six digits: 4,521
            // becomes 004521.
            String pinCode = String.format("%06d", Integer.valueOf(new SecureRandom().nextInt(999999)));
            SessionInfo session = App.getInstance().getPosConfig();
            body.addProperty("brand_uid", session.getBrandUid());
            body.addProperty("company_uid", session.getCompanyUid());
            body.addProperty("pin_code", pinCode);
            body.addProperty("store_uid", session.getStoreUid());
            // The flag is set before the request is enqueued, so a call made before the reply
            // arrives skips the request. RetryCallback receives the new code for the reply.
            pinRequested = true;
            request.enqueue2(apiService.updatePinCode(body), new RetryCallback(this, pinCode), new ServiceDispatcher(this, 0));
        }
    }

    /**
     * Synchronize data to server
     */
    public final void syncData() {
        // With an empty queue, task 11 runs on the pool instead of a send. With logs present,
        // syncNextLog sends the head, subject to its own guards.
        if (pendingLogs.isEmpty()) {
            TaskManager.getInstance().execute(new ServiceTaskRunnable(this, MSG_CODE_11));
        } else {
            syncNextLog();
        }
        // Pending delivery sync work is retried on every call, whether or not any logs were
        // queued.
        deliverySyncManager.retryPending();
    }

    public final void refreshLocalClients() {
        // Only the main device flushes; other devices return at once.
        if (!KeyboardUtils.isMainDevice()) return;
        if (localServerManager.getPrinterConnection() != null) {
            localServerManager.getPrinterConnection().flushPending();
        }
    }

    /**
     * Chạy các tác vụ đồng bộ định kỳ, tối đa một lần mỗi 10 giây.
     */
    public final void runHeavySync() {
        // The PIN check and the delivery summary run before the throttle, so they happen on every
        // call, even one made less than ten seconds after the last.
        long currentTime = System.currentTimeMillis();
        checkPinTimeout();
        // Gửi báo cáo đơn giao hàng đã gom (nếu có)
        try {
            // buildSummary returns null when there is nothing to report; any error while building
            // or sending the summary is swallowed so the sync continues.
            String reportGroup = DeliFallbackCache.buildSummary(currentTime);
            if (reportGroup != null) {
                TelegramNotifier.sendReport(reportGroup);
            }} catch (Exception e) { e.getMessage(); }

        // Throttle: for example, a heavy sync at t=100,000 and a call at t=105,000 differ by 5,000
        // < 10,000, so the call returns here and idleCycles is left unchanged.
        if (currentTime - lastTriggerTime < 10000) {
            return;
        }
        lastTriggerTime = currentTime;
        TaskManager.getInstance().execute(new ServiceTaskRunnable(this, MSG_CODE_14));
        syncRevisions();
        refreshLocalClients();
        if (paymentAutoChecker != null) {
            paymentAutoChecker.runIfDue();
        } // check auto trang thai thanh toan
        // Tasks 10 and 0 are spread out to three and six seconds after the immediate work, rather
        // than running together.
        handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_10), 3000);
        handler.postDelayed(new ServiceTaskRunnable(this, 0), 6000);
        syncData(); // đồng bộ logs
        // Reset only on the unthrottled path, which is what lets schedulePeriodicSync stop forcing
        // heavy syncs after a background stretch.
        idleCycles = 0;
        TaskManager.getInstance().execute(new ServiceTaskRunnable(this, 1));
    }

    /**
     * Hủy đơn khi đối tác báo huỷ
     */
    public final void cancelPartnerOrder(String code) {
        OnlineOrderCache orderCache = OnlineOrderCache.getInstance(this);

        // 1) Kiểm tra đơn hoãn trong cache local trước
        FoodbookOrder cached = orderCache.findDeferredByCode(code);
        if (cached != null && "DEFER_DELI"
                .equals(cached.getOrderType())) {
            // Đơn hoãn trong cache local — cancel + xóa
            Sale heldSale = cached.getData();
            if (heldSale != null) {
                PayOrderManager manager = new PayOrderManager(this);
                PayOrderManager.cancelSale(heldSale, code, App.getInstance().getStringRes(R.string.partner_cancel));
            }
            // Xóa khỏi cache local
            orderCache.deleteByCode(cached.getFoodbookCode());
            // Thông báo UI reload
            String message = App.getInstance().getStringRes(R.string.partner_message_cancel).replace("#code", code);
            ServerResponseEvent event = new ServerResponseEvent("ACTION_PARTNER_CANCEL");
            event.setMessage(message);
            event.setData(code);
            EventBus.getDefault().post(event);
            new TranIdRemoveCache().touch(code + "_FAIL");
            AppEvents.postActionAndSync("RELOAD_ORDER");
            return;
        }

        // 2) Không có trong cache → tìm hoá đơn theo mã
        Sale result = SaleByShiftDataSource.getInstance().findSale(SaleIdUtil.buildSuffixedCode(code));
        if (result != null) {
            result.setSaleNote(App.getInstance().getStringRes(R.string.partner_cancel));
            PayOrderManager manager = new PayOrderManager(this);
            String saveStatus = manager.trySaveSale(result);
            boolean success = "OK".equals(saveStatus);
            // The cancellation is logged to analytics with its outcome whether or not the save
            // succeeded.
            AnalyticsLogger.logOrderStatus("CANCELLED", "partner", result.getSourceFbIdValue(), success);
            // Only a save returning OK posts the event and records the _FAIL key, so a failed save
            // is tried again when a later poll reports the same cancelled order.
            if ("OK".equals(saveStatus)) {
                String message = App.getInstance().getStringRes(R.string.partner_message_cancel).replace("#code", code);
                ServerResponseEvent event = new ServerResponseEvent("ACTION_PARTNER_CANCEL");
                event.setMessage(message);
                event.setData(code);
                EventBus.getDefault().post(event);
                new TranIdRemoveCache().touch(code + "_FAIL");
            }
        }
    }

    /**
     * Được gọi sau mỗi lần poll đơn giao hàng kết thúc (thành công hoặc lỗi):
     * hẹn lại lần retry và poll tiếp theo.
     */
    public final void onPollFinished(long generation, boolean success) {
        // When retryThrottle.finish refuses the generation, the reply is stale or already
        // finished, and nothing below runs, so an old reply cannot schedule a second poll chain.
        if (!retryThrottle.finish(generation)) return;
        if (!success) {
            // A failed poll only marks the cache stale; the orders from the last good poll stay in
            // place.
            FoodbookCache.getInstance().markStale();
        }
        // Báo UI cập nhật danh sách đơn online
        EventBus.getDefault().post(new ActionOnlyEvent("DELI_ORDER_DATA"));
        EventBus.getDefault().post(new ServerResponseEvent("ACTION_ALERT_OD_ONLINE"));
        // Two timers follow: fetchTask, driven by the throttle's retry delay for this result, and
        // pollTask, driven by pollPolicy from the foreground state and push availability.
        dispatchLongPoll(retryThrottle.nextDelay(SystemClock.elapsedRealtime(), generation, success));
        pollPolicy.markStarted(SystemClock.elapsedRealtime());
        long delay = pollPolicy.computeRemaining(
                SystemClock.elapsedRealtime(),
                !App.isInBackground(App.getInstance()),
                isPushAvailable());

        handler.removeCallbacks(pollTask);
        // The policy's remaining time is clamped to between 0 and MAX_DELAY_MS: a negative value
        // such as -500 posts immediately, and a value above the maximum waits the maximum.
        handler.postDelayed(pollTask, Math.max(0, Math.min(delay, DeliveryPollPolicy.MAX_DELAY_MS)));
    }

    /**
     * Hẹn lần poll đơn giao hàng đầu tiên
     */
    public final void armPollTask() {
        long nextDelay = pollPolicy.computeRemaining(SystemClock.elapsedRealtime(), !App.isInBackground(App.getInstance()), isPushAvailable());
        long delay = nextDelay;
        // A non-positive remaining time means a poll is already due. pollTask is then pushed to
        // the full MAX_DELAY_MS, because the immediate poll below covers the current moment.
        if (delay <= 0) {
            delay = DeliveryPollPolicy.MAX_DELAY_MS;
        }
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, Math.max(0, Math.min(delay, DeliveryPollPolicy.MAX_DELAY_MS)));
        // Only the active online-receiving device starts the immediate manual poll, passing true
        // to requestManual; on other devices, only the delayed pollTask is armed.
        if (nextDelay <= 0 && isActiveDevice()) {
            dispatchLongPoll(retryThrottle.requestManual(SystemClock.elapsedRealtime(), true));
        }
    }

    public final void onLogSyncError(DataLog log, ApiException error) {
        new TelegramNotifier();
        // A status of -1 skips the alert; any other status sends it with the error detail and the
        // table name.
        if (error.getStatus() != -1) {
            String message = error.getDetail();
            String typeTele = log.getTableName();
            TelegramNotifier.sendError(error.getStatus(), message, typeTele);
        }
        if (error.getStatus() == 401) {
            // A 401 clears lastTokenTime, which the parent service keeps for the token.
            lastTokenTime = 0L;
        }
        // Tables outside this list count as failures and stay at the head of the queue to be
        // retried. Listed tables are dropped from the queue without counting. Only AUTOEXPORTVAT
        // also deletes its database row; the other listed tables keep theirs.
        if (!"SALE_TRACK".equals(log.getTableName())
                && !"DEPOSIT".equals(log.getTableName())
                && !"DE_SYN".equals(log.getTableName())
                && !"SALE_DETAIL".equals(log.getTableName())
                && !ItemStoreList.STATUS_OUT_OF_STOCK.equals(log.getTableName())
                && !"LOG_PRINT".equals(log.getTableName())
                && !"CASH_IN_OUT".equals(log.getTableName())
                && !"SALE_CHANGE_PRINT".equals(log.getTableName())
                && !"DM_PROMOTION".equals(log.getTableName())
                && !"AUTOEXPORTVAT".equals(log.getTableName())) {
            consecutiveFailures++;
        } else {
            pendingLogs.remove(log);
            if ("AUTOEXPORTVAT".equals(log.getTableName())) {
                dataLogDataSource.deleteSyncLog(log.getId());
            }
        }
        requestInFlight = false;
        // The retry delay grows with the failure count: the first failure waits 1,000 ms and the
        // fourth 4,000 ms. A skip-list failure with the count at 0 posts task 6 with no delay.
        handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_6), consecutiveFailures * 1000L);
        error.getMessage();
    }

    public final void onLogSynced(DataLog log) {
        // The database row is deleted before the log leaves the queue, so a reload cannot bring
        // back a log that has already succeeded.
        dataLogDataSource.deleteSyncLog(log.getId());
        pendingLogs.remove(log);
        requestInFlight = false;
        consecutiveFailures = 0;

        // A PM_SHIFT log waiting at the head is sent after 3,000 ms instead of the usual 1,000 ms.
        if (!pendingLogs.isEmpty() && "PM_SHIFT".equals(pendingLogs.get(0).getTableName())) {
            handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_6), 3000);
            return;
        }

        handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_6), 1000L);
    }

    /**
     * Xử lý danh sách đơn giao hàng trả về từ poll.
     *
     * @param orders danh sách đơn trả về, null = lỗi
     */
    public final void handleDeliOrders(ArrayList<OrderDetail> orders) {
        // A null list means the poll failed, and nothing is processed. Otherwise each order goes
        // through, in turn: follow-up of a tracked confirmation, ship-cancel notice,
        // partner-cancel handling and auto-confirm. After the loop, tracked codes missing from
        // this reply are checked, and one toast is posted if any order is waiting for
        // confirmation.
        if (orders != null) {

            DeliveryOrderBusiness deliBusiness = new DeliveryOrderBusiness(App.getInstance());
            long now = System.currentTimeMillis();

            // Codes seen in this reply; the later loop uses them to find tracked orders that the
            // server no longer returns.
            HashSet<String> fetchedCodes = new HashSet<>();
            for (OrderDetail order : orders) {
                if ("WAIT_CONFIRM".equals(order.getStatus())) {
                    System.currentTimeMillis();
                    order.getCreatedAt();
                }
                fetchedCodes.add(order.getFoodbookCode());

                // ── Theo dõi confirm lên server via follow cache ──
                String orderCode = order.getFoodbookCode();
                // -1 marks an untracked order. Only a positive value from the follow cache, used
                // below as the time tracking started, leads to a retry decision; a read error
                // leaves -1 and skips tracking.
                long followSince = -1;
                if (!TextUtils.isEmpty(orderCode)) {
                    try {
                        followSince = new DeliFollowCache().getAge(orderCode);
                    } catch (Exception e) { e.getMessage(); }
                }
                if (followSince > 0) {
                    DeliConfirmRecord prevRecord;
                    try {
                        prevRecord = DeliConfirmTracker.loadRecord(new DeliFollowCache(), orderCode);
                    } catch (Exception e) {
                        e.getMessage();
                        prevRecord = new DeliConfirmRecord();
                    }
                    String state = order.getStatus() != null
                            ? order.getStatus() : "";

                    // ── Tính thông tin retry ──
                    DeliveryRetryPolicy.RetryInput retryInput = null;
                    try {
                        // Local-order lookup is done only for orders not yet finished. If building
                        // the input throws, handleRetryError decides whether to drop, keep or
                        // count the error, with fromFetch set.
                        retryInput = buildRetryInput(orderCode, followSince, now, prevRecord, !order.isFinished());
                    } catch (Exception e) {
                        handleRetryError(orderCode, prevRecord, state, true, followSince, now, e);
                    }
                    if (retryInput != null) {
                        try {
                            retryInput.status = state;
                            retryInput.hasBill = DeliConfirmTracker.hasSaleRecord(orderCode);
                            DeliveryRetryPolicy.RetryResult retryResult = DeliveryRetryPolicy.decideRetry(retryInput);

                            // Cập nhật state trước khi xử lý action
                            prevRecord.setHubStatus(state);
                            prevRecord.setReadErrors(0);
                            // RECOVER rebuilds the confirmation. DONE and DROP stop tracking.
                            // GIVE_UP records the reason and stops tracking. Any other action just
                            // saves the updated record to check again on the next poll.
                            switch (retryResult.action) {
                                case RECOVER:
                                    processRecovery(order, prevRecord, followSince, now);
                                    break;
                                case DONE:
                                case DROP:
                                    DeliConfirmTracker.removeStoredRecord(orderCode);
                                    break;
                                case GIVE_UP:
                                    giveUp(orderCode, prevRecord, retryInput.status,
                                            retryResult.message, followSince, now);
                                    break;
                                default:
                                    DeliConfirmTracker.saveRecord(orderCode, prevRecord);
                                    break;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                // ── Đơn giao bị huỷ đã có mã vận đơn: báo không tìm thấy ship ──
                if ("AHA_CANCELLED".equals(order.getStatus())) {
                    if (!TextUtils.isEmpty(order.getShipCode())) {
                        TranIdRemoveCache cancelCache = new TranIdRemoveCache();
                        long cancelFollow = cancelCache.getTime(order.getFoodbookCode() + "_DELI");
                        if (cancelFollow < 0) {
                            ServerResponseEvent event = new ServerResponseEvent("ACTION_SHIP_NOTFOUND");
                            event.setFoodbookShip(order);
                            EventBus.getDefault().post(event);
                        }
                    }
                }

                // ── Đối tác huỷ đơn → xoá đơn POS ──
                // 1) Đối tác 10000318 + CANCELLED
                if ("10000318".equals(order.getSourceFbId())
                        && "CANCELLED".equals(order.getStatus())) {
                    TranIdRemoveCache cacheIfood = new TranIdRemoveCache();
                    long followNotiIfood = cacheIfood.getTime(order.getFoodbookCode() + "_FAIL");
                    if (followNotiIfood < 0) {
                        cancelPartnerOrder(order.getFoodbookCode());
                    }
                }
                // 2) Đối tác 10000167 / 10000232 + FAILED
                else if ("FAILED".equals(order.getStatus())
                        && (("10000167".equals(order.getSourceFbId())
                        || "10000232".equals(order.getSourceFbId())))) {
                    TranIdRemoveCache failCache = new TranIdRemoveCache();
                    long failFollow = failCache.getTime(order.getFoodbookCode() + "_FAIL");
                    if (failFollow < 0) {
                        // Xoá đơn trên POS
                        cancelPartnerOrder(order.getFoodbookCode());
                    }
                }
                // 3) Đối tác 10000262 / 10000169 / 100100114 + USER_CANCELLED
                else if ("USER_CANCELLED"
                        .equals(order.getStatus())
                        && ("10000262".equals(order.getSourceFbId())
                        || "10000169".equals(order.getSourceFbId())
                        || "100100114".equals(order.getSourceFbId()))) {
                    TranIdRemoveCache failCache = new TranIdRemoveCache();
                    long failFollow = failCache.getTime(order.getFoodbookCode() + "_FAIL");
                    if (failFollow < 0) {
                        // Xoá đơn trên POS
                        cancelPartnerOrder(order.getFoodbookCode());
                    }
                }
                // 4) Đối tác nằm trong danh sách mã huỷ cấu hình → xóa đơn POS
                else {
                // The configured list is comma-separated and each entry is trimmed: with a setting
                // of "A1, B2", an order from source B2 in FAILED status is cancelled. The loop
                // stops at the first matching code, whatever its status.
                PosSettings posSetting = PosHelper.settings();
                String partnerCode = order.getSourceFbId();
                String partnerCancelCodes = posSetting.getAutoCancelExtraSources();
                if(!TextUtils.isEmpty(partnerCancelCodes)) {
                    if(!TextUtils.isEmpty(partnerCode)) {
                        String[] listCode = partnerCancelCodes.split(",");
                        for (String codeFood:listCode) {
                            if (partnerCode.equals(codeFood.trim())) {
                                if("CANCELLED".equals(order.getStatus())
                                        || "FAILED".equals(order.getStatus())
                                        || "USER_CANCELLED".equals(order.getStatus())) {
                                    TranIdRemoveCache failCache = new TranIdRemoveCache();
                                    long failFollow = failCache.getTime(order.getFoodbookCode() + "_FAIL");
                                    if (failFollow < 0) {
                                        // Xoá đơn trên POS
                                        cancelPartnerOrder(order.getFoodbookCode());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                }

                // Đơn tạo từ FABi POS không tự xác nhận
                if ("FABi_POS".equals(order.getCreatedBy())) {
                    continue;
                }

                // Tự xác nhận đơn đang chờ nếu đơn bật auto confirm
                if (order.isAutoConfirm()
                        && "WAIT_CONFIRM".equals(order.getStatus())) {
                    // Auto-confirm needs both the order's auto-confirm flag and WAIT_CONFIRM
                    // status. The note sent is the order's own note.
                    AgData agData = App.getInstance().getPosStore()
                            .getTax(order.getSourceFbId());
                    String noteOrder = TextUtils.isEmpty("")
                            ? order.getNote() : "";
                    ApiRequest requestConfirmFoodBook = new ApiRequest();
                    SessionInfo session = App.getInstance().getPosConfig();
                    JsonObject requestBody = new JsonObject();
                    requestBody.addProperty("device_id", session.getDeviceId());
                    requestBody.addProperty("foodbook_code", order.getFoodbookCode());
                    requestBody.addProperty("status", "CONFIRMED");
                    requestBody.addProperty("note", noteOrder);
                    // The attempt is recorded before the request with a lead of 15 * 60 = 900, the
                    // same default that recoverOrder uses when a record has a negative lead. The
                    // same DeliveryCallback type handles both success and error.
                    DeliConfirmTracker.recordAttempt(order.getFoodbookCode(), "AUTO", 15 * 60L, null,-1,-1, null);
                    requestConfirmFoodBook.enqueue2(
                            App.getInstance().createApiService().changeOrderStatus(requestBody),
                            new DeliveryCallback(deliBusiness,true, order,
                                    noteOrder,
                                    agData),
                            new DeliveryCallback(deliBusiness,true, order,
                                    noteOrder,
                                    agData));
                }
            }

            // ── Đơn đang theo dõi nhưng đã biến mất khỏi API → kiểm tra timeout từ follow cache ──
            ArrayList<String> followCodes;
            try {
                followCodes = new DeliFollowCache().getFollowedKeys();
            } catch (Exception e) {
                e.getMessage();
                followCodes = new ArrayList<>();
            }
            // Tracked codes absent from this reply are checked only once tracking has lasted over
            // 86,400,000 ms (one day). For example, tracking since 1,000,000,000 with now at
            // 1,086,500,000 gives 86,500,000, which qualifies.
            for (String fc : followCodes) {
                if (fetchedCodes.contains(fc)) continue;
                long followSince = -1;
                if (!TextUtils.isEmpty(fc)) {
                    try {
                        followSince = new DeliFollowCache().getAge(fc);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                if (followSince > 0 && (now - followSince) > 86400000L) {
                    DeliConfirmRecord record;
                    DeliveryRetryPolicy.RetryResult drp;
                    try {
                        record = DeliConfirmTracker.loadRecord(new DeliFollowCache(), fc);
                    } catch (Exception e) { e.getMessage(); record = new DeliConfirmRecord(); }
                    DeliveryRetryPolicy.RetryInput in;
                    try {
                        in = buildRetryInput(fc, followSince, now, record, true);
                    } catch (Exception e) {
                        // fromFetch is false here, so a WAIT_CONFIRM record is dropped and other
                        // non-terminal states count a read error.
                        handleRetryError(fc, record, record.getHubStatus(), false, followSince, now, e);
                        continue;
                    }
                    try {
                        // A null status tells the policy the order is missing. Only DONE, DROP and
                        // GIVE_UP change anything here; any other action, including RECOVER,
                        // leaves the stored record untouched for the next poll.
                        in.status = null; // đơn không còn trong danh sách trả về
                        drp = DeliveryRetryPolicy.decideRetry(in);
                        if (drp.action == DeliveryRetryPolicy.RetryAction.DONE|| drp.action == DeliveryRetryPolicy.RetryAction.DROP)
                            DeliConfirmTracker.removeStoredRecord(fc);
                        else if (drp.action == DeliveryRetryPolicy.RetryAction.GIVE_UP)
                            giveUp(fc, record, record.getHubStatus(), drp.message, followSince, now);
                    } catch (Exception e) { e.getMessage(); }
                }
            }

            // ── Bắn thông báo đơn giao hàng mới (WAIT_CONFIRM) ──
            if (orders.size() > 0) {
                for (OrderDetail d:orders) {
                    if ("WAIT_CONFIRM".equals(d.getStatus())) {
                        String messNoti = App.getInstance().getStringRes(R.string.new_order_online);
                        ServerResponseEvent event = new ServerResponseEvent("ACTION_TOAST_MESSAGE_ORDER_ONLINE");
                        event.setMessage(messNoti);
                        EventBus.getDefault().post(event);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the record's tracking start, attempts and last attempt into the policy input. done is
     * true only when checkLocal is set and the order is in the online cache, normal or deferred.
     * failed is true when the order is not local and the tracker's dedup window covers it.
     * cancelled is true once the code's _FAIL key has a time of 0 or more.
     */
    public static DeliveryRetryPolicy.RetryInput buildRetryInput(String orderCode, long followSince, long now,
            DeliConfirmRecord record, boolean checkLocal) {
        DeliveryRetryPolicy.RetryInput input = new DeliveryRetryPolicy.RetryInput();
        input.startTime = followSince;
        input.now = now;
        input.otherStatus = record.getHubStatus();
        input.attempts = record.getAttempts();
        input.lastAttempt = record.getLastAttempt();
        boolean existsLocally;
        if (checkLocal) {
            OnlineOrderCache orderCache = OnlineOrderCache.getInstance(App.getInstance());
            if (orderCache.findByCode(orderCode) != null || orderCache.findDeferredByCode(orderCode) != null) {
                existsLocally = true;
            } else {
                existsLocally = false;
            }
        } else {
            existsLocally = false;
        }
        input.done = existsLocally;
        input.failed = !existsLocally && DeliConfirmTracker.isInDedupWindow(orderCode, now);
        input.cancelled = new TranIdRemoveCache().getTime(orderCode + "_FAIL") >= 0L;
        return input;
    }

    /**
     * Builds a LOG_DATA_ERROR change log around a new sale stamped with the session's brand,
     * store, POS and company ids, with the raw log data, shortened, as its note. syncNextLog sends
     * it when a sale or change-log payload does not parse.
     */
    public static SaleChangeLog buildErrorSale(DataLog log) {
        SaleChangeLog changeLog = new SaleChangeLog();
        SessionInfo session = App.getInstance().getPosConfig();
        Sale sale = Sale.create();
        sale.setBrandUid(session.getBrandUid());
        sale.setStoreUid(session.getStoreUid());
        sale.setPosUid(session.getPosUid());
        sale.setCompanyUid(session.getCompanyUid());
        String data = KeyboardUtils.shorten(log.getData());
        sale.getExtraData().setNote(data);
        changeLog.setSaleCurrent(sale);
        changeLog.setLogType("LOG_DATA_ERROR");
        return changeLog;
    }

    /**
     * Records a GIVE_UP entry in the fallback cache, then stops tracking the code. The text joins
     * the reason with the status text built from the record's path, call error, state, an optional
     * prefixed last recover error, and the elapsed time now - followSince. For example, 1,600,000
     * - 1,000,000 passes 600,000.
     */
    public static void giveUp(String orderCode, DeliConfirmRecord record, String state, String reason,
            long followSince, long now) {
        String lastError = record.getRecoverError();
        DeliFallbackCache.record(orderCode, "GIVE_UP", now,
                TextJoiner.join(reason, " \u00b7 ")
                .append(DeliFallbackCache.buildStatusText(record.getPath(), record.getCallError(), state,
                TextUtils.isEmpty(lastError) ? null : TextJoiner.concat("l\u1ed7i: ", lastError), now - followSince))
                .toString());
        DeliConfirmTracker.removeStoredRecord(orderCode);
    }

    /**
     * True when either socket handler reports state 2 or a push token is stored. pollPolicy uses
     * the result when computing the wait before the next delivery poll.
     */
    public static boolean isPushAvailable() {
        if (SocketEventHandler2.connectionState != 2) {
            if (2 == SocketEventHandler.connectState) {
                return true;
            }
            return !TextUtils.isEmpty(App.getInstance().getPrefs().getString("KEY_PUSH_TOKEN", ""));
        }
        return true;
    }

    /**
     * Gates the manual and first immediate delivery polls, so other devices of the store only run
     * the scheduled pollTask.
     */
    public static boolean isActiveDevice() {
        boolean active = false;
        try {
            StoreInfo storeInfo = App.getInstance().getPosData();
            StoreConfig config;
            if (storeInfo == null) {
                config = null;
            } else {
                config = storeInfo.getExtraData();
            }
            SessionInfo session = App.getInstance().getPosConfig();
            // Active only when the session device code equals the store's device that receives
            // online orders. Any exception leaves it false.
            if (session != null && config != null && session.getDeviceCode() != null
                    && session.getDeviceCode().equals(config.getDeviceReceiveOnline())) {
                active = true;
            }
        } catch (Exception e) {}
        return active;
    }

    /**
     * Decides what a failed retry-input build means. A terminal state drops tracking, and so does
     * WAIT_CONFIRM outside a fetch. During a fetch, a null, blank or WAIT_CONFIRM state leaves the
     * record as it is. Any other non-terminal state counts a read error. The fetch path resets the
     * count after a good read, so ten errors in a row give up: the tenth brings the count from 9
     * to 10.
     */
    public static void handleRetryError(String orderCode, DeliConfirmRecord record, String state, boolean fromFetch,
            long followSince, long now, Exception error) {
        error.getMessage();
        if (!DeliveryRetryPolicy.isTerminalStatus(state) && (fromFetch || !"WAIT_CONFIRM".equals(state))) {
            // Reaching this line means the state is not terminal, so the ternary only checks for a
            // null, blank or WAIT_CONFIRM state.
            if (fromFetch && (state != null && !state.trim().isEmpty() && !"WAIT_CONFIRM".equals(state)
                    ? DeliveryRetryPolicy.isTerminalStatus(state) : true)) {
                return;
            }
            record.setReadErrors(record.getReadErrors() + 1);
            if (record.getReadErrors() >= 10) {
                // The error class and message are kept on the record, so the give-up entry's
                // status text includes them.
                record.setRecoverError(error.getClass().getSimpleName() + ": " + error.getMessage());
                giveUp(orderCode, record, state,
                        "\u0111\u1ecdc d\u1eef li\u1ec7u ho\u00e1 \u0111\u01a1n tr\u00ean m\u00e1y l\u1ed7i 10 l\u01b0\u1ee3t li\u1ec1n",
                        followSince, now);
                return;
            }
            DeliConfirmTracker.saveRecord(orderCode, record);
            return;
        }
        DeliConfirmTracker.removeStoredRecord(orderCode);
    }

    /**
     * Replays a confirmation the server does not show. A PEN-path record with a stored sale that
     * parses is saved and synced as that sale. Otherwise the order is confirmed again through
     * recoverOrder. A parse error just falls back to recoverOrder.
     */
    public static void processRecovery(OrderDetail order, DeliConfirmRecord record, long followSince, long now) {
        String orderCode = order.getFoodbookCode();
        boolean pending = "PEN".equals(record.getPath());
        Sale sale = null;
        if (pending) {
            if (!TextUtils.isEmpty(record.getPenSale())) {
                try {
                    sale = App.getInstance().getGson().fromJson(record.getPenSale(), Sale.class);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        // The label is used only for the fallback-cache entry. BILL when a pending sale exists.
        // Without one, DELIAT and PICK orders become TAB. Other delivery orders become HOLD when
        // defer mode is on and their source is in the defer list. For example, a PICK order
        // without a sale is labelled TAB.
        String action = "BILL";
        if (sale == null) {
            PosSettings settings = PosHelper.settings();
            boolean hold = settings.isOnlineOrderDeferMode() && order.isDeliveryOrder()
                    && settings.isInDeferSources(order.getSourceFbId());
            String orderType = order.getOrderType();
            if (!"DELIAT".equals(orderType) && !"PICK".equals(orderType)) {
                if (hold) {
                    action = "HOLD";
                }
            } else {
                action = "TAB";
            }
        }
        // Attempts are counted and saved before recovery runs, so an attempt that throws still
        // counts toward the policy's limits.
        record.setAttempts(record.getAttempts() + 1);
        record.setLastAttempt(now);
        // The fallback entry and the analytics event are written only on the first recovery of a
        // record; markNoted stops repeats.
        if (!record.isNoted()) {
            record.markNoted();
            DeliFallbackCache.record(orderCode, action, now,
                    DeliFallbackCache.buildStatusText(record.getPath(), record.getCallError(), order.getStatus(), null,
                    now - followSince));
            AnalyticsLogger.logOrderStatus("CONFIRMED", "recheck", order.getSourceFbId(), true);
        }
        DeliConfirmTracker.saveRecord(orderCode, record);
        try {
            if (sale != null) {
                String note;
                if (sale.getSaleNote() == null) {
                    note = "";
                } else {
                    note = sale.getSaleNote();
                }
                if (!note.contains(AUTO_CHECK_TAG)) {
                    sale.setSaleNote(note.concat(" " + AUTO_CHECK_TAG));
                }
                SaleIdUtil.ensureSaleCode(sale);
                // The sale's code is made sure of and its totals recalculated before saveAndSync,
                // since it comes from stored JSON rather than a live order screen.
                sale.recalculateAll();
                new PayOrderManager(App.getInstance()).saveAndSync(sale);
            } else {
                recoverOrder(order, record);
            }
        } catch (Exception e) {
            // On failure the error is saved on the record, so a later give-up entry can show it.
            record.setRecoverError(e.getClass().getSimpleName() + ": " + e.getMessage());
            DeliConfirmTracker.saveRecord(orderCode, record);
            e.getMessage();
        }
    }

    public static void recoverOrder(OrderDetail order, DeliConfirmRecord record) {
        // A JSON round trip gives a separate copy, so tagging the note and changing the ship price
        // do not alter the polled order that the rest of handleDeliOrders still reads.
        OrderDetail copy = (OrderDetail) App.getInstance().getGson()
                .fromJson(App.getInstance().getGson().toJson(order), OrderDetail.class);
        String note;
        if (copy.getNote() == null) {
            note = "";
        } else {
            note = copy.getNote();
        }
        String taggedNote = !note.contains(AUTO_CHECK_TAG) ? note.concat(" " + AUTO_CHECK_TAG) : note;
        copy.setNote(taggedNote);
        // A negative stored value keeps the order's own print setting; 1 forces printing, and any
        // other value of 0 or more turns it off.
        if (record.getPrintBill() >= 0) {
            copy.setPrintBill(record.getPrintBill() == 1);
        }
        // A stored ship price overrides the order's only on MANUAL and MANUAL_SHIP paths, and only
        // when one exists for the code.
        if ("MANUAL".equals(record.getPath()) || "MANUAL_SHIP".equals(record.getPath())) {
            App app = App.getInstance();
            ShipChangeStore shipChangeStore = new ShipChangeStore(app);
            if (shipChangeStore.hasFloat(copy.getFoodbookCode())) {
                copy.setShipPriceReal(shipChangeStore.getFloat(copy.getFoodbookCode()));
            }
        }
        GlobalDataBussiness globalData = App.getInstance().getPosStore();
        // Source tax data is applied only when the record's applySource is non-zero; otherwise
        // null is passed.
        AgData agData = record.getApplySource() == 0 ? null : globalData.getTax(copy.getSourceFbId());
        long timeout = record.getLead();
        // A negative lead means none was stored, and 900 is used, the value recorded for
        // auto-confirm attempts.
        if (timeout < 0L) {
            timeout = 900L;
        }
        SalePayment deliveryInfo;
        if (!TextUtils.isEmpty(record.getPayment())) {
            // A payment that fails to parse is treated as absent rather than stopping the
            // confirmation.
            try {
                deliveryInfo = (SalePayment) App.getInstance().getGson()
                        .fromJson(record.getPayment(), SalePayment.class);
            } catch (Exception e) {
                e.getMessage();
                deliveryInfo = null;
            }
        } else {
            deliveryInfo = null;
        }
        DeliveryOrderBusiness.confirmOrder(copy, taggedNote, timeout, deliveryInfo, agData);
    }

    /**
     * Đặt lại trạng thái open cho các snapshot rồi gửi lại lên server
     */
    public final void resendOrderSnapshots(ArrayList<OrderSnapshot> items) {
        for (OrderSnapshot item : items) {
            // The state is changed on the caller's objects in place before they are sent.
            item.setState("open");
        }

        DmRevisionObjectsResponse bodyRetry = new DmRevisionObjectsResponse();
        bodyRetry.setData(items);

        ApiRequest req = new ApiRequest();
        // ServiceDispatcher code 1 handles success, and RetryCallback with the same items handles
        // errors, retrying up to the limit noted on retryCount.
        req.enqueue2(
                App.createReportApi().queryDeviceOrderList(bodyRetry),new ServiceDispatcher(this, 1),new RetryCallback(this, items)
        );
    }

    /**
     * Synchronize data to server
     */
    public final void syncNextLog() {
        pendingLogs.size();
        // One request at a time, and none while loadPendingLogs is refilling the queue.
        if (requestInFlight || loadingLogs.get()) {
            return;
        }
        if (TextUtils.isEmpty(App.getInstance().getPosConfig().getDeviceId())) {
            // Without a device id the queue is dropped, so the checks below end with the
            // empty-queue return and nothing is sent.
            pendingLogs.clear();
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No connected network: the UI gets ERROR_SYN and the log stays queued for a later call.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            // not connected -> post msg to UI
            AppEvents.postShiftBroadcast("ERROR_SYN");
            return;
        }

        // At the failure ceiling, the queue is dropped and a deadline 3 to 29 minutes ahead is
        // stored. nextInt(30) gives 0 to 29, and anything below 3 is raised to 3, so a draw of 1
        // sets now + 180,000 ms. The failure count is not reset here; a queue reload resets it.
        if (consecutiveFailures >= maxRetry) {
            AppEvents.postShiftBroadcast("ERROR_SYN");
            pendingLogs.clear();
            //delay service sync data
            Random rd = new Random();
            int badTime = 3;
            //get random minutes
            int result = rd.nextInt(30);
            if (result < badTime) result = badTime;
            settings.putLong("TIME_DELAY_SYN",(System.currentTimeMillis() + (result * ONE_MINUTE_MS)));
            return;
        }

        long delayTime = settings.getLong("TIME_DELAY_SYN",0);

        // Until the stored deadline passes, every call returns here, even after the queue is
        // reloaded.
        if (System.currentTimeMillis() < delayTime) return;
        DataLog log = null;
        if (pendingLogs.isEmpty()) {
            if (syncAttempts > 0) {
                AppEvents.postShiftBroadcast("ACTION_SYN_DONE");
                syncAttempts = 0;
            }
            return;
        } else {
            log = pendingLogs.get(0);
        }
        // Handles a null entry stored at the head: the queue is dropped so the chain does not stop
        // on it.
        if (log == null) {
            AnalyticsLogger.logDataObjectNull();
            pendingLogs.clear();
            return;
        }
        // The log is marked in flight before any payload check, so every branch below must clear
        // requestInFlight through its callback or directly.
        syncAttempts++;
        requestInFlight = true;
        String dataTemp = log.getData();
        // An empty payload, or the literal text null, is deleted with no request and the next log
        // follows after 500 ms; it does not count as a failure.
        if (TextUtils.isEmpty(dataTemp) || "null".equals(dataTemp)) {
            AnalyticsLogger.logDataNullOrEmpty();
            consecutiveFailures = 0;
            dataLogDataSource.deleteSyncLog(log.getId());
            pendingLogs.remove(log);
            requestInFlight = false;
            handler.postDelayed(new ServiceTaskRunnable(this, MSG_CODE_6), 500);
            return;
        }
        // đồng bộ hóa đơn bán hàng
        if ("PM_SALE".equals(log.getTableName())) {
            final ApiRequest request = new ApiRequest();

            // A sale that fails to parse is sent as a LOG_DATA_ERROR change log, with an alert;
            // its result codes 2 and 13 differ from those of a normal sale.
            Sale sale = (Sale) App.getInstance().fromJson(Sale.class, log.getData());
            if (sale == null) {
                AnalyticsLogger.logDataNullOrEmpty();
                SaleChangeLog resultLog = buildErrorSale(log);
                new TelegramNotifier();
                TelegramNotifier.sendError(0,"Null SALE paser object: " + log.getData(), log.getTableName());
                new ApiRequest().enqueue2(
                        apiService.createSaleChangeLog(resultLog),new FabiServiceResponseHandler(this, log, 2),new FabiServiceResponseHandler(this, log, 13));
            } else {

                // Defaults fill gaps before upload: the employee name becomes undefine, and
                // missing ids come from the session. A missing store id replaces all three ids,
                // while company and brand are also filled one by one.
                if (TextUtils.isEmpty(sale.getEmployeeNameOrEmpty())) {
                    sale.setEmployeeName("undefine");
                }

                SessionInfo session = App.getInstance().getPosConfig();
                if (TextUtils.isEmpty(sale.getStoreUid())) {
                    sale.setBrandUid(session.getBrandUid());
                    sale.setStoreUid(session.getStoreUid());
                    sale.setCompanyUid(session.getCompanyUid());
                }

                if (TextUtils.isEmpty(sale.getCompanyUid())) {
                    sale.setCompanyUid(session.getCompanyUid());
                }
                if (TextUtils.isEmpty(sale.getBrandUid())) {
                    sale.setBrandUid(session.getBrandUid());
                }
                // Missing area, promotion and unit names are looked up in the local databases. Any
                // lookup error is ignored and the sale is still sent with the names it has.
                try {
                    if(!TextUtils.isEmpty(sale.getAreaId())
                            && TextUtils.isEmpty(sale.getAreaName())) {
                        Floor area = AreaDao.getInstance(this).findAreaById(sale.getAreaId());
                        if(area != null) {
                            sale.setAreaName(area.getAreaName());
                        }
                    }
                    ArrayList<SaleDetail2> saleDetailList = sale.getSaleDetails();
                    if (saleDetailList != null) {
                        for (SaleDetail saleDetail : saleDetailList) {
                            if(!TextUtils.isEmpty(saleDetail.getPromotionId()) && TextUtils.isEmpty(saleDetail.getPromotionName())) {
                                PromotionRecord promotionRecord = ActionRunnable.getInstance(this).getPromotionById(saleDetail.getPromotionId());
                                if(promotionRecord != null) {
                                    saleDetail.setPromotionName(promotionRecord.getPromotionName());
                                }
                            }
                            if(!TextUtils.isEmpty(saleDetail.getUnitId()) && TextUtils.isEmpty(saleDetail.getUnitName())) {
                                UnitInfo unitInfo = UnitDao.getInstance(this).getUnitByUnitId(saleDetail.getUnitId());
                                if(unitInfo != null) {
                                    saleDetail.setUnitName(unitInfo.getUnitName());
                                }
                            }
                            if(!TextUtils.isEmpty(saleDetail.getUnitSecondaryIdOrEmpty()) && TextUtils.isEmpty(saleDetail.getUnitSecondaryName())) {
                                UnitInfo unitInfo = UnitDao.getInstance(this).getUnitByUnitId(saleDetail.getUnitSecondaryIdOrEmpty());
                                if(unitInfo != null) {
                                    saleDetail.setUnitSecondaryName(unitInfo.getUnitName());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // bỏ qua lỗi bổ sung tên, vẫn gửi hoá đơn
                }
                request.enqueue2(
                        apiService.createSale(sale),new FabiServiceResponseHandler(this, log, MSG_CODE_14),new FabiServiceResponseHandler(this, log, MSG_CODE_15));
            }
        } else if ("PM_SHIFT".equals(log.getTableName())) {
            final ApiRequest apiRequest = new ApiRequest();
            Shift shift = (Shift) App.getInstance().fromJson(Shift.class, log.getData());

            // A missing store or brand id replaces all three ids from the session. As with other
            // table types, a payload that does not parse is not checked for null here.
            if (TextUtils.isEmpty(shift.getStoreUid()) || TextUtils.isEmpty(shift.getBrandUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                shift.setBrandUid(session.getBrandUid());
                shift.setStoreUid(session.getStoreUid());
                shift.setCompanyUid(session.getCompanyUid());
            }
            apiRequest.enqueue2(
                    apiService.openShift(shift), new FabiServiceResponseHandler(this, log, 0),new FabiServiceResponseHandler(this, log, 16));
        } else if ("LOG_PRINT".equals(log.getTableName())) {
            ApiRequest request = new ApiRequest();
            PrintJob jobRequest = (PrintJob) App.getInstance().fromJson(PrintJob.class, log.getData());
            if (TextUtils.isEmpty(jobRequest.getStoreUid()) || TextUtils.isEmpty(jobRequest.getBrandUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                jobRequest.setBrandUid(session.getBrandUid());
                jobRequest.setStoreUid(session.getStoreUid());
                jobRequest.setCompanyUid(session.getCompanyUid());
            }
            request.enqueue2(
                    apiService.createPrintLog(jobRequest),new FabiServiceResponseHandler(this, log, 17),new FabiServiceResponseHandler(this, log, 18));
        } else if ("LOG_SALE".equals(log.getTableName())) {
            ApiRequest requestChange = new ApiRequest();
            SaleChangeLog resultChangeLog = null;
            try {
                resultChangeLog = (SaleChangeLog) App.getInstance().fromJson(SaleChangeLog.class, log.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultChangeLog == null) {
                resultChangeLog = buildErrorSale(log);
                new TelegramNotifier();
                TelegramNotifier.sendError(0,"Null paser object: " + log.getData(), log.getTableName());
            }
            requestChange.enqueue2(
                    apiService.createSaleChangeLog(resultChangeLog), new FabiServiceResponseHandler(this, log, 19),new FabiServiceResponseHandler(this, log, 11));
        } else if ("DM_PROMOTION".equals(log.getTableName())) {
            ApiRequest requestPromotion = new ApiRequest();
            PromotionRecord promotionRecord;
            promotionRecord = (PromotionRecord) App.getInstance().fromJson(PromotionRecord.class, log.getData());
            // A promotion without an id, or with the text null, counts as synced: onLogSynced
            // deletes it without a request.
            if (TextUtils.isEmpty(promotionRecord.getPromotionId()) || "null".equals(promotionRecord.getPromotionId())) {
                onLogSynced(log);
            } else {
                requestPromotion.enqueue2(
                        apiService.savePromotion(promotionRecord),new FabiServiceResponseHandler(this, log, 20),new FabiServiceResponseHandler(this, log, 21));
            }
        } else if ("CASH_IN_OUT".equals(log.getTableName())) {
            PosApiService posApi = PosHelper.posApi();
            CashTransaction transaction = (CashTransaction) App.getInstance().fromJson(CashTransaction.class, log.getData());
            if (TextUtils.isEmpty(transaction.getStoreUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                transaction.setBrandUid(session.getBrandUid());
                transaction.setStoreUid(session.getStoreUid());
                transaction.setCompanyUid(session.getCompanyUid());
            }
            // Amounts above 2E09, or 2,000,000,000, are capped at that value before sending.
            if (transaction.getAmount() > 2E09) {
                transaction.setAmount(2E09);
            }
            ApiRequest requestCashInOut = new ApiRequest();
            requestCashInOut.enqueue2(
                    posApi.createCashInOut(transaction),new FabiServiceResponseHandler(this, log, 22),new FabiServiceResponseHandler(this, log, 23));

        } else if ("SALE_DETAIL".equals(log.getTableName())) {
            PosApiService posApi = PosHelper.posApi();
            SaleTrackInfo saleTrackInfo = (SaleTrackInfo) App.getInstance().fromJson(SaleTrackInfo.class, log.getData());
            if (TextUtils.isEmpty(saleTrackInfo.getStoreUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                saleTrackInfo.setBrandUid(session.getBrandUid());
                saleTrackInfo.setStoreUid(session.getStoreUid());
                saleTrackInfo.setCompanyUid(session.getCompanyUid());
            }
            ApiRequest requestSaleDetail = new ApiRequest();
            requestSaleDetail.enqueue2(
                    posApi.getSaleTrackingDetail(saleTrackInfo),new FabiServiceResponseHandler(this, log, 24),new FabiServiceResponseHandler(this, log, 25));
        } else if ("SALE_TRACK".equals(log.getTableName())) {
            PosApiService posApi = PosHelper.posApi();
            SaleTrack saleTrack = (SaleTrack) App.getInstance().fromJson(SaleTrack.class, log.getData());
            if (TextUtils.isEmpty(saleTrack.getStoreUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                saleTrack.setBrandUid(session.getBrandUid());
                saleTrack.setStoreUid(session.getStoreUid());
                saleTrack.setCompanyUid(session.getCompanyUid());
            }
            ApiRequest request = new ApiRequest();
            request.enqueue2(
                    posApi.createSaleTracking(saleTrack),new FabiServiceResponseHandler(this, log, 26),new FabiServiceResponseHandler(this, log, 27));

        } else if ("SALE_CHANGE_PRINT".equals(log.getTableName())) {
            ApiRequest request = new ApiRequest();
            PrintChange restoreBag = (PrintChange) App.getInstance().fromJson(PrintChange.class, log.getData());
            request.enqueue2(
                    apiService.createSaleChangeAfterPrint(restoreBag),new FabiServiceResponseHandler(this, log, 1),new FabiServiceResponseHandler(this, log, 3));
        } else if (ItemStoreList.STATUS_OUT_OF_STOCK.equals(log.getTableName())) {
            ApiRequest request = new ApiRequest();
            ItemStoreList resDishOn = (ItemStoreList) App.getInstance().fromJson(ItemStoreList.class, log.getData());
            request.enqueue2(
                    apiService.updateItemStatus(resDishOn),new FabiServiceResponseHandler(this, log, 4),new FabiServiceResponseHandler(this, log, 5));
        } else if ("DE_SYN".equals(log.getTableName())) {
            PdaOrderApi2 apiService2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
            ApiRequest requestDeSyn= new ApiRequest();
            SessionInfo session = App.getInstance().getPosConfig();
            // SYN_SALE_CLOUD is set to 0 before the request, whatever its result. A separate API
            // client is created for this call.
            App.getInstance().getPrefs().putInt(0, "SYN_SALE_CLOUD");
            requestDeSyn.enqueue2(
                    apiService2.desyncPos(
                            session.getCompanyUid(),
                            session.getBrandUid(),
                            session.getStoreUid()
                    ),
                    new FabiServiceResponseHandler(this, log, 6),
                    new FabiServiceResponseHandler(this, log, 7));
        } else if ("DEPOSIT".equals(log.getTableName())) {
            DepositApi depositApi = App.createPaymentApi();
            Sale sale = (Sale) App.getInstance().fromJson(Sale.class, log.getData());
            ApiRequest requestDeposit = new ApiRequest();
            if (TextUtils.isEmpty(sale.getCompanyUid())
                    || TextUtils.isEmpty(sale.getStoreUid())) {
                SessionInfo session = App.getInstance().getPosConfig();
                sale.setBrandUid(session.getBrandUid());
                sale.setStoreUid(session.getStoreUid());
                sale.setCompanyUid(session.getCompanyUid());
            }
            // The ids are filled first, but a deposit without a booking code counts as synced and
            // is deleted without a request.
            if (TextUtils.isEmpty(sale.getExtraData().getBookingCode())) {
                onLogSynced(log);
                return;
            }
            requestDeposit.enqueue2(
                    depositApi.createDeposit(sale),new FabiServiceResponseHandler(this, log, 8),new FabiServiceResponseHandler(this, log, 9));
        } else if ("AUTOEXPORTVAT".equals(log.getTableName())) {
            PosApiService posApi = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
            AutoVatExportRequest data = (AutoVatExportRequest) App.getInstance().fromJson(AutoVatExportRequest.class, log.getData());
            ApiRequest requestAutoVAT = new ApiRequest();
            requestAutoVAT.enqueue2(
                    posApi.syncSaleMinvoice(data),new FabiServiceResponseHandler(this, log, 10),new FabiServiceResponseHandler(this, log, 12));
        } else {
            // An unknown table goes through the error path, counting as a failure and staying at
            // the head. Repeats therefore reach maxRetry and trigger the back-off.
            ApiException errorType = new ApiException(new Throwable(""));
            onLogSyncError(log, errorType);
        }
    }

    /** (Re)creates the PDA EDC payment manager when the setting is on and none is running. */
    public final void startWorkers() {
        // Runs on every start command; the null check keeps a single manager and rebuilds it after
        // stopWorkers has cleared it.
        if (pdaEdcPaymentManager == null && PosHelper.settings().isPdaEdcPayment()) {
            pdaEdcPaymentManager = new PdaEdcPaymentManager();
        }
        // The realtime socket opens only once a store uid is known: on a new device, at a start
        // command after registration.
        if (webSocketHolder != null) {
            webSocketHolder.connect();
        }
    }

    public final void stopWorkers() {
        // The manager is destroyed and nulled so the next startWorkers can create a fresh one; the
        // socket holder is kept and only disconnected.
        if (pdaEdcPaymentManager != null) {
            pdaEdcPaymentManager.destroy();
            pdaEdcPaymentManager = null;
        }
        if (webSocketHolder != null) {
            webSocketHolder.disconnect();
        }
    }

    @Override
    public final boolean stopService(Intent name) {

        stopWorkers();
        // The shared BackgroundExecutor is shut down before the service stops, along with the
        // workers.
        BackgroundExecutor.getInstance().shutdown();
        return super.stopService(name);
    }
}
