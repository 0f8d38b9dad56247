package com.norrevik.fabi.service.pdanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.LockReaper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The internet-PDA mode of a main POS: PDAs reach it through the cloud instead of the LAN. */
@RunWith(RobolectricTestRunner.class)
public class InternetPdaTest {

    private static CloudApiStandIn server;

    /** The back office (again for each test): SHOP01 the main POS, its devices connecting over the internet, tea and cash; a PDA's order for table T1 waits in the cloud. */
    @Before
    public void startCloud() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_name\":\"Main POS\",\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":1,\"type_allow_connect_pos\":1}}},"
                + "\"records\":{\"v3/pos-client/item\":[{\"id\":\"ITEM-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}],"
                + "\"v3/pos-client/payment-method\":[{\"id\":\"PM-CASH\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\",\"active\":1}],"
                + "\"v1/pda-order/pos/sales\":[{\"command\":\"UPDATE_SALE_IN_TABLE\",\"status\":\"CREATED\","
                + "\"sale\":{\"tran_id\":\"PDA01-T1-1\",\"table_id\":\"T1\",\"table_name\":\"T1\",\"rev_local\":0,"
                + "\"sale_detail\":[{\"id_sale_detail\":\"PDA01-T1-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":2,\"price\":15000}]},"
                + "\"sale_change\":[{\"id_sale_detail\":\"PDA01-T1-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":2,\"price\":15000}],"
                + "\"user_client\":{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"employee_name\":\"Waiter\",\"type_device\":\"com.norrevik.fabipda\"}}]}}");
        // the app's databases live as long as the JVM: a new device each time (the order not yet taken, no shift open)
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
    }

    @After
    public void stopCloud() throws Exception {
        server.stop();
        // the app's PDA controller goes with its process on a device; here the LocalServerManager singleton keeps it
        LocalServerManager manager = LocalServerManager.getInstance();
        if (manager.getPrinterConnection() != null) manager.getPrinterConnection().shutdown();
        Field connection = LocalServerManager.class.getDeclaredField("pdaConnection");
        connection.setAccessible(true);
        connection.set(manager, null);
        System.clearProperty("fabi.api.url");
    }

    /**
     * With devices connecting over the internet (type_allow_connect_pos 1), the main POS takes a
     * PDA's table order from the cloud, keeps it and acknowledges it to the cloud; a table the PDA
     * locks reaches it on the cloud's realtime socket, and an order the cloud gets later is taken on
     * the cloud's "sale updated".
     */
    @Test
    public void mainPosTakesThePdaOrderFromTheCloudAndItsTableLockFromTheSocket() {
        RobolectricHost host = new RobolectricHost();
        host.signInWithServices();
        assertEquals(30000, takenAndAcknowledged(host, "PDA01-T1-1").getTotalAmount(), 0.001);

        for (int i = 0; i < 50 && server.socket().connected() < 2; i++) host.run(200);
        server.socket().send("lock order", "{\"device_code\":\"PDA02\",\"device_name\":\"PDA02\",\"table_id\":\"T2\","
                + "\"tran_id\":\"PDA02-T2-1\",\"type_device\":\"com.norrevik.fabipda\",\"revision\":1}");
        for (int i = 0; i < 25 && App.getInstance().getLocalServer().getByCode("PDA02-T2-1").getDeviceCode().isEmpty(); i++) host.run(200);
        assertEquals("PDA02", App.getInstance().getLocalServer().getByCode("PDA02-T2-1").getDeviceCode());

        // a PDA's order that reaches the cloud later, for the shop's company, brand and store: the cloud tells of it
        pdaSends("UPDATE_SALE_IN_TABLE", "PDA01-T3-1", "T3", 1, "");
        assertEquals(15000, takenAndAcknowledged(host, "PDA01-T3-1").getTotalAmount(), 0.001);
    }

    /**
     * A PDA's order paid on the main POS (its table's order, cash 30,000) is removed from the cloud's PDA list, by one
     * removal for the shop's company, brand and store, so the PDAs no longer show it open.
     */
    @Test
    public void pdaOrderPaidOnTheMainPosLeavesTheCloudList() {
        RobolectricHost host = new RobolectricHost();
        Sale sale = takenWithTheShiftOpen(host);

        OrderActivity.startNewOrder(host.current(), sale);
        host.run(2000);
        host.click("control_price");
        host.type("money_received", "30000");
        host.click("payment_not_print");
        assertEquals(1, requests(host, removal("PDA01-T1-1"), 10000));
        assertTrue(inPdaList("PDA01-T1-1").isEmpty());
    }

    /**
     * A PDA's order paid through the cloud (the PDA's PAY_ORDER) is removed from the cloud's PDA list once, and the
     * PDA's next order is still taken.
     */
    @Test
    public void pdaOrderPaidThroughTheCloudIsRemovedOnceAndTheNextOrderIsTaken() {
        RobolectricHost host = new RobolectricHost();
        takenWithTheShiftOpen(host);

        pdaSends("PAY_ORDER", "PDA01-T1-1", "T1", 2, ",\"tran_date\":" + System.currentTimeMillis()
                + ",\"sale_payment_method\":[{\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\",\"amount\":30000}]");
        assertEquals(1, requests(host, removal("PDA01-T1-1"), 10000));
        assertTrue(inPdaList("PDA01-T1-1").isEmpty());

        pdaSends("UPDATE_SALE_IN_TABLE", "PDA01-T3-1", "T3", 1, "");
        assertEquals(15000, takenAndAcknowledged(host, "PDA01-T3-1").getTotalAmount(), 0.001);
    }

    /**
     * A PDA's table order (T3) merged into the main POS's order of T2 on the order screen ("Gop don") is removed from
     * the cloud once, for the shop's company, brand and store; the next pull does not take it back: T3 stays free and
     * its tea is on T2's bill only.
     */
    @Test
    public void pdaOrderMergedOnTheOrderScreenLeavesTheCloudAndIsNotTakenBack() {
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString("{\"area_id\":\"HALL\",\"area_name\":\"Hall\",\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString("[{\"table_id\":\"T2\",\"table_name\":\"T2\",\"area_id\":\"HALL\",\"active\":1,\"sort\":2},"
                + "{\"table_id\":\"T3\",\"table_name\":\"T3\",\"area_id\":\"HALL\",\"active\":1,\"sort\":3}]"), true);
        RobolectricHost host = new RobolectricHost();
        takenWithTheShiftOpen(host);
        pdaSends("UPDATE_SALE_IN_TABLE", "PDA01-T3-1", "T3", 1, ",\"sale_type\":\"OTS\""); // a table order
        takenAndAcknowledged(host, "PDA01-T3-1");
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("attach_table");
        host.click("T2");
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        while (host.clickIfShown("btn_huy")) { } // the notices shown over the main screen meanwhile

        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T2").get(0));
        host.run(2000);
        host.click("setting_more");
        host.click("Gop don");
        host.click("T3");
        host.click("btn_confirm_table");
        host.back(); // warns that the table's order was not sent
        host.back();
        assertEquals(1, requests(host, removal("PDA01-T3-1"), 10000));
        assertTrue(inPdaList("PDA01-T3-1").isEmpty());

        pdaSends("UPDATE_SALE_IN_TABLE", "PDA01-T4-1", "T4", 1, ""); // the cloud tells of a new order: the POS pulls
        takenAndAcknowledged(host, "PDA01-T4-1");
        assertTrue(SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T3").isEmpty());
        assertEquals(30000, SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T2").get(0).getTotalAmount(), 0.001);
    }

    /**
     * A PDA's table lock held longer than the lock reaper allows (ten minutes) is released at the
     * reaper's run, and the cloud is asked once to unlock the PDA's orders for the shop's company,
     * brand and store; the main POS's queue of cloud requests then empties.
     */
    @Test
    public void pdaLockHeldTooLongIsUnlockedInTheCloudForTheShop() {
        RobolectricHost host = new RobolectricHost();
        host.signInWithServices();
        takenAndAcknowledged(host, "PDA01-T1-1");
        for (int i = 0; i < 50 && server.socket().connected() < 2; i++) host.run(200);
        long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60000L;
        server.socket().send("lock order", "{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"table_id\":\"T1\","
                + "\"tran_id\":\"PDA01-T1-1\",\"type_device\":\"com.norrevik.fabipda\",\"revision\":" + elevenMinutesAgo + "}");
        for (int i = 0; i < 25 && App.getInstance().getLocalServer().getByCode("PDA01-T1-1").getRevision() != elevenMinutesAgo; i++) host.run(200);
        server.takeRequests();

        LockReaper.reapStaleLocks(); // the reaper's scheduled run
        SessionInfo shop = App.getInstance().getPosConfig();
        String asked = "DELETE v1/pda-order/orders/unlock?company_uid=" + shop.getCompanyUid() + "&brand_uid=" + shop.getBrandUid()
                + "&store_uid=" + shop.getStoreUid() + "&device_code=PDA01";
        assertEquals("unlocks asked: " + asked, 1, requests(host, asked, 10000));
        for (int i = 0; i < 50 && taskQueue().pendingSaleCount() > 0; i++) host.run(200);
        assertEquals("the queue of the cloud's requests", 0, taskQueue().pendingSaleCount());
    }

    /** A PDA's order (its command, table and teas, and more sale fields) reaching the cloud for the shop; the cloud tells of it. */
    private static void pdaSends(String command, String tranId, String table, int teas, String saleFields) {
        SessionInfo shop = App.getInstance().getPosConfig();
        String tea = "{\"id_sale_detail\":\"" + tranId + "-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":" + teas + ",\"price\":15000}";
        server.getRecords().keep("v1/pda-order/pos/sales", JsonParser.parseString("{\"command\":\"" + command + "\",\"status\":\"CREATED\","
                + "\"company_uid\":\"" + shop.getCompanyUid() + "\",\"brand_uid\":\"" + shop.getBrandUid() + "\",\"store_uid\":\"" + shop.getStoreUid() + "\","
                + "\"sale\":{\"tran_id\":\"" + tranId + "\",\"table_id\":\"" + table + "\",\"table_name\":\"" + table + "\",\"rev_local\":0,"
                + "\"sale_detail\":[" + tea + "]" + saleFields + "},\"sale_change\":[" + tea + "],"
                + "\"user_client\":{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"employee_name\":\"Waiter\",\"type_device\":\"com.norrevik.fabipda\"}}"), false);
        server.socket().send("sale updated", "{\"tran_id\":\"" + tranId + "\"}");
    }

    /** The cloud removal of a PDA's order, for the shop's company, brand and store. */
    private static String removal(String tranId) {
        SessionInfo shop = App.getInstance().getPosConfig();
        return "DELETE v1/pda-order/pos/sale?company_uid=" + shop.getCompanyUid() + "&brand_uid=" + shop.getBrandUid()
                + "&store_uid=" + shop.getStoreUid() + "&tran_id=" + tranId;
    }

    /** How many requests starting with the given text reach the cloud: the first (within 30 s) and those in the given time after it. */
    private static int requests(RobolectricHost host, String asked, long after) {
        int count = 0;
        long end = 30000;
        for (long t = 0; t < end; t += 200) {
            host.run(200);
            for (String request : server.takeRequests()) {
                if (request.startsWith(asked) && count++ == 0) end = t + after;
            }
        }
        return count;
    }

    /** The rows of the cloud's PDA list (what the POS and the PDAs read) for the tran id. */
    private static List<JsonObject> inPdaList(String tranId) {
        List<JsonObject> rows = server.getRecords().rows("v1/pda-order/pos/sales");
        rows.removeIf(row -> !tranId.equals(row.getAsJsonObject("sale").get("tran_id").getAsString()));
        return rows;
    }

    /** The main POS's queue of requests to the cloud for its PDAs. */
    private static PdaSyncService taskQueue() {
        try {
            Field processor = PdanetController.class.getDeclaredField("syncClient");
            processor.setAccessible(true);
            return ((PdaNetOrderProcessor) processor.get(LocalServerManager.getInstance().getPrinterConnection())).getTaskQueue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in, takes the PDA's order for T1 waiting in the cloud, opens the shift and forgets the requests so far; returns the order. */
    private static Sale takenWithTheShiftOpen(RobolectricHost host) {
        host.signInWithServices();
        Sale sale = takenAndAcknowledged(host, "PDA01-T1-1");
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        server.takeRequests();
        return sale;
    }

    /** The PDA's order, once the main POS keeps it and has acknowledged it to the cloud (its own post of the order). */
    private static Sale takenAndAcknowledged(RobolectricHost host, String tranId) {
        Sale sale = null;
        JsonObject acknowledged = null;
        for (int i = 0; i < 75 && (sale == null || acknowledged == null); i++) {
            host.run(200);
            sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId);
            for (JsonObject row : server.getRecords().rows("v1/pda-order/pos/sales")) {
                if (!row.toString().contains("\"CREATED\"") && row.toString().contains(tranId)) acknowledged = row;
            }
        }
        assertNotNull("the PDA's order " + tranId + " is not kept", sale);
        assertNotNull("the order " + tranId + " is not acknowledged to the cloud", acknowledged);
        return sale;
    }
}
