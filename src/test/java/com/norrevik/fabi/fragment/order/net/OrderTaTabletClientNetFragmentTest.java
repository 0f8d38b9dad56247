package com.norrevik.fabi.fragment.order.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A net client POS (its commands go to the cloud, which passes them on to the store's main POS). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTaTabletClientNetFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() throws Exception {
        server.stop();
        dropPdaController();
        System.clearProperty("fabi.api.url");
    }

    /** The main POS's PDA controller goes with its process on a device; here the LocalServerManager singleton keeps it. */
    private static void dropPdaController() throws ReflectiveOperationException {
        Field connection = LocalServerManager.class.getDeclaredField("pdaConnection");
        connection.setAccessible(true);
        connection.set(LocalServerManager.getInstance(), null);
    }

    /**
     * The net client's map lists T1 of the area Hall (made as the app makes one: its record id is not its
     * code); a tea ordered on T1 and left with Back goes to the cloud and T1 shows taken on the map; the
     * store's main POS (this device, once it is one) takes the order from the cloud and holds it as T1's.
     */
    @Test
    public void tableOrderLeftWithBackReachesTheMainPosAndTakesTheTable() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":2,"
                + "\"type_allow_connect_pos\":1,\"area_manager_enable\":1}}},\"records\":{"
                + "\"v3/pos-client/item\":[{\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}],"
                + "\"v3/pos-client/area\":[{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}],"
                + "\"v3/pos-client/table\":[{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}]}}");
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.click("tab4"); // the table map
        host.click("Hall");
        assertTrue("T1 is not on the map", host.waitFor("T1", 5000));
        host.click("T1");
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);
        String tranId = ((OrderTaTabletClientNetFragment) ((OrderActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content)).saleSession.getOrder().getTranId();
        host.click("value"); // the Tea
        host.back(); // the not-sent warning, then the order goes out and the screen closes
        host.back();
        TextView t1 = null;
        for (int i = 0; i < 50 && (t1 == null || t1.getCurrentTextColor() != Color.WHITE); i++) {
            host.run(200);
            t1 = (TextView) RobolectricHost.withText(host.current().getWindow().getDecorView(), "T1"); // its tile on the map
        }
        assertNotNull(t1);
        assertEquals("T1 is not shown taken", Color.WHITE, t1.getCurrentTextColor());
        assertNull("the net client keeps the order itself", SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId));

        // this device becomes the store's main POS; the cloud tells it of the order, as it told the main POS
        JsonObject device = new Gson().toJsonTree(App.getInstance().getPosConfig()).getAsJsonObject();
        device.getAsJsonObject("extra_data").addProperty("device_type_local", 1);
        new Gson().fromJson(device, SessionInfo.class).save();
        App.getInstance().loadPosConfig();
        dropPdaController();
        int connected = server.socket().connected();
        LocalServerManager.getInstance().updateConnections();
        for (int i = 0; i < 50 && server.socket().connected() <= connected; i++) host.run(200);
        server.socket().send("sale updated", "{\"tran_id\":\"" + tranId + "\"}");
        Sale held = null;
        for (int i = 0; i < 75 && held == null; i++) {
            host.run(200);
            held = SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId);
        }
        assertNotNull("the main POS does not hold the order", held);
        assertEquals("T1", held.getTableId());
        assertEquals(15000, held.getTotalAmount(), 0.001);
    }
}
