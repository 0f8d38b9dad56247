/*
 * Runs a repeating sale-update cycle against the local POS server over a websocket. After the
 * client registers, it requests all bills after a random delay, then requests one full sale from
 * the list. It adds a random item to that sale, recalculates it, and sends UPDATE_SALE_IN_TABLE
 * with the item diff. A successful update starts the cycle again. Each request gets a timestamp
 * id, a callback in pendingCallbacks and a 30-second timer in pendingTimers. onSocketMessage
 * removes both when a reply with that id arrives. Socket events are passed through a main-looper
 * handler, so replies are handled on the main thread.
 */
package com.norrevik.fabi.bussiness.testlab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.TableSaleLock;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.service.localserver.api.PendingRequestTimer;

import app.config.PosSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LocalSaleSync {

    private static final String TAG = "com.norrevik.fabi.bussiness.testlab.b";
    public static final int NONE = 0;

    /**
     * Created by the one-argument constructor, which connects immediately.
     */
    private LocalSocketClient socket;
    private String lastRequestId = "";

    /**
     * Handles two message kinds. arg1 1 schedules a bill-list request after a random delay, and
     * arg1 2 carries a SocketMessage to onSocketMessage. The socket listener and the callbacks
     * both post here.
     */
    private Handler handler;

    protected Gson gson = App.getInstance().getGson();

    private int sequence = 1;

// --- Timeout tracking ---

    private Map<String, PendingRequestTimer> pendingTimers = new HashMap<>();
    /**
     * Both maps are keyed by request id, the millisecond timestamp string. An entry stays until a
     * reply with that id arrives or its timer finishes. Two requests made in the same millisecond
     * share an id, and the later put replaces the earlier entry.
     */
    private Map<String, LocalResponseCallback> pendingCallbacks = new HashMap<>();
    private static final long TIMEOUT_MS = 30000; // 30 seconds

    /**
     * Item store used only to pick the random item added to each fetched sale.
     */
    private ItemDao settings;

    /**
     * The server address comes from PosHelper.settings(). The listener is set after the client's
     * constructor has already started connecting.
     */
    public LocalSaleSync() {
        settings = ItemDao.getInstance(App.getInstance());
        PosSettings defaultSettings = PosHelper.settings();
        socket = new LocalSocketClient(defaultSettings.getServerIp());
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // arg1 1 comes from onRegistered, from a non-OK bill-list reply and from a
                // successful update.
                if (m.arg1 == 1) {
                    // Yêu cầu lại danh sách hóa đơn sau một khoảng trễ ngẫu nhiên (0 - 4,9 giây)
                    Random r = new Random();
                    // nextInt(50) gives 0 to 49, so 37, for example, means 3700 ms.
                    int rr = r.nextInt(50);
                    LocalSaleSync.getHandler(LocalSaleSync.this).postDelayed(new DispatchRunnable(LocalSaleSync.this, 0), rr * 100);


                } else if (m.arg1 == 2) {
                    // Set by the socket listener's onMessage below.
                    SocketMessage mess = (SocketMessage) m.obj;
                    LocalSaleSync.this.onSocketMessage(mess);
                    return;
                }
            }
        };

        // Turns socket-thread callbacks into handler messages instead of acting on them directly.
        socket.setListener(new SocketMessageListener() {

            @Override
            public void onRegistered() {
                Message message = new Message();
                message.arg1 = 1;
                LocalSaleSync.getHandler(LocalSaleSync.this).sendMessage(message);
            }

            @Override
            public void onMessage(SocketMessage socketMessage) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = socketMessage;
                LocalSaleSync.getHandler(LocalSaleSync.this).sendMessage(message);
            }
        });
    }

    /**
     * Static accessors let the callbacks and timer in this package reach private state.
     */
    public static Handler getHandler(LocalSaleSync sync) {
        return sync.handler;
    }

    public static int getRetryCount(LocalSaleSync sync) {
        return sync.retryCount;
    }

    public static Map<String, LocalResponseCallback> getPendingCallbacks(LocalSaleSync sync) {
        return sync.pendingCallbacks;
    }

    /**
     * Index into the fetched bill list of the sale to modify. It starts at 0, so the first bill is
     * chosen.
     */
    private int retryCount = 0;

    /**
     * Sends REQUEST_ALL_BILL_OTS. SaleListCallback handles the reply.
     */
    public static void requestAllBills(LocalSaleSync sync) {
        SocketMessage mess = new SocketMessage();
        mess.setCommand("REQUEST_ALL_BILL_OTS");
        mess.setId("" + System.currentTimeMillis());
        String jsonStr = App.getInstance().getGson().toJson(mess);

        LocalResponseCallback callback = new SaleListCallback(sync);

        // Stored before the send, so a reply can find its callback.
        sync.pendingCallbacks.put(mess.getId(), callback);

        sync.socket.send(jsonStr);

        sync.pendingTimers.put(mess.getId(), sync.createTimeoutTimer(mess));
    }

    /**
     * Handles the REQUEST_SALE_FULL reply. It reads data as a TableSaleLock and takes its first
     * sale. Non-OK replies are ignored. Any exception, such as an empty sale list, is caught and
     * printed, and no update is sent.
     */
    public static void handleSaleResponse(LocalSaleSync sync, SocketMessage completeRequest) {
        if (completeRequest.isOk()) {
            try {
                TableSaleLock jsonData = App.getInstance().getGson()
                        .fromJson(completeRequest.getData().toString(), TableSaleLock.class);
                Sale saleOrder = (Sale) jsonData.getSaleList().get(0);

                // Built before the item is added. buildItemDiff below compares the modified order
                // against it.
                OrderChangeTracker2 calculator = new OrderChangeTracker2(saleOrder);

                // Copies the reply's revision onto the sale. updateSaleInTable sends it back as
                // the update's client revision.
                saleOrder.setRevLocal(completeRequest.getUserClient().getRevision());
                SaleCartManager modifier = new SaleCartManager(saleOrder);
                modifier.addItem(sync.settings.getRandomItem());

                modifier.getOrder().recalculateAll();

                ArrayList itemChanges = calculator.buildItemDiff(modifier.getOrder());
                sync.updateSaleInTable(modifier.getOrder(), itemChanges);
            } catch (Exception e1) {
                e1.getMessage();
                e1.printStackTrace();
            }
        }
    }

    // Create Timeout timer
    public final RequestTimeoutTimer createTimeoutTimer(SocketMessage mess) {
        // The timer's duration and its interval are both TIMEOUT_MS. The timer starts at once.
        // When it finishes, RequestTimeoutTimer reports a timeout and calls cancelRequest.
        RequestTimeoutTimer timer = new RequestTimeoutTimer(this, TIMEOUT_MS, TIMEOUT_MS, mess.getId());
        timer.setPayload(mess.getParam());
        timer.setCommand(mess.getCommand());
        timer.start();
        return timer;
    }

    /**
     * Requests one full sale. SaleResponseCallback passes the reply to handleSaleResponse.
     */
    public final void requestSale(final Sale sale) {
        SocketMessage mess = PosHelper.commandMessage("REQUEST_SALE_FULL");
        // For example, table "T1" and tranid "abc" give "table=T1&tranid=abc".
        mess.setParam("table=" + sale.getTableNameOrEmpty() + "&tranid=" + sale.getTranId());
        mess.setId("" + System.currentTimeMillis());

        final LocalResponseCallback callback = new SaleResponseCallback(this);
        // Store callback and timer
        pendingCallbacks.put(mess.getId(), callback);

        String jsonStr = App.getInstance().getGson().toJson(mess);
        socket.send(jsonStr);
        PendingRequestTimer timer = createTimeoutTimer(mess);
        pendingTimers.put(mess.getId(), timer);

    }

    /**
     * Both entries are removed whatever the reply says. A reply with an unknown id, or one
     * arriving after its timer has finished, finds no callback and is dropped.
     */
    public final void onSocketMessage(SocketMessage socketMessage) {
        // Check callback exists
        LocalResponseCallback callback = pendingCallbacks.remove(socketMessage.getId());

        // Cancel and remove timer
        PendingRequestTimer timer = pendingTimers.remove(socketMessage.getId());
        if (timer != null) {
            timer.cancel();
        }
        // Send callback
        if (callback != null) {
            // A failed reply reaches the callback as an ApiException, not through onResponse.
            if (socketMessage.isFailed()) {
                callback.onError(new ApiException(new Throwable("Not Connect Local Server (LAN Network)")));
            } else {
                callback.onResponse(socketMessage);

            }
        }
    }

    /**
     * Called from RequestTimeoutTimer.onFinish, where the timer has already run out, so it is
     * removed without cancel.
     */
    public final void cancelRequest(String id) {
        pendingCallbacks.remove(id);
        pendingTimers.remove(id);
    }

    /**
     * Builds UPDATE_SALE_IN_TABLE from the item diff, the display printer list, the sale's local
     * revision and the sale serialised as data. SaleUpdateCallback handles the reply.
     */
    public final void updateSaleInTable(Sale sale, ArrayList saleChange) {
        sale.getTableNameOrEmpty();
        int numberDish = saleChange.size();

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setCommand("UPDATE_SALE_IN_TABLE");
        PrinterDao daoPrinter = PrinterDao.getInstance(App.getInstance());
        ArrayList printers = daoPrinter.getPrintersForDisplay();
        socketMessage.setSaleChange(saleChange);
        socketMessage.setPrinterList(printers);
        socketMessage.getUserClient().setRevision(sale.getRevLocal());
        // Runs before the sale is serialised below, so any change it makes to the sale is part of
        // data.
        OrderSaleBusiness.stampOrderInfo(sale);
        socketMessage.setId("" + System.currentTimeMillis());

        socketMessage.setData(App.getInstance().getGson().toJson(sale));

        final LocalResponseCallback callback = new SaleUpdateCallback(this);

        pendingCallbacks.put(socketMessage.getId(), callback);
        String jsonStr = App.getInstance().getGson().toJson(socketMessage);
        socket.send(jsonStr);

        PendingRequestTimer timer = createTimeoutTimer(socketMessage);
        pendingTimers.put(socketMessage.getId(), timer);
    }


}
