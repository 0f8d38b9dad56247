/*
 * Keeps one Socket.IO connection from the POS to the cloud socket server and routes its events to
 * handlers. The constructor calls connect, which opens the socket only when a store UID is
 * configured and then registers each event once, wrapping every listener in an EventForwarder
 * named after its event. The static methods take the handler instance and the raw event arguments,
 * parse JSON with the app's Gson and pass the result to the PdanetEventListener. Connection
 * progress lives in the static connectionState and is announced through
 * LocalServerClient.postConnectionEvent. A static duplicate-time map and rate counter are shared
 * by all instances.
 */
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
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.dns.DnsFailover;
import com.norrevik.fabi.service.ServiceRef;
import com.norrevik.fabi.service.SocketEventListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerClient;

import app.config.PosSettings;
import app.config.SessionInfo;

import okhttp3.OkHttpClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.config2.PrintAction;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class SocketEventHandler2 {

    private static final String TAG = "SocketClient";
    /** The cloud socket's address setting; by default the host of the API address (DnsFailover.rootUrl). */
    public static final String SOCKET_URL_PROPERTY = "fabi.socket.url";
    public static final String SOCKET_URL_PREF = "SOCKET_BASE_URL";
    private final PdanetEventListener listener;
    /**
     * Set once the socket exists and its listeners are registered, so later connect calls do not
     * attach a second copy of every handler.
     */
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

    /**
     * Window used by isRecentlyHandled. If a name was recorded at 10000 ms, a call at 11500 gives
     * 1500 < 2000 and returns true without updating the time. A call at 12000 gives 2000, which is
     * not below the window, so it returns false and records 12000.
     */
    private static final long DUPLICATE_WINDOW_MS = 2000L;

    /**
     * Shared by all instances and keyed by event name in invokeSafely, so crash reports are
     * throttled per event, not per socket.
     */
    private static final RateCounter rateLimiter = new RateCounter();

    /**
     * Read and written only inside the synchronized isRecentlyHandled, so the class lock guards
     * it. Entries are overwritten but never removed.
     */
    private static final HashMap<String, Long> lastHandledTimes = new HashMap<>();

    private Socket socket;

    /**
     * Connects at once. Without a store UID the socket stays null and no listeners are registered
     * until connect is called again.
     */
    public SocketEventHandler2(PdanetEventListener eventListener) {
        this.listener = eventListener;
        connect();
    }

    /**
     * Invoke a socket event callback with crash protection.
     * On RuntimeException the crash is reported when the rate limiter allows it for that event name.
     */
    public static void invokeSafely(Emitter.Listener listener, String event, Object[] args) {
        // Only RuntimeException is caught; Errors still propagate. A caught exception is swallowed
        // whether or not it gets reported.
        try {
            listener.call(args);
        } catch (RuntimeException e) {
            // When tryRecord refuses this event at this monotonic time, the exception is dropped
            // with no log at all.
            if (rateLimiter.tryRecord(event, SystemClock.elapsedRealtime())) {
                AnalyticsLogger.logTranAndReason("POS_SOCKET_HANDLER_CRASH", null, event + "|" + e.getClass().getSimpleName());
                AnalyticsLogger.reportError(e);
            }
        }
    }

    /**
     * Reads the store and session data from App, so both must be loaded before a socket is built.
     */
    public static IO.Options buildSocketOptions() {
        StoreInfo storeInfo = App.getInstance().getPosData();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        IO.Options options = new IO.Options();

        // WebSocket only, with no HTTP long-polling fallback.
        options.transports = new String[]{"websocket"};

        Map<String, String> query = new HashMap<>();
        query.put("access_token", "YOUR_ACCESS_TOKEN");
        query.put("store_uid", sessionInfo.getStoreUid());
        query.put("fb_store_id", sessionInfo.getFbStoreId());
        query.put("store_name", storeInfo.getStoreName());
        query.put("device_code", sessionInfo.getDeviceCode());
        query.put("client_type", "pos-client");
        query.put("device_name", sessionInfo.getDeviceName());

        // The map is sent as the handshake auth payload, not appended to the URL.
        options.auth = query;

        // If the short-timeout client cannot be built, no custom factories are set and the library
        // uses its own default HTTP client.
        try {
            OkHttpClient client = RetrofitClients.createShortTimeoutClient();
            options.callFactory = client;
            options.webSocketFactory = client;
        } catch (Exception e) {
            e.getMessage();
        }

        query.toString();
        return options;
    }

    /**
     * Does nothing before a socket exists. Callers must pass at least three arguments: args[2] is
     * read after the emit, so a shorter array throws even though the event was already sent.
     */
    public final void emitEvent(Object... args) {
        if (socket == null) {
            return;
        }
        socket.emit(CUSTOM_EVENT, args);
        Objects.toString(args[0]);
        Objects.toString(args[2]);
    }

    /** Handles the disconnect event and reopens the socket when the server closed it. */
    public static void onDisconnect(SocketEventHandler2 handler, Object[] args) {
        // An empty argument array leaves the state untouched.
        if (args.length <= 0) {
            return;
        }
        Objects.toString(args[0]);
        String socketId = handler.socket.id();
        String reason = args[0].toString();
        connectionState = 0; // DISCONNECTED
        // Only a server-initiated close is reopened here, because Socket.IO does not reconnect on
        // its own after that reason. Other reasons are left to the client's built-in reconnection.
        if (reason.contains("io server disconnect")) {
            handler.socket.connect();
        }
        // Posted for every non-empty disconnect, whatever the reason.
        LocalServerClient.postConnectionEvent();
    }

    /** Marks the socket as connected and triggers a resync. */
    public static void onReconnect(SocketEventHandler2 handler, Object[] args) {
        if (args.length > 0) {
            Objects.toString(args[0]);
        } else {
            String socketId = handler.socket.id();
        }
        // Set to connected whether or not a payload came with the event.
        connectionState = 2; // CONNECTED
        LocalServerClient.postConnectionEvent();
        // The cast requires the constructor's listener to be a ServiceRef. Here
        // it is outside any try, unlike in the other handlers.
        ServiceRef listener = (ServiceRef) handler.listener;
        // Changed tables are synced before old sales are cleaned up.
        listener.service.syncChangedTables();
        listener.service.cleanupSales();
    }

    /** Returns true while the socket is connected. */
    public static boolean isReconnecting() {
        // True only in state 2; connecting (1) and disconnected (0) both return false.
        return connectionState == 2; // CONNECTED
    }

    /**
     * Synchronized and static, so the check-and-record is atomic across socket threads and
     * instances. The first call for a name records the time and returns false.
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
        String socketId = handler.socket.id();
        // A malformed payload makes Gson throw here, and the catch below only prints the trace, so
        // onSaleUpdated is not called.
        try {
            PdanetEventListener listener = handler.listener;
            SyncMessage orderInfo =
                    App.getInstance().getGson().fromJson(args[0].toString(), SyncMessage.class);
            // Each socket's own listener handles it (the service's or PdanetController's). A parse
            // failure only prints the stack trace.
            listener.onSaleUpdated(orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the action id as the printer id together with this device's code. The print job runs
     * only when insertOrReplace reports success, so a failed write skips printing.
     */
    public static void handleSyncRequest(PrintAction action) {
        PrintRecordDao dao = PrintRecordDao.getInstance(App.getInstance());
        PrinterIdCache cache = new PrinterIdCache();
        cache.setPrinterId(String.valueOf(action.getIdAction()));
        cache.setPrinterCode(App.getInstance().getPosConfig().getDeviceCode());
        if (dao.insertOrReplace(cache)) {
            App.getInstance();
            SynService.printJob(action);
        }
    }

    public static void handleModelEvent(SocketEventHandler2 handler, Object[] args) {
        if (args.length <= 0) {
            return;
        }

        String socketId = handler.socket.id();
        Objects.toString(args[0]);
        // A parse failure prints the trace and skips onPdaOrder, as in handleOrderEvent.
        try {
            PdaOrder orderInfo =
                    App.getInstance().getGson().fromJson(args[0].toString(), PdaOrder.class);
            PdanetEventListener serviceListener = handler.listener;
            serviceListener.onPdaOrder(orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the shared {@link SocketEventListener} handlers on the socket.
     */
    public static void registerHandlers(Socket socket) {
        // Sync events
        socket.on("resyn",                    new EventForwarder("resyn",                    new SocketEventListener(25)));
        socket.on("resyn_all",                new EventForwarder("resyn_all",                new SocketEventListener(2)));
        socket.on("trano_set",                new EventForwarder("trano_set",                new SocketEventListener(3)));

        // Reservation
        socket.on("pos_reservation_status",   new EventForwarder("pos_reservation_status",   new SocketEventListener(4)));

        // Item / log
        socket.on("item_service_log",         new EventForwarder("item_service_log",         new SocketEventListener(5)));
        socket.on("print_order_log",          new EventForwarder("print_order_log",          new SocketEventListener(6)));
        socket.on("perf_log",                 new EventForwarder("perf_log",                 new SocketEventListener(7)));

        // QR / App update / payment lock
        socket.on("qr_job",                   new EventForwarder("qr_job",                   new SocketEventListener(8)));
        socket.on("app_update",               new EventForwarder("app_update",               new SocketEventListener(9)));
        socket.on("payment_lock",             new EventForwarder("payment_lock",             new SocketEventListener(10)));

        // KDS / Print / O2O / Delivery
        socket.on("kds_check",                new EventForwarder("kds_check",                new SocketEventListener(26)));
        socket.on("print_debug",              new EventForwarder("print_debug",              new SocketEventListener(27)));
        socket.on("auto_o2o",                 new EventForwarder("auto_o2o",                 new SocketEventListener(28)));
        socket.on("delivery",                 new EventForwarder("delivery",                 new SocketEventListener(29)));

        // Connect / item log UI
        socket.on("connect",                  new EventForwarder("connect",                  new ConnectEventHandler(0)));
        socket.on("item_service_log_ui",      new EventForwarder("item_service_log_ui",      new ConnectEventHandler(1)));
    }

    public final void connect() {
        // Builds the socket only when none exists, so repeated calls reuse the first one. The URL
        // comes from the property or preference keys through DnsFailover.
        try {
            if (socket == null && !TextUtils.isEmpty(App.getInstance().getPosConfig().getStoreUid())) {
                IO.Options options = buildSocketOptions();
                socket = IO.socket(DnsFailover.rootUrl(SOCKET_URL_PROPERTY, SOCKET_URL_PREF), options);
                socket.connect();
                // socket.connect() returns before the handshake finishes, so the state stays at
                // connecting until the "connect" event arrives.
                connectionState = 1; // CONNECTING
                LocalServerClient.postConnectionEvent();
            }
        } catch (URISyntaxException e) {
            // A bad URI leaves socket null, which also skips the registration below.
            e.printStackTrace();
        }
        // Registration happens once per instance, even if later calls reach this point again.
        if (socket != null && !connected) {
            connected = true;

            socket.on("connect_error", new EventForwarder("connect_error", new SocketEventListener(1)));

            // Track connection state
            socket.on("connect", new EventForwarder("connect", new SocketEventHandler(this, 1)));
            socket.on("disconnect", new EventForwarder("disconnect", new SocketEventHandler(this, 3)));

            // Payment events
            socket.on("payment_alert", new EventForwarder("payment_alert", new SocketEventListener(22)));

            socket.on("payment_alert_static_qr", new EventForwarder("payment_alert_static_qr", new SocketEventListener(23)));

            // Update App
            socket.on("update_revision", new EventForwarder("update_revision", new SocketEventListener(24)));

            socket.on(LOCK_ORDER, new EventForwarder(LOCK_ORDER, new SocketEventHandler(this, 0)));

            // The device-type flags are read only at this first registration. A later settings
            // change does not add or remove these events on this instance.
            PosSettings settings = App.getInstance().getPosConfig().getSettings();
            if (settings.isDeviceTypeOne()) {
                socket.on(DELETE_ORDER, new EventForwarder(DELETE_ORDER, new SocketEventListener(14)));
                socket.on(DEPOSIT_ORDER, new EventForwarder(DEPOSIT_ORDER, new SocketEventListener(15)));
                socket.on(RE_PRINT_ORDER, new EventForwarder(RE_PRINT_ORDER, new SocketEventListener(16)));
            }

            socket.on(SALE_UPDATED, new EventForwarder(SALE_UPDATED, new SocketEventHandler(this, 2)));

            socket.on(OUT_OF_STOCK, new EventForwarder(OUT_OF_STOCK, new SocketEventListener(17)));

            socket.on(OUT_OF_STOCK_REJECT, new EventForwarder(OUT_OF_STOCK_REJECT, new SocketEventListener(18)));

            socket.on("BROAD_QUANTITY_DAY", new EventForwarder("BROAD_QUANTITY_DAY", new SocketEventListener(19)));

            // This listener is built with the handler instance instead of a numeric code.
            socket.on(ADD_OUT_OF_STOCK, new EventForwarder(ADD_OUT_OF_STOCK, new SocketEventListener(this)));

            socket.on(TRANO_SYN, new EventForwarder(TRANO_SYN, new SocketEventListener(21)));

            socket.on(LOG_QRPAY_ORDER, new EventForwarder(LOG_QRPAY_ORDER, new SocketEventListener(11)));

            socket.on(MERGE_SPLIT_RELOAD, new EventForwarder(MERGE_SPLIT_RELOAD, new SocketEventListener(12)));

            if (settings.isDeviceTypeTwo()) {
                socket.on(LOG_PRINTER_ACTION, new EventForwarder(LOG_PRINTER_ACTION, new SocketEventListener(13)));
            }

            // The shared listeners are added after the instance-specific ones.
            registerHandlers(socket);
        }
    }

    /**
     * Keeps the socket reference and the connected flag. A later connect call therefore neither
     * rebuilds the socket nor calls socket.connect, and the registered listeners stay attached.
     */
    public final void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }
}
