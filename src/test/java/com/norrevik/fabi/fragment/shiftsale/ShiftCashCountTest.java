package com.norrevik.fabi.fragment.shiftsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Closing a shift in a store that counts the drawer: the cash expected is shown, the cashier
 * counts the notes, and the count goes with the closed shift to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftCashCountTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signInToAStoreThatCountsTheDrawer() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        host.launch();
        host.run(2000);
        host.type("edt_device_code", "SHOP01");
        host.click("next");
        host.run(2000);
        JsonObject store = server.getRecords().find("v3/pos-client/store", Collections.emptyMap(), false).getAsJsonObject();
        JsonObject config = new JsonObject();
        config.addProperty("enable_count_money", 1);
        store.add("extra_data", config);
        server.getRecords().keep("v3/pos-client/store", store, false);
        host.type("login_phonenumber", "owner@shop.test");
        host.type("login_password", "secret");
        host.click("submit_button");
        host.run(3000);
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
    public void countsTheDrawerWhenClosingAndSendsTheCount() {
        host.click("open_shift");
        host.type("add_sale", "500000");
        host.click("btn_ok");
        host.run(1000);
        String shiftId = ShiftDao.getInstance(App.getInstance()).getOpenShift().getShiftId();
        CateActivity.openShift(host.current());
        host.run(1000);
        host.click("close_shift");
        host.run(1000);
        assertTrue(host.describe().contains("Money in the safe: 500,000 ₫")); // the cash expected
        assertEquals("500,000 ₫", host.find("title", TextView.class).getText().toString()); // first note
        host.type("value", "2");
        host.click("setting_more"); // confirm the count
        host.run(500);
        host.click("close_shift"); // the close choice: close without printing
        host.run(3000);

        assertFalse(ShiftDao.getInstance(App.getInstance()).hasOpenShift());
        JsonObject closed = null;
        for (JsonElement e : server.getRecords().find("v3/pos-client/shift", Collections.emptyMap(), true).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (shiftId.equals(row.get("shift_id").getAsString()) && "close".equals(row.get("status").getAsString())) closed = row;
        }
        JsonObject notes = closed.getAsJsonObject("extra_data").getAsJsonArray("count_money").get(0).getAsJsonObject();
        assertEquals(500000, notes.get("amount").getAsDouble(), 0);
        assertEquals(2, notes.get("count").getAsInt());
    }
}
