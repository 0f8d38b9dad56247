package com.norrevik.fabi.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.ServiceChargeDao;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dialogs over a store's sales, its tables and its service charges: what they ask the cloud for, and a device that turns while one is open. */
@RunWith(RobolectricTestRunner.class)
public class SaleDialogsTest {

    private CloudApiStandIn server;
    private RobolectricHost host;

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host = new RobolectricHost();
        host.signIn();
        host.runServices();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
        for (int i = 0; i < 50 && !host.clickIfShown("btn_huy"); i++) host.run(100); // the licence notice
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    private Shift openShift() {
        host.click("open_shift");
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        assertNotNull(shift);
        return shift;
    }

    private static Sale paidSale(Shift shift, double price) {
        Sale sale = Sale.create();
        sale.setShiftId(shift.getShiftId());
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setItemId("TEA");
        detail.setItemName("Tea");
        detail.setQuantity(1);
        detail.setPrice(price);
        sale.getSaleDetails().add(detail);
        PaymentMethod method = new PaymentMethod();
        method.setPaymentMethodId("COD");
        method.setPaymentMethodName("Cash");
        ArrayList<SalePayment> payments = new ArrayList<>();
        payments.add(new SalePayment(method, price, 0));
        sale.setSalePayments(payments);
        return sale;
    }

    @Test
    public void serviceChargeConditionsOpenWhenTheScreenIsRecreatedClose() {
        PromotionRule charge = new PromotionRule();
        charge.setId("sc1");
        charge.setToDate(4102444800000L);
        charge.setChargeType("AMOUNT");
        charge.setServiceCharge(5000);
        charge.setActive(1);
        charge.setExtraData("{\"is_table\":1,\"table_ids\":[\"T1\"]}");
        ServiceChargeDao.getInstance(App.getInstance()).replaceServiceCharge(charge);
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_SERVICE_CHARGE));
        host.run(1000);
        host.click("dkmr"); // the charge's conditions
        assertTrue(host.describe(), host.describe().contains("Expansion conditions"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("Expansion conditions"));
    }

    @Test
    public void pdaSalesListOpenWhenTheScreenIsRecreatedCloses() {
        Shift shift = openShift();
        DataLogDataSource log = DataLogDataSource.getInstance();
        assertEquals("OK", log.insertSale(paidSale(shift, 15000)));
        Sale fromPda = paidSale(shift, 40000);
        fromPda.setDeviceCode("PDA01");
        assertEquals("OK", log.insertSale(fromPda));
        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("close_shift");
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Data validation"));
        host.click("40,000 ₫"); // the PDA's sales
        assertTrue(host.describe(), host.describe().contains("List invoices"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("List invoices"));
        assertFalse(host.describe(), host.describe().contains("Data validation"));
    }

    /** A bill opened yesterday and paid today: its history asks for the logs from yesterday on; the history closes when the device turns. */
    @Test
    public void historyOfABillOpenedYesterdayAsksFromYesterday() {
        Shift shift = openShift();
        Sale bill = paidSale(shift, 15000);
        bill.setStartDate(bill.getStartDate() - 24L * 3600 * 1000);
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(bill));
        for (int i = 0; i < 50 && server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", bill.getTranId()), false) == null; i++) {
            host.run(200); // the sync service sends it to the cloud
        }
        host.clickIfShown("btn_huy"); // the licence notice
        host.click("shift");
        host.run(2000);
        host.click("#" + shift.getShortShiftId() + " - owner@shop.test");
        host.run(2000);
        host.click("15,000 ₫");
        host.run(2000);
        server.takeRequests();
        shadowOf(host.current()).clickMenuItem(R.id.history);
        host.run(1000);

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(bill.getStartDate());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String asked = String.valueOf(server.takeRequests());
        assertTrue(asked, asked.contains("sale-change-log?"));
        assertTrue(asked, asked.contains("start_date=" + day.getTimeInMillis()));
        assertTrue(host.describe(), host.describe().contains("Order history"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("Order history"));
    }

    /** The pre-order dishes of a new table, with its item picker, open when the screen is recreated (the device turns): the dialogs close. */
    @Test
    public void tablePreOrderOpenWhenTheScreenIsRecreatedCloses() {
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_TABLE));
        host.run(1000);
        host.click("create_table");
        host.click("pre_order_dishes"); // its item picker opens over it at once
        assertTrue(host.describe(), host.describe().contains("Apply for item"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("-- dialog --"));
    }

    /** The Grab delivery dialog of a take-away order open when the screen is recreated (the device turns): it closes. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void grabDeliveryOpenWhenTheScreenIsRecreatedCloses() {
        assertDeliveryDialogClosesWhenRecreated("GRAB_EXPRESS", "grab", "Transfer order grab");
    }

    /** The Ahamove delivery dialog of a take-away order open when the screen is recreated (the device turns): it closes. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void ahamoveDeliveryOpenWhenTheScreenIsRecreatedCloses() {
        assertDeliveryDialogClosesWhenRecreated("AHAMOVE", "aha", "Transfer order ahamove");
    }

    /** Opens the delivery dialog of the store's partner from a take-away order, turns the device and checks that it closed. */
    private void assertDeliveryDialogClosesWhenRecreated(String partner, String button, String title) {
        server.getRecords().keep("mdata/v1/store-delivery-condition", JsonParser.parseString("{\"delivery_partner\":\"" + partner + "\",\"status\":true}"), false);
        openTakeAwayOrderOfATea();
        host.click("delivery");
        host.click(button);
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains(title));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains(title));
    }

    /** Saves a take-away order of a tea at 15,000 in an open shift and opens it on the order screen. */
    private void openTakeAwayOrderOfATea() {
        Sale order = paidSale(openShift(), 15000);
        assertEquals("OK", SaleDataSource.getInstance(App.getInstance()).insertSale(order));
        OrderActivity.startNewOrder(host.current(), order);
        host.run(2000);
    }

    /** With the newer topping editor set, the editor of a tea's line (milk to add), open when the screen is recreated (the device turns), closes with the line's dialog. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void lineToppingEditorOpenWhenTheScreenIsRecreatedCloses() {
        Gson gson = new Gson();
        ItemDao items = ItemDao.getInstance(App.getInstance());
        items.replaceItem(gson.fromJson("{\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1,"
                + "\"customizations\":{\"LstItem_Options\":[{\"Name\":\"Extra\",\"id\":\"g1\",\"Max_Permitted\":2,\"Min_Permitted\":0,\"LstItem_Id\":[\"MILK\"]}]}}", ItemDetail.class));
        items.replaceItem(gson.fromJson("{\"item_id\":\"MILK\",\"item_name\":\"Milk\",\"ta_price\":5000,\"ots_price\":5000,\"active\":1,\"is_eat_with\":1}", ItemDetail.class));
        App.getInstance().getPosConfig().getSettings().configOrder = 1; // the device's setting for the newer topping editor
        openTakeAwayOrderOfATea();
        host.click("15,000 \u20ab"); // the tea's line
        host.click("edit_topping");
        assertTrue(host.describe(), host.describe().contains("Milk"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("-- dialog --"));
    }

    /** Merging tables into T10's order (T10 and T11): T1, which has an order of its own, is not offered as one of the order's tables. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void mergeTablesOfAnOrderOffersNoTableWhoseIdIsPartOfItsTables() {
        Shift shift = hallWith("T1", "T10", "T11");
        tableOrder(shift, "T1", "");
        tableOrder(shift, "T10", "T10,T11");
        String screen = mergeTablesOf("T10");
        assertTrue(screen, screen.contains("  T11\n"));
        assertFalse(screen, screen.contains("  T1\n"));
    }

    /** Merging tables into T3's order while T1's order has T20 merged in: T20 is not offered, T2 is. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void mergeTablesOfAnOrderLeavesOutTheTablesMergedIntoAnother() {
        Shift shift = hallWith("T1", "T2", "T20", "T3");
        tableOrder(shift, "T1", "T1,T20");
        tableOrder(shift, "T3", "");
        String screen = mergeTablesOf("T3");
        assertTrue(screen, screen.contains("  T2\n"));
        assertFalse(screen, screen.contains("  T20\n"));
    }

    /** The area Hall with the given tables, and an open shift. */
    private Shift hallWith(String... tableIds) {
        Gson gson = new Gson();
        AreaDao.getInstance(App.getInstance()).saveArea(gson.fromJson("{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}", Floor.class));
        ArrayList<DiningTable> tables = new ArrayList<>();
        for (String id : tableIds) {
            tables.add(gson.fromJson("{\"table_id\":\"" + id + "\",\"table_name\":\"" + id + "\",\"area_id\":\"A1\",\"active\":1}", DiningTable.class));
        }
        TableDao.getInstance(App.getInstance()).replaceAllTables(tables);
        return openShift();
    }

    /** An open order of a tea at the table, with the given tables merged in. */
    private static void tableOrder(Shift shift, String table, String mergedTables) {
        Sale order = paidSale(shift, 15000);
        order.setSaleType(Sale.TYPE_OTS);
        order.setTableId(table);
        order.setMergeTableId(mergedTables);
        assertEquals("OK", SaleDataSource.getInstance(App.getInstance()).insertSale(order));
    }

    /** The merge tables dialog of the table's order, as the screen shows it. */
    private String mergeTablesOf(String table) {
        OrderActivity.startNewOrder(host.current(), SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable(table).get(0));
        host.run(2000);
        host.click("setting_more");
        host.click("Merg table");
        return host.describe();
    }
}
