package com.norrevik.fabi.fragment.order.posclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A client POS sells on its sale tab, with the store's main POS in this JVM (as LanHost starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTaTabletClientFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** A tea put on T1 (attach_table) on the client's sale tab opens on the client's order screen as T1's OTS order, its line with it; Back closes it. */
    @Test
    public void saleTabCartAttachedToATableOpensAsTheTablesOrder() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"device_type_local\":2,\"use_ip_server_manual\":1,\"ip_server\":\"127.0.0.1\"}}}}"); // SHOP01 a client POS of the main POS at 127.0.0.1
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("[{\"table_name\":\"item\",\"server_revision\":2}]"), true);
        Gson gson = new Gson(); // the store's main POS in this JVM, with its table T1, its LAN servers up
        AreaDao.getInstance(App.getInstance()).saveArea(gson.fromJson("{\"area_id\":\"A1\",\"area_name\":\"Hall\"}", Floor.class));
        TableDao.getInstance(App.getInstance()).replaceAllTables(new ArrayList<>(Collections.singletonList(
                gson.fromJson("{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}", DiningTable.class))));
        LanHost.startMainPos();
        SessionInfo.clear(); // this device is then set up as a new one
        host.signInWithServices();
        for (int i = 0; i < 50 && !LocalServerClient.isRegistered(); i++) host.run(100);
        host.click("value"); // the Tea of the sale tab
        host.click("attach_table"); // the main POS's free tables
        host.waitFor("T1", 10000);
        host.click("T1");
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);

        Sale sale = ((OrderTaTabletClientFragment) ((OrderActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content)).saleSession.getOrder(); // what its order screen sends to the main POS
        assertEquals("OTS", sale.getSaleType());
        assertEquals("T1", sale.getTableId());
        assertEquals(1, sale.getSaleDetails().size());
        assertEquals(15000, sale.getTotalAmount(), 0.001);
        OrderActivity screen = (OrderActivity) host.current();
        host.back(); // the not-sent warning, then the screen closes
        host.back();
        assertTrue(screen.isFinishing());
    }
}
