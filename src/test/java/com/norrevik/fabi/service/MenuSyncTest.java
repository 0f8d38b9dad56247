package com.norrevik.fabi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sync service pulls the menu and the store settings whose revision changed in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MenuSyncTest {

    private CloudApiStandIn server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void changedMenuAndStoreAreLoadedFromTheCloud() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        RobolectricHost host = new RobolectricHost();
        host.signIn();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"u-tea\",\"item_id\":\"TEA\",\"item_name\":\"Iced tea\",\"ots_price\":15000,\"ta_price\":15000,\"active\":1}"), false);
        JsonObject store = (JsonObject) server.getRecords().find("v3/pos-client/store", Collections.emptyMap(), false);
        store.add("extra_data", JsonParser.parseString("{\"device_receive_online\":\"SHOP01\"}"));
        server.getRecords().keep("v3/pos-client/store", store, false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"store\",\"server_revision\":2}]"), true);
        host.runServices();
        host.run(6000);

        ItemDetail tea = ItemDao.getInstance(App.getInstance()).getItemById("TEA");
        assertNotNull(tea);
        assertEquals("Iced tea", tea.getItemName());
        assertEquals("SHOP01", App.getInstance().getPosData().getExtraData().getDeviceReceiveOnline());
    }
}
