package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.report2.Shift;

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
}
