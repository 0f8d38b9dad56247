/*
 * Sends pending log rows from DataLogDataSource one at a time, over LAN Retrofit calls or through
 * the local socket server. An empty queue is refilled by loadQueue through TaskManager, which
 * posts the new list and then sendNext to the handler. sendNext marks the head row in flight. Each
 * answer returns to onSendSuccess or to onError, which every failure path reaches, and both clear
 * the flag and call sendNext again until the queue is empty.
 */
package com.norrevik.fabi.bussiness;

import android.os.Handler;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;

import app.net.response.StringResponse;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrintQueueManager {
    private static final String TAG = "com.norrevik.fabi.bussiness.k";
    public static final int DEFAULT_MODE = 0;
    private final DataLogDataSource database;
    private final Handler handler;
    /**
     * Counts consecutive failures across all rows, not per row; any success resets it.
     */
    private int failCount = 0;  // Đếm số lần gửi lỗi
    /**
     * The row in hand is dropped once the count exceeds this; with 15, that happens on the 16th
     * straight failure.
     */
    private int maxFailures = 15;  // Số lần lỗi tối đa
    /**
     * Only the head is in flight; it stays at index 0 until a success, a skip or the failure limit
     * removes it.
     */
    private final ArrayList<DataLog> queue = new ArrayList<>();  // Danh sách log chờ gửi
    private final AtomicBoolean processing = new AtomicBoolean(false);  // Kiểm tra xem queue có đang xử lý không
    /**
     * True while the head row awaits an answer; sendNext returns early while it is set, so at most
     * one request is out.
     */
    private boolean sending;

    public PrintQueueManager() {
        App.getInstance();
        this.database = DataLogDataSource.getInstance();
        // Handler() binds to the constructing thread's Looper, where the list replacement and the
        // first sendNext later run.
        this.handler = new Handler();
    }

    public static void loadQueue(PrintQueueManager printQueueManager) {
        if (!printQueueManager.processing.compareAndSet(false, true)) {
            return;
        }
        try {
            ArrayList<DataLog> printPendingLogs = printQueueManager.database.getPrintPendingLogs();
            // Clearing first replaces the in-memory list with the database snapshot, so no row is
            // queued twice. The list is replaced on the handler's thread, where it is read and sent.
            printQueueManager.handler.post(() -> {
                printQueueManager.queue.clear();
                if (printPendingLogs != null) {
                    printQueueManager.queue.addAll(printPendingLogs);
                }
            });
            // Handler posts run in order, so sendNext sees the freshly loaded list.
            printQueueManager.handler.post(new QueueRunnable(printQueueManager, 1));
        } finally {
            printQueueManager.processing.set(false);
        }
    }

    /**
     * Used through SendResponseListener mode 0 for PRINT_ORDER rows; a response with data is a
     * success, and anything else is a failure whose error message goes to onError.
     */
    public static void handleOrderResponse(PrintQueueManager printQueueManager, DataLog item, StringResponse response) {
        if (response.hasData()) {
            printQueueManager.failCount = 0;
            printQueueManager.onSendSuccess(item);
            return;
        }
        printQueueManager.onSendFailed(item);
        printQueueManager.onError(new ApiException(new Throwable(response.getError().getMessage())));
    }

    /**
     * Makes the same decision, reached through mode 1 for LOG_PRINT_ORDER_HUB rows.
     */
    public static void handleHubResponse(PrintQueueManager printQueueManager, DataLog item, StringResponse response) {
        if (response.hasData()) {
            printQueueManager.failCount = 0;
            printQueueManager.onSendSuccess(item);
            return;
        }
        printQueueManager.onSendFailed(item);
        printQueueManager.onError(new ApiException(new Throwable(response.getError().getMessage())));
    }

    public static void resetFailCount(PrintQueueManager printQueueManager) {
        printQueueManager.failCount = 0;
    }

    public final void refreshQueue() {
        if (this.queue.isEmpty()) {
            // Reload pending logs from the database off the main thread
            TaskManager.getInstance().execute(new QueueRunnable(this, 0));
        } else {
            sendNext();
        }
    }

    public final void onSendFailed(DataLog dataLog) {
        // With maxFailures 15, a count of 15 becomes 16 and exceeds the limit, so the row is
        // deleted from memory and database, a toast is posted and the count restarts at 0; a count
        // of 14 becomes 15 and the row is retried.
        int i = this.failCount + 1;
        this.failCount = i;
        String stringRes = "";
        if (i > this.maxFailures) {
            this.queue.remove(dataLog);
            this.database.deleteSyncLog(dataLog.getId());
            // The toast text depends on the table: the order or KDS resource with its #name
            // placeholder removed; other tables keep the initial message.
            if ("PRINT_ORDER".equals(dataLog.getTableName())) {
                stringRes = App.getInstance().getStringRes(R.string.send_local_mess_order_fail).replace("#name", "");
            } else if ("KDS_SEND_REQ_DEL_FROM_CLIENT".equals(dataLog.getTableName())) {
                stringRes = App.getInstance().getStringRes(R.string.send_local_mess_kds_fail).replace("#name", "");
            }
            AppEvents.postToastError(stringRes);
            this.failCount = 0;
        }
    }

    public final void onError(ApiException apiException) {
        // Nothing is removed here, so unless onSendFailed just dropped it, the same head row is
        // sent again at once.
        this.sending = false;
        sendNext();
        apiException.getMessage();
    }

    public final void onSendSuccess(DataLog dataLog) {
        this.database.deleteSyncLog(dataLog.getId());
        this.queue.remove(dataLog);
        this.sending = false;
        sendNext();
    }

    public final void sendNext() {
        if (this.sending || this.queue.isEmpty()) {
            return;
        }
        DataLog dataLog = this.queue.get(0);
        this.sending = true;
        String data = dataLog.getData();
        // Rows with empty data, the literal text "null", or table UPDATE_QR_PAY are never sent;
        // the else branch deletes them and moves on.
        if (!TextUtils.isEmpty(data) && !"null".equals(data) && !"UPDATE_QR_PAY".equals(dataLog.getTableName())) {
            // When PosHelper.isClientDevice() returns false the row is deleted as if it had been sent.
            if (!PosHelper.isClientDevice()) {
                onSendSuccess(dataLog);
                return;
            }
            LocalServerClient localServerApi = App.getInstance().getLocalServerApi();
            // PRINT_ORDER rows hold a SocketMessage whose parts are repacked into PdaSaleData for
            // logPrintOrderHub.
            if ("PRINT_ORDER".equals(dataLog.getTableName())) {
                SocketMessage socketMessage = (SocketMessage) App.getInstance().fromJson(SocketMessage.class, dataLog.getData());
                socketMessage.getClass();
                PdaSaleData pdaSaleData = new PdaSaleData();
                pdaSaleData.setSale(socketMessage.getDataAsSaleOt());
                pdaSaleData.setParam(socketMessage.getParam());
                pdaSaleData.setSaleChange(socketMessage.getSaleChange());
                pdaSaleData.setPrinterList(socketMessage.getPrinterList());
                new ApiRequest().enqueue2(RetrofitClients.getLanRetrofit().create(PdaOrderApi.class).logPrintOrderHub(pdaSaleData), new SendResponseListener(this, dataLog, 0), new SendErrorListener(this, dataLog, 0));
            } else if ("LOG_PRINT_ORDER_HUB".equals(dataLog.getTableName())) {
                // LOG_PRINT_ORDER_HUB rows already hold PdaSaleData JSON for the same endpoint.
                new ApiRequest().enqueue2(RetrofitClients.getLanRetrofit().create(PdaOrderApi.class).logPrintOrderHub((PdaSaleData) App.getInstance().fromJson(PdaSaleData.class, dataLog.getData())), new SendResponseListener(this, dataLog, 1), new SendErrorListener(this, dataLog, 1));
            } else {
                SocketMessage socketMessage2 = (SocketMessage) App.getInstance().fromJson(SocketMessage.class, dataLog.getData());
                socketMessage2.getClass();
                // Any other table goes over the local socket, with LocalSendCallback reporting
                // back.
                localServerApi.send(socketMessage2, new LocalSendCallback(this, dataLog));
            }
        } else {
            this.database.deleteSyncLog(dataLog.getId());
            this.queue.remove(dataLog);
            this.sending = false;
            // Recursing on the new head clears a run of unsendable rows in one call.
            sendNext();
        }
    }
}
