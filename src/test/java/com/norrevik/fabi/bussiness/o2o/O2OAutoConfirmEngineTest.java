package com.norrevik.fabi.bussiness.o2o;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.service.MyFirebaseMessagingService;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import adapters2.TableAdapter;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A guest's QR order for a table, announced by a push: the POS fetches it and confirms it in the
 * cloud, once, however often the order is announced again; a call for the waiter is listed on the
 * O2O notice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class O2OAutoConfirmEngineTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // the table's sale stays in the JVM's database otherwise
    }

    /** Signs in to a store with table T1, whose guest asked for the given request by the table's QR code. */
    private void tableRequest(String type) throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
        JsonObject store = (JsonObject) server.getRecords().find("v3/pos-client/store", Collections.emptyMap(), false);
        store.add("extra_data", JsonParser.parseString("{\"auto_confirm_o2o_post_paid\":1}"));
        server.getRecords().keep("v3/pos-client/store", store, false);
        server.getRecords().keep("v3/pos-client/table", JsonParser.parseString(
                "{\"id\":\"t-1\",\"table_id\":\"t-1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/area", JsonParser.parseString(
                "{\"id\":\"A1\",\"area_id\":\"A1\",\"area_name\":\"Terrace\",\"active\":1}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("[{\"table_name\":\"store\",\"server_revision\":2},"
                + "{\"table_name\":\"area\",\"server_revision\":2},{\"table_name\":\"table\",\"server_revision\":2}]"), true);
        // the cloud's O2O records are the store's own, under its store and brand ids
        String shop = "\"store_id\":\"" + store.get("store_id").getAsString() + "\",\"brand_id\":\"" + store.get("brand_uid").getAsString() + "\",";
        server.getRecords().keep("v3/forward/o2o/pos-client/request", JsonParser.parseString(
                "{" + shop + "\"table_id\":\"t-1\",\"table_name\":\"T1\",\"total\":1,\"new_request\":[{\"type\":\"" + type + "\"}]}"), false);
        server.getRecords().keep("v3/forward/o2o/pos-client/device-order", JsonParser.parseString(
                "{" + shop + "\"_id\":\"ord-1\",\"table_id\":\"t-1\",\"table_name\":\"T1\",\"order_state\":\"new\","
                        + "\"items\":[{\"item_id\":\"TEA\",\"item_name\":\"Iced tea\",\"quantity\":2,\"price\":15000}]}"), false);
        App.getInstance().getPosConfig().getSettings().setEnableO2o(true); // the O2O switch of the device settings
        App.getInstance().getPosConfig().save();
        host.runServices();
        host.run(4000);
    }

    @Test
    public void tableOrderIsConfirmedOnce() throws Exception {
        tableRequest("ORDER");

        pushOrderRequest();
        pushOrderRequest(); // announced again while the cloud still lists the order
        JsonArray confirms = (JsonArray) server.getRecords().find("v3/forward/o2o/pos-client/device-order-list", Collections.emptyMap(), true);
        assertEquals(1, confirms.size());
        JsonObject confirmed = confirms.get(0).getAsJsonObject().getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("ord-1", confirmed.get("_id").getAsString());
        assertEquals("CONFIRMED", confirmed.get("status").getAsString());
    }

    /** A guest's call for the waiter raises the alert; the O2O notice screen opened then lists the table. */
    @Test
    public void noticeScreenOpenedAfterACallWaiterAlertListsTheTable() throws Exception {
        tableRequest("CALL_WAITER");
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("type", "REQUEST_SERVICE_OPEN").build());
        host.run(3000);

        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_NOTIFI_O2O));
        host.run(2000);
        RecyclerView tables = host.current().findViewById(R.id.recyclerView);
        assertEquals(1, tables.getAdapter().getItemCount());
        assertEquals("T1", ((TableAdapter) tables.getAdapter()).selected.getTableName());
    }

    /** The order screen of a table's QR order (opened by hand) asks the cloud with the store and brand ids and lists its items. */
    @Test
    public void manualOrderScreenListsTheTablesQrOrder() throws Exception {
        tableRequest("ORDER");
        app.model.order.OrderRequest request = new app.model.order.OrderRequest();
        request.setTableId("t-1");
        request.setTableName("T1");
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_ORDER_O2O)
                .putExtra(CateActivity.EXTRA_OBJECT, request));
        host.run(2000);
        String screen = host.describe();
        org.junit.Assert.assertTrue(screen, screen.contains("Iced tea"));
    }

    private void pushOrderRequest() {
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("type", "REQUEST_ORDER_OPEN").build());
        host.run(6000);
    }
}
