/*
 * Works through a persisted queue of network order requests from PDA devices, one head item per
 * run, and applies each to the local sale store by its command string: item updates, payments, EDC
 * actions, vouchers, splits, merges, table switches, check printing and cloud sync. The queue is
 * kept in memory and mirrored as JSON in preferences on every add or remove. After a failed write,
 * reloadQueue discards in-memory changes and retries the same head item after 5 s. A finished item
 * leaves through finish, removeFromQueue and pushAcks into the PdaSyncService queue, which is then
 * asked to process its next sale. Rejected or unreadable requests go through resolveAction and
 * ack, which push the local sale back, turn the request into a remove-in-cloud command, or drop
 * it. When both queues are empty, pullCloudSales fetches created sales from the POS API and
 * appends them.
 */
package com.norrevik.fabi.service.pdanet;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.item.ItemServiceBusiness;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.BillCreator;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcGateway;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.bussiness.pdanet.FailureReasons;
import com.norrevik.fabi.bussiness.pdanet.KeyComposer;
import com.norrevik.fabi.bussiness.pdanet.ResultKeys;
import com.norrevik.fabi.bussiness.pdanet.SaleKind;
import com.norrevik.fabi.bussiness.pdanet.StageBackoff;
import com.norrevik.fabi.bussiness.pdanet.TemplateFiller;
import com.norrevik.fabi.bussiness.voucher.VoucherBusiness;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PrintRecordDao;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.database.ReservationCodeDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.database.pref.TranIdRemoveCache;
import com.norrevik.fabi.dialog.ResponseCallback;
import com.norrevik.fabi.model.foodbook.TransactionResult;
import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.PrinterIdCache;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.LocalWebSocketServer;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.restapi.controller.BaseController;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.net.response.PdaSaleListResponse;
import reservation.DmRevisionItem;
import tasks.CrashTask;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All scheduled work is posted to one Handler, so processNext, the voucher timeout and the cloud
 * pull run one after another on that Handler's looper thread and share the fields below without
 * locks.
 */
public class PdaNetOrderProcessor {

    /**
     * Second queue that receives acknowledged items through pushAcks; the constructor and
     * pullCloudSales drain it before this class's own queue.
     */
    private final PdaSyncService taskQueue;
    private final PrefsHelper prefStore;
    private final SaleDataSource saleRepository = SaleDataSource.getInstance(App.getInstance());
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so that
     * thread runs every posted runnable.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Counts read errors per request key inside resolveAction; after 3 or more the action switches
     * from retry to drop.
     */
    private final ResultKeys.FailureCounter readErrorCounter = new ResultKeys.FailureCounter();
    /**
     * Separate counter for version 0 O2O requests in updateSaleO2o, so those retries are counted
     * apart from resolveAction's.
     */
    private final ResultKeys.FailureCounter rev0ErrorCounter = new ResultKeys.FailureCounter();
    /**
     * Crash backoff per request key: handleCrash advances it, processNext waits out remainingWait
     * before retrying, and a clean run resets it.
     */
    private final StageBackoff retryScheduler = new StageBackoff();
    /**
     * Holds the single voucher request whose check is in flight; while it is set, processNext
     * starts nothing and handleCrash only reports.
     */
    private final FailureReasons.PendingSlot voucherGuard = new FailureReasons.PendingSlot();
    /**
     * scheduleProcess posts this runnable; reset and scheduleProcess remove it.
     */
    private final Runnable processRunnable = new PdanetSchedulerTask(this, 0);
    /**
     * Posted 45 s after a voucher check starts; claimVoucherSlot removes it when the answer
     * arrives in time.
     */
    private final Runnable voucherTimeoutRunnable = new PdanetSchedulerTask(this, 1);
    /**
     * Posted after a failed cloud pull (5 s), an empty first pull (2 s) and a rate-limited pull (5
     * s).
     */
    private final Runnable cloudPullRunnable = new PdanetSchedulerTask(this, 2);

    public static final String CALL_EXCEPTION_KEY = "PDA_EXCEP_CALL";
    private static final String PAY_TAG = "pay";
    private static final String SESSION_TAG = "session";
    private static final String PRINT_TAG = "print";
    private static final String BROADCAST_TAG = "broadcast";
    /**
     * A null message tells rejectSale to skip writing the remove-in-cloud data log; splitSale
     * passes it.
     */
    private static final String NO_REJECT_MESSAGE = null;
    private static final String SERVER = "PdaOderPosServer";
    public static final String BUSINESS_PREF_NAME = "PdaOrderInternetPosBussiness";
    /**
     * Preference key for the JSON copy of the queue; written by addToQueue, removeFromQueue and
     * onCloudSalesLoaded, read at start and by reloadQueue and handleCrash.
     */
    public static final String SALE_PROCESS_KEY = "SALE_PROCESS";
    public static final String SYN_SALE_CLOUD_KEY = "SYN_SALE_CLOUD";
    public static final String SIZE_PROCESS_KEY = "SIZE_PROCESS";
    public static final String ERROR_SALE_PROCESS_KEY = "ERROR_SALE_PROCESS";
    /**
     * TIME_CALL_SALE holds the wall-clock time of the last successful pull (0 after a failure);
     * TIME_CALL_ERROR holds the last failure time; LAST_STOP_CALL records why the last pull was
     * skipped.
     */
    public static final String TIME_CALL_SALE_KEY = "TIME_CALL_SALE";
    public static final String LAST_STOP_CALL_KEY = "LAST_STOP_CALL";
    public static final String TIME_CALL_ERROR_KEY = "TIME_CALL_ERROR";

    /**
     * Pending requests in arrival order; only index 0 is processed, and each write path stores the
     * list back to SALE_PROCESS_KEY.
     */
    private ArrayList<PdaSaleData> pdaSaleDataArrayList;
    /**
     * True only while processNext runs a handler, so a nested scheduled run leaves the head item
     * alone.
     */
    private boolean busy;
    /**
     * Uptime in milliseconds of the posted processRunnable, or 0 when none is posted;
     * scheduleProcess uses it to keep the earliest wake.
     */
    private long nextWakeTime;
    /**
     * elapsedRealtime at the start of the last cloud pull; 0 disables the 30 s rate limit in
     * pullCloudSales.
     */
    private long lastSyncTime;
    /**
     * Set while a cloud pull is in flight and cleared by both result callbacks, so pulls never
     * overlap.
     */
    private boolean cloudFetching = false;
    /**
     * Last reason|tranId pair logged for a version 0 O2O request, so repeated retries of one
     * request log only once.
     */
    private String lastO2oKey;

    /**
     * Restores the queue saved by an earlier run and starts processing. Acks waiting in the task
     * queue go first; otherwise the restored queue starts after 50 ms.
     */
    public PdaNetOrderProcessor(SocketEventHandler2 callback) {
        this.taskQueue = new PdaSyncService(callback, new PdanetRequestHandler(this), new PdanetRequestHandler(this));
        this.prefStore = new PrefsHelper(App.getInstance(), BUSINESS_PREF_NAME);
        // An empty or missing preference yields the parsed result of "", which the isEmpty check
        // below then relies on.
        String savedJson = prefStore.getString(SALE_PROCESS_KEY, "");
        this.pdaSaleDataArrayList = PdaSaleData.parseList(savedJson);

        if (taskQueue.pendingSaleCount() > 0) {
            taskQueue.processNextSale();
        } else if (!pdaSaleDataArrayList.isEmpty()) {
            scheduleProcess(50L);
        }

        // Pull pending sales from the cloud.
        pullCloudSales(1);
    }

    /**
     * Reports a failure that happened after the payment was already committed, so the request
     * still counts as paid. The reason reads command|stage|exception class, for example
     * "PAY_ORDER|print|NullPointerException".
     */
    public static void reportPayWriteError(PdaSaleData pdaSaleData, String stage, RuntimeException e) {
        String action = pdaSaleData.getCommand();
        AnalyticsLogger.logTranAndReason("POS_PDANET_PAY_AFTER_WRITE", pdaSaleData.getSale().getTranId(),
                action + "|" + stage + "|" + e.getClass().getSimpleName());
        AnalyticsLogger.reportError(e);
    }

    /** Logs a voucher event for the given transaction. */
    public static void logVoucherEvent(String tranId, String payload) {
        AnalyticsLogger.logTranAndReason("POS_PDANET_VOUCHER", tranId, payload);
    }

    /** Sends a voucher message for the given transaction to the clients. */
    public static void sendVoucherMessage(String tranId, String text) {
        // The message travels as a TransactionResult JSON through the log sync. Any exception is
        // swallowed so a failed notice cannot break queue processing.
        try {
            TransactionResult txRes = new TransactionResult();
            txRes.setTranId(tranId);
            txRes.setMessage(text);
            String json = App.getInstance().getGson().toJson(txRes);
            SynService.startLogSync(json, "voucher message");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // Fills the session identifiers into the sale.
    public static void applySessionInfo(Sale sale) {
        SessionInfo config = App.getInstance().getPosConfig();
        sale.setBrandUid(config.getBrandUid());
        sale.setStoreUid(config.getStoreUid());
        sale.setCompanyUid(config.getCompanyUid());
        sale.setSourceDeli(config.getPosCode());
        // Only fill the device code when the sale has none.
        if (TextUtils.isEmpty(sale.getDeviceCode())) {
            sale.setDeviceCode(config.getDeviceCode());
        }
    }

    /**
     * Moves the sale to the table whose id is in the request parameter and appends a move line to
     * the sale note. If that table is not in the local table store, the sale is left untouched.
     */
    public static void applyTableSwitch(PdaSaleData pdaSaleData) {
        DiningTable table = TableDao.getInstance(App.getInstance()).getTableById(pdaSaleData.getParam());
        if (table == null) {
            return;
        }
        Sale sale = pdaSaleData.getSale();
        SaleData saleData = sale.getExtraData();
        // The prefix is built before the table fields change, so it still reads the old table
        // name.
        String movePrefix = App.getInstance().getStringRes(R.string.move_from) + " " + sale.getTableNameOrEmpty() + " "
                + App.getInstance().getStringRes(R.string.to);
        SaleCartManager cart = new SaleCartManager(sale);
        String oldTableId = sale.getTableId();
        sale.setAreaId(table.getAreaId());
        sale.setTableId(table.getId());
        sale.setSourceDeli(table.getSourceId());
        if (!TextUtils.isEmpty(sale.getMergeTableId())) {
            // The old table id is replaced by the new id only where it stands as a whole id in the
            // merged list.
            sale.setMergeTableId(sale.getMergeTableId().replaceAll("(?<![^,])" + Pattern.quote(oldTableId) + "(?![^,])", Matcher.quoteReplacement(table.getId())));
        }
        String tableName = table.getTableName();
        // A merged order shows its merge ids after the name, for example "T5" becomes "T5(T5,T6)".
        String displayName = cart.getOrder().hasMergeTable() && !TextUtils.isEmpty(cart.getOrder().getMergeTableId())
                ? tableName + "(" + cart.getOrder().getMergeTableId() + ")" : tableName;
        cart.getOrder().setTableName(displayName);
        String moveLog = movePrefix + " " + sale.getTableNameOrEmpty();
        if (saleData != null) {
            // Each move adds one line ending in a newline; with no extra data, the move is not
            // logged in the note.
            saleData.setNote(saleData.getNote() + moveLog + "\n");
        }
        cart.saveChanges();
    }

    /**
     * Handles a pull result. Approved sales are finished at once, which queues them as acks; the
     * others are appended and the queue is persisted with its size. The success time is stamped
     * and the error time cleared, and a run is scheduled after 50 ms.
     */
    public static void onCloudSalesLoaded(PdaNetOrderProcessor processor, int type, PdaSaleListResponse response) {
        if (response.getData() != null) {
            ArrayList<PdaSaleData> items = response.getData();
            for (PdaSaleData item : items) {
                if (item.isApproved()) {
                    processor.finish(item);
                    continue;
                }
                processor.pdaSaleDataArrayList.add(item);
            }
            processor.prefStore.putString(SALE_PROCESS_KEY,
                    App.getInstance().getGson().toJson(processor.pdaSaleDataArrayList));
            processor.prefStore.putInt(processor.pdaSaleDataArrayList.size(), SIZE_PROCESS_KEY);
        }
        processor.prefStore.putLong(TIME_CALL_ERROR_KEY, 0L);
        processor.prefStore.putLong(TIME_CALL_SALE_KEY, System.currentTimeMillis());
        processor.pdaSaleDataArrayList.size();
        // For type 1 with nothing queued, the 30 s rate limit is cleared and the pull runnable
        // posted again in 2 s.
        if (type == 1 && processor.pdaSaleDataArrayList.isEmpty()) {
            processor.lastSyncTime = 0L;
            processor.mainHandler.removeCallbacks(processor.cloudPullRunnable);
            processor.mainHandler.postDelayed(processor.cloudPullRunnable, 2000);
        }
        processor.cloudFetching = false;
        processor.scheduleProcess(50L);
    }

    /**
     * On a failed pull, the error text and time are stored, the success time is zeroed, and the
     * pull runnable is reposted in 5 s; the queue is not touched.
     */
    public static void onCloudSalesFailed(PdaNetOrderProcessor processor, ApiException error) {
        processor.cloudFetching = false;
        processor.prefStore.putLong(TIME_CALL_ERROR_KEY, System.currentTimeMillis());
        processor.prefStore.putString(CALL_EXCEPTION_KEY, error.getMessage());
        processor.prefStore.putLong(TIME_CALL_SALE_KEY, 0L);
        processor.mainHandler.removeCallbacks(processor.cloudPullRunnable);
        processor.mainHandler.postDelayed(processor.cloudPullRunnable, 5000L);
    }

    /**
     * Runs when no voucher answer arrives within 45 s. If the slot is already empty it does
     * nothing; otherwise the request is finished and clients get the network timeout message.
     */
    public static void onVoucherTimeout(PdaNetOrderProcessor processor) {
        PdaSaleData pending = (PdaSaleData) processor.voucherGuard.take();
        if (pending == null) {
            return;
        }
        String tranId = pending.getSale().getTranId();
        logVoucherEvent(tranId, "timeout");
        String msg = App.getInstance().getStringRes(R.string.net_work_timeoit);
        processor.finish(pending);
        sendVoucherMessage(tranId, msg);
    }

    /**
     * Runs the head of the queue once. It returns early when the queue is empty, a handler is
     * running, or a voucher check is pending. Otherwise it dispatches by command and resets the
     * crash backoff after a handler that returns normally. Each handler ends the item itself
     * through finish, ack, removeFromQueue or reloadQueue, or, for a voucher, by holding the slot.
     */
    public static void processNext(PdaNetOrderProcessor processor) {
        // Cleared first so any scheduleProcess call made during this run posts a fresh wake time
        // instead of keeping the one that just fired.
        processor.nextWakeTime = 0L;
        if (processor.pdaSaleDataArrayList.isEmpty()) {
            return;
        }
        PdaSaleData pdaSaleData = processor.pdaSaleDataArrayList.get(0);
        if (processor.busy || processor.voucherGuard.isSet()) {
            return;
        }
        // The key is built from command, session order and tran id, and it identifies this request
        // to the backoff, the counters and handleCrash.
        String dmKey = pdaSaleData == null
                ? ResultKeys.joinKey(null, null, null)
                : ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), pdaSaleData.getSale().getTranId());
        // Stays true while isRemovedSale runs, so a crash there is tagged "precheck" instead of
        // "process".
        boolean precheck = true;
        try {
            pdaSaleData.getCommand();
            // Removed or already handled requests are dequeued inside isRemovedSale, so only the
            // backoff is cleared here.
            if (processor.isRemovedSale(pdaSaleData)) {
                processor.retryScheduler.resetIfKey(dmKey);
                return;
            }
            precheck = false;
            // A request that crashed before waits out its backoff; the remaining wait becomes the
            // next wake.
            long wait = processor.retryScheduler.remainingWait(dmKey, SystemClock.uptimeMillis());
            if (wait > 0L) {
                processor.scheduleProcess(wait);
                return;
            }
            String action = pdaSaleData.getCommand();
            processor.busy = true;
            // A null command makes the string switch throw NullPointerException, which reaches
            // handleCrash like any other handler crash.
            switch (action) {
                case "PAY_ORDER":
                    processor.payOrder(pdaSaleData);
                    break;
                case "RECON_CREATE_BILL":
                    processor.reconCreateBill(pdaSaleData);
                    break;
                case "PAYMENT_BY_PDA":
                    processor.payByPda(pdaSaleData);
                    break;
                case "PAYMENT_EDC_CHECK":
                    processor.checkEdcPayment(pdaSaleData);
                    break;
                // Both O2O command versions share one handler.
                case "UPDATE_SALE_O2O_V2":
                    processor.updateSaleO2o(pdaSaleData);
                    break;
                case "UPDATE_SALE_O2O":
                    processor.updateSaleO2o(pdaSaleData);
                    break;
                case "SWITCH_TABLE":
                    // The table change is applied to the request's sale first, then written
                    // through the normal update path.
                    applyTableSwitch(pdaSaleData);
                    processor.updateSale(pdaSaleData);
                    break;
                case "PAYMENT_EDC":
                    processor.payEdc(pdaSaleData);
                    break;
                case "VOUCHER_PDA":
                    processor.applyVoucher(pdaSaleData);
                    break;
                case "MERGE_ORDER_SALE":
                    processor.mergeOrder(pdaSaleData);
                    break;
                case "PAYMENT_EDC_CANCEL":
                    processor.cancelEdcPayment(pdaSaleData);
                    break;
                case "PRINT_FOOD_CHECK_V2":
                    processor.printFoodCheck(pdaSaleData);
                    break;
                case "SYN_SALE_CLOUD":
                    processor.syncSaleFromCloud(pdaSaleData);
                    break;
                case "SPLIT_SALE_IN_TABLE":
                    processor.splitSale(pdaSaleData);
                    break;
                case "PRINT_FOOD_CHECK":
                    processor.printFoodCheck(pdaSaleData);
                    break;
                // Any unlisted command is handled as an order update.
                default:
                    processor.processOrder(pdaSaleData);
                    break;
            }
            processor.busy = false;
            processor.retryScheduler.resetIfKey(dmKey);
        } catch (RuntimeException e) {
            processor.handleCrash(pdaSaleData, dmKey, precheck, e);
        } finally {
            processor.busy = false;
        }
    }

    /**
     * Checks that the voucher answer belongs to the request still held in the slot. A mismatched
     * slot number is logged as "stale" and refused; a match cancels the pending timeout.
     */
    public static boolean claimVoucherSlot(PdaNetOrderProcessor processor, long slot, String tranId) {
        if (!processor.voucherGuard.matches(slot)) {
            logVoucherEvent(tranId, "stale");
            return false;
        }
        processor.mainHandler.removeCallbacks(processor.voucherTimeoutRunnable);
        return true;
    }

    /**
     * Handles a crash while a voucher result was being written. If the request is still queued,
     * its original sale is put back and an action is resolved without remove-in-cloud
     * (pushOnMissing false). SKIP_NO_REMOVE finishes the item; any other action goes through ack.
     * If nothing was acked, another run is scheduled in 50 ms, including when an error escapes and
     * is rethrown.
     */
    public static void onVoucherWriteCrash(PdaNetOrderProcessor processor, PdaSaleData pdaSaleData, Sale sale,
            String tranId, RuntimeException e) {
        boolean acked = false;
        try {
            try {
                AnalyticsLogger.reportError(e);
                String exType = e.getClass().getSimpleName();
                boolean found = false;
                // Matches by identity, not equals, so only this exact queued object counts as
                // still present.
                for (PdaSaleData item : processor.pdaSaleDataArrayList) {
                    if (item == pdaSaleData) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    logVoucherEvent(tranId, "update_crash:gone:" + (exType.isEmpty() ? "none" : exType));
                } else {
                    // Restores the unmodified sale, so the voucher copy's changes are not what ack
                    // pushes back.
                    pdaSaleData.setSale(sale);
                    ActionResult result = processor.resolveAction(tranId,
                            ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), tranId), false);
                    String code = result.action.getLabel();
                    logVoucherEvent(tranId, "update_crash:" + (code == null || code.isEmpty() ? "none" : code)
                            + ":" + (exType.isEmpty() ? "none" : exType));
                    String msg = App.getInstance().getStringRes(R.string.error_local_server_pos);
                    if (result.action == ResultKeys.SaleAction.SKIP_NO_REMOVE) {
                        processor.finish(pdaSaleData);
                        sendVoucherMessage(tranId, msg);
                        return;
                    }
                    processor.ack(pdaSaleData, tranId, result, null);
                    acked = true;
                    // No message is sent on a read-error retry, because the request stays queued
                    // and runs again.
                    if (result.action != ResultKeys.SaleAction.RETRY_READ_ERROR) {
                        sendVoucherMessage(tranId, msg);
                    }
                    return;
                }
            } catch (RuntimeException ex) {
                AnalyticsLogger.reportError(ex);
            }
        } catch (Throwable t) {
            if (!acked) {
                processor.scheduleProcess(50L);
            }
            throw t;
        }
        if (!acked) {
            processor.scheduleProcess(50L);
        }
    }

    /**
     * Builds a one-line item summary for notifications, listing at most 10 items as "name
     * (toppings) xqty" and then ", +N" for the rest. A null or empty list, or one holding only
     * null entries, gives "".
     */
    public static String buildSaleSummary(List<SaleDetail2> items) {
        final int dataMax = 10;
        final int qtyScale = 3;

        ArrayList<String> itemLabels = new ArrayList<>();
        ArrayList<Double> itemQuantities = new ArrayList<>();

        if (items != null) {
            for (SaleDetail2 itemD : items) {
                if (itemD == null) {
                    continue;
                }
                ArrayList<String> toppingLabels = new ArrayList<>();

                for (SaleTopping topping : itemD.getToppingsList()) {
                    if (topping == null) {
                        continue;
                    }
                    toppingLabels.add(topping.getItemName());
                }
                String itemName = itemD.getItemName();
                // Blank or missing item names show as "?", and blank toppings are dropped, so
                // "Pho" with toppings "Egg" and " " becomes "Pho (Egg)".
                String safeName = itemName == null ? "" : itemName.trim();
                if (safeName.isEmpty()) {
                    safeName = "?";
                }
                StringBuilder item = new StringBuilder(safeName);
                StringBuilder toppings = new StringBuilder();

                for (String toppingName : toppingLabels) {
                    String topping = toppingName == null ? "" : toppingName.trim();
                    if (topping.isEmpty()) {
                        continue;
                    }
                    if (toppings.length() > 0) {
                        toppings.append(", ");
                    }
                    toppings.append(topping);
                }

                if (toppings.length() > 0) {
                    item.append(" (");
                    item.append(toppings);
                    item.append(')');
                }
                itemLabels.add(item.toString());
                itemQuantities.add(itemD.getQuantity());
            }
        }

        if (itemLabels.isEmpty()) {
            return "";
        }
        final int total = itemLabels.size();
        final int displayCount = Math.min(dataMax, total);

        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < displayCount; i++) {
            if (i > 0) {
                summary.append(", ");
            }
            String itemLabel = itemLabels.get(i);
            String safeLabel = itemLabel == null ? "" : itemLabel.trim();
            if (safeLabel.isEmpty()) {
                safeLabel = "?";
            }
            summary.append(safeLabel);

            Double quantity = i < itemQuantities.size() ? itemQuantities.get(i) : null;

            String quantityText = null;
            // NaN and infinite quantities print no " x" part at all.
            if (quantity != null && !quantity.isNaN() && !quantity.isInfinite()) {
                // Round half up and strip the zeros
                BigDecimal value = BigDecimal.valueOf(quantity);
                // The quantity is rounded half up to 3 places, so 1.2345 becomes 1.235 and 0.0004
                // becomes 0.000, which prints as "0".
                value = value.setScale(qtyScale, RoundingMode.HALF_UP);
                if (value.signum() == 0) {
                    quantityText = "0";
                } else {
                    value = value.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : value.stripTrailingZeros();
                    // toPlainString keeps whole numbers free of exponents: 100.000 strips to 1E+2
                    // but prints as "100"; 2.500 prints as "2.5".
                    quantityText = value.toPlainString();
                }
            }
            if (quantityText != null) {
                summary.append(" x");
                summary.append(quantityText);
            }
        }
        // For example, 12 items give the first 10 labels followed by ", +2".
        if (displayCount < total) {
            summary.append(", +");
            summary.append(total - displayCount);
        }
        return summary.toString();
    }

    /**
     * Records the request's session order in the print record store under printer name "NET" with
     * the sender's device code. isRemovedSale treats a recorded session as already handled. A
     * request without a session order records nothing.
     */
    public static void saveRequestRecord(PdaSaleData pdaSaleData) {
        if (TextUtils.isEmpty(pdaSaleData.getSessionOrder())) {
            return;
        }
        PrintRecordDao printRecordDao = PrintRecordDao.getInstance(App.getInstance());
        PrinterIdCache  printInfo = new PrinterIdCache();
        printInfo.setPrinterId(pdaSaleData.getSessionOrder());
        printInfo.setPrinterName("NET");
        printInfo.setPrinterCode(pdaSaleData.getUserClient().getDeviceCode());
        printRecordDao.insertOrReplace(printInfo);

    }

    /**
     * Shows an error toast and a notification that an O2O order was rejected, using the read-error
     * text or the voucher text. The tran id stands in for an empty table name, and any exception
     * is swallowed.
     */
    public static void notifyO2oRejected(String tableName, String dmTranId, ArrayList<SaleDetail2> items,
            boolean rev0ReadError) {
        try {
            if (TextUtils.isEmpty(tableName)) {
                tableName = dmTranId;
            }
            NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());

            String summary = buildSaleSummary(items);
            String msg;
            if (rev0ReadError) {
                msg = TemplateFiller.fill(notificationHelper.createLocalizedContext()
                                .getString(R.string.pdanet_o2o_rejected_read_error),
                        tableName, summary);
            } else {
                msg = TemplateFiller.fill(notificationHelper.createLocalizedContext()
                                .getString(R.string.pdanet_o2o_rejected_voucher),
                        tableName, summary);
            }
            AppEvents.postToastError(msg);
            notificationHelper.showErrorNotification(tableName, dmTranId, msg);
            return;
        } catch (Exception e) {
            e.getMessage();
            return;
        }
    }

    /**
     * Turns a resolved action for a second sale into an extra ack item: a copy of the local sale
     * with session ids for PUSH_POS_SALE, or a tran-id-only removal command for REMOVE_IN_CLOUD.
     * Other actions give null, meaning no extra ack.
     */
    public static PdaSaleData buildAckAction(String dmTranId, ActionResult result) {
        ResultKeys.SaleAction action = result.action;
        if (action == ResultKeys.SaleAction.PUSH_POS_SALE) {
            PdaSaleData data = new PdaSaleData();
            Sale sale = result.sale;;
            applySessionInfo(sale);
            data.setSale(sale);
            return data;
        }
        if (action == ResultKeys.SaleAction.REMOVE_IN_CLOUD) {
            Sale sale = Sale.create();
            sale.setTranId(dmTranId);
            PdaSaleData data = new PdaSaleData();
            data.setSale(sale);
            data.setCommand("REMOVE_SALE_INCLOUD");
            return data;
        }
        return null;
    }

    /**
     * Rejects a request by resolving an action with remove-in-cloud allowed and acking it. The
     * remove-in-cloud data log is written at the given version only when a message is given and
     * the action is not a retry. Skip and drop actions are also logged as "reject:label".
     */
    public final void rejectSale(PdaSaleData pdaSaleData, Sale sendOrder, long version, String message) {
        String dmTranId = sendOrder.getTranId();
        ActionResult result = resolveAction(dmTranId,
                ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), dmTranId), true);
        if (message != null && result.action != ResultKeys.SaleAction.RETRY_READ_ERROR) {
            App.getInstance();
            DataLogDataSource dataLog = DataLogDataSource.getInstance();
            dataLog.insertRemoveInCloud(pdaSaleData.getSale(), version);
        }
        ack(pdaSaleData, dmTranId, result, null);
        if (result.action != null
                && result.action != ResultKeys.SaleAction.PUSH_POS_SALE
                && result.action != ResultKeys.SaleAction.REMOVE_IN_CLOUD
                && result.action != ResultKeys.SaleAction.RETRY_READ_ERROR) {
            AnalyticsLogger.logTranAndReason("POS_PDANET_ACK",
                    dmTranId, "reject:" + result.action.getLabel());
        }
    }

    // Read errors (neither existing nor new sale confirmed) are retried a bounded number of times;
    // business rejects (HAVE_VOUCHER etc.) are dead-lettered and acknowledged.
    public final void updateSaleO2o(PdaSaleData pdaSaleData) {
        // revLocal 0 marks a request for a sale the sender had no version of; any other value is
        // treated as an existing sale.
        Sale updateSale = pdaSaleData.getSale();
        long version = updateSale.getRevLocal();
        String dmTranId = updateSale.getTranId();
        String tableOrderNo = updateSale.getOrderNo();
        String dmKey = ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), updateSale.getTranId());

        SaleKind status;
        String existingTicket = null;
        if (version == 0) {
            boolean isExist = saleRepository.saleExists(dmTranId);
            // isSaleMissing is asked only when the sale is not found, so a request counts as new
            // only when absence is confirmed.
            boolean newSale = !isExist && saleRepository.isSaleMissing(dmTranId);
            if (isExist) {
                status = SaleKind.EXISTING_SALE;
            } else if (newSale) {
                status = SaleKind.NEW_SALE;
            } else {
                // Neither confirmed: read error, bounded retry.
                int errorCount = rev0ErrorCounter.countKey(dmKey);
                // Once the counter reports 3 or more for this key, the request is dropped; lower
                // counts retry.
                if (errorCount >= 3) {
                    status = SaleKind.DROP_READ_ERROR;
                } else {
                    status = SaleKind.RETRY_READ_ERROR;
                }
            }
        } else {
            status = SaleKind.EXISTING_SALE;
        }
        // Any outcome other than another retry resets the counter.
        if (status != SaleKind.RETRY_READ_ERROR) {
            rev0ErrorCounter.reset();
        }
        // For an existing sale where the request carries no order number, the local sale's number
        // is read now and re-applied further down.
        if (version == 0 && status == SaleKind.EXISTING_SALE
                && (tableOrderNo == null || tableOrderNo.isEmpty())) {
            Sale localSale = saleRepository.findSale(dmTranId);
            if (localSale != null) {
                existingTicket = localSale.getOrderNo();
            }
        }

        // Logging is deduplicated by reason and tran id, so a request retried many times logs its
        // reason once.
        if (version == 0) {
            String mergeReason = status == SaleKind.EXISTING_SALE ? "existing"
                    : status == SaleKind.RETRY_READ_ERROR ? "read_error"
                    : status == SaleKind.DROP_READ_ERROR ? "read_error_drop" : null;
            if (mergeReason != null) {
                String key = mergeReason + "|" + dmTranId;
                if (!key.equals(lastO2oKey)) {
                    lastO2oKey = key;
                    AnalyticsLogger.logTranAndReason("POS_PDANET_O2O_REV0", dmTranId, mergeReason);
                }
            }
        }

        DecisionResult decision = new DecisionResult(status, existingTicket);

        // A retry leaves the item at the head: reloadQueue restores the persisted queue and runs
        // again in 5 s.
        if (decision.status == SaleKind.RETRY_READ_ERROR) {
            saveError("o2o rev0 read error, " + updateSale.getTranId());
            reloadQueue();
            return;
        }

        // Gives up on a version 0 order whose read error keeps repeating.
        if (decision.status == SaleKind.DROP_READ_ERROR) {
            saveError("o2o rev0 read error drop, " + updateSale.getTranId());
            String dropTranId = updateSale.getTranId();
            // With a null key, resolveAction cannot return RETRY_READ_ERROR, so this ack always
            // dequeues the item.
            ActionResult dropRes = resolveAction(dropTranId, null, false);
            App.getInstance();
            DataLogDataSource dataLog = DataLogDataSource.getInstance();
            dataLog.insertRemoveInCloud(updateSale, version);
            AnalyticsLogger.logTranAndReason("POS_PDANET_DEAD_LETTER", dropTranId,
                    KeyComposer.compose(pdaSaleData.getCommand(), "rev0_read_error", dropRes.action.getLabel()));
            notifyO2oRejected(updateSale.getTableNameOrEmpty(), dropTranId, pdaSaleData.getSaleChange(), true);
            ack(pdaSaleData, dropTranId, dropRes, null);
            return;
        }
        // A confirmed new sale gets the OTS type, start and end times set to now, a fresh sale
        // code, and an empty detail list, so only the request's changed lines are written.
        if (decision.status == SaleKind.NEW_SALE) {
            updateSale.setSaleType("OTS");
            Calendar caTime = Calendar.getInstance();
            updateSale.setStartHour(caTime.get(Calendar.HOUR_OF_DAY));
            updateSale.setStartMinute(caTime.get(Calendar.MINUTE));
            updateSale.setEndHour(caTime.get(Calendar.HOUR_OF_DAY));
            updateSale.setEndMinute(caTime.get(Calendar.MINUTE));

            SaleIdUtil.assignSaleCode(updateSale, false);

            updateSale.getSaleDetails().clear();
        }

        // Re-apply the order number found at decision time when the sale still has none.
        String orderNo = updateSale.getOrderNo();
        if (version == 0 && decision.status == SaleKind.EXISTING_SALE
                && (orderNo == null || orderNo.isEmpty())
                && decision.existingTicket != null && !decision.existingTicket.isEmpty()) {
            updateSale.setOrderNo(decision.existingTicket);
        }

        updateSale.setUpdatedAt(UniqueTimestampGenerator.nextTimestamp());
        // The source code is fixed for every O2O write.
        updateSale.setSourceDeli("10000216");

        SalePosUtil.applyPdaNetInfo(pdaSaleData, updateSale);

        DeviceUser deviceUser = pdaSaleData.getUserClient();

        updateSale.setDeviceCode(deviceUser.getDeviceCode());
        updateSale.setEmployeeName(deviceUser.getEmployeeName());
        updateSale.setEmployeeId(deviceUser.getEmployeeId());

        // Existing lines are indexed by item id; a later line with the same id replaces an earlier
        // one in the map.
        HashMap<String, SaleDetail2> codeItems = new HashMap<>();
        for (SaleDetail2 item : updateSale.getSaleDetails()) {
            codeItems.put(item.getItemIdOrEmpty(), item);
            item.getItemIdOrEmpty();
        }

        ArrayList<SaleDetail2> newItems = pdaSaleData.getSaleChange();
        ArrayList<SaleDetail2> newItems2 = new ArrayList<>();
        SaleCartManager cart = new SaleCartManager(updateSale);

        // If any incoming line's item id is already on the sale, the request is finished without
        // writing any line.
        for(SaleDetail2 item: newItems) {
            SaleDetail2 itemTmp = codeItems.get(item.getItemIdOrEmpty());
            if (itemTmp != null) {
                finish(pdaSaleData);
                return;
            }
            // Restricted lines are skipped silently and never added or printed.
            if (SalePosUtil.isItemRestricted(updateSale, item)) {
                continue;
            }

            item.setTranId(updateSale.getTranId());
            SalePosUtil.applyItemDefaults(item, false);
            SalePosUtil.applyPriceLevel(item, updateSale.getSourceDeliveryCode());

            // The cart's block reason is checked before each line. The five listed reasons
            // dead-letter the request with a remove-in-cloud log and an ack; any other reason
            // retries through reloadQueue.
            String rejectReason = cart.getBlockReason();

            if (rejectReason != null) {
                try { AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", rejectReason); }
                catch (Exception e) { e.getMessage(); }
                saveError("o2o reject " + rejectReason + ", " + updateSale.getTranId());
                if ("HAVE_VOUCHER".equals(rejectReason)
                        || "CART_LOCKED".equals(rejectReason)
                        || "ADD_REJECTED".equals(rejectReason)
                        || "SALE_CLOSED".equals(rejectReason)
                        || "SPLIT_EMPTY".equals(rejectReason)) {
                    String rejectTranId = updateSale.getTranId();
                    String rejectKey = ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), rejectTranId);
                    ActionResult rejectRes = resolveAction(rejectTranId, rejectKey, true);
                    // A read error from the local store means the request is retried instead of
                    // dead-lettered.
                    if (rejectRes.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
                        ack(pdaSaleData, rejectTranId, rejectRes, null);
                    } else {
                        App.getInstance();
                        DataLogDataSource dataLog = DataLogDataSource.getInstance();
                        "o2o ".concat(rejectReason);
                        dataLog.insertRemoveInCloud(updateSale, version);

                        AnalyticsLogger.logTranAndReason("POS_PDANET_DEAD_LETTER",
                                rejectTranId, KeyComposer.compose(pdaSaleData.getCommand(), rejectReason, rejectRes.action.getLabel()));
                        // Only a voucher block raises the user notification.
                        if ("HAVE_VOUCHER".equals(rejectReason)) {
                            notifyO2oRejected(updateSale.getTableNameOrEmpty(), rejectTranId, pdaSaleData.getSaleChange(), false);
                        }

                        ack(pdaSaleData, rejectTranId, rejectRes, null);
                    }
                } else {
                    reloadQueue();
                }
                return;
            }
            cart.addItemChecked(item);
            newItems2.add(item);
        }
        updateSale.setUpdatedAt(UniqueTimestampGenerator.nextTimestamp());
        // -1 signals a failed local write, so nothing is locked, printed or synced, and the
        // request retries.
        long updatedRows = saleRepository.insertSaleServer(updateSale);
        if (updatedRows == -1) {
            saveError("insert sale o2o false " + updateSale.getTranId());
            reloadQueue();
            return;
        }
        TableLockUtil.createTableLock(pdaSaleData.getSale(), pdaSaleData.getUserClient(), true);
        saveRequestRecord(pdaSaleData);
        SynService.startIncloudSync(0, 1, updateSale.getTranId());
        String note = updateSale.getExtraData().getNote();
        // The suffix is added only around printing and the previous note restored afterwards; the
        // sale was saved before this, so the stored note does not carry it.
        updateSale.getExtraData().setNote(updateSale.getExtraData().getNote() + " [Action Internet]");
        SaleChangeUtil.printTableOrder(newItems2, updateSale, pdaSaleData.isPrintLabelEnabled(), pdaSaleData.getPrinterList(), pdaSaleData.getUserClient());
        updateSale.getExtraData().setNote(note);

        TableLockUtil.clearLockOnRemote(pdaSaleData.getUserClient().getDeviceCode());
        finish(pdaSaleData);
    }

    /**
     * Pays the order through PayOrderManager. If payment throws but the manager reports the sale
     * paid, the request counts as successful and the error is reported; otherwise the exception
     * goes to handleCrash. After success, recording, printing and sync each catch their own
     * errors, so the item is finished once. An unsuccessful payment retries after 5 s.
     */
    public final void payOrder(PdaSaleData pdaSaleData) {
        PayOrderManager payManager = new PayOrderManager(App.getInstance());
        Sale updatedSale = pdaSaleData.getSale();
        SaleIdUtil.assignSaleCode(updatedSale, true);
        boolean success;
        try {
            success = payManager.payOrder(pdaSaleData.getSale());
        } catch (RuntimeException e) {
            if (!payManager.isPaid()) throw e;
            reportPayWriteError(pdaSaleData, PAY_TAG, e);
            success = true;
        }
        if (success) {
            try { saveRequestRecord(pdaSaleData); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, SESSION_TAG, e);
            }
            try { SaleChangeUtil.printTableOrder(pdaSaleData.getSaleChange(), pdaSaleData.getSale(), pdaSaleData.isPrintLabelEnabled(), pdaSaleData.getPrinterList(), pdaSaleData.getUserClient()); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, PRINT_TAG, e);
            }
            finish(pdaSaleData);
            try { SynService.startIncloudSync(1,1, pdaSaleData.getSale().getTranId()); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, BROADCAST_TAG, e);
            }
        } else {
            String tranId = updatedSale != null ? updatedSale.getTranId() : "Sale null";
            saveError("error pay sale " + tranId);
            reloadQueue();
        }
    }

    /**
     * Creates the bill for a reconciliation request. A failed bill is logged, recorded and
     * dequeued without an ack, and the task queue still advances; a created bill finishes the item
     * and starts a cloud sync.
     */
    public final void reconCreateBill(PdaSaleData pdaSaleData) {
        Sale updatedSale = pdaSaleData.getSale();
        BillCreator.BillResult result = updatedSale == null ? null : BillCreator.createBill(updatedSale);

        if (result == null || ! result.succeeded) {
            String message = result == null ? "no sale data" : result.message;
            String tranId = updatedSale != null ? updatedSale.getTranId() : "Sale null";
            saveError("recon bill reject " + message + ", " + tranId);
            saveRequestRecord(pdaSaleData);
            removeFromQueue(pdaSaleData);
            taskQueue.processNextSale();
            return;
        }

        saveRequestRecord(pdaSaleData);
        finish(pdaSaleData);
        SynService.startIncloudSync(1,1, updatedSale.getTranId());
    }

    /**
     * Chooses what to tell the sender about a sale that could not be applied normally. The checks
     * run in order: no tran id, not in server mode, local sale found (empty sale skipped,
     * otherwise pushed back), confirmed missing (remove in cloud only with pushOnMissing), and
     * otherwise a read error. For example, in server mode with tran "T1" neither found nor
     * confirmed missing and a key given, the first two calls retry and later ones drop once the
     * counter reaches 3. Without a key, an unreadable sale drops at once.
     */
    public final ActionResult resolveAction(String tranId, String dmKey, boolean pushOnMissing) {
        boolean hasTranId = !TextUtils.isEmpty(tranId);
        boolean serverMode = App.getInstance().getPosConfig().getSettings().isDeviceTypeOne();
        Sale localSale = null;
        boolean localSaleMissing = hasTranId && serverMode;
        if (localSaleMissing) {
            localSale = saleRepository.getSaleById(tranId);
            localSaleMissing = localSale == null
                    && saleRepository.isSaleMissing(tranId);
        }
        boolean dmChecked = dmKey != null;
        boolean readError = hasTranId && serverMode && localSale == null
                && !localSaleMissing && dmChecked;
        int errorCount = readError ? readErrorCounter.countKey(dmKey) : 0;

        boolean pushVarlid = localSale != null;
        // hasOrder is true when the local sale exists but has no items.
        boolean hasOrder = pushVarlid && !localSale.hasItems();

        ResultKeys.SaleAction action;
        if (!hasTranId) {
            action = ResultKeys.SaleAction.SKIP_NO_TRAN;
        } else if (!serverMode) {
            action = ResultKeys.SaleAction.SKIP_NOT_SERVER;
        } else if (pushVarlid) {
            if (hasOrder) {
                action = ResultKeys.SaleAction.SKIP_EMPTY_SALE;
            } else {
                action = ResultKeys.SaleAction.PUSH_POS_SALE;
            }
        } else if (localSaleMissing) {
            if (pushOnMissing) {
                action = ResultKeys.SaleAction.REMOVE_IN_CLOUD;
            } else {
                action = ResultKeys.SaleAction.SKIP_NO_REMOVE;
            }
        } else if (readError && errorCount < 3) {
            action = ResultKeys.SaleAction.RETRY_READ_ERROR;
        } else {
            action = ResultKeys.SaleAction.DROP_READ_ERROR;
        }

        // The per-key counter is reset after any keyed outcome other than a retry, so only
        // consecutive read errors add up.
        if (dmChecked && action != ResultKeys.SaleAction.RETRY_READ_ERROR) {
            readErrorCounter.reset();
        }
        return new ActionResult(action, action == ResultKeys.SaleAction.PUSH_POS_SALE ? localSale : null);
    }

    /**
     * Removes by equals and persists the queue and its size right away, so the removal survives
     * reloadQueue and restarts.
     */
    public final void removeFromQueue(PdaSaleData pdaSaleData) {
        pdaSaleDataArrayList.remove(pdaSaleData);
        prefStore.putString(SALE_PROCESS_KEY, App.getInstance().getGson().toJson(this.pdaSaleDataArrayList));
        prefStore.putInt(pdaSaleDataArrayList.size(), SIZE_PROCESS_KEY);
    }

    /**
     * Discards in-memory changes by reparsing the saved queue, so the head item is tried again in
     * 5 s.
     */
    public final void reloadQueue() {
        pdaSaleDataArrayList = PdaSaleData.parseList(prefStore.getString(SALE_PROCESS_KEY, ""));
        scheduleProcess(5000L);
    }

    // Schedules the next run at the earliest pending wake time; the delay is clamped at 0 and
    // saturated on overflow.
    public final void scheduleProcess(long delay) {
        long earliest = nextWakeTime;
        long candidate = SystemClock.uptimeMillis();
        long safeDelay = Math.max(0L, delay);
        // For example, with a run already due at uptime 1000 and now at 500, a 50 ms delay targets
        // 550 and replaces it, while a 5000 ms delay targets 5500 and keeps 1000.
        long target = safeDelay <= Long.MAX_VALUE - candidate ? candidate + safeDelay : Long.MAX_VALUE;
        if (earliest <= 0 || earliest >= target) {
            earliest = target;
        }
        // Removing before posting leaves at most one pending run.
        mainHandler.removeCallbacks(processRunnable);
        nextWakeTime = earliest;
        mainHandler.postAtTime(processRunnable, earliest);
    }

    /**
     * Stores the last processing error for diagnostics; finish and a successful ack clear it with
     * "".
     */
    public final void saveError(String error){
        prefStore.putString(ERROR_SALE_PROCESS_KEY, error);
    }

    /**
     * Splits lines from the paid-from sale into a new sale. A split with negative items is
     * rejected without a data log. The new sale gets a fresh code and is stripped of deposit data,
     * promotion, vouchers and merge ids before both sales are written together. A failed write is
     * logged and retried; success logs both tables, locks, records, finishes and syncs both sales.
     */
    public final void splitSale(PdaSaleData pdaSale) {
        Sale payOrderSale = pdaSale.getSale();
        Sale splitOrderSale = pdaSale.getSaleLogic();

        if (!SalePosUtil.hasNoNegativeItems(payOrderSale, splitOrderSale)) {
            rejectSale(pdaSale, payOrderSale, 0L, NO_REJECT_MESSAGE);
            return;
        }

        // The request's sale is merged with the server cache copy before writing, so fields kept
        // only locally are carried over.
        SaleIdUtil.mergeSale(payOrderSale, PosHelper.serverSaleCache().getOrLoadSale(payOrderSale.getTranId()), false);

        splitOrderSale.setOrderNo("");
        SaleIdUtil.assignSaleCode(splitOrderSale, false);

        SaleData splitOrderSaleData = splitOrderSale.getExtraData();
        splitOrderSaleData.resetSaleData();
        splitOrderSaleData.setPromoInSale(null);
        splitOrderSale.clearVouchers();
        splitOrderSale.clearMergeTableId();

        try {
            saleRepository.splitSale(payOrderSale, splitOrderSale, payOrderSale.getSaleDetails().size(), splitOrderSale.getSaleDetails().size());
        } catch (OrderChangeException e) {
            e.getDetail();
            String errorCode = e.getErrorCode();
            AnalyticsLogger.logReasonEvent("POS_SPLIT_BILL_FAIL", errorCode);
            saveError("splitSaleInLocalServer error " + e.getDetail() + ",  " + payOrderSale.getTranId());
            reloadQueue();
            return;
        }

        // Copies of the moved lines feed the table logs, so both logs list the same moved lines.
        ArrayList<SaleDetail2> movedItemsLog = new ArrayList<>();
        for (SaleDetail2 item : splitOrderSale.getSaleDetails()) {
            movedItemsLog.add(ConverUtil.copyDetailWithToppings(item));
        }

        Sale pdaSplitOrderSale = Sale.copy(splitOrderSale);
        pdaSplitOrderSale.setSaleItems(movedItemsLog);
        final String logNew = App.getInstance().getStringRes(R.string.split_order_new)
                .replace("#tranid", payOrderSale.getTranId())
                .replace("#table", payOrderSale.getTableNameOrEmpty())
                + " [Action Internet]";
        SaleChangeUtil.splitOrderToTable(pdaSplitOrderSale, pdaSale.getUserClient(), logNew);
        final String logContent = App.getInstance().getStringRes(R.string.split_order_lost)
                .replace("#tranid", splitOrderSale.getTranId())
                .replace("#table", splitOrderSale.getTableNameOrEmpty())
                + " [Action Internet]";
        Sale pdaPayOrderSale = Sale.copy(payOrderSale);
        pdaPayOrderSale.setSaleItems(movedItemsLog);

        SaleChangeUtil.splitNegatedOrderToTable(pdaPayOrderSale, pdaSale.getUserClient(), logContent);
        TableLockUtil.createTableLock(pdaPayOrderSale, pdaSale.getUserClient(), true);
        TableLockUtil.clearLockOnRemote(pdaSale.getUserClient().getDeviceCode());

        OrderSaleBusiness.splitOrder(splitOrderSale);
        saveRequestRecord(pdaSale);
        finish(pdaSale);
        SynService.startIncloudSync(0, 0, payOrderSale.getTranId());
        SynService.startIncloudSync(0, 1, splitOrderSale.getTranId());
        AnalyticsLogger.logEvent("POS_SPLIT_BILL", "channel", "net");
    }

    /**
     * Writes a cloud sale locally and syncs it. On success the item is dequeued without an ack and
     * the next run is scheduled in 50 ms; a failed write retries.
     */
    public final void syncSaleFromCloud(PdaSaleData pdaSaleData) {
        if (saleRepository.insertSaleServer(pdaSaleData.getSale()) == -1L) {
            Sale sale = pdaSaleData.getSale();
            saveError("synSaleFromCloud " + (sale != null ? sale.getTranId() : "Sale null"));
            reloadQueue();
            return;
        }
        SynService.startIncloudSync(0, 1, pdaSaleData.getSale().getTranId());
        removeFromQueue(pdaSaleData);
        scheduleProcess(50L);
    }

    /**
     * Applies an item update from a PDA to the local sale. It rejects stale versions, restricted
     * removals from the PDA app, sales without a table and totals over 2E9, and otherwise merges,
     * saves, locks, prints and syncs. For example, local version 5 with a received version 3 is
     * rejected, while a received version 0 is never treated as stale.
     */
    public final void updateSale(PdaSaleData pdaSale) {
        Sale receivedSale = pdaSale.getSale();
        Sale localSale = saleRepository.findSale(receivedSale.getTranId());
        long logicCurrentVersion = localSale != null ? localSale.getRevLocal() : receivedSale.getRevLocal();
        if (localSale != null
                && receivedSale.getRevLocal() != 0
                && receivedSale.getRevLocal() < localSale.getRevLocal()) {
            rejectSale(pdaSale, receivedSale, logicCurrentVersion, "");
            return;
        }
        if (pdaSale.getUserClient().isFabiPdaApp() && PermissionUtil.hasRestrictedNegativeItem(receivedSale, pdaSale.getSaleChange())) {
            rejectSale(pdaSale, receivedSale, logicCurrentVersion, App.getInstance().getStringRes(R.string.item_not_remote_after_print));
            return;
        }
        if (TextUtils.isEmpty(receivedSale.getTableId())) {
            rejectSale(pdaSale, receivedSale, logicCurrentVersion, "Not table id, reject");
            return;
        }
        if (receivedSale.getTotalAmount() > 2E09) {
            String rejectReason = "Amount max!!";
            rejectSale(pdaSale, receivedSale, localSale != null ? localSale.getRevLocal() : receivedSale.getRevLocal(), rejectReason);
            return;
        }

        DeviceUser deviceUser = pdaSale.getUserClient();
        receivedSale.setDeviceCode(deviceUser.getDeviceCode());
        receivedSale.setEmployeeId(deviceUser.getEmployeeId());
        receivedSale.setEmployeeName(deviceUser.getEmployeeName());

        // The received sale is merged with the local copy before grouping and item sync.
        SaleIdUtil.mergeSale(receivedSale, localSale, false);
        BaseController.checkneedGroupSale(receivedSale, pdaSale.getSaleChange());
        if (pdaSale.getUserClient().isFabiPdaApp()) {
            BaseController.groupSaleInCart(receivedSale, pdaSale.getSaleChange());
        }

        SalePosUtil.syncSaleItems(receivedSale, pdaSale.getUserClient().isFabiApp(), pdaSale.getUserClient(), localSale, pdaSale.getSaleChange());

        SalePosUtil.applyPdaNetInfo(pdaSale, receivedSale);

        receivedSale.setLastRevLocal(receivedSale.getRevLocal());
        receivedSale.setUpdatedAt(UniqueTimestampGenerator.nextTimestamp());

        // Totals are recalculated only when the request carries changed lines.
        if (pdaSale.getSaleChange() != null && !pdaSale.getSaleChange().isEmpty()) {
            receivedSale.recalculateAll();
        }

        int itemServiceMode = ItemServiceJobs.NONE;
        if (App.getInstance().getPosConfig().getSettings().isEnableServiceItem()) {
            ItemServiceBusiness.adjustItemTimes(receivedSale, null, false, "PDA_NET");
        }
        // A failed write retries through reloadQueue, and nothing after it runs.
        long updatedRows = saleRepository.insertSaleServer(receivedSale);
        if (updatedRows == -1) {
            saveError("updateSale error " + receivedSale.getTranId());
            reloadQueue();
            return;
        }

        TableLockUtil.createTableLock(pdaSale.getSale(), pdaSale.getUserClient(), true);
        TableLockUtil.clearLockOnRemote(pdaSale.getUserClient().getDeviceCode());
        saveRequestRecord(pdaSale);

        DeviceUser currentDevice = pdaSale.getUserClient();
        // A table change is detected against the stored sale. If the sender kept the old table
        // name, the new table's name is looked up; the old sale is resent and the move logged.
        if (localSale != null && !TextUtils.isEmpty(localSale.getTableId())
                && receivedSale.hasTable()
                && localSale.hasTable()
                && !localSale.getTableId().equals(receivedSale.getTableId())) {

            if (TextUtils.equals(localSale.getTableNameOrEmpty(), receivedSale.getTableNameOrEmpty())) {
                TableDao tableDb = TableDao.getInstance(App.getInstance());
                DiningTable nextTable = tableDb.getTableById(receivedSale.getTableId());
                if (nextTable != null && !TextUtils.isEmpty(nextTable.getTableName())) {
                    receivedSale.setTableName(nextTable.getTableName());
                }
            }

            final String logContent = App.getInstance().getStringRes(R.string.move_from)
                    + " " + localSale.getTableNameOrEmpty() + " " + App.getInstance().getStringRes(R.string.to)
                    + " " + receivedSale.getTableNameOrEmpty();
            OrderSaleBusiness.resendOrder(localSale);
            OrderSaleBusiness.switchTableFromPda(receivedSale, currentDevice, logContent);
        }

        String logNote = receivedSale.getExtraData().getNote();
        // The suffix is added only for printing and removed again before finish.
        receivedSale.getExtraData().setNote(receivedSale.getExtraData().getNote() + " [Action Internet]");
        SaleChangeUtil.printTableOrder(pdaSale.getSaleChange(), receivedSale, pdaSale.isPrintLabelEnabled(), pdaSale.getPrinterList(), pdaSale.getUserClient());
        receivedSale.getExtraData().setNote(logNote);
        finish(pdaSale);
        SaleSyncUtils.removeSaleRecord(receivedSale);
        SynService.startIncloudSync(0, 1, receivedSale.getTranId());
    }

    /**
     * Applies a PDA voucher code to a copy of the sale. Only one voucher call is in flight at a
     * time; its slot is released by the callback or by the timeout runnable.
     */
    public final void applyVoucher(PdaSaleData pdaSale) {
        String pdaVoucherCode = pdaSale.getParam();
        Sale sale = pdaSale.getSale();
        String tranId = pdaSale.getSale().getTranId();
        // hasOrder is true only when the sale has items.
        boolean hasOrder = sale != null && sale.hasItems();
        String appliedCodes = sale == null ? null : sale.getVoucherCode();
        FailureReasons.FailureCause skip = null;
        if (!hasOrder) {
            skip = FailureReasons.FailureCause.NO_ORDER;
        } else if (pdaVoucherCode == null || pdaVoucherCode.isEmpty()) {
            skip = FailureReasons.FailureCause.EMPTY_CODE;
        } else if (appliedCodes != null && !appliedCodes.isEmpty()) {
            // Applied codes are compared whole after splitting on commas, so "B" matches "A,B" but
            // not "AB".
            for (String code : appliedCodes.split(",")) {
                if (pdaVoucherCode.equals(code)) {
                    skip = FailureReasons.FailureCause.ALREADY_APPLIED;
                    break;
                }
            }
        }
        // For a sale without items, the request is acked with remove-in-cloud allowed; on a
        // read-error retry, no message is sent.
        if (skip == FailureReasons.FailureCause.NO_ORDER) {
            ActionResult r = resolveAction(tranId, ResultKeys.joinKey(pdaSale.getCommand(), pdaSale.getSessionOrder(), tranId), true);
            ack(pdaSale, tranId, r, null);
            if (r.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
                return;
            }
            logVoucherEvent(tranId, FailureReasons.describe(skip, r.action.getLabel()));
            sendVoucherMessage(tranId, App.getInstance().getStringRes(R.string.cart_not_empty));
            return;
        }
        if (skip == FailureReasons.FailureCause.EMPTY_CODE) {
            finish(pdaSale);
            return;
        }
        if (skip == FailureReasons.FailureCause.ALREADY_APPLIED) {
            logVoucherEvent(tranId, FailureReasons.describe(skip, null));
            String msg = App.getInstance().getStringRes(R.string.voucher_exists);
            finish(pdaSale);
            sendVoucherMessage(tranId, msg);
            return;
        }

        Sale saleCopy;
        try {
            // The voucher check runs on a Gson round-trip copy, so the queued sale stays unchanged
            // if the check or its write fails. If copying fails, the original is used.
            Gson gson = App.getInstance().getGson();
            saleCopy = gson.fromJson(gson.toJson(sale), Sale.class);
        } catch (Exception e) {
            e.getMessage();
            saleCopy = null;
        }
        if (saleCopy == null) {
            logVoucherEvent(tranId, "copy_error");
        }
        Sale sendSale = saleCopy != null ? saleCopy : sale;

        // From here the item stays queued and processNext idles until the callback claims the slot
        // or the 45 s timeout takes it.
        long voucherSlot = voucherGuard.store(pdaSale);
        mainHandler.removeCallbacks(voucherTimeoutRunnable);
        mainHandler.postDelayed(voucherTimeoutRunnable, 45 * 1000L);

        PaymentCallback callback = new PaymentCallback(this, voucherSlot, tranId, pdaSale, sendSale, sale);
        VoucherBusiness voucherBusiness = new VoucherBusiness(null, sendSale, callback);
        voucherBusiness.skipConfirm();
        voucherBusiness.checkVoucher(pdaVoucherCode);
    }

    /**
     * Appends and persists at once, so the new item survives a reload or restart.
     */
    public final void addToQueue(PdaSaleData pdaSaleData) {
        pdaSaleDataArrayList.add(pdaSaleData);
        prefStore.putString(SALE_PROCESS_KEY, App.getInstance().getGson().toJson(this.pdaSaleDataArrayList));
        prefStore.putInt(pdaSaleDataArrayList.size(), SIZE_PROCESS_KEY);
    }

    /**
     * Settles a request according to its resolved action. A retry keeps it queued and runs again
     * in 5 s. PUSH_POS_SALE replaces its sale with the local one and a null command, and
     * REMOVE_IN_CLOUD turns it into a removal command with no lines; both are then pushed as acks.
     * Any other action dequeues it without an ack, records the session when a sender is known, and
     * pushes only the extra item.
     */
    public final void ack(PdaSaleData ackSale, String dmTranId, ActionResult result, PdaSaleData extraSaleData) {
        if (result.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
            saveError("pda ack read error " + dmTranId);
            reloadQueue();
            return;
        }

        if (result.action == ResultKeys.SaleAction.PUSH_POS_SALE) {
            Sale sale = result.sale;
            applySessionInfo(sale);
            ackSale.setSale(sale);
            ackSale.setCommand(null);
        } else if (result.action == ResultKeys.SaleAction.REMOVE_IN_CLOUD) {
            Sale sale = ackSale.getSale();
            if (sale == null) {
                sale = Sale.create();
                sale.setTranId(dmTranId);
                ackSale.setSale(sale);
            } else if (sale.getSaleDetails() != null) {
                sale.getSaleDetails().clear();
            }
            ackSale.setCommand("REMOVE_SALE_INCLOUD");
        } else {
            removeFromQueue(ackSale);
            if (ackSale.getUserClient() != null) {
                saveRequestRecord(ackSale);
            }
            saveError("pda ack " + result.action.getLabel() + " " + dmTranId);
            // pushAcks with no items still advances the task queue.
            pushAcks(null, extraSaleData);
            return;
        }

        removeFromQueue(ackSale);
        saveError("");
        pushAcks(ackSale, extraSaleData);
    }

    /**
     * Handles a request whose sale has no items as a delete, and any other request as an update.
     * If the local sale has lines and the request brings no changes or any positive quantity, the
     * delete is refused with a note and a toast. For example, local lines with only negative
     * changes go on to the delete; an empty local sale with a positive change just finishes.
     * Unreadable local details finish the request without a delete.
     */
    public final void processOrder(PdaSaleData pdaSaleData) {
        if (!pdaSaleData.getSale().hasItems()) {
            Sale saleUpdate = pdaSaleData.getSale();
            ArrayList<SaleDetail2> items = saleRepository.getSaleDetails(saleUpdate.getTranId());
            if (items != null) {
                items.toString();
                ArrayList<SaleDetail2> itemNews = pdaSaleData.getSaleChange();
                boolean hasNewItems = itemNews != null && !itemNews.isEmpty();
                boolean check = false;
                if (hasNewItems) {
                    for (SaleDetail2 item : itemNews) {
                        if (item.getQuantity() > 0) {
                            check = true;
                            break;
                        }
                    }
                }
                if ( ! items.isEmpty() ) {
                    if ( !hasNewItems || check ) {
                        String mess = App.getInstance().getStringRes(R.string.mess_pos_orderfail);
                        saleUpdate.setSaleNote(saleUpdate.getSaleNote() + mess);
                        AppEvents.postToastError(saleUpdate.getTableNameOrEmpty() + " - " +  saleUpdate.getOrderNo() + " : " +  mess);
                        saveRequestRecord(pdaSaleData);
                        finish(pdaSaleData);
                        return;
                    }
                } else if ( check ) {
                    saveRequestRecord(pdaSaleData);
                    finish(pdaSaleData);
                    return;
                }
                // A delete status other than 1 finishes the request without locking, printing or
                // syncing.
                if (saleRepository.deleteSaleReturnStatus(saleUpdate.getTranId()) != 1L) {
                    saveRequestRecord(pdaSaleData);
                    finish(pdaSaleData);
                    return;
                }
                TableLockUtil.createTableLock(pdaSaleData.getSale(), pdaSaleData.getUserClient(), true);
                TableLockUtil.clearLockOnRemote(pdaSaleData.getUserClient().getDeviceCode());
                SaleChangeUtil.printTableOrder(pdaSaleData.getSaleChange(), saleUpdate, pdaSaleData.isPrintLabelEnabled(), pdaSaleData.getPrinterList(), pdaSaleData.getUserClient());
                SynService.startIncloudSync(1,1, saleUpdate.getTranId());
            }
            saveRequestRecord(pdaSaleData);
            finish(pdaSaleData);
        } else {
            updateSale(pdaSaleData);
        }
    }

    /**
     * Cancels an EDC payment. The EDC session is opened with the resolved label, the request is
     * acked, and then the session is released; a read error only acks, which retries.
     */
    public final void cancelEdcPayment(PdaSaleData pdaSale) {
        String tranId = pdaSale.getSale().getTranId();
        ActionResult result = resolveAction(tranId, ResultKeys.joinKey(pdaSale.getCommand(), pdaSale.getSessionOrder(), tranId), true);
        if (result.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
            ack(pdaSale, tranId, result, null);
        } else {
            EdcSession idRef = PdaEdcGateway.send(pdaSale, result.action.getLabel());
            ack(pdaSale, tranId, result, null);
            PdaEdcGateway.release(idRef);
        }
    }

    /**
     * Same flow as the cancel, but it queries the EDC payment state.
     */
    public final void checkEdcPayment(PdaSaleData pdaSale) {
        String tranId = pdaSale.getSale().getTranId();
        ActionResult result = resolveAction(tranId, ResultKeys.joinKey(pdaSale.getCommand(), pdaSale.getSessionOrder(), tranId), true);
        if (result.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
            ack(pdaSale, tranId, result, null);
        } else {
            EdcSession idRef = PdaEdcGateway.query(pdaSale, result.action.getLabel());
            ack(pdaSale, tranId, result, null);
            PdaEdcGateway.release(idRef);
        }
    }

    /**
     * Same flow, but it submits the payment; on PUSH_POS_SALE the local sale is passed along.
     */
    public final void payEdc(PdaSaleData pdaSale) {
        String tranId = pdaSale.getSale().getTranId();
        ActionResult result = resolveAction(tranId, ResultKeys.joinKey(pdaSale.getCommand(), pdaSale.getSessionOrder(), tranId), true);
        if (result.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
            ack(pdaSale, tranId, result, null);
        } else {
            EdcSession idRef = PdaEdcGateway.submit(pdaSale, result.action.getLabel(), result.sale);
            ack(pdaSale, tranId, result, null);
            PdaEdcGateway.release(idRef);
        }
    }

    /**
     * Hands up to two items to the task queue and asks it to process its next sale even when both
     * are null.
     */
    public final void pushAcks(PdaSaleData newPdaSaleData, PdaSaleData pdaSaleDataInSnh) {
        if (newPdaSaleData != null) {
            taskQueue.enqueueSaleItem(newPdaSaleData);
        }
        if (pdaSaleDataInSnh != null) {
            taskQueue.enqueueSaleItem(pdaSaleDataInSnh);
        }
        taskQueue.processNextSale();
    }

    // Returns the queue shared with the socket handler.
    public final PdaSyncService getTaskQueue() {
        return taskQueue;
    }

    /**
     * Pulls created sales from the cloud, only on the server device type and only when both queues
     * are empty; otherwise it drains the task queue and records the sizes. With delay 0, a pull
     * within 30 s of the last one is skipped and the pull runnable reposted in 5 s. For example, a
     * pull 10 s after the last waits, while a nonzero delay skips this check.
     */
    public final void pullCloudSales(int delay) {
        if (!App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            return;
        }
        boolean queueEmpty = pdaSaleDataArrayList.isEmpty() && taskQueue.pendingSaleCount() <= 0;
        if (! queueEmpty) {
            if (taskQueue.pendingSaleCount() > 0) {
                taskQueue.processNextSale();
            }
            prefStore.putString(LAST_STOP_CALL_KEY, "sale cloud " + taskQueue.pendingSaleCount() + "/ sale syn" + pdaSaleDataArrayList.size());
            return;
        }

        long nowMs = SystemClock.elapsedRealtime();
        if (cloudFetching) return;
        long rateLimit = this.lastSyncTime;
        if (delay == 0 && rateLimit != 0L) {
            long delayMs = nowMs - rateLimit;
            if (delayMs >= 0L && delayMs < 30 * 1000L) {
                mainHandler.removeCallbacks(cloudPullRunnable);
                mainHandler.postDelayed(cloudPullRunnable, 5 * 1000L);
                prefStore.putString(LAST_STOP_CALL_KEY, "delay 30s " + DateUtils.currentDateTime());
                return;
            }
        }

        PdaOrderApi2 api = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        ApiRequest request = new ApiRequest();
        // The flag and timestamp are set before the request is sent; the load and fail callbacks
        // clear the flag.
        cloudFetching = true;
        this.lastSyncTime = nowMs;
        prefStore.putString(LAST_STOP_CALL_KEY, "");
        request.enqueue2(api.fetchPosSales(posConfig.getCompanyUid(), posConfig.getBrandUid(), posConfig.getStoreUid(), "CREATED"), new ResponseCallback(this, delay, 3), new PdanetRequestHandler(this));

    }

    /**
     * Moves every line of the other sale into the request's sale and writes both in one merge.
     * Cached deposit data and the other sale's extra data are merged in, and a backup is restored
     * if the merge fails. A SALE_CLOSED failure acks this sale and, when the other sale differs,
     * also acks it with its own resolved action. Other failures retry. On success both table logs
     * are written and both sales synced.
     */
    public final void mergeOrder(PdaSaleData pdaSaleData) {
        Sale sourceSale = pdaSaleData.getSale();
        Sale mergeOrderSale = pdaSaleData.getSaleLogic();
        if (mergeOrderSale == null) {
            finish(pdaSaleData);
            return;
        }

        SaleData sourceSaleData = sourceSale.getExtraData();
        SaleMemCache cache = PosHelper.serverSaleCache();

        Sale memSourceSale = cache.getCachedSale(sourceSale.getTranId());
        if (memSourceSale != null) {
            SaleData memSourceSaleData = memSourceSale.getExtraData();
            sourceSaleData.copyDepositFrom(memSourceSaleData);
        }

        // Backup of the request's extra data, taken after the deposit copy and before the merge,
        // so a failed merge keeps the deposit but drops the merged data.
        SaleData saleDataBk = new SaleData();
        saleDataBk.copyFrom(sourceSaleData);

        Sale memTargetSale = cache.getCachedSale(mergeOrderSale.getTranId());
        if (memTargetSale != null) {
            SaleData memTargetSaleData = memTargetSale.getExtraData();
            sourceSaleData.mergeFrom(memTargetSaleData);
        }

        sourceSaleData.setNote(sourceSaleData.getNote() + "Merge  (" + sourceSale.getTableNameOrEmpty()
                + " ,  " + mergeOrderSale.getTableNameOrEmpty() + ")\n");

        ArrayList<SaleDetail2> mergedItems = new ArrayList<>();
        SaleCartManager cart = new SaleCartManager(sourceSale);
        ArrayList<SaleDetail2> stagedItems = saleRepository.getSaleDetails(mergeOrderSale.getTranId());
        // Unreadable lines for the other sale retry the request instead of merging nothing.
        if (stagedItems == null) {
            saveError("read sale mergeOrder error " + mergeOrderSale.getTranId());
            reloadQueue();
            return;
        }
        stagedItems.size();
        ArrayList<SaleDetail2> mergedItemList = new ArrayList<>();
        try {
            String rejectReason = cart.getBlockReason();
            if (rejectReason != null) {
                throw new OrderChangeException(rejectReason,
                        OrderChangeException.describeMerge(sourceSale.getTranId(), mergeOrderSale.getTranId()));
            }
            int existingItemCount = sourceSale.getSaleDetails().size();
            for (SaleDetail2 item : stagedItems) {
                item.setTranId(sourceSale.getTranId());
                cart.addItemOrThrow(item);
                mergedItemList.add(item);
                mergedItems.add(ConverUtil.copyDetailWithToppings(item));
            }
            sourceSale.recalculateAll();
            sourceSale.getSaleDetails().size();

            // The expected line count after the merge is the existing count plus the moved lines,
            // for example 3 + 2 = 5.
            saleRepository.mergeSale(sourceSale, mergeOrderSale, existingItemCount + stagedItems.size());
        } catch (OrderChangeException e) {
            e.getDetail();
            String errorMsg = e.getErrorCode();
            try { AnalyticsLogger.logReasonEvent("POS_MERGE_BILL_FAIL", errorMsg); }
            catch (Exception s) { s.getMessage(); }
            sourceSale.setExtraData(saleDataBk);
            saveError("mergeSaleInLocalServer error " +  e.getDetail() + ", " + mergeOrderSale.getTranId());
            if ("SALE_CLOSED".equals(e.getErrorCode())) {
                String winnerTranId = sourceSale.getTranId();
                ActionResult winnerRes = resolveAction(winnerTranId, ResultKeys.joinKey(pdaSaleData.getCommand(), pdaSaleData.getSessionOrder(), winnerTranId), true);
                if (winnerRes.action == ResultKeys.SaleAction.RETRY_READ_ERROR) {
                    ack(pdaSaleData, winnerTranId, winnerRes, null);
                    return;
                }
                String sourceTranId = mergeOrderSale.getTranId();
                ActionResult sourceRes = (sourceTranId != null && sourceTranId.equals(winnerTranId))
                        ? null
                        : resolveAction(sourceTranId, null, true);
                ack(pdaSaleData, winnerTranId, winnerRes, sourceRes == null ? null : buildAckAction(sourceTranId, sourceRes));
                String winnerTag = winnerRes.action == null ? "none" : winnerRes.action.getLabel();
                String sourceTag = sourceRes == null || sourceRes.action == null ? "none" : sourceRes.action.getLabel();
                AnalyticsLogger.logTranAndReason("POS_PDANET_ACK", winnerTranId,
                        "merge_closed:" + winnerTag + "/" + sourceTag);
                return;
            }
            reloadQueue();
            return;
        }
        saveRequestRecord(pdaSaleData);

        Sale archiveTargetSale = Sale.copy(mergeOrderSale);
        archiveTargetSale.setSaleItems(mergedItems);
        final String logContent = App.getInstance().getStringRes(R.string.merge_oder_log_lost)
                        .replace("#tranid", sourceSale.getTranId())
                        .replace("#table", sourceSale.getTableNameOrEmpty())
                + " [Action Internet]";
        SaleChangeUtil.mergeNegatedOrderToTable(archiveTargetSale, pdaSaleData.getUserClient(), logContent);
        TableLockUtil.createTableLock(archiveTargetSale, pdaSaleData.getUserClient(), true);

        Sale archiveDestinationSale = Sale.copy(sourceSale);
        archiveDestinationSale.setSaleItems(mergedItemList);
        final String logDest = App.getInstance().getStringRes(R.string.merge_oder_log_add)
                        .replace("#tranid", mergeOrderSale.getTranId())
                        .replace("#table", mergeOrderSale.getTableNameOrEmpty())
                + " [Action Internet]";
        SaleChangeUtil.mergeOrderToTable(archiveDestinationSale, pdaSaleData.getUserClient(), logDest);
        finish(pdaSaleData);
        SynService.startIncloudSync(0, 0, sourceSale.getTranId());
        SynService.startIncloudSync(1, 1, mergeOrderSale.getTranId());
        AnalyticsLogger.logMergeBill("one", "net");

    }

    /**
     * Ends a request successfully: dequeues and persists, clears the error text, and pushes the
     * request itself as an ack.
     */
    public final void finish(PdaSaleData pdaSaleData) {
        removeFromQueue(pdaSaleData);
        saveError("");
        pushAcks(pdaSaleData, null);
    }

    /**
     * Handles a handler crash. The queue is reloaded from preferences. If the crashed item is
     * still at the head, the backoff is advanced and the next run scheduled by its delay; reports
     * are sent only when the backoff marks the crash retryable. If the item is gone, the backoff
     * for its key is cleared, the crash reported as "gone", and a run scheduled in 50 ms.
     */
    public final void handleCrash(PdaSaleData pdaSaleData, String dmKey, boolean precheck, RuntimeException t) {
        final String reasonKey = pdaSaleData == null ? null : pdaSaleData.getCommand();
        final String compositeKey = pdaSaleData == null ? null : pdaSaleData.getSale().getTranId();
        final String exType = t.getClass().getSimpleName();

        // While a voucher call is pending the crash is only reported; nothing is rescheduled.
        if (voucherGuard.isSet()) {
            String payload = StageBackoff.joinKey(reasonKey, exType, "crm_wait", 0);
            AnalyticsLogger.logTranAndReason("POS_PDA_NET_PROCESS_CRASH", compositeKey, payload);
            AnalyticsLogger.reportError(t);
            return;
        }

        ArrayList<PdaSaleData> parsed = PdaSaleData.parseList(prefStore.getString(SALE_PROCESS_KEY, ""));
        // A null parse result becomes an empty list, so processing never sees a null queue.
        pdaSaleDataArrayList = parsed != null ? parsed : new ArrayList<>();
        if (!pdaSaleDataArrayList.isEmpty()) {
            PdaSaleData pending = pdaSaleDataArrayList.get(0);
            String pendingKey = pending == null
                    ? ResultKeys.joinKey(null, null, null)
                    : ResultKeys.joinKey(pending.getCommand(), pending.getSessionOrder(), pending.getSale().getTranId());

            // dmKey comes from processNext and is never null here, because joinKey builds it even
            // from null parts.
            if (dmKey.equals(pendingKey)) {
                StageBackoff.StageResult sr = retryScheduler.nextStage(dmKey, SystemClock.uptimeMillis());
                String stage = precheck ? "precheck" : "process";
                String payload = StageBackoff.joinKey(reasonKey, exType, stage, sr.tries);
                saveError("crash " + payload + ", " + compositeKey);
                // Reported only when the backoff asks for it.
                if (sr.retryable) {
                    AnalyticsLogger.logTranAndReason("POS_PDA_NET_PROCESS_CRASH", compositeKey,
                            payload);
                    AnalyticsLogger.reportError(t);
                }
                scheduleProcess(sr.delayMs);
                return;
            }
        }

        retryScheduler.resetIfKey(dmKey);
        String payload = StageBackoff.joinKey(reasonKey, exType, "gone", 0);
        saveError("crash " + payload + ", " + compositeKey);
        AnalyticsLogger.logTranAndReason("POS_PDA_NET_PROCESS_CRASH", compositeKey, payload);
        AnalyticsLogger.reportError(t);
        scheduleProcess(50L);
    }

    /**
     * Tears down PdaNetOrderProcessor 's in-memory queue and persisted PDA-net state.
     */
    public final void reset() {
        prefStore.clearAll();
        pdaSaleDataArrayList.clear();
        readErrorCounter.reset();
        rev0ErrorCounter.reset();
        retryScheduler.reset();
        voucherGuard.clear();
        mainHandler.removeCallbacks(voucherTimeoutRunnable);
        taskQueue.clearQueues();
        // Removing every callback also drops pending runs, pulls and timeouts; zeroing
        // nextWakeTime lets the next scheduleProcess post immediately.
        mainHandler.removeCallbacksAndMessages(null);
        nextWakeTime = 0L;
    }

    /**
     * Pays a sale from PDA payment data against the local copy. Without payments the request is
     * finished at once. A sale missing locally is dequeued without an ack. Otherwise it finalizes
     * the sale, adds deposit payments, copies extra data and the VAT invoice, and pays with the
     * same committed-payment handling as payOrder.
     */
    public final void payByPda(PdaSaleData pdaSaleData) {
        if (pdaSaleData.getPayments() == null) {
            finish(pdaSaleData);
            return;
        }
        Sale updateSaleOld = pdaSaleData.getSale();
        Sale updateSale = saleRepository.getSaleById(updateSaleOld.getTranId());
        if (updateSale == null) {
            saveError("pay sale pda null " + updateSaleOld.getTranId());
            removeFromQueue(pdaSaleData);
            taskQueue.processNextSale();
            return;
        }
        BaseController.processPrinterPda(pdaSaleData, updateSale);

        boolean asPro = pdaSaleData.getUserClient().isFabiApp();

        SalePosUtil.finalizeSale(updateSale, pdaSaleData.getUserClient(), asPro);

        SalePayment.addDepositPayment(updateSale, new ArrayList<>(pdaSaleData.getPayments()));
        if (pdaSaleData.getSale() != null) {
            ConverUtil.copySaleData(updateSale, pdaSaleData.getSale().getExtraData());
            StoreConfig storeConfig = PosHelper.storeConfig();
            SaleVatInvoice saleVatInvoice = pdaSaleData.getSale().getExtraSale();
            if (saleVatInvoice != null) {
                // For the "SINVOICE" partner, the first stored reservation code is taken and set
                // on the invoice; with none left, the invoice goes without one.
                if ("SINVOICE".equals(storeConfig.getPartnerId())) {
                    ReservationCodeDao reservationCode = ReservationCodeDao.getInstance(App.getInstance());
                    DmRevisionItem revision = reservationCode.popFirst();
                    if (revision != null) {
                        saleVatInvoice.setReservationCode(revision.getCode());
                    }
                }
                updateSale.setExtraSale(saleVatInvoice);
            }
        }

        OrderSaleBusiness.applyPdaOrder(pdaSaleData, updateSale);

        Sale importOldSale = saleRepository.findSale(updateSale.getTranId());
        SaleIdUtil.mergeSale(updateSale, importOldSale, true);
        updateSale.getExtraData().setNote(updateSale.getExtraData().getNote() + " - PAY PDA INTERNET");
        PayOrderManager payManager = new PayOrderManager(App.getInstance());
        boolean payStatus;
        try {
            payStatus = payManager.processPayment(updateSale, null);
        } catch (RuntimeException e) {
            if (!payManager.isPaid()) throw e;
            reportPayWriteError(pdaSaleData, PAY_TAG, e);
            payStatus = true;
        }

        if (payStatus) {
            try { saveRequestRecord(pdaSaleData); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, SESSION_TAG, e);
            }
            // Printing passes an empty change list, since this request changes no lines.
            try { SaleChangeUtil.printTableOrder(new ArrayList<>(), updateSale, pdaSaleData.isPrintLabelEnabled(), pdaSaleData.getPrinterList(), pdaSaleData.getUserClient()); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, PRINT_TAG, e);
            }
            finish(pdaSaleData);
            try { SynService.startIncloudSync(1, 1, pdaSaleData.getSale().getTranId()); } catch (RuntimeException e) {
                reportPayWriteError(pdaSaleData, BROADCAST_TAG, e);
            }
        } else {
            saveError("pay sale pda error " + updateSale.getTranId());
            reloadQueue();
        }
    }

    /**
     * Returns true when the request was already settled here. A tran id in the removal cache turns
     * it into a removal command and finishes it, closing EDC sessions first for EDC payment and
     * check commands. An already recorded session is dequeued without an ack. A non-EDC, non-sync
     * request for a versioned sale that is missing locally and whose change count differs from its
     * line count is logged for removal at version 100 and turned into a removal. Anything else
     * returns false.
     */
    public final boolean isRemovedSale(PdaSaleData pdaSaleData) {
        TranIdRemoveCache tranIdRemoveCache = new TranIdRemoveCache();
        if (!TextUtils.isEmpty(pdaSaleData.getSale().getTranId()) && tranIdRemoveCache.getTime(pdaSaleData.getSale().getTranId()) > 0) {
            String action = pdaSaleData.getCommand();
            if ("PAYMENT_EDC".equals(action) || "PAYMENT_EDC_CHECK".equals(action)) {
                PdaEdcGateway.release(PdaEdcGateway.closeSale(pdaSaleData));
            }
            pdaSaleData.getSale().getSaleDetails().clear();
            pdaSaleData.setCommand("REMOVE_SALE_INCLOUD");
            finish(pdaSaleData);
            return true;
        }
        PrintRecordDao printRecordDao = PrintRecordDao.getInstance(App.getInstance());
        // An empty session order skips the duplicate check and goes to the missing-sale check.
        if (TextUtils.isEmpty(pdaSaleData.getSessionOrder()) || printRecordDao.checkPrinted(pdaSaleData.getSessionOrder()) != 1 ) {
            String action = pdaSaleData.getCommand();
            if (!"PAYMENT_EDC".equals(action)
                    && !"PAYMENT_EDC_CANCEL".equals(action)
                    && !"PAYMENT_EDC_CHECK".equals(action)
                    && !"SYN_SALE_CLOUD".equals(pdaSaleData.getCommand())) {
                if (pdaSaleData.getSale().getRevLocal() > 0
                        && saleRepository.findSale(pdaSaleData.getSale().getTranId()) == null
                        && pdaSaleData.getSaleChange().size() != pdaSaleData.getSale().getSaleDetails().size()) {
                    App.getInstance();
                    DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
                    dataLogDataSource.insertRemoveInCloud(pdaSaleData.getSale(), 100L);
                    AnalyticsLogger.logSaleNewError(pdaSaleData.getSale().getTranId());
                    pdaSaleData.getSale().getSaleDetails().clear();
                    pdaSaleData.setCommand("REMOVE_SALE_INCLOUD");
                    finish(pdaSaleData);
                    return true;
                }
            }
            return false;
        }
        removeFromQueue(pdaSaleData);
        taskQueue.processNextSale();
        return true;
    }

    /**
     * Prints a check for the sale and saves it. The parameter is either a plain action, which
     * prints on the request's first printer, or a query such as
     * "action=PRINT_TEMPRICE&printer=P1". The check count rises only under the store limit: limit
     * 0 means unlimited, and limit 3 with count 3 leaves it unchanged. After the write, a manual
     * print is sent unless the sale session auto trigger applies. A printer that is known but
     * unreachable gets its job queued as a task instead.
     */
    public final void printFoodCheck(PdaSaleData pdaSaleData) {
        String printKey = "";
        PrinterDevice2 device = pdaSaleData.getFirstPrinter();
        String callType;
        if (!pdaSaleData.getParam().contains("&")) {
            callType = pdaSaleData.getParam();
            if (device != null) {
                printKey = device.getDeviceId();
            }
        } else {
            LinkedHashMap<String, String> action = LocalWebSocketServer.parseQuery(pdaSaleData.getParam());
            callType = action.get("action");
            printKey = action.get("printer");
        }

        Sale sendOrder = pdaSaleData.getSale();

        StoreConfig storeConfig = PosHelper.storeConfig();

        SaleData saleData = sendOrder.getExtraData();

        DeviceUser deviceUser = pdaSaleData.getUserClient();
        sendOrder.setEmployeeName(deviceUser.getEmployeeName());
        sendOrder.setEmployeeId(deviceUser.getEmployeeId());
        sendOrder.setDeviceCode(deviceUser.getDeviceCode());
        SaleCalculator.accumulateTotals(sendOrder);

        // A sale with no table gets its start date set to now, and an unprinted sale gets its tran
        // date set to now.
        if (!sendOrder.hasTable()) {
            sendOrder.setStartDate(System.currentTimeMillis());
        }
        if (!sendOrder.isPrinted()) {
            sendOrder.setTranDate(System.currentTimeMillis());
        }
        if (storeConfig.getPrintLimit() <= 0 || storeConfig.getPrintLimit() > saleData.getCheckListCount()) {
            int printTime = saleData.getCheckListCount() + 1;
            saleData.setCheckListCount(printTime);
            saleData.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(callType) ? 1 : 0);
            sendOrder.setIsEdited(1);
        }
        pdaSaleData.getSale().setUpdatedAt(UniqueTimestampGenerator.nextTimestamp());

        // A failed write retries before any lock, print or log happens.
        long updatedRows = saleRepository.insertSaleServer(pdaSaleData.getSale());
        if (updatedRows == -1) {
            Sale sale = pdaSaleData.getSale();
            saveError("insert sale check false " + (sale != null ? sale.getTranId() : "Sale null"));
            reloadQueue();
            return;
        }

        TableLockUtil.createTableLock(pdaSaleData.getSale(), pdaSaleData.getUserClient(), true);
        TableLockUtil.clearLockOnRemote(pdaSaleData.getUserClient().getDeviceCode());


        SynService.startIncloudSync(0,0, pdaSaleData.getSale().getTranId());

        boolean isAuto =  SaleSessionAutoTrigger.canAutoTrigger(sendOrder, callType);
        if (!isAuto) {
            if (!TextUtils.isEmpty(printKey)) {
                PrinterDataSource printerDataSource = PrinterDataSource.getInstance(App.getInstance());
                PrinterDevice2 info = printerDataSource.getPrinterByDeviceId(printKey);
                PrintAction printAction = new PrintAction(sendOrder, callType);
                printAction.setPrinter(info);
                if (info != null && !info.isDeviceReachable()) {
                    LocalServerManager localServerManager = LocalServerManager.getInstance();
                    CrashTask task = new CrashTask(19, localServerManager, printAction);
                    TaskManager.getInstance().execute(task);
                } else {
                    App.getInstance();
                    SynService.printJob(printAction);
                }
            } else {
                PrintAction printAction = new PrintAction(sendOrder, callType);
                App.getInstance();
                SynService.printJob(printAction);
            }
        }


        App.getInstance();
        DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
        dataLogDataSource.insertPrintCheckList(sendOrder, callType);
        dataLogDataSource.insertSaleChangeAfterPrint(sendOrder, "PRINTED", callType);
        saveRequestRecord(pdaSaleData);
        finish(pdaSaleData);
        SaleSessionAutoTrigger.triggerSaleSession(sendOrder, callType);
    }

    /**
     * Classification of a version 0 O2O request, together with the local order number read when it
     * was classified.
     */
    public static final class DecisionResult {
        final SaleKind status;
        final String existingTicket;

        public DecisionResult(SaleKind status, String existingTicket) {
            this.status = status;
            this.existingTicket = existingTicket;
        }
    }

    /**
     * Resolved ack action; sale holds the local sale only for PUSH_POS_SALE and is null otherwise.
     */
    public static final class ActionResult {
        final ResultKeys.SaleAction action;
        final Sale sale;

        public ActionResult(ResultKeys.SaleAction action, Sale sale) {
            this.action = action;
            this.sale = sale;
        }
    }

}
