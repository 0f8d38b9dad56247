package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.report2.Shift;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cloud id of the open shift: a sale made after the cloud gave the shift its id, then the close from the
 * current-shift screen. The close carries the id, so the cloud keeps one record of the shift, now closed.
 * (A class of its own: the sale on the order screen leaves the main screen's later notices out of step for
 * the tests of ShiftFragmentTest that follow it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class ShiftCloudIdTest {

    private CloudApiStandIn server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData();
    }

    @Test
    public void closesTheShiftFromTheShiftScreenWithItsCloudId() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        RobolectricHost host = new RobolectricHost();
        host.signIn();
        host.runServices();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
        for (int i = 0; i < 50 && !host.clickIfShown("btn_huy"); i++) host.run(100); // the licence notice
        host.click("open_shift");
        host.click("btn_ok");
        host.run(3000); // the cloud gets the shift and answers with its id
        Shift shift = ShiftDao.getInstance(App.getInstance()).getOpenShift();
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value"); // the Tea
        host.click("control_price");
        host.type("money_received", "15000");
        host.click("payment_not_print");
        host.run(2000);
        for (int i = 0; i < 50 && !host.clickIfShown("btn_huy"); i++) host.run(100);
        host.click("view_shift_detail");
        host.run(1000);
        host.click("close_shift");
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);

        int records = 0;
        String status = null;
        for (JsonElement e : server.getRecords().find("v3/pos-client/shift", Collections.emptyMap(), true).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (!shift.getShiftId().equals(row.get("shift_id").getAsString())) continue;
            records++;
            status = row.get("status").getAsString();
        }
        assertEquals(1, records);
        assertEquals("close", status);
    }
}
