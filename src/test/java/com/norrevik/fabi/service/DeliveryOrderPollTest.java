package com.norrevik.fabi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.FoodbookCache;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device that the store names to receive online orders shows the online-order tab once the
 * store arrives, and fetches a pushed new delivery order; a call from a QR table raises the O2O badge.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderPollTest {

    private CloudApiStandIn server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void receivingDeviceFetchesThePushedOrder() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        RobolectricHost host = new RobolectricHost();
        host.signIn();
        JsonObject store = (JsonObject) server.getRecords().find("v3/pos-client/store", Collections.emptyMap(), false);
        store.add("extra_data", JsonParser.parseString("{\"device_receive_online\":\"SHOP01\"}"));
        server.getRecords().keep("v3/pos-client/store", store, false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("{\"table_name\":\"store\",\"server_revision\":2}"), false);
        server.getRecords().keep("v3/forward/food-book/pos-client/get-order", JsonParser.parseString(
                "{\"id\":\"o-1\",\"foodbook_code\":\"FB100\",\"status\":\"WAIT_CONFIRM\",\"amount\":45000}"), false);
        host.runServices();
        host.run(3000);
        // The store's settings arrived after the main screen was built: its online-order tab shows without reopening it.
        assertTrue(host.current().findViewById(R.id.tab1).isShown());
        // The cloud's push of a new order, as Firebase delivers it.
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("type", "NEW_ORDER").build());
        host.run(3000);

        ArrayList<OrderDetail> orders = FoodbookCache.getInstance().getFoodbooks();
        assertEquals(1, orders.size());
        assertEquals("FB100", orders.get(0).getFoodbookCode());
        assertEquals("WAIT_CONFIRM", orders.get(0).getStatus());
    }

    @Test
    public void callWaiterFromAQrTableRaisesTheO2oBadge() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"is_enable_o2o\":1}}}}");
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        RobolectricHost host = new RobolectricHost();
        host.signIn();
        SessionInfo session = App.getInstance().getPosConfig();
        // The guest at table T1 calls the waiter from the table's QR menu; the cloud lists it in the store's inbox.
        server.getRecords().keep("v3/forward/o2o/pos-client/request", JsonParser.parseString("{\"table_name\":\"T1\",\"total\":1,\"store_id\":\"" + session.getStoreId()
                + "\",\"brand_id\":\"" + session.getBrandId() + "\",\"new_request\":[{\"_id\":\"r-1\",\"table_name\":\"T1\",\"state\":\"new\"}]}"), false);
        host.runServices();
        host.run(2000);
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("type", "REQUEST_SERVICE_OPEN").build());
        host.run(3000);

        TextView badge = host.current().findViewById(R.id.notifi_o2o);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
    }
}
