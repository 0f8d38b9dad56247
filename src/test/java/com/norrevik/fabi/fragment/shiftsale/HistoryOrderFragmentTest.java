package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.AppEvents;

import app.report2.Shift;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shift history (main screen, Shift): the shifts the cloud keeps, and for the one chosen the
 * sales the cloud keeps for it, and a bill's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderFragmentTest {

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
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    @Test
    public void listsTheSalesOfTheShiftChosenInTheShiftHistory() {
        host.click("open_shift");
        host.type("add_sale", "100000");
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        DataLogDataSource log = DataLogDataSource.getInstance();
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 2, 15000, "COD", "Cash")));
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 1, 40000, "CARD", "Card")));
        host.run(4000); // the sync service sends the shift and its sales to the cloud
        host.clickIfShown("btn_huy"); // the licence notice
        host.click("shift");
        host.run(2000);
        host.click("#" + shift.getShortShiftId() + " - owner@shop.test");
        host.run(3000);

        String screen = host.describe();
        assertTrue(screen, screen.startsWith("== HistoryOneShift"));
        assertTrue(screen, screen.contains("30,000 ₫"));
        assertTrue(screen, screen.contains("40,000 ₫"));
        host.click("30,000 ₫"); // the bill's detail, as the cloud keeps it
        host.run(2000);
        assertFalse(host.describe(), host.describe().contains("Error network"));
    }

    @Test
    public void showsTheCloudsReportOfTheChosenShift() {
        host.click("open_shift");
        host.type("add_sale", "100000");
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        DataLogDataSource log = DataLogDataSource.getInstance();
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 2, 15000, "COD", "Cash")));
        assertEquals("OK", log.insertSale(ShiftReportOfflineFragmentTest.paidSale(shift, 1, 40000, "CARD", "Card")));
        host.run(4000); // the sync service sends the shift and its sales to the cloud, which computes the report
        host.clickIfShown("btn_huy"); // the licence notice
        host.click("shift");
        host.run(2000);
        host.click("#" + shift.getShortShiftId() + " - owner@shop.test");
        host.run(2000);
        host.click("shift_detail");
        host.run(2000);

        assertEquals("70,000 ₫", host.find("doanh_thu_net", TextView.class).getText().toString());
        assertEquals("2", host.find("so_hoa_don", TextView.class).getText().toString());
    }

    /**
     * A paid T1 bill of two lines is copied from its detail in the shift history: the copy, left with Back, is
     * T1's open order with both lines, and is paid later as T1's table sale.
     */
    @Test
    public void copiedTableBillIsTheTablesOrder() {
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString("{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("[{\"table_name\":\"payment_method\",\"server_revision\":2},"
                + "{\"table_name\":\"area\",\"server_revision\":2},{\"table_name\":\"table\",\"server_revision\":2}]"), true);
        AppEvents.startSyncService(); // the tables and cash, now in the cloud
        host.click("open_shift");
        host.click("btn_ok");
        host.run(1000);
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        Sale bill = ShiftReportOfflineFragmentTest.paidSale(shift, 2, 15000, "COD", "Cash");
        bill.getSaleDetails().addAll(ShiftReportOfflineFragmentTest.paidSale(shift, 1, 10000, "COD", "Cash").getSaleDetails());
        bill.setSaleType("OTS");
        bill.setTableId("T1");
        bill.setAreaId("A1");
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(bill));
        for (int i = 0; i < 50 && sentSale(bill.getTranId()) == null; i++) host.run(200); // the sync service sends it to the cloud
        host.clickIfShown("btn_huy"); // the licence notice
        host.click("shift");
        host.run(2000);
        host.click("#" + shift.getShortShiftId() + " - owner@shop.test");
        host.run(2000);
        host.click("40,000 ₫");
        host.run(2000);
        shadowOf(host.current()).clickMenuItem(R.id.copy_bill);
        host.run(2000);
        host.back(); // warns that the table's order was not sent
        host.back();
        host.run(1000);

        ArrayList<Sale> open = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable("T1");
        assertEquals(1, open.size());
        OrderActivity.startNewOrder(host.current(), open.get(0));
        host.run(2000);
        assertEquals("Gio hang (3) - 40,000", host.find("cart_total_label", TextView.class).getText().toString());
        host.click("control_price");
        host.type("money_received", "40000");
        host.click("payment_not_print");
        for (int i = 0; i < 50 && sentSale(open.get(0).getTranId()) == null; i++) host.run(200);
        assertEquals("OTS", sentSale(open.get(0).getTranId()).get("sale_type").getAsString());
        assertEquals("T1", sentSale(open.get(0).getTranId()).get("table_id").getAsString());
    }

    /** A bill of the open shift taken by Anna is offered for a delivery (delivery management's add) with Anna as its employee. */
    @Test
    public void billOfferedForADeliveryShowsItsEmployee() {
        host.click("open_shift");
        host.type("add_sale", "100000");
        host.click("btn_ok");
        host.run(1000);
        Sale bill = ShiftReportOfflineFragmentTest.paidSale(ShiftDao.getInstance(App.getInstance()).getOpenShift(), 2, 15000, "COD", "Cash");
        bill.setEmployeeName("Anna");
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(bill));
        host.clickIfShown("btn_huy"); // the licence notice
        CateActivity.openDeliManagement(host.current());
        host.run(2000);
        host.click("setting_more"); // the shift's bills to send
        host.run(1000);
        assertEquals("Anna", host.find("employname", TextView.class).getText().toString());
    }

    /** The sale of the tran id as the cloud keeps it, or null. */
    private JsonObject sentSale(String tranId) {
        return (JsonObject) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", tranId), false);
    }
}
