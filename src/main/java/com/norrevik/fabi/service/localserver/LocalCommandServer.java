/*
 * Runs the WebSocket command server on the POS that handheld and kitchen clients talk to over the
 * local network. handleMessage reads each incoming message's command string and hands it to one
 * handler. Each handler parses the message data or its query-style param, then works through the
 * in-memory serverState cache, dbHelper, TableLockUtil locks and the print/KDS utilities. It
 * answers on the same connection by changing the message's code and data: 204 for empty, 205 for
 * stale, duplicate or rejected, 520 for errors, 521 for a table held by another device, 523 for no
 * shift, 526 for missing permission and 404 for an unknown command. Writes are guarded per
 * connection through the inherited connectionErrors map. Pushes go to registered clients through
 * the inherited connectionTasks map, filtered by device type or id.
 */
package com.norrevik.fabi.service.localserver;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.KdsAcceptHandler;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.bussiness.kdscheck.KdsReplyCache;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeException;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.so.CashOrderLedger;
import com.norrevik.fabi.bussiness.payorder.so.SoBillRules;
import com.norrevik.fabi.bussiness.payorder.so.SoCardBill;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleOrderControlDao;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.database.pref.KdsPendingCache;
import com.norrevik.fabi.model.eventbus.ObjectMessageReaderEvent;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.TableSaleLock;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.OrderValidator;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import app.account.UserSession;
import bill.BillRecord;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.report2.Shift;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Objects;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import com.norrevik.fabi.util.PosHelper;

/**
 * LocalWebSocketServer - WebSocket Server chạy trên thiết bị POS
 * <p>
 * Mục đích: Cho phép PDA kết nối trực tiếp tới POS và thực hiện các
 * thao tác như lấy danh sách bàn, lấy thông tin hóa đơn, thanh toán,
 * v.v. mà không cần phải kết nối tới server qua internet.
 * <p>
 * Cách hoạt động:
 * 1. POS khởi động server WebSocket
 * 2. PDA kết nối tới địa chỉ IP của POS qua WebSocket
 * 3. POS lắng nghe các request từ PDA và phản hồi lại
 */

/**
 * Dịch vụ WebSocket chạy trên app để PDA có thể bắt gặp sóng wifi và connect trực tiếp
 */


public class LocalCommandServer extends LocalWebSocketServer {

    /**
     * Binds to the inherited PORT. Address reuse lets the port be bound again right after a
     * restart, and the lost-connection timeout makes the WebSocket library drop clients that stop
     * answering its pings within TIMEOUT_SECONDS. SaleIdUtil is warmed up once here, before any
     * client can request a sale code.
     */
    public LocalCommandServer() {
        super(PORT);
        setReuseAddr(true);
        setConnectionLostTimeout(TIMEOUT_SECONDS);
        SaleIdUtil.warmUp();
    }

    /**
     * Logs and applies a table move, but only when both sales have a table and the table ids
     * differ. A null old sale, an empty old table id, or the same id returns without doing
     * anything. For example, moving from table T1 to T2 produces a log such as "<move_from> A1
     * <to> B3". The old sale's order is resent before the current sale is switched to the new
     * table.
     */
    public static void logMoveTable(Sale old, Sale current, DeviceUser current1) {
        if (old == null || TextUtils.isEmpty(old.getTableId()) || !current.hasTable() ||
                !old.hasTable() || old.getTableId().equals(current.getTableId())) {
            return;
        }
        // When the client kept the old table name on the moved sale, both names match. The current
        // name is then replaced with the destination table's display name from TableDao, so the
        // log shows the real target, for example "A1" becomes "B3". A missing table or an empty
        // display name leaves the name unchanged.
        if (TextUtils.equals(old.getTableNameOrEmpty(), current.getTableNameOrEmpty())) {
            TableDao db = TableDao.getInstance(App.getInstance());
            DiningTable table = db.getTableById(current.getTableId());
            if (table != null && !TextUtils.isEmpty(table.getDisplayName())) {
                current.setTableName(table.getDisplayName());
            }
        }
        String log = App.getInstance().getStringRes(R.string.move_from)
                + " " + old.getTableNameOrEmpty() + " "
                + App.getInstance().getStringRes(R.string.to)
                + " " + current.getTableNameOrEmpty();
        // Order matters here. The old sale is resent first, then the current sale is switched with
        // the log text built above.
        OrderSaleBusiness.resendOrder(old);
        OrderSaleBusiness.switchTableFromPda(current, current1, log);
    }

    /**
     * The code is preset to 200 so handlers only overwrite it on failure or an empty result. For
     * the commands that change sales (update, pay, PDA payment, merge, split, both O2O updates),
     * the customer event and the BROAD_TABLESTATE push run after the handler returns. They run
     * even when the handler rejected the request as a duplicate or failed.
     */
    @Override
    public final void handleMessage(SocketMessage message, WebSocketImpl conn) {
        String command = message.getCommand();
        message.setCode(200);
        switch (command) {
            case "SYN_SALE_DEPOSIT":
                syncDeposit(message, conn);
                return;
            case "KDS_RESPONSE_DEL":
                sendToKds(message, conn);
                return;
            case "LOCK_TABLE":
                // LOCK_TABLE is not served. It is always answered with code 520 and the
                // force-update text.
                logError(conn, message, App.getInstance().getStringRes(R.string.version_pda_force_update));
                return;
            case "WAIT_PICK_UP_ODERCONTROL":
                waitPickUpOrderControl(message, conn);
                return;
            case "SO_ORDER_COD":
                getSoOrderCod(message, conn);
                return;
            case "REPLACE_LOCK":
                replaceLock(message, conn);
                return;
            case "UPDATE_SALE_IN_TABLE":
                updateSaleIntable(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "CHECK_SHIFT_OPEN":
                checkShiftOpen(message, conn);
                return;
            case "PRINT_ORDER":
                printOrder(message, conn);
                return;
            case "NEW_SALE_SO_SHIFT":
                createSaleInShift(message, conn);
                return;
            case "PAY_ORDER":
                payOrder(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "DONE_ORDER_CONTROL":
                doneOrderControl(message, conn);
                return;
            case "REGISTER_DEVICE":
                connect(message, conn);
                return;
            case "GET_SALE_FUL_DETAIL":
                requestSaleFullDetail(message, conn);
                return;
            case "PAYMENT_BY_PDA":
                paymentByPDA(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "TABLE_IN_AREA_FOR_SWITCH_TABLE": {
                long start = System.currentTimeMillis();
                // Empty table groups are the candidates for a switch-table target. They are
                // serialized with the application's Gson, and the whole message with the server's
                // gson.
                ArrayList tables = serverState.getEmptyTableGroups();
                message.resetUserClient();
                message.setData(App.getInstance().getGson().toJson(tables));
                conn.send(gson.toJson(message));
                long end = System.currentTimeMillis();
                return;
            }
            case "KDS_ACTION_PDA":
                kdsAction(message, conn);
                return;
            case "CHANGE_STATUS_ITEM":
                changeStatusItem(message, conn);
                return;
            case "ALL_TABLE_ATTACK":
                all_table_attack(message, conn);
                return;
            case "UPDATE_SALE_O2O_V2":
                updateSaleO2oV2(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "SALE_TABLE_NOT_LOCK":
                checkTableNotLock(message, conn);
                return;
            // When the client sends no printer list, the KDS printers from PrinterDao are used
            // instead. The print is dispatched before the reply "1" is sent, and the KDS alert is
            // posted last.
            case "KDS_SEND_REQ_DEL_FROM_CLIENT": {
                Sale sale = gson.fromJson(message.getData().toString(), Sale.class);
                if (message.getPrinterList() == null || message.getPrinterList().isEmpty()) {
                    message.setPrinterList(PrinterDao.getInstance(App.getInstance()).getKdsPrinters());
                }
                new OrderChangeTracker(sale);
                message.getData().toString();
                SaleChangeUtil.dispatchPrint(message.getSaleChange(), sale.getSaleDetails(), sale,
                        message.isPrintLabel(), message.getPrinterList(), message.getParam());
                message.setData("1");
                conn.send(gson.toJson(message));
                AppEvents.postAlertKds();
                return;
            }
            case "GET_ORDERCONTROL":
                getOrderControl(message, conn);
                return;
            case "REQUEST_SALE_FULL":
                requestSaleFull(message, conn);
                return;
            case "PROCESS_O2O_ORDER":
                processO2oOrder(gson.toJson(message));
                return;
            case "UPDATE_SALE_O2O":
                updateOderO2O(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "RELEASE_LOCK":
                releaseLock(message, conn);
                return;
            case "GET_SHIFT":
                getShift(message, conn);
                return;
            case "KDS_RESPONSE":
                selectAllOrder(message, conn);
                return;
            case "PRINT_TEST":
                printTest(message, conn);
                return;
            case "KDS_DONE_SALE_DETAIL":
                doneSaleDetail(message, conn);
                return;
            case "MERGE_ORDER_SALE":
                mergeOrderSale(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "ALL_TABLE_INSTORE":
                all_table_in_store(message, conn);
                return;
            case "TABLE_IN_AREA_FOR_MERGE_ORDER":
                table_in_area_for_merge_order(message, conn);
                return;
            case "KDS_ACT_DONE_ALL":
                kdsDone(message, conn);
                return;
            case "REQUEST_ALL_BILL_OTS":
                request_all_bill_ots(message, conn);
                return;
            case "TABLE_IN_AREA":
                table_in_area(message, conn);
                return;
            // Returns the extra-data tag of the first sale on the table, or an empty string when
            // that tag is null. A table with no sale gets the 204 empty-list reply.
            case "BUFFET_CHECK_O2O": {
                String tableId = message.getParam();
                ArrayList<Sale> sales = serverState.getFirstSaleOfTable(tableId);
                if (sales.size() == 0) {
                    sendEmptyList(message, conn);
                    return;
                }
                String buffetData = sales.get(0).getExtraDataTag();
                message.setData(buffetData != null ? buffetData : "");
                conn.send(gson.toJson(message));
                return;
            }
            case "SEND_PRINT_KDS":
                printKds(message, conn);
                return;
            case "REQUEST_SALE_INT_TABLE_BUT_NOTLOCK":
                requestSaleIntTableButNotLock(message, conn);
                return;
            case "REQUEST_SALE_INT_TABLE":
                request_sale_int_table(message, conn);
                return;
            case "SPLIT_SALE_IN_TABLE":
                splitOrderSale(message, conn);
                AppEvents.postCustomerEvent();
                broadcastTableState();
                return;
            case "SALE_BY_DEVICE_IN_SHIFT":
                saleByDeviceInShift(message, conn);
                return;
            case "PRINT_ORDER_ONLY":
                printOrderOnly(message, conn);
                return;
            case "PRINT_FOOD_CHECK":
                print_food_check(message, conn);
                return;
            case "GET_ALL_SALE_BY_TABLE":
                requestSaleFullByTable(message, conn);
                return;
            // Any command not listed above gets code 404 and the text "Not found command". The
            // connection stays open.
            default:
                message.setData("Not found command");
                message.setCode(404);
                conn.send(gson.toJson(message));
                return;
        }
    }

    /**
     * The param is a query string with the keys tranid and table. The sale must be in the cache
     * and its lines must be readable from the database, otherwise the reply is 520 "read db
     * error". A cached sale with zero stored lines is dropped from the cache and reported as
     * empty.
     */
    private void requestSaleFull(SocketMessage message, WebSocket clientSocket) {
        long start = System.currentTimeMillis();
        LinkedHashMap linkedHashMap = parseQuery(message.getParam());
        String tranId = (String) linkedHashMap.get("tranid");
        String tableId = (String) linkedHashMap.get("table");

        Sale sCache = serverState.getCachedSale(tranId);

        ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(tranId);
        if (saleDetails == null || sCache == null) {
            logError(clientSocket, message, "read db error");
            return;
        }
        if (saleDetails.size() == 0) {
            serverState.removeSaleById(sCache.getTranId());
            logError(clientSocket, message, "Sale is empty");
            return;
        }
        sCache.setSaleItems(saleDetails);
        DeviceUser userLock = TableLockUtil.findTableById(sCache.getTranId());

        ArrayList<Sale> sales = new ArrayList<>();
        sales.add(sCache);

        // A lock reported as new means no device holds this sale. In that case the requester takes
        // the lock. Otherwise the existing holder is left in place and returned so the client can
        // see who owns the table.
        if (userLock.isNew()) {
            if (sales.size() == 0) {
                message.setCode(204);
            } else {
                TableLockUtil.createTableLock(sales.get(0), message.getUserClient(), false);
            }
        } else {
            userLock.toString();
        }

        // The reply wraps a one-sale list and the lock into a TableSaleLock, serialized as the
        // data string.
        TableSaleLock tableSaleLock = new TableSaleLock();
        tableSaleLock.setSaleList(sales);
        tableSaleLock.setLock(userLock);

        message.setData(gson.toJson(tableSaleLock));
        clientSocket.send(gson.toJson(message));

        long end = System.currentTimeMillis();
    }

    /**
     * The sender's device code is passed to releaseLockIfNotSelf, and the message is echoed back
     * with code 200.
     */
    private void releaseLock(SocketMessage message, WebSocket clientSocket) {
        TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
        clientSocket.send(gson.toJson(message));
    }

    /**
     * getShiftOrLatest is used, so a shift is returned even when none is current, as long as a
     * latest one exists. Only a null shift gives 523 with empty data.
     */
    private void getShift(SocketMessage message, WebSocket clientSocket) {

        Shift shift = App.getInstance().getShiftManager().getShiftOrLatest();

        if (shift == null) {
            message.setData("");
            message.setCode(523);
        } else {
            message.setData(shift.getShiftId());
        }
        message.resetUserClient();
        clientSocket.send(gson.toJson(message));
    }


    /**
     * The param is the table id. The result is every cached sale on the table plus the table's
     * group sale, when the table has a group tranId. The group sale is added only if indexOf does
     * not already find it, which avoids listing it twice.
     */
    private void requestSaleFullByTable(SocketMessage socketMessage, WebSocket clientSocket) {
        long start = System.currentTimeMillis();
        String tableId = socketMessage.getParam();//table Id

        DiningTable iTable = serverState.getTableGroup(tableId);
        ArrayList<Sale> sales = serverState.getSalesOfTable(tableId);

        if (iTable.hasTranIdGroup()) {
            Sale sale = serverState.getCachedSale(iTable.getTranIdGroup());
            if (sale != null && sales.indexOf(sale) == -1) {
                sales.add(sale);
            }
        }

        // An empty list still sends "[]" as data, but with code 204 so clients can tell that no
        // sale exists.
        if (sales.size() == 0) {
            socketMessage.setCode(204);
        }


        socketMessage.setData(gson.toJson(sales));
        clientSocket.send(gson.toJson(socketMessage));

        long end = System.currentTimeMillis();
    }


    /**
     * Sends the free table groups, the list a client offers when moving a sale to another table.
     */
    private void all_table_attack(SocketMessage message, WebSocket clientSocket) {

        ArrayList<DiningTable> iTables = serverState.getFreeTableGroups();
        message.setData(App.getInstance().getGson().toJson(iTables));
        message.resetUserClient();
        clientSocket.send(gson.toJson(message));
    }

    /**
     * Tables are looked up by the tranid key of the query-style param. The lstable key is read
     * from the same map.
     */
    private void all_table_in_store(SocketMessage socketMessage, WebSocket clientSocket) {
        LinkedHashMap linkedHashMap = parseQuery(socketMessage.getParam());
        String tranId = (String) linkedHashMap.get("tranid");
        String lsTable = (String) linkedHashMap.get("lstable");

        ArrayList<DiningTable> iTables = serverState.getTableGroupsByOwner(tranId);

        socketMessage.setData(App.getInstance().getGson().toJson(iTables));
        socketMessage.resetUserClient();
        clientSocket.send(gson.toJson(socketMessage));
    }

    private void request_all_bill_ots(SocketMessage socketMessage, WebSocket clientSocket) {

        long start = System.currentTimeMillis();


        // The cached sales are copied into a new list before serialization, so Gson walks a
        // snapshot rather than the live cache.
        ArrayList<Sale> sales = new ArrayList<>(serverState.getAllSales());
        socketMessage.setData(App.getInstance().getGson().toJson(sales));
        socketMessage.resetUserClient();
        clientSocket.send(gson.toJson(socketMessage));

        long end = System.currentTimeMillis();
    }

//AREA
    private void table_in_area(SocketMessage socketMessage, WebSocket clientSocket) {
        // The param is an area id, and the table groups for it are fetched by type from
        // serverState.
        long start = System.currentTimeMillis();

        String areaId = socketMessage.getParam();
        ArrayList<DiningTable> sales = serverState.getTableGroupsByType(areaId);
        socketMessage.resetUserClient();


        socketMessage.setData(App.getInstance().getGson().toJson(sales));
        clientSocket.send(gson.toJson(socketMessage));

        long end = System.currentTimeMillis();
    }

    /**
     * A table that belongs to a group is answered with the group's sale only, and the lock is
     * looked up for that sale. Otherwise the table's first sale is used. With no sale at all, a
     * cleared DeviceUser stands in as "no lock".
     */
    private void request_sale_int_table(SocketMessage socketMessage, WebSocket clientSocket) {
        long start = System.currentTimeMillis();
        LinkedHashMap linkedHashMap = parseQuery(socketMessage.getParam());
        String tableId = (String) linkedHashMap.get("table");//table Id

        DiningTable iTable = serverState.getTableGroup(tableId);

        DeviceUser userClientLock;
        ArrayList<Sale> sales = new ArrayList<>();

        if (iTable.hasTranIdGroup()) {
            Sale groupSale = serverState.getCachedSale(iTable.getTranIdGroup());
            if (groupSale != null) {
                sales.add(groupSale);
            }
            userClientLock = TableLockUtil.findTableForSale(groupSale);
        } else {
            sales = serverState.getFirstSaleOfTable(tableId);
            if (sales.size() > 0) {
                userClientLock = TableLockUtil.findTableForSale(sales.get(0));
            } else {
                userClientLock = new DeviceUser();
                userClientLock.clear();
            }
        }
        // Every returned sale gets its lines from the database. A null read aborts with 520. A
        // sale with no stored lines is removed from the cache and the whole request fails with
        // "Sale is empty".
        for (Sale sale : sales) {
            ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sale.getTranId());
            if (saleDetails == null) {
                logError(clientSocket, socketMessage, "read db error");
                return;
            }
            sale.setSaleItems(saleDetails);
            if (saleDetails.size() == 0) {
                serverState.removeSaleById(sale.getTranId());
                logError(clientSocket, socketMessage, "Sale is empty");
                return;
            }
        }


        // When nobody holds the table and a sale exists, the requester is given the lock. With no
        // sale, the requester's time is set to 0 and the reply is 204.
        if (userClientLock.isNew()) {
            if (sales.size() == 0) {
                socketMessage.getUserClient().setTime(0L);
                socketMessage.setCode(204);
            } else {
                TableLockUtil.createTableLock(sales.get(0), socketMessage.getUserClient(), false);
            }

        }

        TableSaleLock tableSaleLock = new TableSaleLock();
        tableSaleLock.setSaleList(sales);
        tableSaleLock.setLock(userClientLock);

        socketMessage.setData(gson.toJson(tableSaleLock));
        clientSocket.send(gson.toJson(socketMessage));

        long end = System.currentTimeMillis();
    }

    /**
     * Busy table groups, the tables that already hold sales, are the candidates offered for
     * merging orders.
     */
    private void table_in_area_for_merge_order(SocketMessage socketMessage, WebSocket clientSocket) {
        long start = System.currentTimeMillis();

        ArrayList<DiningTable> sales = serverState.getBusyTableGroups();

        long end = System.currentTimeMillis();

        socketMessage.resetUserClient();
        socketMessage.setData(App.getInstance().getGson().toJson(sales));
        clientSocket.send(gson.toJson(socketMessage));
    }

    /**
     * Returns only the table's sales that no device has locked. The index advances only when a
     * sale is kept, because remove shifts later elements down. Example: [A locked, B free, C
     * locked] becomes [B,C] at i=0, B is kept and i becomes 1, then C is removed, leaving [B].
     */
    private void requestSaleIntTableButNotLock(SocketMessage socketMessage, WebSocket clientSocket) {

        String tableId = socketMessage.getParam();//table Id

        ArrayList<Sale> sales = serverState.getSalesOfTable(tableId);
        if (sales.size() > 0) {
            int i = 0;
            while (sales.size() > i) {
                DeviceUser userLock = TableLockUtil.findTableForSale(sales.get(i));
                if (!userLock.isNew()) {
                    sales.remove(i);

                } else {
                    i++;
                }
            }
        }

        // Lines are loaded for each remaining sale. A null read aborts with 520, but a sale with
        // zero lines is kept, unlike the other table queries.
        for (Sale sale : sales) {
            ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sale.getTranId());
            if (saleDetails == null) {
                logError(clientSocket, socketMessage, "read db error");
                return;
            }
            sale.setSaleItems(saleDetails);

        }

        if (sales.size() == 0) {
            socketMessage.setCode(204);
        }


        // The list goes into a TableSaleLock with no lock set, because every returned sale is
        // unlocked.
        TableSaleLock tableSaleLock = new TableSaleLock();
        tableSaleLock.setSaleList(sales);


        socketMessage.resetUserClient();
        socketMessage.setData(gson.toJson(tableSaleLock));
        clientSocket.send(gson.toJson(socketMessage));
    }

    /**
     * Answers "1" with 200 when a current or latest shift exists, and "0" with 204 otherwise.
     */
    private void checkShiftOpen(SocketMessage msg, WebSocket conn) {
        Shift shift = App.getInstance().getShiftManager().getShiftOrLatest();
        if (shift == null) {
            msg.resetUserClient();
            msg.setCode(204);
            msg.setData("0");
        } else {
            msg.resetUserClient();
            msg.setCode(200);
            msg.setData("1");
        }
        conn.send(gson.toJson(msg));
    }

    /**
     * Creates or updates a sale for the open shift. The shift id is stamped first, because
     * SoCardBill.decideBill judges the sale with it. RETRY gives 520. WRITE continues with the
     * write. Any other outcome sends the decision message with param SO_BILLED_BEFORE and keeps
     * code 200.
     */
    public final void createSaleInShift(SocketMessage message, WebSocketImpl connClient) {
        Sale sale = App.getInstance().getGson().fromJson(message.getData().toString(), Sale.class);
        Shift shift = App.getInstance().getShiftManager().getShiftOrLatest();
        if (shift == null) {
            message.setCode(523);
            message.setData("No shift open");
            connClient.send(gson.toJson(message));
            return;
        } else {
            sale.setShiftId(shift.getShiftId());
            SoCardBill.BillResult result = SoCardBill.decideBill(sale);
            if (result.action == SoBillRules.OutcomeAction.RETRY) {
                message.setCode(520);
                message.setData("check bill error");
                connClient.send(gson.toJson(message));
                return;
            }
            if (result.action == SoBillRules.OutcomeAction.WRITE || result.action == SoBillRules.OutcomeAction.RETRY) {
                //lần đầu mới generate tranno
                boolean isGen = serverState.isStoreCached(sale.getTranId());
                if (!isGen) {
                    SaleIdUtil.assignSaleCode(sale, true);
                }

                //phòng trường hợp chưa set order id
                if (TextUtils.isEmpty(sale.getOrderNo())) {
                    // The fallback order number is the one cached with cacheStore the first time
                    // this tranId was written.
                    sale.setOrderNo(serverState.getStoreName(sale.getTranId()));
                }

                PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
                boolean flag = payOrderManager.payOrderSO(sale);

                // On success the reply carries the order number. A first-time write records tranId
                // and order number in the cache and prints the table order to the kitchen.
                if (flag) {
                    message.setData(sale.getOrderNo());//trả lại tranno
                    //câp nhât lại kds
                    if (!isGen) {
                        serverState.cacheStore(sale.getDeviceCode(), sale.getTranId(), sale.getOrderNo());

                        SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                                message.getPrinterList(), message.getUserClient());
                    }
                } else {
                    message.setCode(520);
                    message.setData("insert Db error");
                }
                connClient.send(gson.toJson(message));
                // The card bill is reconciled only after the reply is sent, and only for a
                // successful write.
                if (flag) {
                    SoCardBill.reconcileCardBill(sale);

                }

            } else {
                message.setData(result.message);
                message.setParam("SO_BILLED_BEFORE");
                connClient.send(gson.toJson(message));
            }

        }
    }

    /**
     * The connection is marked busy for the whole payment so a second write from it gets the
     * duplicate reply. The param is the tranId of a sale that must already be in the cache,
     * because its extra data is used right away.
     */
    public final void paymentByPDA(SocketMessage message, WebSocketImpl connClient) {
        boolean isError = isDuplicateRequest(message, connClient);
        if (!isError) {
            //Nhận từ client
            //Lưu vào db pos từ thằng client
            connectionErrors.put(connClient, 1);
            String tranId = message.getParam();

            Sale sCache = serverState.getCachedSale(tranId);

            //danh sách cần in
            PrinterDevice2 printerDevice = message.getFirstPrinter();
            // The first printer in the message is recorded on the sale, so the receipt can be sent
            // to the printer the PDA chose.
            if (printerDevice != null) {
                sCache.getExtraData().setPrinterFromPda(printerDevice.getDeviceId());
            }

            DeviceUser userClientLock = TableLockUtil.findTableForSale(sCache);
            // When the lock no longer matches the requester, the payment is refused with 205
            // "revision old". This happens before anything is loaded or written.
            if (TableLockUtil.isLockChanged(userClientLock, message.getUserClient())) {
                sendRevisionOld(message, connClient);
                return;
            }
            ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(tranId);
            //payment
            if (saleDetails == null || saleDetails.size() == 0) {
                logError(connClient, message, "read db error");
                return;
            }
            sCache.setSaleItems(saleDetails);
            // Payments parsed from the message data are added together with the deposit.
            // balancePayments must then accept the total, or the reply is 520 with the
            // invalid-price text.
            SalePayment.addDepositPayment(sCache, SalePayment.parsePaymentList(message.getData().toString()));

            if (!SalePayment.balancePayments(sCache)) {
                logError(connClient, message, App.getInstance().getStringRes(R.string.pay_cart_valid_price));
                return;
            }

            OrderSaleBusiness.applyTableOrder(sCache, message.getUserClient());

            // The table order is applied and a sale code assigned before processPayment writes the
            // sale. Only a successful write releases the lock and returns the order number.
            SaleIdUtil.assignSaleCode(sCache, true);
            PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
            boolean flag = payOrderManager.processPayment(sCache, null);
            if (flag) {
                message.setCode(200);
                message.setData(sCache.getOrderNo());
                TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
            } else {
                message.setCode(500);
                message.setData("Error insert to db pos");
            }
            connClient.send(gson.toJson(message));

            // The busy mark is cleared after the reply is sent. A paid sale leaves the cache only
            // on success, so a failed payment can be retried on the same cached sale.
            connectionErrors.remove(connClient);
            if (flag) {
                serverState.removeSaleById(tranId);
            }
        }
    }

    /**
     * Loads one cached sale with its lines for editing. A missing sale gives "Sale not exist".
     * Failed or empty line reads are handled as in requestSaleFull.
     */
    public final void requestSaleFullDetail(SocketMessage message, WebSocketImpl clientSocket) {
        long start = System.currentTimeMillis();
        String tranId = message.getParam();

        Sale sCache = serverState.getCachedSale(tranId);

        if (sCache == null) {
            logError(clientSocket, message, "Sale not exist");
            return;
        }

        ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(tranId);
        if (saleDetails == null) {
            logError(clientSocket, message, "read db error");
            return;
        }
        if (saleDetails.size() == 0) {
            serverState.removeSaleById(sCache.getTranId());
            logError(clientSocket, message, "Sale is empty");
            return;
        }
        sCache.setSaleItems(saleDetails);
        DeviceUser userLock = TableLockUtil.findTableById(sCache.getTranId());
        // When the lock belongs to the requesting device, the lock is recreated for it and sent
        // back as the user client together with the sale. Otherwise the reply is 521 with the
        // current holder's lock.
        if (userLock.isSameDevice(message.getUserClient())) {
            userLock = TableLockUtil.createTableLock(sCache, message.getUserClient(), false);
            message.setUserClient(userLock);
            message.setData(gson.toJson(sCache));
            message.setCode(200);

        } else {
            message.setCode(521);
            message.setData(gson.toJson(userLock));
        }

        clientSocket.send(gson.toJson(message));

        long end = System.currentTimeMillis();
    }

    /**
     * Saves a table sale edited on a client. The connection is marked busy until one of the exits
     * below. Each exit that returns early clears the mark through the send helpers or explicitly.
     */
    public final void updateSaleIntable(SocketMessage message, WebSocketImpl connClient) {
        long start = System.currentTimeMillis();
        boolean isError = isDuplicateRequest(message, connClient);
        if (isError) {
            return;
        }
        // 1: thành công, 2: dữ liệu không hợp lệ, 3: số tiền thay đổi, 0: lỗi ghi db
        int isCreateNew = 1;
        connectionErrors.put(connClient, 1);
        //get sale
        Sale sale = App.getInstance().getGson().fromJson(message.getData().toString(), Sale.class);
        // Totals above 2E09 (2,000,000,000) are refused with 520 before any lock or database work.
        if (sale.getTotalAmount() > 2E09) {
            message.setData(App.getInstance().getStringRes(R.string.max_amount_not_pay));
            message.setCode(520);
            connClient.send(gson.toJson(message));
            connectionErrors.remove(connClient);
            return;
        }
        if (sale.hasTable()) {
            //check table for merge
            if (sale.getRevLocal() == 0L) {
                Sale saleCurr = serverState.getOrLoadSale(sale.getTranId());
                if (saleCurr != null) {
                    sendRevisionOld(message, connClient);
                    return;
                } else if (saleCurr == null && sale.getSaleDetails().size() != message.getSaleChange().size()) {
                    sendRevisionOld(message, connClient);
                    AnalyticsLogger.logSaleNewError(sale.getTranId());
                    return;
                }

            }


            //check table
            DeviceUser userLock = TableLockUtil.findTableById(sale.getTranId());
            DeviceUser userClient = message.getUserClient();
            // The lock is checked after the new-sale test, so a sale held by another device gets
            // 205 before anything is written.
            if (TableLockUtil.isLockChanged(userLock, userClient)) {
                sendRevisionOld(message, connClient);
                return;
            }

        }
        // The client's revision is kept as the last revision before the save assigns a new one
        // further down.
        sale.setLastRevLocal(sale.getRevLocal());
        // A sale sent with no items is treated as a request to delete the whole sale. The rules
        // differ by whether the database still has lines for it.
        if (!sale.hasItems()) {

            ArrayList<SaleDetail2> table_saleDetails2 = dbHelper.getSaleDetails(sale.getTranId());
            if (table_saleDetails2 != null) {
                table_saleDetails2.toString();

                if (!table_saleDetails2.isEmpty()) {


                    ArrayList<SaleDetail2> deviceOrders = message.getSaleChange();
                    // chỉ hợp lệ khi có gửi món và không món nào có số lượng dương
                    boolean isValid = false;
                    // With stored lines present, the delete is valid only if at least one change
                    // was sent and none has a positive quantity, meaning the changes only remove
                    // items. For example, changes with quantities -2 and -1 pass, while any +1
                    // rejects the request as invalid data.
                    if (deviceOrders != null && deviceOrders.size() != 0) {
                        isValid = true;
                        for (SaleDetail2 deviceOrder : deviceOrders) {
                            double totalQty = deviceOrder.getQuantity();
                            if (totalQty > 0) {
                                isValid = false;
                                break;
                            }
                        }

                    }

                    if (isValid) {
                        // The sale leaves the cache and the cancellations are printed only when
                        // deleteSaleReturnStatus returns 1. Any other result gives the
                        // database-error outcome.
                        if (dbHelper.deleteSaleReturnStatus(sale.getTranId()) == 1L) {
                            serverState.removeSaleById(sale.getTranId());
                            SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                                    message.getPrinterList(), message.getUserClient());
                        } else {
                            isCreateNew = 0;
                        }
                    } else {
                        // An invalid delete appends the order-fail text to the sale note, shows a
                        // toast with table and order number, and ends with the reject outcome.
                        String mess = App.getInstance().getStringRes(R.string.mess_pos_orderfail);
                        sale.setSaleNote(sale.getSaleNote() + mess);
                        AppEvents.postToastError(sale.getTableNameOrEmpty() + " - " + sale.getOrderNo() + " : " + mess);
                        isCreateNew = 2;
                    }

                } else {
                    ArrayList<SaleDetail2> deviceOrders = message.getSaleChange();
                    // With no stored lines, a null or empty change list counts as valid. Only a
                    // positive-quantity change blocks the delete, which differs from the branch
                    // above.
                    boolean isValid = true;
                    //tính đơn mới có phát sinh
                    if (deviceOrders != null && deviceOrders.size() != 0) {
                        for (SaleDetail2 deviceOrder : deviceOrders) {
                            double totalQty = deviceOrder.getQuantity();
                            if (totalQty > 0) {
                                isValid = false;
                                break;
                            }
                        }

                    }
                    //trường hợp tổng không có món và từ PDA update xuống
                    if (isValid && dbHelper.deleteSaleReturnStatus(sale.getTranId()) == 1L) {
                        serverState.removeSaleById(sale.getTranId());
                        SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                                message.getPrinterList(), message.getUserClient());
                    } else {
                        isCreateNew = 0;
                    }
                }
            } else {
                isCreateNew = 0;
            }
        } else {
            // A sale with items is merged with the stored copy, which may come from the cache or
            // be loaded by getOrLoadSale, before the client's changes are checked.
            Sale saleInDb = serverState.getOrLoadSale(sale.getTranId());
            SaleIdUtil.mergeSale(sale, saleInDb, false);
            //xử lý tồn tại cả food và items
            //lọc bỏ các items
            ArrayList<SaleDetail2> orderReq = message.getSaleChange();
            // A change line that names a root detail is folded into that root line. Its quantity
            // is added, toppings are recalculated, and the separate line is removed. For example,
            // root R with quantity 2 plus change X (root R, quantity 1) leaves R at 3 and X gone.
            if (orderReq != null) {
                for (SaleDetail2 deviceOldReq : orderReq) {
                    if (!TextUtils.isEmpty(deviceOldReq.getIdRootDetail())) {
                        for (SaleDetail2 deviceOrderIn : sale.getSaleDetails()) {
                            if (deviceOrderIn.getIdSaleDetailOrEmpty().equals(deviceOldReq.getIdRootDetail())) {
                                double qty = deviceOrderIn.getQuantity();
                                deviceOrderIn.setQuantity(deviceOldReq.getQuantity() + qty);
                                deviceOrderIn.recalcToppingsQty();
                                deviceOrderIn.onLoad();
                                for (SaleDetail2 deviceOrderOut : sale.getSaleDetails()) {
                                    if (deviceOrderOut.getIdSaleDetailOrEmpty().equals(deviceOldReq.getIdSaleDetailOrEmpty())) {
                                        //remove kiểu tham chiếu
                                        sale.getSaleDetails().remove(deviceOrderOut);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            //tính toán dựa trên tiền cũ nếu có
            SalePosUtil.syncSaleItems(sale, message.getUserClient().isFabiApp(), message.getUserClient(), saleInDb,
                    message.getSaleChange());
            SalePosUtil.removeLockedItems(sale, message);
            // When OrderValidator.isOrderValid returns true, the update is refused. The reply
            // shows the stored total in place of #ori and the new total in place of #curr, with
            // outcome 3.
            if (OrderValidator.isOrderValid(saleInDb, sale, message.getSaleChange())) {
                String mess = App.getInstance().getStringRes(R.string.server_valid_data_update_orer);
                mess = mess.replace("#ori", saleInDb.getTotalAmount() + "");
                mess = mess.replace("#curr", sale.getTotalAmount() + "");
                message.setData(mess);
                isCreateNew = 3;
            } else {
                // Each successful save gets a fresh unique timestamp as its revision. A failed
                // insert is reported to analytics as a rollback and ends with the database-error
                // outcome.
                sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
                if (dbHelper.insertSaleServer(sale) == -1L) {
                    isCreateNew = 0;
                    AnalyticsLogger.logRetryBillRollback("updateSaleAndLogPrintOder", "insertSaleAndSaleDetail");
                } else {
                    //log
                    logMoveTable(saleInDb, sale, message.getUserClient());
                    serverState.putSale(sale, true);
                    SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                            message.getPrinterList(), message.getUserClient());
                }
            }

        }

        // Outcome 1 replies "1" and releases the lock. Outcomes 2 and 3 reply 205, release the
        // lock and return early. Outcome 0 falls through with 520. Only outcomes 1 and 0 reach the
        // common send and busy-mark cleanup below.
        if (isCreateNew == 1) {
            message.setData("1");
            TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
        } else if (isCreateNew == 2) {
            message.setCode(205);
            message.setData("Data not valid, reject request");
            TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
            connClient.send(gson.toJson(message));
            connectionErrors.remove(connClient);
            return;
        } else if (isCreateNew == 3) {
            message.setCode(205);
            TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
            connClient.send(gson.toJson(message));
            connectionErrors.remove(connClient);
            return;
        } else {
            message.setData("Error local server (db not insert)");
            message.setCode(520);
        }

        connClient.send(gson.toJson(message));

        long end = System.currentTimeMillis();
        connectionErrors.remove(connClient);


    }


    /**
     * The param carries the keys item and status. The permission check runs only when a local user
     * session exists. Without one, the stock change goes ahead.
     */
    private void changeStatusItem(SocketMessage message, WebSocket connClient) {
        LinkedHashMap mapStatusPara = parseQuery(message.getParam());
        String id = (String) mapStatusPara.get("item");
        String status = (String) mapStatusPara.get("status");

        OutOfStockBussiness bussiness = App.getInstance().getItemBusiness();
        DeviceUser deviceUser = message.getUserClient();

        UserSession userSession = App.getInstance().getLocalDataStore();
        if (userSession != null) {
            if (!userSession.hasPermission("OUT_OFF_STOCK.VIEW")) {
                //return nguoi dung khong co quyen vao chuc nang
                message.setData("");
                message.setCode(526);

                connClient.send(gson.toJson(message));
                return;
            }
        }

        // Only the out-of-stock status marks the item out of stock. Every other status, including
        // a missing one, marks it in stock. Either way the requesting employee's id and name are
        // recorded.
        if (ItemStoreList.STATUS_OUT_OF_STOCK.equals(status)) {
            bussiness.markOutOfStockByCode(id, deviceUser.getEmployeeId(), deviceUser.getEmployeeName());
        } else {
            bussiness.markInStockByCode(id, deviceUser.getEmployeeId(), deviceUser.getEmployeeName());
        }

        message.setData("1");
        connClient.send(gson.toJson(message));
    }

    /**
     * An entry for this socket in connectionErrors means an earlier write from the same connection
     * has not finished. The entry's value is ignored, only its presence counts. The caller gets
     * true after a 205 duplicate-request reply and must then stop without touching the entry.
     */
    public final boolean isDuplicateRequest(SocketMessage message, WebSocketImpl connClient) {
        Integer i = connectionErrors.get(connClient);
        if (i == null) {
            return false;
        } else {
            message.setCode(205);
            message.setData(App.getInstance().getStringRes(R.string.duplicate_request));
            connClient.send(gson.toJson(message));
            return true;
        }
    }

    //ghép order
    private void mergeOrderSale(SocketMessage message, WebSocketImpl connClient) {
        // Expects exactly two sales. Index 0 is the target that stays, and index 1 is the sale
        // merged into it. When canEditOrder returns true for either sale, the merge is refused
        // with the permission text. A voucher on either sale gives 521.
        boolean isError = isDuplicateRequest(message, connClient);
        if (!isError) {
            connectionErrors.put(connClient, 1);

            //lấy về mảng 2 sale từ phía client
            ArrayList<Sale> sales = (ArrayList<Sale>) message.getSaleOts();
            if (sales.size() != 2) {
                message.setData("Empty data");
                message.setCode(204);
                connClient.send(gson.toJson(message));
                connectionErrors.remove(connClient);
            } else {
                Sale saleOutPos = sales.get(0);
                Sale saleIn = sales.get(1);

                if (PermissionUtil.canEditOrder(saleOutPos) || PermissionUtil.canEditOrder(saleIn)) {
                    String mess = App.getInstance().getStringRes(R.string.mess_permission);
                    logError(connClient, message, mess);
                } else if (saleOutPos.hasVoucherCode() || saleIn.hasVoucherCode()) {
                    message.setData("Sale is have voucher");
                    message.setCode(521);
                    connClient.send(gson.toJson(message));
                    connectionErrors.remove(connClient);
                } else {
                    // Only the target sale's lock is compared with the requester.
                    boolean isLocked = TableLockUtil.isLockChanged(
                            TableLockUtil.findTableById(saleOutPos.getTranId()), message.getUserClient());
                    if (isLocked) {
                        sendRevisionOld(message, connClient);
                        return;
                    }

                    ArrayList<SaleDetail2> saleDetailsInPos = dbHelper.getSaleDetails(saleIn.getTranId());
                    if (saleDetailsInPos == null) {
                        logError(connClient, message, "read db error");
                        return;
                    } else {
                        //them comment vao oder out
                        SaleData saleData = saleOutPos.getExtraData();
                        // The target's extra data is backed up before the note and deposit
                        // changes, so a failed merge can put it back.
                        SaleData saleDataBackUp = new SaleData();
                        saleDataBackUp.copyFrom(saleData);
                        ArrayList<SaleDetail2> saleDetailNeededConfirm = new ArrayList<>();
                        ArrayList<SaleDetail2> saleDetail2sSuccess = new ArrayList<>();

                        SaleCartManager cartManager = new SaleCartManager(saleOutPos);
                        try {
                            // A block reason from the cart manager aborts the merge through the
                            // same exception path as a failed item add.
                            String ruleCartOut = cartManager.getBlockReason();
                            if (ruleCartOut != null) {
                                throw new OrderChangeException(ruleCartOut,
                                        OrderChangeException.describeMerge(saleOutPos.getTranId(), saleIn.getTranId()));
                            }
                            // The target's line count before merging is added to the source's
                            // count for the database merge. For example, 3 target lines plus 2
                            // source lines gives 5.
                            int lostOldSize = saleOutPos.getSaleDetails().size();
                            saleData.setNote(saleData.getNote() + "Merge  (" + saleOutPos.getTableNameOrEmpty() + " ,  "
                                    + saleIn.getTableNameOrEmpty() + ")" + "\n");

                            // Every source line is moved to the target's tranId and added through
                            // addItemOrThrow. Only lines that were added are kept for the log,
                            // each together with a copy that includes its toppings.
                            for (SaleDetail2 saleDetail1 : saleDetailsInPos) {
                                saleDetail1.setTranId(saleOutPos.getTranId());
                                cartManager.addItemOrThrow(saleDetail1);
                                saleDetail2sSuccess.add(saleDetail1);

                                SaleDetail2 deviceOrder = ConverUtil.copyDetailWithToppings(saleDetail1);
                                saleDetailNeededConfirm.add(deviceOrder);
                            }
                            saleOutPos.recalculateAll();
                            //giữ lại id
                            Sale saleCurrentUpdate = serverState.getCachedSale(saleOutPos.getTranId());
                            // The deposit is copied from the cached target, and the cached
                            // source's extra data is merged in before the database write.
                            if (saleCurrentUpdate != null) {
                                saleData.copyDepositFrom(saleCurrentUpdate.getExtraData());
                            }
                            Sale saleCurrentIn = serverState.getCachedSale(saleIn.getTranId());
                            if (saleCurrentIn != null) {
                                saleData.mergeFrom(saleCurrentIn.getExtraData());
                            }
                            dbHelper.mergeSale(saleOutPos, saleIn, lostOldSize + saleDetailsInPos.size());

                        } catch (OrderChangeException e) {
                            e.getDescription();
                            AnalyticsLogger.logReasonEvent("POS_MERGE_BILL_FAIL", e.getDetail());
                            saleOutPos.setExtraData(saleDataBackUp);
                            logError(connClient, message, "merge fail : " + e.getDescription());
                            return;
                        }

                        // The source sale is logged with its moved lines as removed, referring to
                        // the target, and the target copy is logged with only the lines that were
                        // added. Both sales are then locked for the requester.
                        saleIn.setSaleItems(saleDetailNeededConfirm);
                        String contentMerge = App.getInstance().getStringRes(R.string.merge_oder_log_lost).
                                replace("#tranid", saleOutPos.getTranId()).
                                replace("#table", saleOutPos.getTableNameOrEmpty());
                        SaleChangeUtil.mergeNegatedOrderToTable(saleIn, message.getUserClient(), contentMerge);
                        TableLockUtil.createTableLock(saleIn, message.getUserClient(), false);


                        Sale sChangAdd = new Sale(saleOutPos);
                        sChangAdd.setSaleItems(saleDetail2sSuccess);
                        contentMerge = App.getInstance().getStringRes(R.string.merge_oder_log_add).
                                replace("#tranid", saleIn.getTranId()).
                                replace("#table", saleIn.getTableNameOrEmpty());
                        SaleChangeUtil.mergeOrderToTable(sChangAdd, message.getUserClient(), contentMerge);
                        TableLockUtil.createTableLock(saleOutPos, message.getUserClient(), false);


                        message.setData(gson.toJson(saleOutPos));

                        connClient.send(gson.toJson(message));
                        // The target is sent back first. Then the source leaves the cache and the
                        // merged target replaces its cached copy.
                        serverState.removeSaleById(saleIn.getTranId());
                        serverState.putSale(saleOutPos, true);
                        connectionErrors.remove(connClient);

                        AnalyticsLogger.logMergeBill("one", "lan");
                        return;
                    }
                }
            }
        }
    }

    //Kiểm tra table đã lock chưa?
    private void checkTableNotLock(SocketMessage socketMessage, WebSocket conn) {
        String tableId = socketMessage.getParam();

        ArrayList<Sale> sales = serverState.getSalesOfTable(tableId);
        if (sales.size() > 0) {
            int i = 0;
            while (sales.size() > i) {
                DeviceUser userLock = TableLockUtil.findTableForSale(sales.get(i));
                if (!userLock.isNew()) {
                    sales.remove(i);
                } else {
                    i++;
                }
            }
        }

        for (Sale sale : sales) {
            ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sale.getTranId());
            if (saleDetails == null) {
                logError(conn, socketMessage, "read db error");
                return;
            }
            sale.setSaleItems(saleDetails);
        }

        if (sales.isEmpty()) {
            socketMessage.setCode(204);
        }
        socketMessage.resetUserClient();
        socketMessage.setData(gson.toJson(sales));
        conn.send(gson.toJson(socketMessage));
    }


    /**
     * Deletes the order-control record for the tranId given as param and answers "1" whether or
     * not a record existed.
     */
    private void doneOrderControl(SocketMessage message, WebSocket conn) {
        String tranId = message.getParam();
        SaleOrderControlDao saleOrderControlDao = SaleOrderControlDao.getInstance(App.getInstance());
        saleOrderControlDao.deleteByTranId(tranId);
        message.setData("1");
        conn.send(gson.toJson(message));

    }

    /**
     * Every order-control sale is returned in the message's sale list. The data field only carries
     * "1".
     */
    private void getOrderControl(SocketMessage message, WebSocket conn) {
        SaleOrderControlDao saleOrderControlDao = SaleOrderControlDao.getInstance(App.getInstance());
        ArrayList<Sale> sales = saleOrderControlDao.findAll();
        message.setSaleOts(sales);
        message.setData("1");
        message.resetUserClient();
        conn.send(gson.toJson(message));
    }

    /**
     * The param carries the keys table and force. The lock is read from the table's first sale.
     * When the table has no sale, a cleared DeviceUser stands in.
     */
    private void updateOderO2O(SocketMessage message, WebSocket connClient) {
        LinkedHashMap linkedHashMap = parseQuery(message.getParam());
        String tableId = (String) linkedHashMap.get("table");
        String force = (String) linkedHashMap.get("force");

        DiningTable table = serverState.getTableGroup(tableId);
        ArrayList<Sale> salesInTable = serverState.getFirstSaleOfTable(tableId);
        DeviceUser userLock = new DeviceUser();
        userLock.clear();
        if (!salesInTable.isEmpty()) {
            userLock = TableLockUtil.findTableForSale(salesInTable.get(0));
        }
        // With force "1" and the table held, the lock is taken over for the requester. The new
        // lock is pushed to POS/PDA clients as BROAD_LOCKTABLE and posted locally on EventBus.
        // Without force, a lock held by another device gives 521 with the holder.
        if ("1".equals(force) && !userLock.isNew()) {
            // giải phóng khóa cũ rồi khóa lại cho thiết bị này
            DeviceUser deviceUser = message.getUserClient();
            TableLockUtil.releaseLockIfNotSelf(deviceUser.getDeviceCode());
            DeviceUser newLock = TableLockUtil.createTableLock(salesInTable.get(0), message.getUserClient(), false);
            SocketMessage lockMessage = new SocketMessage<>();
            lockMessage.setUserClient(deviceUser);
            lockMessage.setId(System.currentTimeMillis() + "_SV");
            lockMessage.setData(gson.toJson(newLock));
            lockMessage.setCommand("BROAD_LOCKTABLE");
            broadcastToPos(gson.toJson(lockMessage));
            Objects.toString(lockMessage);
            EventBus.getDefault().post(new ObjectMessageReaderEvent(lockMessage));
        } else if (!userLock.isSameDevice(message.getUserClient())) {
            message.setCode(521);
            message.setData(gson.toJson(userLock));
            message.resetUserClient();
            connClient.send(gson.toJson(message));
            return;
        }

        // The data is the online order's tranId. Once it has been cached as processed, a repeat
        // only gets "1", so the same order is not added twice.
        String tranId = message.getData().toString();
        if (!serverState.isStoreCached(tranId)) {
            DeviceUser deviceUser = message.getUserClient();
            String deviceId = deviceUser.getDeviceCode();
            Floor area = AreaDao.getInstance(App.getInstance()).findAreaById(table.getAreaId());
            ArrayList<SaleDetail2> orderDetails = message.getSaleChange();
            ArrayList<Sale> sales = SaleMemCache.filterValidSales(serverState.getFirstSaleOfTable(table.getTableId()));
            sales.size();
            Sale sale;
            // An existing valid sale on the table is extended with its stored lines. Otherwise a
            // new OTS sale is created for the table, named "<table> - <area>", with start and end
            // set to the current hour and minute.
            if (!sales.isEmpty()) {
                sale = sales.get(0);
                ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sale.getTranId());
                if (saleDetails == null) {
                    logError(connClient, message, "read db error");
                    return;
                }
                sale.setSaleItems(saleDetails);
                sale.setSourceDeli("10000216");
            } else {
                sale = Sale.create();
                sale.setTableId(table.getTableId());
                sale.setAreaId(table.getAreaId());
                sale.setSaleType("OTS");
                sale.setTableName(table.getTableName() + " - " + area.getAreaName());
                Calendar instance = Calendar.getInstance();
                sale.setStartHour(instance.get(Calendar.HOUR_OF_DAY));
                sale.setStartMinute(instance.get(Calendar.MINUTE));
                sale.setEndHour(instance.get(Calendar.HOUR_OF_DAY));
                sale.setEndMinute(instance.get(Calendar.MINUTE));
                SaleIdUtil.assignSaleCode(sale, false);
            }
            sale.setSourceDeli("10000216");
            sale.setDeviceCode(deviceId);
            sale.setEmployeeName(deviceUser.getEmployeeName());
            sale.setEmployeeId(deviceUser.getEmployeeId());
            SaleCartManager cartManager = new SaleCartManager(sale);
            String rule = cartManager.getBlockReason();
            // A cart block reason rejects the whole order with 520 and sends the reason to
            // analytics. Nothing is written.
            if (rule != null) {
                AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", rule);
                logError(connClient, message, App.getInstance().getStringRes(R.string.o2o_reject_cart_not_accept));
            } else {
                ArrayList<SaleDetail2> addedDetails = new ArrayList<>();
                // Restricted items are skipped without notice. Each other line gets the sale's
                // tranId, default values and the price level for the sale's source before it is
                // added.
                for (SaleDetail2 detail : orderDetails) {
                    if (SalePosUtil.isItemRestricted(sale, detail)) {
                        continue;
                    }
                    detail.setTranId(sale.getTranId());
                    SalePosUtil.applyItemDefaults(detail, false);
                    SalePosUtil.applyPriceLevel(detail, sale.getSourceDeliveryCode());
                    cartManager.addItemChecked(detail);
                    addedDetails.add(detail);
                }
                sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
                // A new sale is inserted, while an existing one is updated with the tag o2o_ws.
                // Only after a successful write is the tranId cached as processed, and only the
                // lines that were added are printed.
                if ((sales.isEmpty() ? dbHelper.insertSaleServer(sale) : dbHelper.updateOpenSaleServer(sale, "o2o_ws")) == -1L) {
                    logError(connClient, message, App.getInstance().getStringRes(R.string.message_update_sale));
                } else {
                    serverState.cacheStore(deviceId, tranId, "O2O");
                    SaleChangeUtil.printTableOrder(addedDetails, sale, message.isPrintLabel(), message.getPrinterList(),
                            message.getUserClient());
                    serverState.putSale(sale, true);
                    message.setData("1");
                    message.resetUserClient();
                    connClient.send(gson.toJson(message));
                }
            }
        } else {
            message.setData("1");
            message.resetUserClient();
            connClient.send(gson.toJson(message));
        }
    }

    /**
     * The table order is printed only the first time this tranId is seen, because cacheStore marks
     * it as handled. When the param is either of two source markers, the sale is also saved as a
     * local order.
     */
    private void printOrder(SocketMessage message, WebSocket connClient) {
        Sale sale = App.getInstance().getGson().fromJson(message.getData().toString(), Sale.class);

        if (!serverState.isStoreCached(sale.getTranId())) {
            serverState.cacheStore(sale.getDeviceCode(), sale.getTranId(), sale.getOrderNo());
            SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                    message.getPrinterList(), message.getUserClient());
        }
        if ("FOODBOOK".equals(message.getParam()) || "10000134".equals(message.getParam())) {
            OrderSaleBusiness.saveLocalOrder(sale);
        }
        message.setData("1");
        connClient.send(gson.toJson(message));


    }

    /**
     * Reprints the sale carried in the message on every call without marking it processed. The
     * duplicate guard only stops overlapping calls on the same connection.
     */
    private void printOrderOnly(SocketMessage message, WebSocketImpl connClient) {
        boolean isError = isDuplicateRequest(message, connClient);
        if (!isError) {
            connectionErrors.put(connClient, 1);
            Sale sale = message.getDataAsSaleOt();
            SaleChangeUtil.reprintOrder(sale.getSaleDetails(), sale, message.isPrintLabel(), message.getPrinterList());

            message.setData("1");
            connClient.send(gson.toJson(message));
            connectionErrors.remove(connClient);
        }
    }

    /**
     * Starts client-side O2O processing, then forwards the original message JSON unchanged to
     * every POS/PDA connection.
     */
    private void processO2oOrder(String messageStr) {
        LocalServerClient.processO2oOrder();
        broadcastToPos(messageStr);
    }

    /**
     * Sets 520 with the given text and clears the connection's busy mark. Handlers can therefore
     * exit through it at any point without leaving the connection blocked.
     */
    public final void logError(WebSocket conn, SocketMessage message, String s) {
        message.setCode(520);
        message.setData(s);
        conn.send(gson.toJson(message));
        connectionErrors.remove(conn);
    }

    /**
     * Sets 205 with the revision-old text and clears the busy mark. A stale client can then reload
     * and try again.
     */
    public final void sendRevisionOld(SocketMessage message, WebSocketImpl connClient) {
        message.setCode(205);
        message.setData(App.getInstance().getStringRes(R.string.revison_old));
        connClient.send(gson.toJson(message));
        connectionErrors.remove(connClient);
    }

    /**
     * Sets 204 with a fixed empty-list text and clears the busy mark.
     */
    public final void sendEmptyList(SocketMessage message, WebSocketImpl conn) {
        message.setData("Sale list size is empty");
        message.setCode(204);
        conn.send(gson.toJson(message));
        connectionErrors.remove(conn);
    }

    /**
     * Expects two sales. Index 0 is the existing sale after trimming, and index 1 is the new sale
     * holding the lines that were split off. When canEditOrder returns true for the existing sale,
     * the split is refused, and any negative lines in the pair reject it.
     */
    private void splitOrderSale(SocketMessage message, WebSocketImpl connClient) {
        boolean isError = isDuplicateRequest(message, connClient);
        if (!isError) {
            connectionErrors.put(connClient, 1);

            ArrayList<Sale> sales = message.getSaleOts();
            if (sales.size() != 2) {
                sendEmptyList(message, connClient);
                return;
            }
            Sale saleServer = sales.get(0);

            if (PermissionUtil.canEditOrder(saleServer)) {
                String mess = App.getInstance().getStringRes(R.string.mess_permission);
                logError(connClient, message, mess);
                return;
            }

            Sale saleNew = sales.get(1);
            if (!SalePosUtil.hasNoNegativeItems(saleServer, saleNew)) {
                logError(connClient, message, "Negative data bill!!!");
                return;
            }
            // The new sale's order number is cleared before a fresh sale code is assigned.
            saleNew.setOrderNo("");

            SaleIdUtil.assignSaleCode(saleNew, false);


            if (saleServer.hasTable()) {

                //kiêm tra lock table
                boolean result = TableLockUtil.isLockChanged(
                        TableLockUtil.findTableById(saleServer.getTranId()), message.getUserClient());
                if (result) {
                    sendRevisionOld(message, connClient);
                    return;
                }
            }


            // The new sale's extra data, promotion, vouchers and merge-table id are cleared before
            // recalculating, so these stay only on the original sale.
            saleServer.recalculateAll();
            saleNew.getExtraData().resetSaleData();
            saleNew.getExtraData().setPromoInSale(null);


            saleNew.clearVouchers();
            saleNew.clearMergeTableId();

            saleNew.recalculateAll();

            //lưu vào database
            try {
                // Both sales are written with their line counts in one call. A failure is sent to
                // analytics and answered with 520 "split fail".
                dbHelper.splitSale(saleServer, saleNew, saleServer.getSaleDetails().size(),
                        saleNew.getSaleDetails().size());
            } catch (OrderChangeException e) {
                e.getDescription();
                AnalyticsLogger.logReasonEvent("POS_SPLIT_BILL_FAIL", e.getDetail());
                logError(connClient, message, "split fail : " + e.getDescription());
                return;
            }

            // The copied new lines, with toppings, are logged twice. They appear as additions on
            // the new sale, with text naming the original, and as removals on a copy of the
            // original.
            ArrayList<SaleDetail2> deviceOrderAdd = new ArrayList<>();
            ArrayList<SaleDetail2> saleDetails = saleNew.getSaleDetails();
            for (SaleDetail2 saleDetail1 : saleDetails) {
                SaleDetail2 deviceOrder = ConverUtil.copyDetailWithToppings(saleDetail1);
                deviceOrderAdd.add(deviceOrder);
            }
            Sale saleAdd = Sale.copy(saleNew);
            saleAdd.setSaleItems(deviceOrderAdd);

            String contentMerge = App.getInstance().getStringRes(R.string.split_order_new).
                    replace("#tranid", saleServer.getTranId()).
                    replace("#table", saleServer.getTableNameOrEmpty());

            SaleChangeUtil.splitOrderToTable(saleAdd, message.getUserClient(), contentMerge);

            String contentSplit = App.getInstance().getStringRes(R.string.split_order_lost).
                    replace("#tranid", saleNew.getTranId()).
                    replace("#table", saleNew.getTableNameOrEmpty());
            Sale saleLost = Sale.copy(saleServer);
            saleLost.setSaleItems(deviceOrderAdd);
            SaleChangeUtil.splitNegatedOrderToTable(saleLost, message.getUserClient(), contentSplit);


            // The new sale gets a fresh lock for the requester, while the original's existing lock
            // is updated rather than recreated.
            TableLockUtil.createTableLock(saleNew, message.getUserClient(), false);
            TableLockUtil.updateLockTable(saleServer, message.getUserClient());


            message.setData("1");

            // splitOrder runs before the reply. Both sales are cached after it, and the busy mark
            // is cleared last.
            OrderSaleBusiness.splitOrder(saleNew);
            connClient.send(gson.toJson(message));
            serverState.putSale(saleServer, true);
            serverState.putSale(saleNew, true);
            connectionErrors.remove(connClient);
        }


    }


    /**
     * The sync is only started, and "1" is sent without waiting for it to finish.
     */
    private void syncDeposit(SocketMessage message, WebSocket connClient) {
        SynService.startSync27();

        message.setData("1");
        connClient.send(gson.toJson(message));
    }

    /**
     * The param is the action. DONE stores the detail as COMPLETE, and CANCEL deletes it by detail
     * order id. Any other action only gets the "1" reply.
     */
    public final void kdsAction(SocketMessage message, WebSocketImpl connClient) {
        String action = message.getParam();
        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());

        OrderSaleDetail orderSaleDetail = gson.fromJson(message.getData().toString(),
                OrderSaleDetail.class);
        if ("DONE".equals(action)) {
            orderSaleDetail.setStatus("COMPLETE");
            kdsResponseDao.updateOrder(orderSaleDetail);
        } else if ("PROCESS".equals(action)) {
            // The acceptance handler and the table-state push run only when both the incoming
            // detail and the stored one are ACCEPT. In every PROCESS case the detail is then saved
            // with status PROCESS.
            if ("ACCEPT".equals(orderSaleDetail.getStatus())) {
                OrderSaleDetail detailInStore = kdsResponseDao.getByDetailOrderId(orderSaleDetail.getIdDetailOrder());
                detailInStore.toString();
                if ("ACCEPT".equals(detailInStore.getStatus())) {
                    KdsAcceptHandler kdsAcceptHandler = new KdsAcceptHandler();
                    kdsAcceptHandler.handleAcceptWithTable(orderSaleDetail, message.getPrinterList(), message.getUserClient());
                    broadcastTableState();
                }
            }
            orderSaleDetail.setStatus("PROCESS");
            kdsResponseDao.updateOrder(orderSaleDetail);
        } else if ("CANCEL".equals(action)) {

            kdsResponseDao.deleteByDetailOrderId(orderSaleDetail.getIdDetailOrder());
        }
        message.setData("1");
        connClient.send(gson.toJson(message));
    }

    /**
     * Sets the order-control status to 2 and starts a sync only when a record exists. Exceptions
     * are printed and the reply is still "1".
     */
    public final void waitPickUpOrderControl(SocketMessage message, WebSocketImpl connClient) {
        String tranId = message.getParam();
        SaleOrderControlDao saleOrderControlDao = SaleOrderControlDao.getInstance(App.getInstance());
        try {
            Sale sale = saleOrderControlDao.findByTranId(tranId);
            if (sale != null) {
                sale.setSttOrder(2);
                saleOrderControlDao.update(sale);
                SynService.startSync11();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.setData("1");
        connClient.send(gson.toJson(message));
    }

    /**
     * An empty param returns every pending KDS order. Otherwise the param is passed to
     * getPendingByDevice as the filter.
     */
    private void selectAllOrder(SocketMessage message, WebSocket connClient) {
        String tranId = message.getParam();
        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());
        ArrayList<OrderSaleDetail> orderSaleDetails;

        if (TextUtils.isEmpty(tranId)) {
            orderSaleDetails = kdsResponseDao.getPendingOrders();
        } else {
            orderSaleDetails = kdsResponseDao.getPendingByDevice(tranId);
        }
        message.setData(gson.toJson(orderSaleDetails));
        message.resetUserClient();
        connClient.send(gson.toJson(message));
    }

    /**
     * Pushes a BROAD_TABLESTATE command with no data to POS/PDA connections.
     */
    public final void broadcastTableState() {
        long start = System.currentTimeMillis();
        SocketMessage message = new SocketMessage<>();
        message.setCommand("BROAD_TABLESTATE");
        broadcastToPos(gson.toJson(message));
        long end = System.currentTimeMillis();
    }

    /**
     * Iterates over a copy of the connection values, so removing a disconnected client inside the
     * loop does not disturb the loop. Only connections of type KDS receive BROAD_KDS carrying the
     * given text. Other send errors are printed, and the loop moves on to the next client.
     */
    public final void broadcastKds(String data) {
        ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
        for (ClientConnection client : clientConnections) {
            if ("KDS".equals(client.getDeviceType())) {
                try {
                    WebSocket socket = client.getSocket();
                    SocketMessage kdsMessage = new SocketMessage<>();
                    kdsMessage.setCommand("BROAD_KDS");
                    kdsMessage.setData(data);
                    socket.send(gson.toJson(kdsMessage));
                } catch (WebsocketNotConnectedException e) {
                    connectionTasks.remove(client.getSocket());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the raw text to every registered connection. Clients that are no longer connected are
     * removed from connectionTasks.
     */
    public final void broadcastAll(String data) {
        ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
        for (ClientConnection client : clientConnections) {
            try {
                client.getId();
                client.getSocket().send(data);
            } catch (WebsocketNotConnectedException e) {
                connectionTasks.remove(client.getSocket());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the four POS and PDA app device types, in release and debug builds, receive the text.
     * Kitchen and unregistered connections are skipped.
     */
    public final void broadcastToPos(String data) {
        ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
        for (ClientConnection client : clientConnections) {
            // chỉ gửi cho các app POS / PDA
            if (!"com.norrevik.fabipda".equals(client.getDeviceType()) && !"com.norrevik.fabipda.debug".equals(client.getDeviceType())
                    && !"com.norrevik.fabi".equals(client.getDeviceType()) && !"com.norrevik.fabi.debug".equals(client.getDeviceType())) {
                continue;
            }
            try {
                client.getSocket().send(data);
            } catch (WebsocketNotConnectedException e) {
                connectionTasks.remove(client.getSocket());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lock is checked only for sales with a table. A sale already billed is refused with 520
     * and logged before any code is assigned.
     */
    public final void payOrder(SocketMessage message, WebSocketImpl connClient) {
        if (!isDuplicateRequest(message, connClient)) {
            connectionErrors.put(connClient, 1);
            Sale sale = App.getInstance().getGson().fromJson(message.getData().toString(), Sale.class);
            if (sale.hasTable() && TableLockUtil.isLockChanged(
                    TableLockUtil.findTableById(sale.getTranId()), message.getUserClient())) {
                sendRevisionOld(message, connClient);
                return;
            }
            if (BilledSaleGuard.isBilled(sale.getTranId())) {
                AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", sale.getTranId(), "station_block_ws");
                message.setCode(520);
                message.setData(App.getInstance().getStringRes(R.string.sale_already_billed));
                connectionErrors.remove(connClient);
                connClient.send(gson.toJson(message));
                return;
            }
            // A code is assigned and the kitchen printed only the first time the tranId is paid.
            // The fallback order number comes from the cache, as in createSaleInShift.
            boolean isGen = serverState.isStoreCached(sale.getTranId());
            if (!isGen) {
                SaleIdUtil.assignSaleCode(sale, true);
            }
            if (TextUtils.isEmpty(sale.getOrderNo())) {
                sale.setOrderNo(serverState.getStoreName(sale.getTranId()));
            }
            boolean flag = new PayOrderManager(App.getInstance()).payOrder(sale);
            if (flag) {
                if (!isGen) {
                    serverState.cacheStore(sale.getDeviceCode(), sale.getTranId(), sale.getOrderNo());
                    SaleChangeUtil.printTableOrder(message.getSaleChange(), sale, message.isPrintLabel(),
                            message.getPrinterList(), message.getUserClient());
                }
                message.setData(sale.getOrderNo());
                TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
            } else {
                message.setCode(520);
                message.setData("Error insert db");
            }
            // Here the busy mark is cleared before the reply. A paid sale leaves the cache only
            // after the reply and only on success.
            connectionErrors.remove(connClient);
            connClient.send(gson.toJson(message));
            if (flag) {
                serverState.removeSaleById(sale.getTranId());
            }
        }
    }

    /**
     * Gives the requester the lock on the cached sale without looking at the current holder, then
     * returns the sale with its lines and the new lock.
     */
    public final void replaceLock(SocketMessage message, WebSocketImpl clientSocket) {
        long start = System.currentTimeMillis();
        String tranId = message.getParam();
        Sale sCache = serverState.getCachedSale(tranId);
        ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sCache.getTranId());
        if (saleDetails == null) {
            logError(clientSocket, message, "read db error");
            return;
        }
        sCache.setSaleItems(saleDetails);
        message.setUserClient(TableLockUtil.createTableLock(sCache, message.getUserClient(), false));
        message.setData(gson.toJson(sCache));
        message.setCode(200);
        clientSocket.send(gson.toJson(message));
        long end = System.currentTimeMillis();
    }

    /**
     * A PrintAction that cannot be serialized is reported and nothing is sent. Otherwise the
     * message goes to the first connection whose id equals the printer's identify id. A failed
     * send falls through to the next matching connection.
     */
    public final void sendPrintKds(PrintAction printAction) {
        SocketMessage message = PosHelper.commandMessage("SEND_PRINT_KDS");
        try {
            message.setData(gson.toJson(printAction));
        } catch (RuntimeException e) {
            printAction.getIdAction();
            e.toString();
            AnalyticsLogger.reportError(e);
            return;
        }
        if (printAction.getPrinter() != null) {
            String deviceId = printAction.getPrinter().getIdentifyPrinter();
            ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
            clientConnections.size();
            for (ClientConnection client : clientConnections) {
                client.getDeviceName();
                if (deviceId.equals(client.getId())) {
                    WebSocket socket = client.getSocket();
                    try {
                        socket.send(gson.toJson(message));
                        return;
                    } catch (Exception e) {
                        // thử gửi cho thiết bị tiếp theo
                    }
                }
            }
        }
    }

    /**
     * Targets the connection whose id equals the printer's device code. It returns true on the
     * first successful send. It returns false with no printer, an empty code, or no matching
     * connection that accepted the message.
     */
    public final boolean broadcastPrinterOrder(PrintAction printAction) {
        SocketMessage message = PosHelper.commandMessage("BROAD_PRINTER_ORDER");
        if (printAction.getPrinter() != null) {
            String deviceId = printAction.getPrinter().getDeviceCode();
            if (!TextUtils.isEmpty(deviceId)) {
                message.setData(gson.toJson(printAction));
                ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
                for (ClientConnection client : clientConnections) {
                    if (deviceId.equals(client.getId())) {
                        WebSocket socket = client.getSocket();
                        try {
                            socket.send(gson.toJson(message));
                            return true;
                        } catch (Exception e) {
                            // thử gửi cho thiết bị tiếp theo
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The param is the table id and the data is the online order's tranId. In buffet mode an
     * online order may only extend an existing valid sale, so a table without one gets 520.
     */
    public final void updateSaleO2oV2(SocketMessage message, WebSocketImpl connClient) {
        String tableId = message.getParam();
        String tranId = message.getData().toString();
        boolean isProcessed = serverState.isStoreCached(tranId);
        DiningTable table = serverState.getTableGroup(tableId);
        StoreConfig storeConfig = PosHelper.storeConfig();
        ArrayList<Sale> sales = SaleMemCache.filterValidSales(serverState.getFirstSaleOfTable(table.getTableId()));
        if (sales.isEmpty() && storeConfig.isRunBuffet()) {
            logError(connClient, message, App.getInstance().getStringRes(R.string.table_not_buffet));
            return;
        }
        if (!isProcessed) {
            DeviceUser deviceUser = message.getUserClient();
            String deviceId = deviceUser.getDeviceCode();
            ArrayList<SaleDetail2> orderDetails = message.getSaleChange();
            sales.size();
            Sale sale;
            // An existing sale is moved onto this table's id, area and display name and locked for
            // the requester before anything is written. After this point every failure releases
            // the lock.
            if (!sales.isEmpty()) {
                sale = sales.get(0);
                ArrayList<SaleDetail2> saleDetails = dbHelper.getSaleDetails(sale.getTranId());
                if (saleDetails == null) {
                    logError(connClient, message, "read db error");
                    return;
                }
                sale.setTableId(table.getTableId());
                sale.setAreaId(table.getAreaId());
                sale.setTableName(table.getDisplayName());
                TableLockUtil.createTableLock(sale, message.getUserClient(), false);
                sale.setSaleItems(saleDetails);
                sale.setSourceDeli("10000216");
            } else {
                sale = Sale.create();
                sale.setTableId(table.getTableId());
                sale.setAreaId(table.getAreaId());
                sale.setSaleType("OTS");
                sale.setTableName(table.getDisplayName());
                Calendar instance = Calendar.getInstance();
                sale.setStartHour(instance.get(Calendar.HOUR_OF_DAY));
                sale.setStartMinute(instance.get(Calendar.MINUTE));
                sale.setEndHour(instance.get(Calendar.HOUR_OF_DAY));
                sale.setEndMinute(instance.get(Calendar.MINUTE));
                SaleIdUtil.assignSaleCode(sale, false);
            }
            sale.setSourceDeli("10000216");
            sale.setDeviceCode(deviceId);
            sale.setEmployeeName(deviceUser.getEmployeeName());
            sale.setEmployeeId(deviceUser.getEmployeeId());
            SaleCartManager cartManager = new SaleCartManager(sale);
            String rule = cartManager.getBlockReason();
            if (rule != null) {
                AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", rule);
                TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
                logError(connClient, message, App.getInstance().getStringRes(R.string.o2o_reject_cart_not_accept));
                return;
            }
            ArrayList<SaleDetail2> addedDetails = new ArrayList<>();
            // danh sách món bị từ chối, cách nhau bởi dấu phẩy
            String rejectedItems = "";
            for (SaleDetail2 detail : orderDetails) {
                if (SalePosUtil.isItemRestricted(sale, detail)) {
                    rejectedItems = rejectedItems + detail.getItemName() + ",";
                    continue;
                }
                detail.setTranId(sale.getTranId());
                SalePosUtil.applyItemDefaults(detail, false);
                SalePosUtil.applyPriceLevel(detail, sale.getSourceDeliveryCode());
                cartManager.addItemChecked(detail);
                addedDetails.add(detail);
            }
            // As in updateOderO2O, the sale is inserted when new or updated (tag o2o_ws_v2) when
            // existing. Success caches the tranId, prints the added lines, returns the full sale
            // and releases the lock.
            sale.setRevLocal(UniqueTimestampGenerator.nextTimestamp());
            if ((sales.isEmpty() ? dbHelper.insertSaleServer(sale) : dbHelper.updateOpenSaleServer(sale, "o2o_ws_v2")) == -1L) {
                TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
                logError(connClient, message, App.getInstance().getStringRes(R.string.message_update_sale));
                return;
            }
            serverState.cacheStore(deviceId, tranId, "O2O");
            SaleChangeUtil.printTableOrder(addedDetails, sale, message.isPrintLabel(), message.getPrinterList(),
                    message.getUserClient());
            serverState.putSale(sale, true);
            message.setData(gson.toJson(sale));
            message.setParam(rejectedItems);
            TableLockUtil.releaseLockIfNotSelf(message.getUserClient().getDeviceCode());
        } else if (sales.size() > 0) {
            Sale sale = sales.get(0);
            message.setData(gson.toJson(sale));
        } else {
            message.setData("Sale not found");
            message.setCode(204);
        }
        message.resetUserClient();
        connClient.send(gson.toJson(message));
    }


    /**
     * Starts a test print for each printer listed in the message and answers "1", even when the
     * list is null.
     */
    private void printTest(SocketMessage message, WebSocket conn) {
        ArrayList<PrinterDevice2> printerDevices = message.getPrinterList();
        if (printerDevices != null) {
            for (PrinterDevice2 printerDevice : printerDevices) {
                App.getInstance();
                SynService.startPrinterTest(printerDevice);
            }
        }
        message.setData("1");
        conn.send(gson.toJson(message));
    }




    /**
     * When KdsReplyCache.offerReply returns true, the payload has already been handled and is
     * skipped. Otherwise a notification is started for the action id and KDS clients are pushed.
     * No reply is sent to the sender.
     */
    private void printKds(SocketMessage message, WebSocket connClient) {

        boolean isError = KdsReplyCache.offerReply(message.getData() == null ? null : message.getData().toString());
        if (!isError) {
            PrintAction printAction = gson.fromJson(message.getData().toString(), PrintAction.class);
            SynService.startKdsNotification(App.getInstance(), printAction.getIdAction());
            broadcastKds("SEND_PRINT_KDS");
        }
    }

    /**
     * Stores the KDS answer as TYPE_REQ and builds the alert text from name, table, and accepted
     * or not accepted. With KDS tab mode 1 only the device that sent the detail shows the alarm.
     * Mode 2 shows it on every POS, and other modes show none.
     */
    public final void sendToKds(SocketMessage message, WebSocketImpl connClient) {
        OrderSaleDetail orderSaleDetail = gson.fromJson(message.getData().toString(),
                OrderSaleDetail.class);

        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());
        kdsResponseDao.insertOrder(orderSaleDetail, "TYPE_REQ");

        NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());
        String title = App.getInstance().getStringRes(R.string.thongbao);
        String mess = App.getInstance().getStringRes(R.string.kds_reponse_del)
                .replace("#name", orderSaleDetail.getName())
                .replace("#table", orderSaleDetail.getTableName());

        if ("ACCEPT".equals(orderSaleDetail.getStatus())) {
            mess = mess.replace("#ans", App.getInstance().getStringRes(R.string.accept_kds));
        } else {
            mess = mess.replace("#ans", App.getInstance().getStringRes(R.string.not_accept_kds));
        }
        SessionInfo info = App.getInstance().getPosConfig();
        PosSettings posSettings = PosHelper.settings();
        if (posSettings.getTabKdsMode() == 1) {
            if (info.getDeviceCode().equals(orderSaleDetail.getDeviceCode())) {
                notificationHelper.showTimedAlarm(title, mess);
            }
        } else if (posSettings.getTabKdsMode() == 2) {
            notificationHelper.showTimedAlarm(title, mess);
        }

        notifyKdsClients(orderSaleDetail, message);


        message.setData("1");
        connClient.send(gson.toJson(message));
    }

    //gửi về máy PDA là xong
    private void doneSaleDetail(SocketMessage message, WebSocket connClient) {
        App.getInstance().getGson().toJson(message);

        OrderSaleDetail orderSaleDetail = gson.fromJson(message.getData().toString(),
                OrderSaleDetail.class);

        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());
        orderSaleDetail.setStatus("DONE");
        kdsResponseDao.insertOrder(orderSaleDetail, "TYPE_DONE");

        SaleDetail saleDetail = orderSaleDetail.getSaleItem();
        boolean isFree = TableLockUtil.findTableById(orderSaleDetail.getTranId()).isNew();
        if (!isFree) {
            // bàn đang bị khóa: lưu lại để xử lý sau
            KdsPendingCache pendingCache = new KdsPendingCache();
            pendingCache.addPending(orderSaleDetail);
        } else {
            if (saleDetail != null && saleDetail.isPackageItem()) {
                storeHelper.updateQuanDoneWithCombo(orderSaleDetail.getTranId(), orderSaleDetail.getQuantity(),
                        orderSaleDetail.getIdSaleDetail());
            } else {
                storeHelper.updateQuanDoneSaleItem(orderSaleDetail.getIdSaleDetail(), orderSaleDetail.getQuantity());
            }

        }
        // The order-control record and KDS clients are updated before the reply. The alarm follows
        // the same tab-mode rules as sendToKds.
        SaleOrderControlDao saleOrderControlDao = SaleOrderControlDao.getInstance(App.getInstance());
        saleOrderControlDao.applyItemUpdate(orderSaleDetail);
        notifyKdsClients(orderSaleDetail, message);
        message.setData("1");

        connClient.send(gson.toJson(message));

        String title = App.getInstance().getStringRes(R.string.thongbao);
        String mess = App.getInstance().getStringRes(R.string.kds_receive)
                .replace("#name", orderSaleDetail.getName())
                .replace("#table", orderSaleDetail.getTableName());

        NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());

        SessionInfo info = App.getInstance().getPosConfig();


        PosSettings posSettings = info.getSettings();
        if (posSettings.getTabKdsMode() == 1) {
            if (info.getDeviceCode().equals(orderSaleDetail.getDeviceCode())) {
                notificationHelper.showTimedAlarm(title, mess);
            }
        } else if (posSettings.getTabKdsMode() == 2) {
            notificationHelper.showTimedAlarm(title, mess);
        }
        broadcastKds("KDS_DONE_SALE_DETAIL");
        AppEvents.postAlertKds();


    }

    /**
     * Connections in state 2 receive every message. Other connections receive it only when their
     * id equals the detail's device code and their state is not 0. The state comes from the param
     * sent at registration. Send errors are ignored.
     */
    public final void notifyKdsClients(OrderSaleDetail detail, SocketMessage message) {
        AppEvents.postAlertKds();
        ArrayList<ClientConnection> clientConnections = new ArrayList<>(connectionTasks.values());
        for (ClientConnection client : clientConnections) {
            try {
                if (client.getState() == 2) {
                    client.getSocket().send(gson.toJson(message));
                } else if (detail.getDeviceCode().equals(client.getId()) && client.getState() != 0) {
                    client.getSocket().send(gson.toJson(message));
                }
            } catch (Exception e) {
                // bỏ qua lỗi gửi
            }
        }
    }


    /**
     * Probes the KDS response store and answers "1".
     */
    private void kdsDone(SocketMessage message, WebSocket connClient) {

        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());
        kdsResponseDao.probe();

        message.setData("1");
        connClient.send(gson.toJson(message));
    }



    /**
     * Registers the connection, or updates its existing entry, with device code as id, device name
     * and device type. A param, when present, is parsed as the integer state, and non-numeric text
     * throws. The message version is stored as the retry count.
     */
    public final void connect(SocketMessage message, WebSocketImpl conn) {
        ClientConnection clientConnection = connectionTasks.get(conn);

        DeviceUser deviceUser = message.getUserClient();
        if (clientConnection != null) {
            clientConnection.setId(deviceUser.getDeviceCode());
            clientConnection.setDeviceName(deviceUser.getDeviceName());
            clientConnection.setDeviceType(deviceUser.getTypeDevice());
            if (!TextUtils.isEmpty(message.getParam())) {
                clientConnection.setState(Integer.parseInt(message.getParam()));
            }

        } else {
            clientConnection = new ClientConnection(conn);
            clientConnection.setId(deviceUser.getDeviceCode());
            clientConnection.setDeviceName(deviceUser.getDeviceName());
            clientConnection.setDeviceType(deviceUser.getTypeDevice());
            if (!TextUtils.isEmpty(message.getParam())) {
                clientConnection.setState(Integer.parseInt(message.getParam()));
            }
            connectionTasks.put(conn, clientConnection);
        }
        clientConnection.setRetryCount(message.getVersion());

        int listConnection = connectionTasks.size();
        int r2 = getConnections().size();


        // The registration reply carries the server time, so clients can compare it with their own
        // clock.
        message.setData(KeyboardUtils.getServerTime() + "");
        conn.send(gson.toJson(message));


        SocketMessage messageBroad;
        String json;
        // Right after registering, this one connection is sent the out-of-stock list and the daily
        // quantities. Each send has its own try, so one failure does not stop the other.
        OutOfStockBussiness itemBussiness = OutOfStockBussiness.getInstance(App.getInstance());
        messageBroad = new SocketMessage<>();
        messageBroad.setId(System.currentTimeMillis() + "_SV");
        messageBroad.setData(gson.toJson(itemBussiness.getRecordList()));
        messageBroad.setCommand("BROAD_OUT_STOCK");
        json = gson.toJson(messageBroad);
        try {
            conn.send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        QuantityItemBussiness quantityItemBussiness = QuantityItemBussiness.getInstance();
        messageBroad = new SocketMessage<>();
        messageBroad.setId(System.currentTimeMillis() + "_SV");
        messageBroad.setData(gson.toJson(quantityItemBussiness.getQuantities()));
        messageBroad.setCommand("BROAD_QUANTITY_DAY");
        json = gson.toJson(messageBroad);
        try {
            conn.send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Uses only the current shift, not the latest one, so no open shift gives 204. The sales are
     * those of that shift for the requester's device code, and an empty result also gives 204.
     */
    private void saleByDeviceInShift(SocketMessage message, WebSocketImpl connClient) {
        App.getInstance();
        SaleByShiftDataSource shiftDataSource = SaleByShiftDataSource.getInstance();
        Shift shift = App.getInstance().getShiftManager().getShift();
        if (shift == null) {
            sendEmptyList(message, connClient);
            return;
        }
        ArrayList<Sale> sales = shiftDataSource.listSalesByShiftAndDevice(shift.getShiftId(), message.getUserClient().getDeviceCode());
        if (sales.size() == 0) {
            sendEmptyList(message, connClient);
            return;
        }
        message.setData(gson.toJson(sales));
        connClient.send(gson.toJson(message));
    }


    /**
     * The param carries the keys tranid, action and printer. The sale is read from the database
     * and must have items. It is stamped with the requester's employee, device and revision, then
     * totals are accumulated and recalculated before printing.
     */
    private void print_food_check(SocketMessage message, WebSocket connClient) {
        LinkedHashMap linkedHashMap = parseQuery(message.getParam());
        String tranId = (String) linkedHashMap.get("tranid");
        String action = (String) linkedHashMap.get("action");

        String printerId = (String) linkedHashMap.get("printer");
        //get sale info
        Sale sale = dbHelper.getSaleById(tranId);
        if (sale == null || !sale.hasItems()) {
            logError(connClient, message, "read db error");
        } else {
            DeviceUser deviceUser = message.getUserClient();
            sale.setEmployeeName(deviceUser.getEmployeeName());
            sale.setEmployeeId(deviceUser.getEmployeeId());
            sale.setDeviceCode(deviceUser.getDeviceCode());
            sale.setRevLocal(deviceUser.getRevision());
            SaleCalculator.accumulateTotals(sale);

            sale.recalculateAll();

            // A sale without a table gets the current time as start date. A sale not yet printed
            // gets it as transaction date.
            if (!sale.hasTable()) {
                sale.setStartDate(System.currentTimeMillis());
            }
            if (!sale.isPrinted()) {
                sale.setTranDate(System.currentTimeMillis());
            }
            if (!TextUtils.isEmpty(printerId)) {
                PrinterDataSource printerDataSource = PrinterDataSource.getInstance(App.getInstance());
                PrinterDevice2 printerDevice = printerDataSource.getPrinterByDeviceId(printerId);
                PrintAction printAction = new PrintAction(sale, action);
                printAction.setPrinter(printerDevice);
                // An unknown printer, or one that is reachable, prints directly. A known but
                // unreachable printer has the action logged with LocalServerManager instead.
                if (printerDevice == null || printerDevice.isDeviceReachable()) {
                    App.getInstance();
                    SynService.printJob(printAction);
                } else {
                    LocalServerManager.getInstance().logPrinterActionInstance(printAction);
                }
            } else {
                PrintAction printAction = new PrintAction(sale, action);
                App.getInstance();
                SynService.printJob(printAction);
            }
            // Each print adds one to the check-list count. The temporary-price flag is set to 1
            // for the PRINT_TEMPRICE action and 0 for others, only if it is still unset.
            SaleData saleData = sale.getExtraData();
            saleData.setCheckListCount(saleData.getCheckListCount() + 1);
            saleData.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(action) ? 1 : 0);

            // The sale is marked edited, the print and the change after print are logged, and the
            // updated sale is returned and cached.
            sale.setIsEdited(1);
            App.getInstance();
            DataLogDataSource logDataSource = DataLogDataSource.getInstance();
            logDataSource.insertPrintCheckList(sale, action);
            logDataSource.insertSaleChangeAfterPrint(sale, "PRINTED", action);

            message.resetUserClient();
            message.setData(App.getInstance().getGson().toJson(sale));
            connClient.send(gson.toJson(message));
            serverState.putSale(sale, true);

        }
    }

    public final void getSoOrderCod(SocketMessage message, WebSocketImpl connClient) {
        Sale sale = App.getInstance().getGson().fromJson(message.getData().toString(), Sale.class);

        SoOrderDao soOrderDao = SoOrderDao.getInstance(App.getInstance());

        // A bill record is created only once per tranId, taking the next SO number. Later requests
        // reuse the stored number, while every request records a ledger entry and returns that
        // number.
        BillRecord billRecord = soOrderDao.getById(sale.getTranId());
        if (billRecord == null) {
            billRecord = new BillRecord();
            billRecord.setId(sale.getTranId());
            billRecord.setSale(sale);
            TranNoGenerator tranNoGenerator = new TranNoGenerator(App.getInstance());
            billRecord.setTranNo(tranNoGenerator.nextSoNo());
            soOrderDao.insert(billRecord);
        }

        CashOrderLedger.recordEntry(sale.getTranId());


        message.setData(billRecord.getTranNo());
        connClient.send(gson.toJson(message));
    }
}
