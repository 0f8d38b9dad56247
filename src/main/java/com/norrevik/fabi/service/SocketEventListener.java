/*
 * Reacts to one kind of socket event per instance. The index chosen at construction selects a
 * branch in call, which reads the first event argument, usually as JSON text. The result goes to
 * local databases, preferences, sync services, the default EventBus, a task pool, or the app
 * service's handler. Most branches skip their work when args is empty, and many catch and print
 * any exception so a bad payload stays inside the branch. State shared through these branches
 * includes the connection-state fields of SocketEventHandler and SocketEventHandler2, the TRANO
 * preferences, and the sale and log data sources.
 */
package com.norrevik.fabi.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemLogRemoteReporter;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.bussiness.kdscheck.KdsSocketHandler;
import com.norrevik.fabi.bussiness.orderchange.PrintOrderLog;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.bussiness.payment.job.QrJobRemote;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockFormatter;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockRemote;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugRemote;
import com.norrevik.fabi.bussiness.util.AppUpdateHandler;
import com.norrevik.fabi.bussiness.util.PerfLogger;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.pref.QrStaticOrderCache;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.deposit.ReservationEvent;
import com.norrevik.fabi.model.eventbus.ActionDataEvent;
import com.norrevik.fabi.model.eventbus.PaymentAlertEvent;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.service.localserver.LocalWebSocketServer;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.MaintenanceTask;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.PrefsHelper;

import app.account.UserSession;
import app.net.response.DmRevisionOtherResponse;
import app.config2.PrintAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import io.socket.emitter.Emitter;
import org.greenrobot.eventbus.EventBus;

/** Socket event listener; {@code index} selects which event this instance handles. */
public final class SocketEventListener implements Emitter.Listener {

    /**
     * Chosen once per instance. Values 0 to 28 select their own branch; 29 and any other value,
     * including negatives, run the delivery-trigger default branch.
     */
    public final int index;

    /**
     * The host argument is neither stored nor read. The index is fixed at 20, the in-store item
     * status branch.
     */
    public SocketEventListener(com.norrevik.fabi.service.pdanet.SocketEventHandler2 ignoredHost) {
        this.index = 20;
    }

    /**
     * The id is not range-checked, so an unknown value reaches the default branch.
     */
    public SocketEventListener(int listenerId) {
        this.index = listenerId;
    }

    @Override
    public void call(Object[] args) {
        final String OUT_OF_STOCK = com.norrevik.fabi.service.pdanet.SocketEventHandler2.OUT_OF_STOCK;
        switch (this.index) {
            case 0: {
                Object payload = args[0];
                // The state is set before the connection event is posted, so anything reacting to
                // the post reads the updated value.
                SocketEventHandler.connectState = 0;
                LocalServerClient.postConnectionEvent();
                return;
            }

            case 1: {
                Object payload = args.length > 0 ? args[0] : "";
                // Same steps as branch 0 but for SocketEventHandler2's state. An empty args array
                // is accepted here because the payload defaults to an empty string.
                com.norrevik.fabi.service.pdanet.SocketEventHandler2.connectionState = 0;
                LocalServerClient.postConnectionEvent();
                return;
            }

            case 2: {
                if (args.length > 0) {
                    // Any non-empty event reruns every backed-up sale; the payload itself is never
                    // read.
                    SaleBackupDataSource saleBackupSource = SaleBackupDataSource.getInstance(App.getInstance());
                    ArrayList saleList = saleBackupSource.getAll();
                    if (saleList != null) {
                        App.getInstance();
                        DataLogDataSource dataLogSource = DataLogDataSource.getInstance();
                        // A null list from getAll skips this insert, and nothing is logged in that
                        // case.
                        dataLogSource.insertSaleRerun(saleList);
                        saleList.size();
                    }
                }

                return;
            }

            case 3: {
                if (args.length > 0) {
                    // The record's data field must hold a decimal long. For example, data "1052"
                    // stores 1052 under TA_TRAN_NO in the TRANO preferences.
                    StoreDataRecord trano = StoreDataRecord.fromJson(args[0].toString());
                    PrefsHelper prefs = new PrefsHelper(App.getInstance(), "TRANO");
                    try {
                        // A non-numeric or null data value throws here; the exception is printed
                        // and the stored number keeps its previous value.
                        prefs.putLong("TA_TRAN_NO", Long.parseLong(trano.getData()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 4: {
                if (args.length != 0) {
                    Object first = args[0];
                    if (first != null) {
                        String json = first.toString();

                        try {
                            ReservationEvent event = App.getInstance().getGson()
                                    .fromJson(json, ReservationEvent.class);
                            // Events without a name are dropped here, so eventName is never null
                            // or empty in the switch below.
                            if (event == null || TextUtils.isEmpty(event.getEvent())) {
                                return;
                            }

                            Reservation res = event.getReservation();
                            // A missing reservation gives a null status, which fails the RECEIVED
                            // comparison without throwing.
                            Object status = res != null ? res.getStatus() : null;
                            String eventName = event.getEvent();

                            // The hash switch only narrows the candidates. The equals check inside
                            // decides, so another name with the same hash still does nothing.
                            switch (eventName.hashCode()) {
                                case 2141942691:
                                    // Acts only on a RESERVATION_CHANGE event whose status is
                                    // RECEIVED, and only while the app service exists. The task is
                                    // posted to that service's handler instead of being run inside
                                    // this callback.
                                    if (eventName.equals("RESERVATION_CHANGE") && "RECEIVED".equals(status) && App.getInstance().getFabiService() != null) {
                                        FabiParentService service = App.getInstance().getFabiService();
                                        service.handler.post(new FabiServiceTask(service, 0));
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            // Malformed JSON, or a Gson failure, ends up here and is only printed.
                            ex.printStackTrace();
                        }
                    }
                }

                return;
            }

            case 5: {
                if (args.length > 0) {
                    try {
                        StoreDataRecord record = StoreDataRecord.fromJson(args[0].toString());
                        if (record != null) {
                            // Only the record's data string is forwarded. A null record is
                            // skipped, and parse errors are printed.
                            ItemLogRemoteReporter.reportItemLog(record.getData());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 6: {
                if (args.length > 0) {
                    try {
                        StoreDataRecord record = StoreDataRecord.fromJson(args[0].toString());
                        if (record != null) {
                            // Follows the same pattern as branch 5, but sends the data string to
                            // the print log instead of the item log.
                            PrintOrderLog.sendPrintLog(record.getData());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 7: {
                String json = null;
                if (args.length > 0) {
                    Object first = args[0];
                    if (first != null) {
                        json = first.toString();
                    }
                }
                // A missing or null first argument is passed on as null, so the receiver decides
                // how to treat an absent payload.
                PerfLogger.onSocketCommand(json);
                return;
            }

            case 8: {
                String json = null;
                if (args.length > 0) {
                    Object first = args[0];
                    if (first != null) {
                        json = first.toString();
                    }
                }
                // A missing or null payload is passed on as null, as in branch 7.
                QrJobRemote.handleSocketCommand(json);
                return;
            }

            case 9: {
                String json = null;
                if (args.length > 0) {
                    Object first = args[0];
                    if (first != null) {
                        json = first.toString();
                    }
                }
                // A missing or null payload is passed on as null, as in branch 7.
                AppUpdateHandler.onSocketPayload(json);
                return;
            }

            case 10: {
                final String TAG = "PaymentLockRemote";
                String payload = null;
                // Payload stays null when args is empty or its first element is null. The steps
                // below handle that null without throwing.
                if (args.length > 0 && args[0] != null) {
                    payload = args[0].toString();
                }

                try {
                    // The raw payload is logged with 300 as the limit passed to truncate, so very
                    // long payloads do not fill the log.
                    Log.i(TAG, "payment_lock nhận: " + PaymentLockFormatter.truncate(300, payload));
                    // The duplicate check runs first. A payload that shouldSkip reports as already
                    // seen returns before the size check, parsing or any notification.
                    if (PaymentLockRemote.shouldSkip(payload)) {
                        Log.i(TAG, "bỏ qua: cùng payload trong 15s (2 socket)");
                        return;
                    }
                    // Payloads longer than 2000 characters are reported through TelegramNotifier
                    // with the PAYMENT_LOCK tag and then dropped. A 2001-character payload stops
                    // here; one of exactly 2000 goes on to parsing.
                    if (payload != null && payload.length() > 2000) {
                        String msg = "🔒 PAYMENT LOCK\nBỏ qua: payload dài " + payload.length() + " ký tự (> 2000)";
                        Log.i(TAG, PaymentLockFormatter.truncate(300, msg));
                        TelegramNotifier.sendLogWithCallback(msg, "PAYMENT_LOCK", TAG);
                        return;
                    }
                    // Parse errors are swallowed here, so an unreadable payload and a null record
                    // follow the same reporting path below.
                    StoreDataRecord record = null;
                    if (payload != null) {
                        try {
                            record = StoreDataRecord.fromJson(payload);
                        } catch (Exception ignored) {
                        }
                    }
                    // A null payload also lands here because it is never parsed. Only the first
                    // 200 characters, by the truncate limit, go into the message.
                    if (record == null) {
                        String msg = "🔒 PAYMENT LOCK\nBỏ qua: payload không đọc được: "
                                + PaymentLockFormatter.truncate(200, payload);
                        Log.i(TAG, PaymentLockFormatter.truncate(300, msg));
                        TelegramNotifier.sendLogWithCallback(msg, "PAYMENT_LOCK", TAG);
                        return;
                    }
                    final StoreDataRecord recFinal = record;
                    // The work is handed to the TaskManager pool as a DeferredOwnerTask built with
                    // the record and selector 14, so this callback returns without waiting for it.
                    TaskManager.getInstance().execute(new DeferredOwnerTask(recFinal, 14));
                } catch (Exception ex) {
                    // This outer catch covers failures in logging, duplicate checking,
                    // notification and task submission, and logs them under the PaymentLockRemote
                    // tag.
                    Log.e(TAG, "onSocket error", ex);
                }
                return;
            }

            case 11: {
                String json = null;
                PaymentTransaction2 trans = null;
                if (args.length > 0) {
                    try {
                        json = args[0].toString();
                        args[0].toString();
                        // Empty text skips parsing and leaves trans null, so no payment order sync
                        // starts.
                        if (!TextUtils.isEmpty(json)) {
                            trans = App.getInstance().getGson().fromJson(json, PaymentTransaction2.class);
                        }

                        if (trans != null) {
                            // The parsed transaction is handed to SynService to start the payment
                            // order sync; Gson failures are caught below and printed.
                            SynService.startPaymentOrderSync(trans);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 12: {
                String json = null;
                if (args.length > 0) {
                    try {
                        json = args[0].toString();
                        args[0].toString();
                        // The raw JSON is posted unparsed under the DIALOG_WAITING_POS action, so
                        // subscribers on the default EventBus receive the original string.
                        ActionDataEvent action = new ActionDataEvent("DIALOG_WAITING_POS");
                        action.setData(json);
                        EventBus.getDefault().post(action);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 13: {
                String json = null;
                PrintAction action = null;
                if (args.length > 0) {
                    try {
                        json = args[0].toString();
                        // Empty text leaves action null, and the sync request below is still
                        // called with that null.
                        if (!TextUtils.isEmpty(json)) {
                            action = App.getInstance().getGson().fromJson(json, PrintAction.class);
                        }

                        // This call runs even when no PrintAction was parsed.
                        SocketEventHandler2.handleSyncRequest(action);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 14: {
                // Branch 14 releases the lock an order holds.
                int length = args.length;
                if (args.length > 0) {
                    try {
                        PdaOrder order = App.getInstance().getGson().fromJson(args[0].toString(), PdaOrder.class);
                        // Only orders from another client device cause a release. An order from
                        // the host POS or from this device is ignored.
                        if (!order.isFromHostPos() && !order.isThisDevice()) {
                            // The release is keyed by the order's device code through the app's
                            // local server.
                            App.getInstance().getLocalServer().releaseByOwner(order.getDeviceCode());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 15: {
                // The event arguments are never read; each event simply starts sync 27.
                SynService.startSync27();
                return;
            }

            case 16: {
                String json = null;
                PdaSaleData saleData = null;
                if (args.length > 0) {
                    try {
                        json = args[0].toString();

                        try {
                            if (!TextUtils.isEmpty(json)) {
                                // Uses a new Gson instance instead of the app's shared one. A
                                // parse failure is printed and leaves saleData null.
                                saleData = new Gson().fromJson(json, PdaSaleData.class);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // When parsing failed, this line throws inside the outer try, so the
                        // reprint, log insert and analytics event are all skipped.
                        Sale sale = saleData.getSale();
                        // The reprint runs before the log insert, so if the reprint throws, no
                        // reprint log record is written.
                        SaleChangeUtil.reprintOrder(sale.getSaleDetails(), sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList());
                        App.getInstance();
                        DataLogDataSource dataLogSource = DataLogDataSource.getInstance();
                        dataLogSource.insertReprintOrder(sale, saleData.getUserClient(), saleData.getPrinterList());
                        // The analytics event marks the reprint as arriving through the net
                        // channel, and is sent only after both earlier steps succeed.
                        AnalyticsLogger.logEvent("POS_REPRINT_ORDER", "channel", "net");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 17: {
                // Cases 17 to 19 act only when PosHelper.isClientDevice() is true, and they ignore every failure
                // without logging.
                if (args.length > 0 && PosHelper.isClientDevice()) {
                    try {
                        String data = args[0].toString();
                        args[0].toString();
                        SocketMessage socket = App.getInstance().getGson().fromJson(data, SocketMessage.class);
                        // Uses the local-server API client named in full here, not the
                        // LocalServerClient imported at the top of the file.
                        com.norrevik.fabi.service.localserver.api.LocalServerClient.handleOutOfStock(socket);
                    } catch (Exception ignored) {
                    }
                }

                return;
            }

            case 18: {
                if (args.length > 0 && PosHelper.isClientDevice()) {
                    try {
                        String data = args[0].toString();
                        SocketMessage socket = App.getInstance().getGson().fromJson(data, SocketMessage.class);
                        String resourceId = socket.getParam();
                        // The message param carries a device id. Only the device whose configured
                        // id matches it acts, and a null local id never matches.
                        String currentId = App.getInstance().getPosConfig().getDeviceId();
                        // Maintenance task 3 is posted to the main looper, so it runs on the main
                        // thread instead of inside this callback.
                        if (currentId != null && currentId.equals(resourceId)) {
                            (new Handler(Looper.getMainLooper())).post(new MaintenanceTask(3));
                        }
                    } catch (Exception ignored) {
                    }
                }

                return;
            }

            case 19: {
                if (args.length > 0 && PosHelper.isClientDevice()) {
                    try {
                        // The whole first argument is parsed as an item list, with no
                        // SocketMessage wrapper as in branches 17 and 18.
                        ArrayList items = OutOfStockBussiness.parseItemList(args[0].toString());
                        QuantityItemBussiness itemBusiness = QuantityItemBussiness.getInstance();
                        // The parsed list goes to the shared QuantityItemBussiness instance
                        // through replaceFromList.
                        itemBusiness.replaceFromList(items);
                    } catch (Exception ignored) {
                    }
                }

                return;
            }

            case 20: {
                // Unlike most branches, nothing here is caught, so a parse, config or lookup
                // exception leaves call.
                if (args.length > 0) {
                    String data = args[0].toString();
                    args[0].toString();
                    SocketMessage socket = App.getInstance().getGson().fromJson(data, SocketMessage.class);
                    // Acts only when the store configuration allows changing items in store;
                    // otherwise the message is dropped after parsing.
                    if (App.getInstance().getPosConfig().getStoreConfig().isEnableChangeItemInStore()) {
                        // The item and status keys are read from the map that parseQuery builds
                        // from the message param. A missing key gives null.
                        LinkedHashMap paramMap = LocalWebSocketServer.parseQuery(socket.getParam());
                        String itemCode = (String) paramMap.get("item");
                        String status = (String) paramMap.get("status");
                        OutOfStockBussiness itemBusiness = App.getInstance().getItemBusiness();
                        DeviceUser userClient = socket.getUserClient();
                        UserSession localDataStore = App.getInstance().getLocalDataStore();
                        // A null session, or one lacking OUT_OFF_STOCK.VIEW, makes this device
                        // apply the change itself. A session with that permission instead starts
                        // sync 12 and SynService action 35.
                        if (localDataStore == null || localDataStore.lacksPermission("OUT_OFF_STOCK.VIEW")) {
                            // Any status other than the out-of-stock constant, including null,
                            // marks the item in stock.
                            if (ItemStoreList.STATUS_OUT_OF_STOCK.equals(status)) {
                                // A message with no sender passes a null employee id and a null
                                // employee name.
                                itemBusiness.markOutOfStockByCode(itemCode, userClient != null ? userClient.getEmployeeId() : null, userClient != null ? userClient.getEmployeeName() : null);
                            } else {
                                itemBusiness.markInStockByCode(itemCode, userClient != null ? userClient.getEmployeeId() : null, userClient != null ? userClient.getEmployeeName() : null);
                            }
                        } else {
                            SynService.startSync12();
                            // Without a sender there is no device code to send, so only sync 12
                            // runs.
                            if (userClient != null) {
                                String managerId = userClient.getDeviceCode();
                                Intent serviceIntent = new Intent(App.getInstance(), SynService.class);
                                // Action 35 carries the sender's device code in KEY_DATA and is
                                // started through startServiceSafely, not a direct startService
                                // call.
                                serviceIntent.putExtra("ACTION_SERVICE_SYN", 35);
                                serviceIntent.putExtra("KEY_DATA", managerId);
                                SynService.startServiceSafely(App.getInstance(), serviceIntent);
                            }
                        }
                    }
                }

                return;
            }

            case 21: {
                String json = null;
                if (args.length > 0) {
                    try {
                        json = args[0].toString();
                        args[0].toString();
                        // The pending sale is completed before the dialog event is posted. If
                        // completion throws, the event is never posted and the exception is
                        // printed.
                        QrBillCreator.completePendingSale(json);
                        ActionDataEvent actionDataEvent = new ActionDataEvent("DIALOG_WAITING_PRINT_POS");
                        actionDataEvent.setData(json);
                        EventBus.getDefault().post(actionDataEvent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            case 22: {
                if (args.length > 0) {
                    args[0].toString();
                    // No try surrounds this branch. A null result from fromJson ends it quietly,
                    // and a thrown exception leaves call.
                    PaymentResult paymentResult = PaymentResult.fromJson(args[0].toString());
                    if (paymentResult != null) {
                        // Every parsed result is logged as received, including results whose
                        // method is ignored below.
                        AnalyticsLogger.logQrIpn("received", paymentResult.getOrderId());
                        String method = paymentResult.getPaymentMethod();
                        // Only the two MoMo methods named here go on. A MOMO_STATIC_QR result, for
                        // example, is logged here and goes no further in this branch.
                        if ("MOMO_QR_AIO".equals(method) || "MOMO_EDC".equals(method)) {
                            PaymentAlertEvent paymentAlertEvent = new PaymentAlertEvent("payment_alert");
                            paymentAlertEvent.setPaymentAlert(paymentResult);
                            // The UI event is posted before the service task. The task is skipped,
                            // not queued, when the app service is absent.
                            EventBus.getDefault().post(paymentAlertEvent);
                            paymentResult.toString();
                            if (App.getInstance().getFabiService() != null) {
                                FabiParentService service = App.getInstance().getFabiService();
                                // PaymentTask gets selector 1 here, while branch 23 uses 0 for
                                // static QR results.
                                service.handler.post(new PaymentTask(service, paymentResult, 1));
                            }
                        }
                    }
                }

                return;
            }

            case 23: {
                if (args.length > 0) {
                    args[0].toString();
                    PaymentResult paymentResult = PaymentResult.fromJson(args[0].toString());
                    if (paymentResult != null) {
                        AnalyticsLogger.logQrIpn("received_static", paymentResult.getOrderId());
                        // Only static QR results act. The service task is posted before the UI
                        // event, the reverse of the order in branch 22.
                        if ("MOMO_STATIC_QR".equals(paymentResult.getPaymentMethod())) {
                            if (App.getInstance().getFabiService() != null) {
                                FabiParentService service = App.getInstance().getFabiService();
                                service.handler.post(new PaymentTask(service, paymentResult, 0));
                            }

                            PaymentAlertEvent paymentAlertEvent = new PaymentAlertEvent("payment_alert_static_qr");
                            paymentAlertEvent.setPaymentAlert(paymentResult);
                            EventBus.getDefault().post(paymentAlertEvent);
                            // The result is added to the static QR order cache after the event is
                            // posted, and this happens even when the app service is absent.
                            QrStaticOrderCache cache = new QrStaticOrderCache();
                            cache.addOrder(paymentResult);
                        }
                    }
                }

                return;
            }

            case 24: {
                if (args.length > 0) {
                    String data = args[0].toString();
                    // Parsing is skipped when the app service is absent, so the revision payload
                    // is dropped.
                    if (App.getInstance().getFabiService() != null) {
                        DmRevisionOtherResponse response = DmRevisionOtherResponse.fromJson(data);
                        App.getInstance().getFabiService().onRevisionResponse(response);
                    }
                }

                return;
            }

            case 25: {
                if (args.length > 0) {
                    StoreDataRecord record = StoreDataRecord.fromJson(args[0].toString());
                    if (record != null) {
                        // The record's data is treated as a transaction id and trimmed, so " T123
                        // " becomes "T123" before the lookups.
                        String tranId = record.getData().trim();
                        SaleBackupDataSource backupSource = SaleBackupDataSource.getInstance(App.getInstance());
                        // The backup store is tried first; the by-shift store is searched only
                        // when the backup returns null.
                        Sale sale = backupSource.resyncByTranId(tranId);
                        if (sale == null) {
                            App.getInstance();
                            SaleByShiftDataSource shiftSource = SaleByShiftDataSource.getInstance();
                            sale = shiftSource.findSale(tranId);
                        }

                        // A sale found in either store is rerun as a one-element list, through the
                        // same insert branch 2 uses for all backups. When neither store has it,
                        // nothing happens.
                        if (sale != null) {
                            App.getInstance();
                            DataLogDataSource dataLogSource = DataLogDataSource.getInstance();
                            ArrayList saleList = new ArrayList();
                            saleList.add(sale);
                            dataLogSource.insertSaleRerun(saleList);
                        }
                    }
                }

                return;
            }

            case 26: {
                String payload = null;
                if (args.length > 0) {
                    Object first = args[0];
                    if (first != null) {
                        payload = first.toString();
                    }
                }
                // A missing or null payload is passed to the KDS handler as null.
                KdsSocketHandler.handleSocketPayload(payload);
                return;
            }

            case 27: {
                String json = null;
                if (args.length > 0) {
                    Object first = args[0];
                    if (first != null) {
                        json = first.toString();
                    }
                }
                // A missing or null payload is passed on as null, as in branch 7.
                PrintDebugRemote.onPayload(json);
                return;
            }

            case 28: {
                // When isRecentlyHandled reports the auto_o2o key as recent, the event is ignored
                // and its arguments are never read.
                if (!SocketEventHandler2.isRecentlyHandled("auto_o2o")) {
                    try {
                        // Starts the O2O trigger now, then posts maintenance task 1 to the main
                        // looper to run 3000 ms later.
                        SynService.startO2oTrigger("socket");
                        (new Handler(Looper.getMainLooper())).postDelayed(new MaintenanceTask(1), 3000L);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            }

            default: {
                // Reached by index 29 and any other unlisted value. The delivery key is checked in
                // the same way branch 28 checks auto_o2o.
                if (!SocketEventHandler2.isRecentlyHandled("delivery")) {
                    try {
                        // Starts the POS order trigger now, then posts maintenance task 2 to the
                        // main looper to run 3000 ms later. A failure in either step is printed.
                        SynService.startPosOrderTrigger("socket");
                        (new Handler(Looper.getMainLooper())).postDelayed(new MaintenanceTask(2), 3000L);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }
}
