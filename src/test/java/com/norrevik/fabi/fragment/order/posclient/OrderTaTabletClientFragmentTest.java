package com.norrevik.fabi.fragment.order.posclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A client POS (SHOP01, its table map on) of the store's main POS in this JVM (as LanHost starts it, with Hall's
 * tables T1-T3): the client sells Tea and Cake on its tables and its sale tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTaTabletClientFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"device_type_local\":2,\"use_ip_server_manual\":1,"
                + "\"ip_server\":\"127.0.0.1\",\"area_manager_enable\":1}}}}"); // SHOP01 a client POS of the main POS at 127.0.0.1
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("[{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\","
                + "\"ta_price\":15000,\"ots_price\":15000,\"active\":1},{\"id\":\"i2\",\"item_id\":\"CAKE\",\"item_name\":\"Cake\","
                + "\"ta_price\":20000,\"ots_price\":20000,\"active\":1}]"), true);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString("{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}"), false);
        for (int i = 1; i <= 3; i++) server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T" + i + "\",\"table_name\":\"T" + i + "\",\"area_id\":\"A1\",\"active\":1,\"sort\":" + i + "}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("[{\"table_name\":\"item\",\"server_revision\":2},"
                + "{\"table_name\":\"payment_method\",\"server_revision\":2},{\"table_name\":\"area\",\"server_revision\":2},"
                + "{\"table_name\":\"table\",\"server_revision\":2}]"), true); // the shop's Hall with T1-T3, as the client syncs them
        Gson gson = new Gson(); // the store's main POS in this JVM, with Hall's tables T1-T3 synced, its LAN servers up
        AreaDao.getInstance(App.getInstance()).saveArea(gson.fromJson("{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}", Floor.class));
        ArrayList<DiningTable> tables = new ArrayList<>();
        for (JsonElement table : server.getRecords().rows("v3/pos-client/table")) tables.add(gson.fromJson(table, DiningTable.class));
        TableDao.getInstance(App.getInstance()).replaceAllTables(tables);
        LanHost.startMainPos();
        SessionInfo.clear(); // this device is then set up as a new one
        host.signInWithServices();
        for (int i = 0; i < 50 && !LocalServerClient.isRegistered(); i++) host.run(100);
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** T2 opened on the client's table map, Tea and Cake, Back twice: the order goes to the main POS, which holds it as T2's OTS order with both lines. */
    @Test
    public void tableOrderLeftWithBackIsHeldByTheMainPos() throws Exception {
        host.click("tab4"); // the table map
        openTable("T2");
        addTeaAndCake();
        assertHeldWhenLeft("T2");
    }

    /** Tea and Cake on the client's sale tab put on T1 (attach_table), Back twice: the main POS holds them as T1's OTS order. */
    @Test
    public void saleTabCartPutOnATableIsHeldByTheMainPos() throws Exception {
        host.click("tab3"); // the sale tab
        addTeaAndCake();
        host.click("attach_table"); // the main POS's free tables
        host.waitFor("T1", 10000);
        host.click("T1");
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);
        assertHeldWhenLeft("T1");
    }

    /** T3 opened on the client's table map, Tea and Cake paid with 50,000 in cash: the cloud gets T3's OTS sale with its table. */
    @Test
    public void tableOrderPaidInCashReachesTheCloudWithItsTable() {
        host.click("tab4");
        openTable("T3");
        addTeaAndCake();
        JsonObject sale = paidWith50000InCash();
        assertEquals("OTS", sale.get("sale_type").getAsString());
        assertEquals("T3", sale.get("table_id").getAsString());
        assertEquals(35000, sale.get("total_amount").getAsDouble(), 0.001);
    }

    /** T3 with a booking's deposit of 10,000, Tea and Cake paid with 50,000 in cash: the cloud gets the deposit among the sale's payments. */
    @Test
    public void depositTableOrderPaidInCashReachesTheCloudWithTheDeposit() {
        host.click("tab4");
        openTable("T3");
        addTeaAndCake();
        ((OrderTaTabletClientFragment) ((OrderActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content))
                .saleSession.getOrder().getExtraData().setDepositAmount(10000); // as the table's booking brings it
        JsonObject sale = paidWith50000InCash();
        double deposit = 0, paid = 0;
        for (JsonElement payment : sale.getAsJsonArray("sale_payment_method")) {
            double amount = payment.getAsJsonObject().get("amount").getAsDouble();
            paid += amount;
            if ("DEPOSIT".equals(payment.getAsJsonObject().get("payment_method_id").getAsString())) deposit += amount;
        }
        assertEquals(10000, deposit, 0.001);
        assertEquals(35000, paid, 0.001);
    }

    /** Pays the open order (the pay button, 50,000 received in cash, no bill) and waits for the sale the cloud gets. */
    private JsonObject paidWith50000InCash() {
        host.click("control_price");
        host.type("money_received", "50000");
        host.click("payment_not_print");
        JsonObject sale = null;
        for (int i = 0; i < 50 && sale == null; i++) {
            host.run(200);
            for (JsonElement kept : (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true)) sale = kept.getAsJsonObject();
        }
        return sale;
    }

    /** Opens the table on the client's map (area Hall) and waits for its order screen. */
    private void openTable(String table) {
        host.click("Hall");
        host.waitFor(table, 10000);
        host.click(table);
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);
        host.run(1000);
    }

    private void addTeaAndCake() {
        host.click("value"); // the Tea
        host.type("search", "Cake");
        host.run(500);
        host.click("value");
        assertEquals("Gio hang (2) - 35,000", host.find("cart_total_label", TextView.class).getText().toString());
    }

    /**
     * Back twice (the not-sent warning, then the order goes to the main POS): once the main POS has answered, it holds
     * the table's one OTS order with Tea and Cake. Its lines are read as the answer comes, before this client's order
     * screen closes: closing, the client clears its own copy of the sale, and here both devices keep one database.
     */
    private void assertHeldWhenLeft(String table) throws InterruptedException {
        OrderActivity screen = (OrderActivity) host.current();
        host.back();
        screen.onBackPressed();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        ArrayList<Sale> held = LocalServerManager.getServerState().getSalesOfTable(table);
        assertEquals(1, held.size());
        assertEquals("OTS", held.get(0).getSaleType());
        assertEquals(2, SaleDataSource.getInstance(App.getInstance()).getSaleDetails(held.get(0).getTranId()).size());
        assertTrue(screen.isFinishing());
    }
}
