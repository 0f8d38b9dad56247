package com.norrevik.fabi.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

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
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2}]"), true);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void takeAwaySaleIsPaidInCashStoredAndSent() {
        host.signIn();
        host.runServices();
        host.run(8000);
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);

        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        host.click("value");
        host.click("control_price");
        host.type("money_received", "20000");
        assertFalse(host.find("payment_not_print", View.class).isEnabled());
        host.type("money_received", "50000");
        assertTrue(host.find("payment_not_print", View.class).isEnabled());
        host.click("payment_not_print");
        host.run(5000);

        JsonArray sent = (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true);
        assertEquals(1, sent.size());
        JsonObject sale = sent.get(0).getAsJsonObject();
        assertEquals(2, sale.getAsJsonArray("sale_detail").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(30000, sale.get("total_amount").getAsDouble(), 0.001);
        assertEquals(50000, sale.getAsJsonObject("extra_data").get("money_received").getAsDouble(), 0.001);
        assertEquals(20000, sale.getAsJsonObject("extra_data").get("excess_cash").getAsDouble(), 0.001);
        Sale kept = SaleByShiftDataSource.getInstance().getSale(sale.get("tran_id").getAsString());
        assertEquals(App.getInstance().getShiftManager().getShift().getShiftId(), kept.getShiftId());
        assertEquals(30000, kept.getTotalAmount(), 0.001);
    }
}
