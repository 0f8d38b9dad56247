package com.norrevik.fabi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.SaleIdUtil;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A delivery order waiting on the receiving device's online-order tab: accepting it confirms it in
 * the cloud and makes one sale; an order the partner cancelled meanwhile makes none, and the sale of
 * one the partner cancels later is reversed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderAcceptTest {

    private static final String ORDERS = "v3/forward/food-book/pos-client/get-order";

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void showWaitingOrder() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
        JsonObject store = (JsonObject) server.getRecords().find("v3/pos-client/store", Collections.emptyMap(), false);
        store.add("extra_data", JsonParser.parseString("{\"device_receive_online\":\"SHOP01\"}"));
        server.getRecords().keep("v3/pos-client/store", store, false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("{\"table_name\":\"store\",\"server_revision\":2}"), false);
        JsonObject order = JsonParser.parseString("{\"id\":\"o-1\",\"foodbook_code\":\"FB100\",\"status\":\"WAIT_CONFIRM\",\"username\":\"Lan\",\"source_fb_id\":\"10000318\","
                + "\"order_data_item\":[{\"Item_Id\":\"TEA\",\"Item_Name\":\"Iced tea\",\"Quantity\":2,\"Price\":15000}]}").getAsJsonObject();
        order.addProperty("created_at", DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.format(new Date()));
        server.getRecords().keep(ORDERS, order, false);
        host.runServices();
        host.run(3000);
        SynService.startPosOrderTrigger("refresh");
        host.run(3000);
        host.launch(); // the main screen again, now with the online-order tab
        host.run(4000);
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
        host.click("open_shift");
        host.type("add_sale", "0");
        host.click("btn_ok");
        host.run(1000);
        host.click("tab1");
        host.run(2000);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // the shift opened here stays in the JVM's database otherwise
    }

    @Test
    public void acceptedOrderIsConfirmedInTheCloudAndBecomesOneSale() {
        host.click("btn_ok");
        assertTrue(host.describe().contains("FB100 " + CurrencyFormat.formatWithCurrency(30000)));
        host.click("btn_ok"); // the accept prompt
        host.run(5000);

        assertEquals("CONFIRMED", order().get("status").getAsString());
        String tranId = SaleIdUtil.buildSuffixedCode("FB100");
        assertNotNull(SaleByShiftDataSource.getInstance().findSale(tranId));
        JsonArray sales = (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", tranId), true);
        assertEquals(1, sales.size());
        assertFalse(host.describe().contains("[button btn_ok]"));
    }

    @Test
    public void orderCancelledByThePartnerIsNotTurnedIntoASale() {
        JsonObject cancelled = order();
        cancelled.addProperty("status", "CANCELLED"); // by the partner, after the poll
        server.getRecords().keep(ORDERS, cancelled, false);
        host.click("btn_ok");
        host.click("btn_ok");
        host.run(5000);

        assertEquals("CANCELLED", order().get("status").getAsString());
        assertNull(SaleByShiftDataSource.getInstance().findSale(SaleIdUtil.buildSuffixedCode("FB100")));
        assertEquals(0, server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true).getAsJsonArray().size());
    }

    @Test
    public void saleOfAnOrderThePartnerCancelsLaterIsReversed() {
        host.click("btn_ok");
        host.click("btn_ok");
        host.run(5000);
        JsonObject cancelled = order();
        cancelled.addProperty("status", "CANCELLED");
        server.getRecords().keep(ORDERS, cancelled, false);
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("type", "PARTNER_CANCEL").build());
        host.run(5000);

        String tranId = SaleIdUtil.buildSuffixedCode("FB100");
        JsonArray reversals = (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("origin_tran_id", tranId), true);
        assertEquals(1, reversals.size());
        assertEquals(tranId + "_DEL", reversals.get(0).getAsJsonObject().get("tran_id").getAsString());
    }

    @Test
    public void pickupOrderWithoutAPickupTimeShowsNoMadeUpTime() {
        JsonObject pickup = order();
        pickup.addProperty("order_type", "PICK"); // the customer picks it up; no pickup time given
        server.getRecords().keep(ORDERS, pickup, false);
        SynService.startPosOrderTrigger("refresh");
        host.run(3000);
        host.click("tab1");
        host.run(2000);
        assertTrue(host.describe().contains("Pickup\n")); // the label alone, not the current time
    }

    private JsonObject order() {
        return (JsonObject) server.getRecords().find(ORDERS, Collections.singletonMap("foodbook_code", "FB100"), false);
    }
}
