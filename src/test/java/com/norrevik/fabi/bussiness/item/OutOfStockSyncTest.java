package com.norrevik.fabi.bussiness.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An item marked out of stock on the POS is reported to the cloud and stays refused for sale. */
@RunWith(RobolectricTestRunner.class)
public class OutOfStockSyncTest {

    private CloudApiStandIn server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void itemMarkedOutOfStockIsSentToTheCloud() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        RobolectricHost host = new RobolectricHost();
        host.signIn();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"u-tea\",\"item_id\":\"TEA\",\"item_name\":\"Iced tea\",\"ots_price\":15000,\"ta_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("{\"table_name\":\"item\",\"server_revision\":2}"), false);
        host.runServices();
        host.run(5000);

        OutOfStockBussiness stock = OutOfStockBussiness.getInstance(App.getInstance());
        stock.markOutOfStockByCode("TEA", "", "");
        host.run(6000);

        JsonArray sent = (JsonArray) server.getRecords().find("v3/pos-client/update-item-status",
                Collections.singletonMap("status", "OUT_OF_STOCK"), true);
        assertEquals(1, sent.size());
        JsonObject item = sent.get(0).getAsJsonObject().getAsJsonArray("list_item").get(0).getAsJsonObject();
        assertEquals("TEA", item.get("item_id").getAsString());
        assertEquals(server.getRecords().device(App.getInstance().getPosConfig().getDeviceId()).get("store_uid").getAsString(),
                sent.get(0).getAsJsonObject().get("store_uid").getAsString());
        assertTrue(stock.isOutOfStock("TEA"));
    }
}
