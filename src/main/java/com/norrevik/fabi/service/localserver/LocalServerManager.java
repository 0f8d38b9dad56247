/*
 * Coordinates this POS's local networking through static state. A LocalCommandServer accepts PDA,
 * KDS and other terminals on type-one devices, and a LocalServerClient connects to a host IP on
 * type-two devices. The singleton instance also holds an optional PdanetController relay. start()
 * builds or restarts these from the current settings, and updateConnections() creates, syncs or
 * tears down the relay. Most broadcast helpers return quietly unless the server exists, and many
 * also require a type-one device. They then serialize a SocketMessage with the server's Gson, send
 * it to all clients or a filtered subset, and sometimes mirror it through the relay. Table actions
 * go to the server's SaleMemCache or, on default devices with O2O allowed, to a lazily created
 * offline cache.
 */
package com.norrevik.fabi.service.localserver;

import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.eventbus.ObjectMessageReaderEvent;
import com.norrevik.fabi.model.item.ItemStockList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.FabiServiceCallback;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.pdanet.PdanetController;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.service.restapi.RestApi;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;
import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import app.config2.PrintAction;
import app.net.response.PdaSaleListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;

public class LocalServerManager {
    private static final String tag = "com.norrevik.fabi.service.localserver.h";
    /**
     * Shared by every static helper; null until start() runs on a type-one device, and replaced by
     * a new instance whenever start() finds it not running.
     */
    private static LocalCommandServer server;

    public static final int defaultCode = 0;
    private RestApi restApi;
    private PdanetController pdaConnection;
    /**
     * Used only on type-two devices; start() replaces it when the configured server IP no longer
     * matches its address.
     */
    private static LocalServerClient hostClient;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance() call, under its
     * class-initialization guarantees.
     */
    public static class InstanceHolder {
        static final LocalServerManager instance = new LocalServerManager();

        private InstanceHolder() {}
    }

    /**
     * Created on demand by getOfflineStore and reset to null once the device stops being a default
     * device with O2O allowed.
     */
    private static SaleMemCache offlineStore;

    /**
     * The KDS_RESPONSE_DEL message carries the detail as JSON, and notifyKdsClients receives both
     * the detail and the message to choose recipients.
     */
    public static void broadcastKdsDelete(OrderSaleDetail od) {
        if (server == null || !server.isRunning)
            return;
        SocketMessage msg = new SocketMessage<>();
        msg.setCommand("KDS_RESPONSE_DEL");
        msg.setCode(200);
        msg.setData(server.gson.toJson(od));
        server.notifyKdsClients(od, msg);
    }

    public static void sendToClients(PrintAction action) {
        if (server != null) {
            server.sendPrintKds(action);
        }
    }

    /**
     * Sends BROAD_CONTROL_ORDER only to clients registered with the KDS_ORDER_CONTROL device type;
     * the id is the current time in milliseconds plus "_SV".
     */
    public static void broadcastOrderControl() {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isDeviceTypeOne()
                || server == null)
            return;
        SocketMessage msg = new SocketMessage<>();
        msg.setId(System.currentTimeMillis() + "_SV");
        msg.setData("1");
        msg.setCommand("BROAD_CONTROL_ORDER");
        String result = server.gson.toJson(msg);
        // Iterates over a copy, so removing a dead connection in the catch block does not disturb
        // the loop over the live map.
        for (ClientConnection c : new ArrayList<>(server.connectionTasks.values())) {
            if ("KDS_ORDER_CONTROL".equals(c.getDeviceType())) {
                try {
                    c.getSocket().send(result);
                } catch (WebsocketNotConnectedException e) {
                    // A socket that is no longer connected is dropped from the map so later
                    // broadcasts skip it; other exceptions are only printed, and the client stays
                    // registered.
                    server.connectionTasks.remove(c.getSocket());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * On type-two devices the message goes to the host, or fails locally when no open host
     * connection exists; on other devices it is broadcast to POS clients, but only while the
     * server is running.
     */
    public static void sendToPos(LocalServerManager m, String result) {
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeTwo()) {
            if (hostClient != null
                    && hostClient.isOpen()) {
                hostClient.send(result);
            } else {
                // No open host connection: hand the message back locally with an error code
                SocketMessage msg = App.getInstance().getGson().fromJson(result, SocketMessage.class);
                // Code and data are both set to -111, and the sale, change and printer payloads
                // are nulled before the message is posted to EventBus subscribers.
                msg.setCode(-111);
                msg.setData(-111);
                msg.setSaleOts(null);
                msg.setSaleChange(null);
                msg.setPrinterList(null);
                EventBus.getDefault().post(new ObjectMessageReaderEvent(msg));
            }
            return;
        }
        if (server != null && server.isRunning) {
            server.broadcastToPos(result);
        }
    }

    /**
     * Sends a message with code 526 and the sale ids as param, only on type-one devices that have
     * a relay and a non-empty id string.
     */
    public static void notifyOutOfStockReject(LocalServerManager m, String saleIds) {
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            if (m.pdaConnection != null) {
                if (!TextUtils.isEmpty(saleIds)) {
                    SocketMessage msg = new SocketMessage<>();
                    msg.setCode(526);
                    msg.setParam(saleIds);
                    String result = App.getInstance().getGson().toJson(msg);
                    m.pdaConnection.sendMessage(result, "out of stock reject");
                }
            }
        }
    }

    /**
     * The relay fallback runs only when a server exists and broadcastPrinterOrder returns false;
     * with no server, nothing is sent at all.
     */
    public static void logPrinterAction(LocalServerManager m, PrintAction action) {
        if (null != server && !server.broadcastPrinterOrder(action)) {
            if (m.pdaConnection != null) {
                m.pdaConnection.sendMessage(App.getInstance().getGson().toJson(action), "log printer action");
            }
        }
    }

    /**
     * Expects the intent to carry a serialized SocketMessage under KEY_DATA, which is converted
     * back to JSON before broadcasting.
     */
    public static void broadcastFromIntent(PosSettings settings, Intent intent) {
        if (settings.isDeviceTypeOne() && server != null) {
            SocketMessage msg = (SocketMessage) intent.getSerializableExtra("KEY_DATA");
            server.broadcastToPos(server.gson.toJson(msg));
        }
    }

    public static void broadcastOutOfStock(LocalServerManager m) {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isDeviceTypeOne()
                || server == null)
            return;
        OutOfStockBussiness stock = OutOfStockBussiness.getInstance(App.getInstance());
        SocketMessage msg = new SocketMessage<>();
        msg.setId(System.currentTimeMillis() + "_SV");
        // Data holds the full record list, while param holds only the two code sets collected
        // since the previous broadcast.
        msg.setData(server.gson.toJson(stock.getRecordList()));

        ItemStockList itemStockList = new ItemStockList();
        itemStockList.setOutStock(stock.getRestockedCodes());
        itemStockList.setLive(stock.getOutOfStockCodes());
        msg.setParam(server.gson.toJson(itemStockList));
        // The sets are cleared only after being serialized into param, so this message keeps them
        // and the next broadcast carries only codes added afterwards.
        stock.getRestockedCodes().clear();
        stock.getOutOfStockCodes().clear();
        msg.setCommand("BROAD_OUT_STOCK");
        String result = server.gson.toJson(msg);
        server.broadcastAll(result);
        if (null != m.pdaConnection)
            m.pdaConnection.sendMessage(result, "out of stock");
    }

    /**
     * Reconciles the response with the server cache. Sales absent from the cache are sent to the
     * cloud, and cached sales absent from the response are re-synced from the database as paid.
     * For example, a response with A and B against a cache with B and C sends A, re-syncs C if the
     * database has it, and schedules a config sync.
     */
    public static void synchronizeSales(LocalServerManager m, PdaSaleListResponse value) {
        ArrayList<PdaSaleData> canceledSaleList = value.getData();
        if (m.pdaConnection == null) {
            return;
        }
        SaleDataSource saleDao = SaleDataSource.getInstance(App.getInstance());
        SaleMemCache serverState = server.serverState;
        // Copies the cached sales so matches can be removed from the list without touching the
        // cache itself.
        ArrayList<Sale> caches = new ArrayList<>(serverState.getAllSales());
        for (PdaSaleData canceledSale : canceledSaleList) {
            Sale existSale = serverState.getCachedSale(canceledSale.getSale().getTranId());
            if (existSale == null) {
                m.pdaConnection.sendSaleToCloud(canceledSale);
                continue;
            }
            caches.remove(existSale);
        }
        m.pdaConnection.delaySync();
        for (Sale cached : caches) {
            // Cached sales not found in the local database are skipped.
            Sale existSale = saleDao.getSaleById(cached.getTranId());
            if (existSale != null)
                m.pdaConnection.syncPaidSale(existSale);
        }
        if (!caches.isEmpty())
            m.pdaConnection.scheduleConfigSync();
        // Stores 1 under SYN_SALE_CLOUD; fetchApprovedSales returns early once this preference
        // reads 1, so the reconciliation query is not repeated.
        App.getInstance().getPrefs().putInt(1, "SYN_SALE_CLOUD");
    }

    public static void reloadServer() {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isDeviceTypeOne()
                || server == null)
            return;
        server.broadcastTableState();
    }


    /**
     * Sends only to clients whose device type is one of the four listed identifiers, skipping the
     * client whose id matches. id must be non-null whenever such a client is connected, since
     * equals is called on it.
     */
    public static void broadcastExcept(String result, String id) {
        if (server == null || !server.isRunning)
            return;
        for (ClientConnection c : new ArrayList<>(server.connectionTasks.values())) {
            if ("com.norrevik.fabipda".equals(c.getDeviceType())
                    || "com.norrevik.fabipda.debug".equals(c.getDeviceType())
                    || "com.norrevik.fabi".equals(c.getDeviceType())
                    || "com.norrevik.fabi.debug".equals(c.getDeviceType())) {
                try {
                    if (id.equals(c.getId()))
                        continue;
                    c.getSocket().send(result);
                } catch (WebsocketNotConnectedException e) {
                    server.connectionTasks.remove(c.getSocket());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Connected clients receive the full BROAD_QUANTITY_DAY envelope, while the relay receives
     * only the raw quantity JSON without the envelope.
     */
    public static void broadcastQuantityDay(LocalServerManager m) {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isDeviceTypeOne()
                || server == null)
            return;
        QuantityItemBussiness stock = QuantityItemBussiness.getInstance();
        SocketMessage msg = new SocketMessage<>();
        msg.setId(System.currentTimeMillis() + "_SV");
        String data = server.gson.toJson(stock.toStringList());
        msg.setData(data);
        msg.setCommand("BROAD_QUANTITY_DAY");
        String result = server.gson.toJson(msg);
        server.broadcastAll(result);
        if (null != m.pdaConnection)
            m.pdaConnection.sendMessage(data, "BROAD_QUANTITY_DAY");
    }

    public static void forwardToClients(PrintAction action) {
        if (server != null) {
            server.sendPrintKds(action);
        }
    }

    /**
     * Calls reloadAll on the server's cache on type-one devices; no table-state broadcast follows
     * here.
     */
    public static void clearTables() {
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (!settings.isDeviceTypeOne()
                || server == null)
            return;
        server.serverState.reloadAll();
    }

    /**
     * On a type-one device with a server, the action goes to the server cache, and the table state
     * is broadcast only when o2oEnable is 1. On a default device with O2O allowed, it goes to the
     * offline cache. Any other device does nothing.
     */
    public static void handleTableAction(String tableId, int action, int o2oEnable, int tableMode) {
        PosSettings posConfig = PosHelper.settings();
        if (posConfig.isDeviceTypeOne()
                && server != null) {
            applyTableAction(server.serverState, tableId, action, tableMode);
            if (o2oEnable == 1)
                server.broadcastTableState();
        } else if (posConfig.isDeviceTypeDefault() && O2oState.isO2oAllowed()) {
            SaleMemCache cache = getOfflineStore();
            if (cache != null) {
                applyTableAction(cache, tableId, action, tableMode);
            }
        }
    }

    /**
     * Action 1 deletes with notification and action 2 cancels, but with tableMode 1 both remove
     * the sale, clear its note and start an O2O sync instead. Any other action reloads the sale by
     * id. For example, action 2 with tableMode 0 calls cancelSale(tableCode).
     */
    public static void applyTableAction(SaleMemCache localServerHost, String tableCode, int action, int tableMode) {
        if (action == 1) {
            if (tableMode != 1) {
                localServerHost.deleteSaleAndNotify(tableCode);
            } else {
                Sale sale = localServerHost.removeSaleById(tableCode);
                if (sale != null) {
                    // The removed sale is synced with an empty note.
                    sale.getExtraData().setNote("");
                    SynService.startO2oSync(sale);
                }
            }
        } else if (action == 2) {
            if (tableMode != 1) {
                localServerHost.cancelSale(tableCode);
            } else {
                Sale sale = localServerHost.removeSaleById(tableCode);
                if (sale != null) {
                    sale.getExtraData().setNote("");
                    SynService.startO2oSync(sale);
                }
            }
        } else {
            localServerHost.loadSaleById(tableMode, tableCode);
        }
    }

    public static void refreshTableState() {
        if (server != null && server.isRunning) {
            server.broadcastTableState();
        }
    }

    public static LocalServerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so concurrent callers share one cache instance. Leaving the default-plus-O2O
     * condition discards the cache, so meeting it again starts empty; an exception while reading
     * settings returns null and leaves the field unchanged.
     */
    public static synchronized SaleMemCache getOfflineStore() {
        try {
            PosSettings posConfig = App.getInstance().getPosConfig().getSettings();
            if (posConfig.isDeviceTypeDefault() && O2oState.isO2oAllowed()) {
                if (offlineStore == null)
                    offlineStore = new SaleMemCache();
                return offlineStore;
            } else {
                offlineStore = null;
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static SaleMemCache getServerState() {
        if (server == null)
            return null;
        return server.serverState;
    }

    public static void sendPrintKds() {
        if (server != null && server.isRunning) {
            server.broadcastKds("SEND_PRINT_KDS");
        }
    }

    /**
     * Returns the remote address of the KDS client whose id equals the printer's identifier, but
     * only once its retry count exceeds 10. A count of 11 returns the address, 10 returns "", and
     * no server or no printer also returns "".
     */
    public static String findClientResponse(PrintAction action) {
        if (null == server) return "";
        if (null == action.getPrinter()) return "";
        String mac = action.getPrinter().getIdentifyPrinter();
        for (ClientConnection c : new ArrayList<>(server.connectionTasks.values())) {
            if (c.isKds()) {
                if (c.getId().equals(mac)) {
                    if (c.getRetryCount() > 10)
                        return c.getRemoteAddress();
                }
            }
        }
        return "";
    }

    /**
     * Copies the map while holding its monitor, so callers get a snapshot rather than the live
     * map; returns null when there is no server.
     */
    public static HashMap getClientsSnapshot() {
        if (null == server) return null;
        synchronized (server.connectionTasks) {
            return new HashMap<>(server.connectionTasks);
        }
    }

    /**
     * Builds a SessionInfo for the KDS client whose id equals mac, using the client id as device
     * code and its remote address as server IP; returns null otherwise.
     */
    public static SessionInfo findClientInfo(String mac) {
        if (null == server) return null;
        for (ClientConnection c : new ArrayList<>(server.connectionTasks.values())) {
            if (c.isKds()) {
                if (c.getId().equals(mac)) {
                    SessionInfo info = new SessionInfo();
                    info.setDeviceCode(c.getId());
                    info.setServerIp(c.getRemoteAddress());
                    return info;
                }
            }
        }
        return null;
    }

    public final void logPrinterActionInstance(PrintAction action) {
        if (null != server && !server.broadcastPrinterOrder(action)) {
            if (pdaConnection != null) {
                pdaConnection.sendMessage(App.getInstance().getGson().toJson(action), "log printer action");
            }
        }
    }

    /**
     * Only asks the relay for a configuration sync, and does nothing when there is no relay.
     */
    public final void disconnectPrinter() {
        PdanetController conn = pdaConnection;
        if (conn != null) {
            conn.requestConfigSync();
        }
    }

    /**
     * Skipped without a relay, or once SYN_SALE_CLOUD reads 1. It queries sales with status
     * APPROVED for the session's company, brand and store, and the response goes to a
     * ServerCallback bound to this manager.
     */
    public final void fetchApprovedSales() {
        if (pdaConnection == null)
            return;
        if (App.getInstance().getPrefs().getInt(0, "SYN_SALE_CLOUD") == 1) {
            return;
        }
        PdaOrderApi2 orderApi2 = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(orderApi2.queryPosSalesByStatus(sessionInfo.getCompanyUid(),
                sessionInfo.getBrandUid(), sessionInfo.getStoreUid(), "APPROVED"),
                new ServerCallback(this), new FabiServiceCallback(16));
    }

    /**
     * On type-one devices the relay is created when the host mode is enabled, synced unless
     * SocketEventHandler2 is reconnecting, and handed to the server cache. It is torn down
     * afterwards if host mode is off, so fetchApprovedSales still runs once with the old relay. On
     * other devices the relay is created when client mode is enabled but never shut down here.
     */
    public final void updateConnections() {
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            if (KeyboardUtils.isPdanetHostEnabled()) {
                if (pdaConnection == null) {
                    pdaConnection = new PdanetController(new ServerCallback(this));
                }
            }
            if (pdaConnection != null) {
                if (!SocketEventHandler2.isReconnecting())
                    pdaConnection.requestSync();
            }
            // Keeps the server cache pointed at the current relay, possibly null.
            if (server != null)
                server.serverState.setClient(pdaConnection);
            fetchApprovedSales();
            if (pdaConnection != null) {
                if (!KeyboardUtils.isPdanetHostEnabled()) {
                    pdaConnection.shutdown();
                    pdaConnection = null;
                    if (server != null)
                        server.serverState.setClient(null);
                }
            }
        } else {
            if (KeyboardUtils.isPdanetClientEnabled()) {
                if (pdaConnection == null) {
                    pdaConnection = new PdanetController(new FabiServiceCallback(17));
                }
            }
            if (pdaConnection != null) {
                if (!SocketEventHandler2.isReconnecting())
                    pdaConnection.requestSync();
            }
        }
    }

    /**
     * On type-one devices this creates a server or replaces one that is not running, prunes stale
     * connections and starts RestApi once. On type-two devices without client mode, it connects to
     * the configured server IP or reconnects when that IP changes.
     */
    public final void start() {
        PosSettings settings = PosHelper.settings();
        if (settings.isDeviceTypeOne()) {
            if (server == null) {
                server = new LocalCommandServer();
                server.start();
            } else {
                if (!server.isRunning) {
                    try {
                        // The stale server is stopped before a new one is created in its place.
                        server.stop();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    server = new LocalCommandServer();
                    server.start();
                }
            }
            if (server != null)
                server.removeStaleConnections();

            if (restApi == null) {
                restApi = new RestApi();
                restApi.start();
            }
            // With the PDA net host on, devices reach this POS through pdaConnection instead.
            if (KeyboardUtils.isPdanetHostEnabled() || ExpiryUtil.isExpired()) {
                try {
                    server.stop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (settings.isDeviceTypeTwo() && !KeyboardUtils.isPdanetClientEnabled()) {
            if (hostClient == null) {
                if (!TextUtils.isEmpty(settings.getServerIp())) {
                    hostClient = new LocalServerClient(settings.getServerIp());
                    hostClient.connect();
                }
            } else if (!hostClient.getServerAddress().equals(settings.getServerIp())) {
                // The old connection is closed and its lost-connection timer stopped before a
                // client is built for the new IP.
                hostClient.close(CloseFrame.NORMAL, "Change host");
                hostClient.stopConnectionLostTimer();
                hostClient = new LocalServerClient(settings.getServerIp());
                hostClient.connect();
            }
        }
        // Queued on every call, whatever the device type.
        TaskManager.getInstance().execute(new BackgroundTask(27));
    }

    public final PdanetController getPrinterConnection() {
        return pdaConnection;
    }

    /**
     * Requests the store's sales for POS sync with the "job-remove" marker, using the session's
     * device code and access token; the response goes to an OrderActionDispatcher holding the
     * relay captured at call time.
     */
    public final void removeJob() {
        PdanetController conn = pdaConnection;
        if (conn == null)
            return;
        PdaOrderApi2 apiClient = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(apiClient.getSalesForPosSync(sessionInfo.getStoreUid(),
                        sessionInfo.getDeviceCode(), sessionInfo.getAccessToken(), "job-remove"),
                new OrderActionDispatcher(conn, 13), new NoOpCallback(16));
    }
}
