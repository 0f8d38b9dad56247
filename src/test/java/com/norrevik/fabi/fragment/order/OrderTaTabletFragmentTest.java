package com.norrevik.fabi.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.service.printer.LanPrinter;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.service.printer.RenderedWebView;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.DateUtils;

import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The selling job on a tablet: the menu and cash come from the cloud, the cashier opens a shift,
 * opens a take-away order, takes two teas; 20,000 in cash is too little, 50,000 closes the bill;
 * the sale is kept on the device and sent to the cloud with its change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class OrderTaTabletFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's databases live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString(
                "{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2},"
                        + "{\"table_name\":\"area\",\"server_revision\":2},{\"table_name\":\"table\",\"server_revision\":2}]"), true);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void takeAwaySaleIsPaidInCashStoredAndSent() {
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);

        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("value");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.click("control_price");
        host.type("money_received", "20000");
        assertFalse(host.find("payment_not_print", View.class).isEnabled());
        host.type("money_received", "50000");
        assertTrue(host.find("payment_not_print", View.class).isEnabled());
        host.click("payment_not_print");

        JsonObject sale = sentSale(tranId);
        assertEquals(2, sale.getAsJsonArray("sale_detail").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(30000, sale.get("total_amount").getAsDouble(), 0.001);
        assertEquals(50000, sale.getAsJsonObject("extra_data").get("money_received").getAsDouble(), 0.001);
        assertEquals(20000, sale.getAsJsonObject("extra_data").get("excess_cash").getAsDouble(), 0.001);
        Sale kept = SaleByShiftDataSource.getInstance().getSale(sale.get("tran_id").getAsString());
        assertEquals(App.getInstance().getShiftManager().getShift().getShiftId(), kept.getShiftId());
        assertEquals(30000, kept.getTotalAmount(), 0.001);
    }

    /** "Pay and print" on the order screen prints the bill on the bill printer. */
    @Test
    @Config(shadows = RenderedWebView.class)
    public void payAndPrintPrintsTheBill() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            host.signInWithServices();
            PrinterDao.getInstance(App.getInstance()).replacePrinter(PrinterManager2Test.lanPrinter("bill", printer.port(), null, 1));
            PrinterManager2.getInstance(App.getInstance()).updatePrinters(PrinterManager2.ALL_PRINTERS_ID, false);
            host.click("open_shift");
            host.click("btn_ok");
            host.run(2000);

            OrderActivity.startOrderScreen(host.current(), null);
            host.run(2000);
            host.click("value");
            String entered = DateUtils.formatTime(orderScreen().saleSession.getOrder().getStartDate());
            host.click("control_price");
            host.type("money_received", "15000");
            host.click("payment_print");

            assertEquals("sheets cut", 1, LanPrinter.read(printer.await(host, 1, 30000).get(0))[1]);
            assertTrue(RenderedWebView.pagesWith("Tea").get(0).contains("15,000"));
            assertTrue(RenderedWebView.pagesWith("Tea").get(0).contains("Gio vao: </b>" + entered));
        }
    }

    /** After the first sign-in the sale tab holds the menu of the first sync (on a tablet's height); a cart line is edited with the dialog's keypad. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void saleTabSellsTheFirstSyncedMenuAndEditsALine() {
        host.signInWithServices();
        host.click("value"); // the Tea of the sale tab
        host.click("15,000 ₫"); // its cart line
        host.type("quantity", "2");
        host.type("price", "20000");
        host.click("setting_more"); // confirm
        assertEquals("Gio hang (2) - 40,000", host.find("cart_total_label", TextView.class).getText().toString());
    }

    /** A cashier who may not change prices types a new price for a line whose item has price editing off: the price waits for approval. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void fixedPriceLineKeepsItsPriceForACashierWhoMayNotChangePrices() {
        host.signInWithServices();
        App.getInstance().getLocalDataStore().getUserRole().getRejectPermissions().add("SALE_PROMO.CHANGE_PRICE");
        host.click("value"); // the Tea of the sale tab
        host.click("15,000 ₫"); // its cart line
        host.type("price", "20000");
        host.click("setting_more"); // confirm: asks for a PIN instead
        String shown = host.describe();
        assertTrue(shown, shown.contains("Gio hang (1) - 15,000"));
    }

    /** A store that sells in Indian rupees shows its cart line with the rupee sign. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void rupeeStoreShowsTheRupeeSign() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"currency\":\"INR\"}}").getAsJsonObject());
        host.signInWithServices();
        host.click("value"); // the Tea of the sale tab
        assertTrue(host.describe(), host.describe().contains("\u20b9 15,000"));
    }

    @Test
    public void tableOrderIsSavedWhenLeftAndPaidLater() {
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);

        leaveUnsentTeaOnT1();
        assertFalse(host.current() instanceof OrderActivity);
        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSales();
        assertEquals(1, open.size());
        assertEquals("T1", open.get(0).getTableId());

        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        // back at the table later: one more tea, and the table pays
        OrderActivity.startNewOrder(host.current(), open.get(0));
        host.run(2000);
        host.click("value");
        host.click("control_price");
        host.type("money_received", "30000");
        host.click("payment_not_print");

        JsonObject sale = sentSale(open.get(0).getTranId());
        assertEquals(30000, sale.get("total_amount").getAsDouble(), 0.001);
        assertEquals("A1", sale.get("area_id").getAsString());
        assertEquals("T1 - Hall", sale.get("table_name").getAsString());
        assertEquals("OTS", sale.get("sale_type").getAsString());
    }

    /**
     * The table's "split order" moves one of two teas (a copy of the line) to a new order of the same table;
     * splitting both (the whole order) is refused first, and the dialog keeps its lines for one tea less.
     */
    @Test
    public void tableOrderIsSplit() {
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        host.click("setting_more");
        // the table menu's "split order" (a popup menu, which the host does not click)
        orderScreen().openSplitOrder();
        host.run(500);
        host.click("add");
        host.click("add");
        host.click("btn_save_split"); // nothing would be left: refused
        host.run(500);
        host.click("sub");
        host.click("btn_save_split");
        host.run(2000);

        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSales();
        assertEquals(2, open.size());
        for (Sale sale : open) {
            assertEquals("T1", sale.getTableId());
            assertEquals(15000, sale.getTotalAmount(), 0.001);
        }
    }

    /** An item with a customization: the topping dialog adds a milk to the tea, and the sale sent carries the topping line. */
    @Test
    public void itemIsSoldWithATopping() {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\","
                + "\"ta_price\":15000,\"ots_price\":15000,\"active\":1,\"customizations\":{\"LstItem_Options\":[{\"Name\":\"Extra\","
                + "\"id\":\"g1\",\"Max_Permitted\":2,\"Min_Permitted\":0,\"LstItem_Id\":[\"MILK\"]}]}}"), false);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i2\",\"item_id\":\"MILK\",\"item_name\":\"Milk\","
                + "\"ta_price\":5000,\"ots_price\":5000,\"active\":1,\"is_eat_with\":1}"), false);
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);

        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.click("value"); // the tea opens its topping dialog
        host.click("Milk");
        host.click("setting_more"); // add
        assertEquals("Gio hang (1) - 20,000", host.find("cart_total_label", TextView.class).getText().toString());
        host.click("control_price");
        host.type("money_received", "20000");
        host.click("payment_not_print");

        JsonObject sale = sentSale(tranId);
        assertEquals(20000, sale.get("total_amount").getAsDouble(), 0.001);
        JsonObject line = sale.getAsJsonArray("sale_detail").get(0).getAsJsonObject();
        assertEquals("TEA", line.get("item_id").getAsString());
        JsonObject topping = line.getAsJsonArray("toppings").get(0).getAsJsonObject();
        assertEquals("MILK", topping.get("item_id").getAsString());
        assertEquals(5000, topping.get("amount").getAsDouble(), 0.001);
    }

    /** The table map (its tab): T1 and T2 opened on the map, a tea each, Back twice; the map counts Hall's free tables "1/3" and shows T1 and T2 taken; T1 paid is free again. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tableMapCountsTheFreeTablesOfTheArea() {
        takeT1AndT2OnTheMap("");
        assertTrue(host.describe().contains("Hall Empty: 1/3 Ban"));
        assertEquals("T1 taken, T2 taken, T3 free, ", tableTiles());
        payT1OnTheMap();
        assertEquals("T1 free, T2 taken, T3 free, ", tableTiles());
        assertTrue(host.describe().contains("Hall Empty: 2/3 Ban"));
    }

    /** The same on the drawn map (the device's "draw table" setting): T1 and T2 taken, T1 free again once paid. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void drawnTableMapShowsTheTakenTables() {
        takeT1AndT2OnTheMap(",\"enable_draw_table\":1");
        assertEquals("T1 taken, T2 taken, T3 free, ", tableTiles());
        payT1OnTheMap();
        assertEquals("T1 free, T2 taken, T3 free, ", tableTiles());
    }

    /** A table order sent and reopened: the table menu's "move table" moves it from T1 to T2. */
    @Test
    public void tableOrderIsMovedToAnotherTable() {
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T2\",\"table_name\":\"T2\",\"area_id\":\"A1\",\"active\":1,\"sort\":2}"), false);
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile

        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSales().get(0));
        host.run(2000);
        host.click("setting_more");
        host.click("Chuyen ban");
        host.click("T2");
        host.click("btn_confirm_table");
        host.run(1000);

        Sale moved = null;
        for (Sale sale : SaleDataSource.getInstance(App.getInstance()).getOpenSales()) {
            if (sale.getTranId().equals(tranId)) moved = sale;
        }
        assertEquals("T2", moved.getTableId());
        assertEquals("T2 - Hall", moved.getTableNameOrEmpty());
        assertEquals(15000, moved.getTotalAmount(), 0.001);
    }

    /** With the store's change log on and a shift open, a table order left is logged to the cloud under that shift. */
    @Test
    public void tableOrderChangeIsLoggedUnderTheOpenShift() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":{\"change_log_detail\":1}}}").getAsJsonObject());
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);

        String shiftId = App.getInstance().getShiftManager().getShift().getShiftId();
        for (int i = 0; i < 50; i++) {
            for (String request : server.takeRequests()) {
                if (!request.startsWith("POST v3/pos-client/sale-change-log") || !request.contains(tranId)) continue;
                JsonObject change = JsonParser.parseString(request.substring(request.indexOf(' ', 5) + 1)).getAsJsonObject()
                        .getAsJsonObject("change_data");
                assertEquals(shiftId, change.has("shift_id") ? change.get("shift_id").getAsString() : null);
                return;
            }
            host.run(200);
        }
        throw new AssertionError("The cloud got no change log of " + tranId);
    }

    /** Two sent table orders: the table menu's "merge orders" on T1 takes in T2's order with its lines, and T1 keeps both. */
    @Test
    public void tableOrdersAreMerged() {
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T2\",\"table_name\":\"T2\",\"area_id\":\"A1\",\"active\":1,\"sort\":2}"), false);
        host.signIn();
        host.runServices();
        host.run(8000);
        String[] tranIds = new String[2];
        for (int i = 0; i < 2; i++) {
            while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the notices shown over the main screen
            OrderActivity.startOrderScreen(host.current(), null);
            host.run(2000);
            host.click("value");
            host.click("attach_table");
            host.click("T" + (i + 1));
            tranIds[i] = orderScreen().saleSession.getOrder().getTranId();
            host.back(); // warns that the table's order was not sent
            host.back();
            host.run(1000);
        }
        while (host.clickIfShown("btn_huy")) { }
        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0));
        host.run(2000);
        host.click("setting_more");
        host.click("Gop don");
        host.click("T2");
        host.click("btn_confirm_table");
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);

        Sale merged = null;
        for (Sale sale : SaleDataSource.getInstance(App.getInstance()).getOpenSales()) {
            assertFalse(sale.getTranId().equals(tranIds[1]));
            if (sale.getTranId().equals(tranIds[0])) merged = sale;
        }
        assertEquals("T1", merged.getTableId());
        assertEquals(30000, merged.getTotalAmount(), 0.001);
    }


    /**
     * A table order left is saved; reopened, one of its two teas is cancelled (store PIN, then a reason) and
     * the table left again: it keeps one tea, and the cloud's change log gets the cancelled line with its reason.
     */
    @Test
    public void sentTableOrderLineIsCancelledWithAReason() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":"
                + "{\"pin_code\":\"1234\",\"enable_note_delete_item\":1,\"change_log_detail\":1}}}").getAsJsonObject());
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        assertFalse(host.current() instanceof OrderActivity);
        Sale sent = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0);
        assertEquals(tranId, sent.getTranId());
        assertEquals(30000, sent.getTotalAmount(), 0.001);

        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        OrderActivity.startNewOrder(host.current(), sent);
        host.run(2000);
        host.click("30,000 ₫"); // the cart line
        host.type("quantity", "1");
        host.click("setting_more"); // confirm: a sent line asks for the store PIN, then a reason
        host.type("firstPinView", "1234");
        host.click("check");
        host.click("out_of_dishes");
        host.click("btn_ok");
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);

        assertEquals(15000, SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0).getTotalAmount(), 0.001);
        for (int i = 0; i < 50; i++) {
            for (String request : server.takeRequests()) {
                if (!request.startsWith("POST v3/pos-client/sale-change-log") || !request.contains("_REMOVE")) continue; // a change log with a removed line
                JsonObject line = JsonParser.parseString(request.substring(request.indexOf(' ', 5) + 1)).getAsJsonObject()
                        .getAsJsonObject("change_data").getAsJsonArray("sale_detail").get(0).getAsJsonObject();
                assertEquals(-1, line.get("quantity").getAsDouble(), 0.001);
                assertEquals("Out of dishes", line.get("note").getAsString());
                return;
            }
            host.run(200);
        }
        throw new AssertionError("The cloud got no change log of " + tranId);
    }

    /**
     * A table order left is saved; reopened, the cart's clear button (store PIN) cancels the whole order and the
     * table is left: the table has no open order, and the cloud's change log gets both teas removed and the PIN's
     * use under the device's company.
     */
    @Test
    public void sentTableOrderIsCancelledWithTheClearCartButton() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":"
                + "{\"pin_code\":\"1234\",\"change_log_detail\":1}}}").getAsJsonObject());
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile

        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0));
        host.run(2000);
        host.click("clear_cart_button"); // sent lines ask for the store PIN
        host.type("firstPinView", "1234");
        host.click("check");
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);

        assertTrue(SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").isEmpty());
        String companyUid = App.getInstance().getPosConfig().getCompanyUid();
        boolean pinLogged = false;
        boolean removeLogged = false;
        for (int i = 0; i < 50 && !(pinLogged && removeLogged); i++) {
            for (String request : server.takeRequests()) {
                if (!request.startsWith("POST v3/pos-client/sale-change-log")) continue;
                JsonObject change = JsonParser.parseString(request.substring(request.indexOf(' ', 5) + 1)).getAsJsonObject()
                        .getAsJsonObject("change_data");
                if (!pinLogged && request.contains("LOG_USE_PIN")) { // the store PIN's use, logged under the device's company
                    assertEquals(companyUid, change.has("company_uid") ? change.get("company_uid").getAsString() : null);
                    pinLogged = true;
                } else if (!removeLogged && request.contains("_REMOVE")) {
                    assertEquals(tranId, change.get("tran_id").getAsString());
                    assertEquals(-2, change.getAsJsonArray("sale_detail").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
                    removeLogged = true;
                }
            }
            host.run(200);
        }
        assertTrue("The cloud got no log of the PIN's use", pinLogged);
        assertTrue("The cloud got no change log of " + tranId, removeLogged);
    }

    /** The log of the store PIN's use that reaches the cloud does not carry the PIN itself. */
    @Test
    public void pinUseIsLoggedWithoutThePin() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":{\"pin_code\":\"918273\",\"change_log_detail\":1}}}").getAsJsonObject());
        host.signInWithServices();
        reopenUnsentTeaOnT1();
        host.click("clear_cart_button"); // sent lines ask for the store PIN
        host.type("firstPinView", "918273");
        host.click("check");
        for (int i = 0; i < 50; i++) {
            for (String request : server.takeRequests()) {
                if (!request.startsWith("POST v3/pos-client/sale-change-log") || !request.contains("LOG_USE_PIN")) continue;
                assertFalse(request, request.contains("918273"));
                return;
            }
            host.run(200);
        }
        throw new AssertionError("The cloud got no log of the PIN's use");
    }

    /** A saved table order: the table menu's "merge tables" joins the free T2 to T1's order, kept when the table is left again. */
    @Test
    public void tablesAreMergedIntoASentOrder() {
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T2\",\"table_name\":\"T2\",\"area_id\":\"A1\",\"active\":1,\"sort\":2}"), false);
        host.signInWithServices();
        reopenUnsentTeaOnT1();
        host.click("setting_more");
        host.click("Merg table");
        host.click("T2");
        assertTrue(host.describe().contains("T2")); // still listed, now picked
        host.click("setting_more"); // done
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        assertEquals("T1,T2", SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0).getMergeTableId());
    }

    /** Order history asks the cloud for the sale change log of this device, store, brand and company. */
    @Test
    public void orderHistoryAsksForThisStoresChangeLog() {
        host.signInWithServices();
        server.takeRequests();
        host.click("11. Order history");
        host.run(2000);
        SessionInfo session = App.getInstance().getPosConfig();
        String asked = "GET v3/pos-client/sale-change-log?device_code=SHOP01&store_uid=" + session.getStoreUid()
                + "&brand_uid=" + session.getBrandUid() + "&company_uid=" + session.getCompanyUid() + "&";
        assertTrue(server.takeRequests().stream().anyMatch(request -> request.startsWith(asked)));
    }

    /**
     * On the sale tab a tea is put on T1 (attach_table) and one more taken on the order screen that opens: left,
     * it is T1's open order; paid there later, the cloud gets T1's table sale.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void saleTabCartAttachedToATableIsTheTablesOrder() {
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        host.click("value"); // the Tea of the sale tab
        host.click("attach_table");
        host.click("T1");
        host.run(2000);
        host.click("value"); // one more, on T1's order screen
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1");
        assertEquals(1, open.size());
        assertEquals(30000, open.get(0).getTotalAmount(), 0.001);

        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        OrderActivity.startNewOrder(host.current(), open.get(0));
        host.run(2000);
        host.click("control_price");
        host.type("money_received", "30000");
        host.click("payment_not_print");
        JsonObject sale = sentSale(open.get(0).getTranId());
        assertEquals("OTS", sale.get("sale_type").getAsString());
        assertEquals("T1", sale.get("table_id").getAsString());
    }

    /** The tablet's cart list has room in its pane: its line and the footer's discount, e-voucher and note rows show without scrolling the list. */
    @Test
    public void cartListShowsItsLineAndFooterRows() {
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");

        ListView list = host.find("listview", ListView.class);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition()); // the footer is laid out too
        View footer = list.getChildAt(list.getChildCount() - 1);
        for (int id : new int[]{R.id.discount_label, R.id.evoucher_label, R.id.note_sale}) {
            Rect shown = new Rect();
            assertTrue(footer.findViewById(id).getGlobalVisibleRect(shown) && shown.height() == footer.findViewById(id).getHeight());
        }
    }

    /** On the landscape tablet the screen opens with its cart line and total in the window (the focused search field no longer scrolls them out). */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void landscapeTabletShowsTheCartLineAndTotal() {
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");

        for (View shown : new View[]{host.find("listview", ListView.class).getChildAt(0), host.find("cart_total_label", TextView.class)}) {
            Rect rect = new Rect();
            assertTrue(shown.getGlobalVisibleRect(rect) && rect.height() == shown.getHeight());
        }
    }

    /** Hall with T1, T2, T3 on the table map (with the given device settings), a shift open, and a tea left on T1 and on T2. */
    private void takeT1AndT2OnTheMap(String deviceSettings) {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"area_manager_enable\":1" + deviceSettings + "}}}}").getAsJsonObject());
        for (int i = 2; i <= 3; i++) server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T" + i + "\",\"table_name\":\"T" + i + "\",\"area_id\":\"A1\",\"active\":1,\"sort\":" + i + "}"), false);
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        host.click("tab4"); // the table map
        host.click("Hall");
        for (String table : new String[]{"T1", "T2"}) {
            host.click(table);
            host.run(2000);
            host.click("value");
            host.back(); // warns that the table's order was not sent
            host.back();
            host.run(2000);
            while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        }
    }

    /** T1's order opened from the map and paid in cash; back on the map. */
    private void payT1OnTheMap() {
        host.click("T1");
        host.run(2000);
        host.click("control_price");
        host.type("money_received", "15000");
        host.click("payment_not_print");
        host.run(2000);
        while (host.clickIfShown("btn_huy")) { }
    }

    /** A Tea left unsent on T1 from the sale screen, then its order opened again. */
    private void reopenUnsentTeaOnT1() {
        leaveUnsentTeaOnT1();
        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1").get(0));
        host.run(2000);
    }

    /** A Tea put on T1 from the sale screen, and the screen left without sending it. */
    private void leaveUnsentTeaOnT1() {
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("attach_table");
        host.click("T1");
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
    }

    /** The map's tiles in order, each taken (white name on blue) or free (text_36 name on white). */
    private String tableTiles() {
        ViewGroup map = host.find("list_table", ViewGroup.class);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            View tile = map.getChildAt(i);
            TextView name = tile.findViewById(R.id.table_name);
            int background = ((ColorDrawable) tile.getBackground()).getColor();
            int text = name.getCurrentTextColor();
            // a taken tile: its name white on blue; a free one: its name text_36 on white
            tiles.append(name.getText()).append(background == 0xFF0560A6 && text == Color.WHITE ? " taken, "
                    : background == Color.WHITE && text == tile.getResources().getColor(R.color.text_36) ? " free, "
                    : " " + Integer.toHexString(background) + "/" + Integer.toHexString(text) + ", ");
        }
        return tiles.toString();
    }

    private OrderTaTabletFragment orderScreen() {
        return (OrderTaTabletFragment) ((OrderActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The sale of this tran id as the cloud got it, waited for up to 10 s (other sales of earlier tests may arrive too). */
    private JsonObject sentSale(String tranId) {
        for (int i = 0; i < 50; i++) {
            JsonObject sale = (JsonObject) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", tranId), false);
            if (sale != null) return sale;
            host.run(200);
        }
        throw new AssertionError("The cloud got no sale " + tranId);
    }
}
