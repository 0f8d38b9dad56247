package com.norrevik.fabi.fragment.orderhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.QrBillCreator;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.service.printer.LanPrinter;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.service.printer.RenderedWebView;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A paid sale on a tablet: the menu and cash come from the cloud, the cashier opens a shift and
 * sells a tea; the paid bill is then reprinted and refunded from the shift history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = RenderedWebView.class)
public class PaidSaleTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2},"
                        + "{\"table_name\":\"service_charge\",\"server_revision\":2}]"), true);
    }

    /** Signs in, syncs the cloud's records and opens a shift. */
    private void openShift() {
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    /** Sells a tea in cash on the order screen; returns the sale as the cloud keeps it. */
    private JsonObject sellTea() {
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        return pay("15000");
    }

    /** Pays the order screen's cart in cash; returns the sale as the cloud keeps it. */
    private JsonObject pay(String cash) {
        host.click("control_price");
        host.type("money_received", cash);
        host.click("payment_not_print");
        for (int i = 0; i < 50 && sales().isEmpty(); i++) host.run(200);
        return sales().get(0);
    }

    private List<JsonObject> sales() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement sale : (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true)) {
            out.add(sale.getAsJsonObject());
        }
        return out;
    }

    /** A row of the cart's footer (the sub-totals under the cart's lines, its list's last row). */
    private View cartFooter(int id) {
        ListView cart = host.find("listview", ListView.class);
        return cart.getAdapter().getView(cart.getAdapter().getCount() - 1, null, cart).findViewById(id);
    }

    /** Opens the bill of the open shift from the shift history. */
    /** The cloud's area Hall (A1) holding the given table, and the revisions that have the app sync them. */
    private void keepHall(String table) {
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString(
                "{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                table), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2},"
                        + "{\"table_name\":\"area\",\"server_revision\":2},{\"table_name\":\"table\",\"server_revision\":2}]"), true);
    }

    /** Opens the shift, then "Deposit and booking", and fills a new deposit of 5,000 in cash (not yet saved). */
    private void fillDeposit() {
        openShift();
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class).putExtra("TYPE", 10)); // the management list's "Deposit and booking"
        host.run(1000);
        host.click("setting_more"); // create a deposit
        host.run(500);
        host.type("customer_name", "Ann");
        host.type("customer_phone", "0900000001");
        host.type("amount", "5000");
        host.click("time");
        host.click("button1"); // the date
        host.click("button1"); // the time
        host.click("payment_method");
        host.click("Cash");
    }

    private void openBill(String amount) {
        Shift shift = App.getInstance().getShiftManager().getShift();
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the notices, come again
        host.click("shift");
        host.run(2000);
        host.click("#" + shift.getShortShiftId() + " - owner@shop.test");
        host.run(2000);
        host.click(amount);
        host.run(2000);
    }

    /** Opens the shift and returns a bill of it with one line of teas at 15,000. */
    private Sale teaBillInOpenShift(double quantity) {
        openShift();
        Sale bill = Sale.create();
        bill.setShiftId(App.getInstance().getShiftManager().getShift().getShiftId());
        SaleDetail2 tea = SaleDetail2.newInstance();
        tea.setItemId("TEA");
        tea.setItemName("Tea");
        tea.setQuantity(quantity);
        tea.setPrice(15000);
        bill.getSaleDetails().add(tea);
        return bill;
    }

    /** A bill with loyalty data, split by a cashier whose role withholds bill edits: after the store PIN and OK on the loyalty notice, the split dialog opens. */
    @Test
    public void billWithLoyaltyDataIsSplitAfterTheStorePin() {
        server.getRecords().keep("accounts/v1/users", JsonParser.parseString("{\"id\":\"e1\",\"user\":{\"email\":\"owner@shop.test\"},"
                + "\"user_role\":{\"id\":\"r1\",\"role_id\":\"CASHIER\",\"role_name\":\"Cashier\",\"reject_permissions\":[\"BILL.EDIT\"]}}"), false);
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":{\"pin_code\":\"1234\"}}}").getAsJsonObject());
        Sale bill = teaBillInOpenShift(2);
        bill.setExtraSale(new SaleVatInvoice()); // the loyalty data
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(bill));
        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("30,000 ₫");
        host.run(1000);
        host.click("setting_more");
        host.click("Tach don");
        host.type("firstPinView", "1234");
        host.click("check");
        host.click("btn_ok"); // the loyalty notice
        assertTrue(host.describe(), host.describe().contains("Tach don"));
    }

    /** With the VAT split on, a QR payment's bill of lines at two VAT rates is saved as its parts; saved again, its parts are refused and the save says it failed. */
    @Test
    public void qrBillWhosePartsAreRefusedIsNotSaved() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"store\":{\"extra_data\":{\"sale_change_vat_enable\":3}}}").getAsJsonObject());
        assertQrBillIsSavedOnlyOnce(0.08, 0.1);
    }

    /** A QR bill of one VAT rate saved a second time: the database refuses it, and it is not reported saved. */
    @Test
    public void qrBillTheDatabaseRefusesIsNotSaved() {
        assertQrBillIsSavedOnlyOnce(0.08);
    }

    /** Saves a QR payment's bill, a tea at each VAT rate, twice in an open shift: the first save succeeds, the second fails. */
    private void assertQrBillIsSavedOnlyOnce(double... vats) {
        openShift();
        Sale bill = Sale.create();
        bill.setShiftId(App.getInstance().getShiftManager().getShift().getShiftId());
        for (double vat : vats) {
            SaleDetail2 line = SaleDetail2.newInstance();
            line.setItemId("TEA");
            line.setItemName("Tea");
            line.setQuantity(1);
            line.setPrice(15000);
            line.setVatTaxRate(vat);
            bill.getSaleDetails().add(line);
        }
        QrBillCreator creator = new QrBillCreator(App.getInstance());
        assertTrue(creator.saveSale(bill, "1"));
        assertFalse(creator.saveSale(bill, "1"));
    }

    /** A bill of four teas split from the shift history, then split again from its row still shown: the second split is refused by the database and says so. */
    @Test
    public void billSplitAgainFromItsOldRowTellsTheSplitFailed() {
        Sale bill = teaBillInOpenShift(4);
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(bill));
        CateActivity.openShift(host.current());
        host.run(1000);
        for (int keep = 2; keep > 0; keep--) {
            host.click("60,000 ₫");
            host.run(1000);
            host.click("setting_more");
            host.click("Tach don");
            for (int i = 0; i < keep; i++) host.click("sub"); // the teas that stay on the bill
            host.click("setting_more"); // split
            host.run(1000);
        }
        assertEquals("Db error", RobolectricHost.toastText());
    }

    /** On a POS mini, a tea whose milk topping has options of its own: the milk's quantity cleared and Add tapped adds nothing and closes the milk's dialog. */
    @Test
    public void toppingWithItsQuantityClearedIsNotAdded() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"is_pos_mini\":1}}}}").getAsJsonObject());
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\","
                + "\"ta_price\":15000,\"ots_price\":15000,\"active\":1,\"customizations\":{\"LstItem_Options\":[{\"Name\":\"Extra\","
                + "\"id\":\"g1\",\"Max_Permitted\":2,\"Min_Permitted\":0,\"LstItem_Id\":[\"MILK\"]}]}}"), false);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i2\",\"item_id\":\"MILK\",\"item_name\":\"Milk\","
                + "\"ta_price\":5000,\"ots_price\":5000,\"active\":1,\"is_eat_with\":1,\"customizations\":{\"LstItem_Options\":[{\"Name\":\"Sweet\","
                + "\"id\":\"g2\",\"Max_Permitted\":1,\"Min_Permitted\":0,\"LstItem_Id\":[\"HONEY\"]}]}}"), false);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("{\"id\":\"i3\",\"item_id\":\"HONEY\",\"item_name\":\"Honey\","
                + "\"ta_price\":2000,\"ots_price\":2000,\"active\":1,\"is_eat_with\":1}"), false);
        host.signInWithServices();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value"); // the tea opens its topping dialog
        host.run(1000);
        host.click("Milk"); // the milk opens its own
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Honey"));
        host.type("quantity", "");
        host.click("setting_more"); // add
        assertFalse(host.describe(), host.describe().contains("Honey"));
    }

    /** The sync panel left open while a sale is paid with the cloud down shows the waiting sale and offers the resend. */
    @Test
    public void syncPanelOffersTheResendOfASalePaidWhileTheCloudIsDown() {
        openShift();
        CateActivity.openInfo(host.current());
        host.run(1000);
        Activity panel = host.current();
        server.setReachable(false);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("control_price");
        host.type("money_received", "15000");
        host.click("payment_not_print");
        host.run(2000);

        assertTrue(String.valueOf(((TextView) panel.findViewById(R.id.syn_info)).getText()).endsWith("Record 1"));
        assertTrue(panel.findViewById(R.id.btn_syn).isEnabled());
    }

    @Test
    public void paidSaleIsReprintedAndRefundedFromTheShiftHistory() throws Exception {
        openShift();
        try (LanPrinter printer = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(PrinterManager2Test.lanPrinter("bill", printer.port(), null, 1));
            PrinterManager2.getInstance(App.getInstance()).updatePrinters(PrinterManager2.ALL_PRINTERS_ID, false);
            String tranId = sellTea().get("tran_id").getAsString();
            host.run(1000);
            int before = printer.jobs.size(); // what the sale itself sent (the cash drawer)
            openBill("15,000 ₫");

            shadowOf(host.current()).clickMenuItem(R.id.print);
            assertEquals("sheets cut", 1, LanPrinter.read(printer.await(host, before + 1, 30000).get(before))[1]);
            assertTrue(RenderedWebView.pagesWith("Tea").get(0).contains("15,000"));

            shadowOf(host.current()).clickMenuItem(R.id.refund);
            host.click("customer_cancel");
            host.click("btn_ok");
            JsonObject reversal = null;
            for (int i = 0; i < 50 && reversal == null; i++) {
                host.run(200);
                for (JsonObject sale : sales()) {
                    if (sale.has("origin_tran_id") && tranId.equals(sale.get("origin_tran_id").getAsString())) reversal = sale;
                }
            }
            assertTrue("the refund reached the cloud", reversal != null);
            assertEquals(Sale.STATE_DELETED, reversal.get("state_action_bill").getAsInt());
            assertEquals(-15000, reversal.getAsJsonArray("sale_payment_method").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
            assertEquals(Sale.STATE_EDITED, SaleByShiftDataSource.getInstance().getSale(tranId).getStateActionBill());
        }
    }

    /** A note and an e-voucher (keyed in, per cent) set on the order screen go with the paid sale to the cloud. */
    @Test
    public void saleNoteAndEVoucherGoWithThePaidSale() {
        openShift();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        cartFooter(R.id.layout_note_sale).performClick(); // the cart's footer row
        host.run(200);
        host.type("content", "No ice");
        host.click("setting_more"); // save
        cartFooter(R.id.layout_evoucher).performClick(); // the e-voucher row
        host.run(500);
        host.click("vc_diriect"); // a voucher of an amount, keyed in
        host.type("amount_values_discount", "10"); // per cent
        host.click("setting_more"); // add
        JsonObject sale = pay("15000");
        assertEquals("No ice", sale.get("sale_note").getAsString());
        assertEquals(1500, sale.get("voucher_amount").getAsDouble(), 0.001);
        assertEquals(13500, sale.get("total_amount").getAsDouble(), 0.001);
    }

    /** The store's service charge programme (from the cloud) and a ship fee set on the order screen are paid with the sale. */
    @Test
    public void serviceChargeAndShipFeeArePaidWithTheSale() {
        server.getRecords().keep("v3/pos-client/service-charge", JsonParser.parseString(
                "{\"id\":\"sc1\",\"from_date\":0,\"to_date\":4102444800000,\"from_amount\":0,\"to_amount\":1000000000,"
                        + "\"service_charge\":5000,\"charge_type\":\"AMOUNT\",\"active\":1}"), false);
        openShift();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        cartFooter(R.id.layout_ship_fee).performClick(); // the cart's footer row
        host.run(200);
        host.type("input_ship_fee_value", "10000");
        host.click("page_header_more"); // save
        JsonObject sale = pay("30000");
        assertEquals(10000, sale.get("ship_fee_amount").getAsDouble(), 0.001);
        assertEquals(5000, sale.get("service_charge_amount").getAsDouble(), 0.001);
        assertEquals(30000, sale.get("total_amount").getAsDouble(), 0.001);
    }

    /**
     * A deposit taken in "Deposit and booking" reaches the cloud as a cash-in; the deposit is put on a
     * table, and the bill closes with the rest paid in cash and the deposit as a payment.
     */
    @Test
    public void depositTakenOnABookingCountsWhenTheBillCloses() {
        keepHall("{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}");
        fillDeposit();
        host.click("setting_more"); // save
        host.run(2000);
        JsonObject cashIn = null;
        for (JsonElement cash : (JsonArray) server.getRecords().find("v3/pos-client/cash-in-out", Collections.emptyMap(), true)) {
            if (cash.getAsJsonObject().get("amount").getAsDouble() == 5000) cashIn = cash.getAsJsonObject();
        }
        assertTrue("the deposit reached the cloud as a cash-in", cashIn != null);
        assertEquals("IN", cashIn.get("type").getAsString());

        host.click("setting_more"); // the deposit's row: put it on a table
        host.click("T1");
        host.run(2000);
        host.click("value");
        JsonObject sale = pay("10000");
        assertEquals(15000, sale.get("total_amount").getAsDouble(), 0.001);
        assertEquals(5000, sale.getAsJsonObject("extra_data").get("deposit_amount").getAsDouble(), 0.001);
        double deposit = 0, cash = 0;
        for (JsonElement payment : sale.getAsJsonArray("sale_payment_method")) {
            JsonObject p = payment.getAsJsonObject();
            if ("DEPOSIT".equals(p.get("payment_method_id").getAsString())) deposit += p.get("amount").getAsDouble();
            else cash += p.get("amount").getAsDouble();
        }
        assertEquals(5000, deposit, 0.001);
        assertEquals(10000, cash, 0.001);
    }

    /**
     * Online: a deposit is filled in from its booking code (the cloud's booking), saved to the cloud's deposit path,
     * and listed again from the cloud when the deposit list is synced.
     */
    @Test
    public void depositLookedUpByBookingCodeIsSavedToTheCloudAndListed() {
        server.getRecords().loadBackOffice(JsonParser.parseString("{\"devices\":{\"SHOP01\":{\"extra_data\":"
                + "{\"device_type_local\":1,\"type_allow_connect_pos\":1}}}}").getAsJsonObject()); // the online mode
        server.getRecords().keep("v3/forward/booking/reservations/get-info-fb", JsonParser.parseString("{\"code\":\"B1\","
                + "\"booking_code\":\"B1\",\"customer_name\":\"Bob\",\"customer_phone\":\"0900000002\",\"deposit_amount\":7000,"
                + "\"deposit_payment_id\":\"COD\",\"deposit_payment_name\":\"Cash\",\"peo_count\":4,\"process_time\":4102444800}"), false);
        openShift();
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class).putExtra("TYPE", 10)); // the management list's "Deposit and booking"
        host.run(1000);
        host.click("setting_more"); // create a deposit
        host.run(500);
        host.click("booking");
        host.type("edt_input", "B1");
        host.click("btn_ok");
        host.run(1000);
        host.click("setting_more"); // save
        JsonObject deposit = null;
        for (int i = 0; i < 50 && deposit == null; i++) {
            host.run(200);
            deposit = (JsonObject) server.getRecords().find("v1/deposit", Collections.emptyMap(), false);
        }
        assertTrue("the deposit reached the cloud", deposit != null);
        assertEquals("Bob", deposit.getAsJsonObject("extra_data").get("customer_name").getAsString());
        assertEquals(7000, deposit.getAsJsonObject("extra_data").get("deposit_amount").getAsDouble(), 0.001);

        host.click("resync"); // the deposit list, from the cloud
        assertTrue(host.waitFor("Bob", 5000));
    }

    /** The report of the deposits' items asks the cloud for this store's deposit items and lists them. */
    @Test
    public void depositItemsReportListsThisStoresItems() {
        host.signInWithServices();
        SessionInfo session = App.getInstance().getPosConfig();
        server.getRecords().keep("v1/deposit/items", JsonParser.parseString("{\"brand_uid\":\"" + session.getBrandUid()
                + "\",\"store_uid\":\"" + session.getStoreUid() + "\",\"company_uid\":\"" + session.getCompanyUid()
                + "\",\"date\":0,\"items\":[{\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":3}]}"), false);
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class).putExtra("TYPE", 10)); // the management list's "Deposit and booking"
        host.run(1000);
        host.click("report_sales_item");
        assertTrue(host.waitFor("Tea", 5000));
    }

    /**
     * A deposit of a tea and a coffee (the item picker lists the menu's sections and items) is put on T1 and left:
     * the table map shows T1 taken, the order reopens with its lines and is paid as T1's table sale.
     */
    @Test
    public void depositWithItemsPutOnATableIsTheTablesOrder() {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i2\",\"item_id\":\"COFFEE\",\"item_name\":\"Coffee\",\"ta_price\":20000,\"ots_price\":20000,\"active\":1}"), false);
        keepHall("{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}");
        fillDeposit();
        host.click("item"); // the item picker
        assertTrue(host.waitFor("Coffee", 2000));
        host.click("value"); // the tea
        host.click("setting_more"); // add one
        host.type("search", "Coffee");
        host.run(1500);
        host.click("value"); // the coffee
        host.click("setting_more");
        host.click("setting_more"); // the picked items go to the deposit
        host.click("setting_more"); // save
        host.run(2000);
        host.click("setting_more"); // the deposit's row: put it on a table
        host.click("T1");
        host.run(2000);
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);
        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByArea("A1"); // the table map's
        assertEquals(1, open.size());
        assertEquals("T1", open.get(0).getTableId());

        while (host.clickIfShown("btn_huy")) { } // the licence notices shown over the main screen meanwhile
        OrderActivity.startNewOrder(host.current(), open.get(0));
        host.run(2000);
        assertTrue(host.describe().contains("Gio hang (2) - 35,000"));
        JsonObject sale = pay("30000");
        assertEquals(35000, sale.get("total_amount").getAsDouble(), 0.001);
        assertEquals("OTS", sale.get("sale_type").getAsString());
        assertEquals("T1", sale.get("table_id").getAsString());
    }

    /**
     * A booking of a tea and a cake, put on table T2 from "Ipos booking" and left with Back, is T2's open order in
     * its area; reopened it holds its lines and is paid as T2's table sale.
     */
    @Test
    public void bookingPutOnATableIsTheTablesOrder() {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i2\",\"item_id\":\"CAKE\",\"item_name\":\"Cake\",\"ta_price\":20000,\"ots_price\":20000,\"active\":1}"), false);
        keepHall("{\"id\":\"t2\",\"table_id\":\"T2\",\"table_name\":\"T2\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}");
        server.getRecords().keep("v3/forward/booking/reservations/get-list-fb", JsonParser.parseString("{\"code\":\"B2\","
                + "\"booking_code\":\"B2\",\"customer_name\":\"Cid\",\"customer_phone\":\"0900000003\",\"process_time\":4102444800,"
                + "\"foods\":[{\"item_id\":\"TEA\",\"quantity\":1,\"note\":\"\"},{\"item_id\":\"CAKE\",\"quantity\":1,\"note\":\"\"}]}"), false);
        openShift();
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class).putExtra("TYPE", 10)); // the management list's "Deposit and booking"
        host.run(1000);
        host.click("ipos_booking");
        host.run(1000);
        host.click("setting_more"); // the booking's row: put it on a table
        host.click("T2");
        host.run(2000);
        host.back(); // the order screen saves the order and closes
        host.run(1000);
        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByArea("A1");
        assertEquals(1, open.size());
        assertEquals("T2", open.get(0).getTableId());

        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the notices shown meanwhile
        OrderActivity.startNewOrder(host.current(), open.get(0));
        host.run(2000);
        assertTrue(host.describe().contains("Cake"));
        JsonObject sale = pay("35000");
        assertEquals(2, sale.getAsJsonArray("sale_detail").size());
        assertEquals("OTS", sale.get("sale_type").getAsString());
        assertEquals("T2", sale.get("table_id").getAsString());
    }
}
