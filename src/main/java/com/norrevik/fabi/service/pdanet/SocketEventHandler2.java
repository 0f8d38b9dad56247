package com.norrevik.fabi.service.pdanet;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.pdanet.RateCounter;
import com.norrevik.fabi.database.PrintRecordDao;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.store.PrinterIdCache;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.RestClient;
import com.norrevik.fabi.service.SocketEventListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerClient;

import app.config.PosSettings;
import app.config.SessionInfo;

import net.jalvovia.i0;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.config2.PrintAction;

import yi.f0_2;
import yi.x_2;
import yi.z_2;

public class SocketEventHandler2 {

    private static final String TAG = "SocketClient";
    private final PdanetEventListener listener;
    private boolean connected = false;
    private final static String CUSTOM_EVENT = "custom event";
    private final static String LOCK_ORDER = "lock order";
    private final static String DELETE_ORDER = "delete order";
    public final static String OUT_OF_STOCK = "out of stock";
    public final static String ADD_OUT_OF_STOCK = "add out of stock";
    public final static String OUT_OF_STOCK_REJECT = "out of stock reject";
    public final static String DEPOSIT_ORDER = "deposit order";

    public final static String TRANO_SYN = "trano syn";
    public final static String MERGE_SPLIT_RELOAD = "merge split reload";

    public final static String LOG_QRPAY_ORDER = "log qrpay order";
    public final static String LOG_PRINTER_ACTION = "log printer action";
    public final static String RE_PRINT_ORDER = "re print order";
    private static final String SALE_UPDATED = "sale updated";

    public final static String VOUCHER_MESSAGE = "voucher message";
    public final static String EDC_PAYMENT = "edc payment";

    /**
     * Socket connection state.
     * Values: 0=disconnected, 1=connecting, 2=connected
     */
    public static int connectionState;

    private static final long DUPLICATE_WINDOW_MS = 2000L;

    private static final RateCounter rateLimiter = new RateCounter();

    private static final HashMap<String, Long> lastHandledTimes = new HashMap<>();

    private x_2 socket;

    public SocketEventHandler2(PdanetEventListener eventListener) {
        this.listener = eventListener;
        connect();
    }

    /**
     * Invoke a socket event callback with crash protection.
     * On RuntimeException the crash is reported when the rate limiter allows it for that event name.
     */
    public static void invokeSafely(zi.a_2 listener, String event, Object[] args) {
        // Only RuntimeException is caught. It is swallowed whether or not it gets reported, so one
        // failing callback does not escape into the socket's dispatch.
        try {
            listener.call(args);
        } catch (RuntimeException e) {
            if (rateLimiter.tryRecord(event, SystemClock.elapsedRealtime())) {
                AnalyticsLogger.logTranAndReason("POS_SOCKET_HANDLER_CRASH", null, event + "|" + e.getClass().getSimpleName());
                AnalyticsLogger.reportError(e);
            }
        }
    }

    public static yi.c_2.a_2 buildSocketOptions() {
        StoreInfo storeInfo = App.getInstance().getPosData();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        yi.c_2.a_2 options = new yi.c_2.a_2();

        // Only the websocket transport is allowed, with no polling fallback.
        options.k = new String[]{"websocket"};

        Map<String, String> query = new HashMap<>();
        query.put("access_token", "YOUR_ACCESS_TOKEN");
        query.put("store_uid", sessionInfo.getStoreUid());
        query.put("fb_store_id", sessionInfo.getFbStoreId());
        query.put("store_name", storeInfo.getStoreName());
        query.put("device_code", sessionInfo.getDeviceCode());
        query.put(RestClient.CLIENT_TYPE_KEY, "pos-client");
        query.put("device_name", sessionInfo.getDeviceName());

        options.p = query;

        // If the shared HTTP client cannot be obtained, the options keep their default client and
        // the socket is still built.
        try {
            i0 client = RestClient.getSharedClient();
            options.j = client;
            options.i = client;
        } catch (Exception e) {
            e.getMessage();
        }

        query.toString();
        return options;
    }

    public final void emitEvent(Object... args) {
        if (socket == null) {
            return;
        }
        // Events are dropped silently while no socket exists. Callers pass at least three
        // arguments because args[2] is read after the emit.
        socket.a(CUSTOM_EVENT, args);
        Objects.toString(args[0]);
        Objects.toString(args[2]);
    }

    /** Handles the disconnect event and reopens the socket when the server closed it. */
    public static void onDisconnect(SocketEventHandler2 handler, Object[] args) {
        // An empty args array returns before connectionState is updated.
        if (args.length <= 0) {
            return;
        }
        Objects.toString(args[0]);
        String socketId = handler.socket.b;
        String reason = args[0].toString();
        connectionState = 0; // DISCONNECTED
        // In Socket.IO a server-initiated disconnect is not followed by automatic reconnection, so
        // only that reason reopens the socket here. Other reasons are left to the client's own
        // retry.
        if (reason.contains("io server disconnect")) {
            hj.a_2.a(new z_2(handler.socket));
        }
        LocalServerClient.postConnectionEvent();
    }

    /** Marks the socket as connected and triggers a resync. */
    public static void onReconnect(SocketEventHandler2 handler, Object[] args) {
        if (args.length > 0) {
            Objects.toString(args[0]);
        } else {
            String socketId = handler.socket.b;
        }
        connectionState = 2; // CONNECTED
        LocalServerClient.postConnectionEvent();
        // The cast requires the constructor's listener to be a PdanetManager.ServiceListener. Here
        // it is outside any try, unlike in the other handlers.
        PdanetManager.ServiceListener listener = (PdanetManager.ServiceListener) handler.listener;
        listener.owner.syncByDataType();
        listener.owner.refreshStaleData();
    }

    /** Returns true while the socket is connected. */
    public static boolean isReconnecting() {
        return connectionState == 2; // CONNECTED
    }

    /**
     * The first call for a name records the time and returns false. A repeat within
     * DUPLICATE_WINDOW_MS returns true and does not refresh the stored time, so the window runs
     * from the last accepted call. For example, calls at 0, 1500 and 2100 ms return false, true
     * and false. Entries are never removed, so the map holds one entry per distinct name.
     */
    public static synchronized boolean isRecentlyHandled(String eventName) {
        long now = SystemClock.elapsedRealtime();
        Long lastTime = lastHandledTimes.get(eventName);
        if (lastTime != null && now - lastTime < DUPLICATE_WINDOW_MS) {
            return true;
        }
        lastHandledTimes.put(eventName, now);
        return false;
    }

    public static void handleOrderEvent(SocketEventHandler2 handler, Object[] args) {
        if (args.length <= 0) {
            return;
        }
        Objects.toString(args[0]);
        String socketId = handler.socket.b;
        try {
            PdanetEventListener listener = handler.listener;
            SyncMessage orderInfo =
                    App.getInstance().getGson().fromJson(SyncMessage.class, args[0].toString());
            PdanetManager.ServiceListener serviceListener = (PdanetManager.ServiceListener) listener;
            serviceListener.owner.stopForegroundNotification();
            // The notification is stopped for every parsed message, but a resync runs only when a
            // session order is present. A parse failure only prints the stack trace.
            if (!TextUtils.isEmpty(orderInfo.getSessionOrder())) {
                serviceListener.owner.syncByDataType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleSyncRequest(PrintAction action) {
        PrintRecordDao dao = PrintRecordDao.getInstance(App.getInstance());
        PrinterIdCache cache = new PrinterIdCache();
        cache.setPrinterId(String.valueOf(action.getIdAction()));
        cache.setPrinterCode(App.getInstance().getPosConfig().getDeviceCode());
        // The print job runs only when the record for this action id and device code is newly
        // inserted, so a repeated action is not printed again.
        if (dao.tryInsert(cache)) {
            App.getInstance();
            SynService.printJob(action);
        }
    }

    public static void handleModelEvent(SocketEventHandler2 handler, Object[] args) {
        if (args.length <= 0) {
            return;
        }

        String socketId = handler.socket.b;
        Objects.toString(args[0]);
        try {
            PdaOrder orderInfo =
                    App.getInstance().getGson().fromJson(PdaOrder.class, args[0].toString());
            PdanetManager.ServiceListener serviceListener = (PdanetManager.ServiceListener) handler.listener;
            serviceListener.onModelUpdate(orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the shared {@link SocketEventListener} handlers on the socket.
     */
    public static void registerHandlers(x_2 socket) {
        // Sync events
        socket.c("resyn",                    new EventForwarder("resyn",                    new SocketEventListener(25)));
        socket.c("resyn_all",                new EventForwarder("resyn_all",                new SocketEventListener(2)));
        socket.c("trano_set",                new EventForwarder("trano_set",                new SocketEventListener(3)));

        // Reservation
        socket.c("pos_reservation_status",   new EventForwarder("pos_reservation_status",   new SocketEventListener(4)));

        // Item / log
        socket.c("item_service_log",         new EventForwarder("item_service_log",         new SocketEventListener(5)));
        socket.c("print_order_log",          new EventForwarder("print_order_log",          new SocketEventListener(6)));
        socket.c("perf_log",                 new EventForwarder("perf_log",                 new SocketEventListener(7)));

        // QR / App update / payment lock
        socket.c("qr_job",                   new EventForwarder("qr_job",                   new SocketEventListener(8)));
        socket.c("app_update",               new EventForwarder("app_update",               new SocketEventListener(9)));
        socket.c("payment_lock",             new EventForwarder("payment_lock",             new SocketEventListener(10)));

        // KDS / Print / O2O / Delivery
        socket.c("kds_check",                new EventForwarder("kds_check",                new SocketEventListener(26)));
        socket.c("print_debug",              new EventForwarder("print_debug",              new SocketEventListener(27)));
        socket.c("auto_o2o",                 new EventForwarder("auto_o2o",                 new SocketEventListener(28)));
        socket.c("delivery",                 new EventForwarder("delivery",                 new SocketEventListener(29)));

        // Connect / item log UI
        socket.c("connect",                  new EventForwarder("connect",                  new ConnectEventHandler(0)));
        socket.c("item_service_log_ui",      new EventForwarder("item_service_log_ui",      new ConnectEventHandler(1)));
    }

    public final void connect() {
        try {
            // The socket is created only once, and only after a store uid is known. While the uid
            // is empty the socket stays null, no handlers are attached, and a later connect() call
            // can still create it.
            if (socket == null && !TextUtils.isEmpty(App.getInstance().getPosConfig().getStoreUid())) {
                yi.c_2.a_2 options = buildSocketOptions();
                socket = yi.c_2.a(options);
                hj.a_2.a(new z_2(socket));
                connectionState = 1; // CONNECTING
                LocalServerClient.postConnectionEvent();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // The connected flag keeps repeated connect() calls from registering every handler a
        // second time. It is never cleared, so this instance registers its handlers once.
        if (socket != null && !connected) {
            connected = true;

            socket.c("connect_error", new EventForwarder("connect_error", new SocketEventListener(1)));

            // Track connection state
            socket.c("connect", new EventForwarder("connect", new SocketEventHandler(this, 1)));
            socket.c("disconnect", new EventForwarder("disconnect", new SocketEventHandler(this, 3)));

            // Payment events
            socket.c("payment_alert", new EventForwarder("payment_alert", new SocketEventListener(22)));

            socket.c("payment_alert_static_qr", new EventForwarder("payment_alert_static_qr", new SocketEventListener(23)));

            // Update App
            socket.c("update_revision", new EventForwarder("update_revision", new SocketEventListener(24)));

            socket.c(LOCK_ORDER, new EventForwarder(LOCK_ORDER, new SocketEventHandler(this, 0)));

            PosSettings settings = App.getInstance().getPosConfig().getPosSettings();
            // Device-type settings are read once at registration. Later setting changes do not add
            // or remove these handlers.
            if (settings.isDeviceTypeOne()) {
                socket.c(DELETE_ORDER, new EventForwarder(DELETE_ORDER, new SocketEventListener(14)));
                socket.c(DEPOSIT_ORDER, new EventForwarder(DEPOSIT_ORDER, new SocketEventListener(15)));
                socket.c(RE_PRINT_ORDER, new EventForwarder(RE_PRINT_ORDER, new SocketEventListener(16)));
            }

            socket.c(SALE_UPDATED, new EventForwarder(SALE_UPDATED, new SocketEventHandler(this, 2)));

            socket.c(OUT_OF_STOCK, new EventForwarder(OUT_OF_STOCK, new SocketEventListener(17)));

            socket.c(OUT_OF_STOCK_REJECT, new EventForwarder(OUT_OF_STOCK_REJECT, new SocketEventListener(18)));

            socket.c("BROAD_QUANTITY_DAY", new EventForwarder("BROAD_QUANTITY_DAY", new SocketEventListener(19)));

            socket.c(ADD_OUT_OF_STOCK, new EventForwarder(ADD_OUT_OF_STOCK, new SocketEventListener(this)));

            socket.c(TRANO_SYN, new EventForwarder(TRANO_SYN, new SocketEventListener(21)));

            socket.c(LOG_QRPAY_ORDER, new EventForwarder(LOG_QRPAY_ORDER, new SocketEventListener(11)));

            socket.c(MERGE_SPLIT_RELOAD, new EventForwarder(MERGE_SPLIT_RELOAD, new SocketEventListener(12)));

            if (settings.isDeviceTypeTwo()) {
                socket.c(LOG_PRINTER_ACTION, new EventForwarder(LOG_PRINTER_ACTION, new SocketEventListener(13)));
            }

            // registerHandlers passes a second "connect" listener to the socket, in addition to
            // the one above.
            registerHandlers(socket);
        }
    }

    /**
     * socket and connected are left as they are, so a later connect() reuses this socket and
     * registers nothing new.
     */
    public final void disconnect() {
        if (socket != null) {
            hj.a_2.a(new f0_2(socket));
        }
    }
}
