package com.norrevik.fabi.service.pdanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.LockReaper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The internet-PDA mode of a main POS: PDAs reach it through the cloud instead of the LAN. */
@RunWith(RobolectricTestRunner.class)
public class InternetPdaTest {

    private static CloudApiStandIn server;

    /** The back office (again for each test): SHOP01 the main POS, its devices connecting over the internet; a PDA's order for table T1 waits in the cloud. */
    @Before
    public void startCloud() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_name\":\"Main POS\",\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":1,\"type_allow_connect_pos\":1}}},"
                + "\"records\":{\"v1/pda-order/pos/sales\":[{\"command\":\"UPDATE_SALE_IN_TABLE\",\"status\":\"CREATED\","
                + "\"sale\":{\"tran_id\":\"PDA01-T1-1\",\"table_id\":\"T1\",\"table_name\":\"T1\",\"rev_local\":0,"
                + "\"sale_detail\":[{\"id_sale_detail\":\"PDA01-T1-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":2,\"price\":15000}]},"
                + "\"sale_change\":[{\"id_sale_detail\":\"PDA01-T1-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":2,\"price\":15000}],"
                + "\"user_client\":{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"employee_name\":\"Waiter\",\"type_device\":\"com.norrevik.fabipda\"}}]}}");
    }

    @After
    public void stopCloud() throws Exception {
        server.stop();
        // the app's PDA controller goes with its process on a device; here the LocalServerManager singleton keeps it
        LocalServerManager manager = LocalServerManager.getInstance();
        if (manager.getPrinterConnection() != null) manager.getPrinterConnection().shutdown();
        Field connection = LocalServerManager.class.getDeclaredField("pdaConnection");
        connection.setAccessible(true);
        connection.set(manager, null);
        System.clearProperty("fabi.api.url");
    }

    /**
     * With devices connecting over the internet (type_allow_connect_pos 1), the main POS takes a
     * PDA's table order from the cloud, keeps it and acknowledges it to the cloud; a table the PDA
     * locks reaches it on the cloud's realtime socket, and an order the cloud gets later is taken on
     * the cloud's "sale updated".
     */
    @Test
    public void mainPosTakesThePdaOrderFromTheCloudAndItsTableLockFromTheSocket() {
        RobolectricHost host = new RobolectricHost();
        host.signInWithServices();
        assertEquals(30000, takenAndAcknowledged(host, "PDA01-T1-1").getTotalAmount(), 0.001);

        for (int i = 0; i < 50 && server.socket().connected() < 2; i++) host.run(200);
        server.socket().send("lock order", "{\"device_code\":\"PDA02\",\"device_name\":\"PDA02\",\"table_id\":\"T2\","
                + "\"tran_id\":\"PDA02-T2-1\",\"type_device\":\"com.norrevik.fabipda\",\"revision\":1}");
        for (int i = 0; i < 25 && App.getInstance().getLocalServer().getByCode("PDA02-T2-1").getDeviceCode().isEmpty(); i++) host.run(200);
        assertEquals("PDA02", App.getInstance().getLocalServer().getByCode("PDA02-T2-1").getDeviceCode());

        // a PDA's order that reaches the cloud later, for the shop's company, brand and store: the cloud tells of it
        SessionInfo shop = App.getInstance().getPosConfig();
        server.getRecords().keep("v1/pda-order/pos/sales", JsonParser.parseString("{\"command\":\"UPDATE_SALE_IN_TABLE\",\"status\":\"CREATED\","
                + "\"company_uid\":\"" + shop.getCompanyUid() + "\",\"brand_uid\":\"" + shop.getBrandUid() + "\",\"store_uid\":\"" + shop.getStoreUid() + "\","
                + "\"sale\":{\"tran_id\":\"PDA01-T3-1\",\"table_id\":\"T3\",\"table_name\":\"T3\",\"rev_local\":0,"
                + "\"sale_detail\":[{\"id_sale_detail\":\"PDA01-T3-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":1,\"price\":15000}]},"
                + "\"sale_change\":[{\"id_sale_detail\":\"PDA01-T3-1-TEA\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"quantity\":1,\"price\":15000}],"
                + "\"user_client\":{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"employee_name\":\"Waiter\",\"type_device\":\"com.norrevik.fabipda\"}}"), false);
        server.socket().send("sale updated", "{\"tran_id\":\"PDA01-T3-1\"}");
        assertEquals(15000, takenAndAcknowledged(host, "PDA01-T3-1").getTotalAmount(), 0.001);
    }

    /**
     * A PDA's table lock held longer than the lock reaper allows (ten minutes) is released at the
     * reaper's run, and the cloud is asked to unlock the PDA's orders for the shop's company, brand
     * and store.
     */
    @Test
    public void pdaLockHeldTooLongIsUnlockedInTheCloudForTheShop() {
        RobolectricHost host = new RobolectricHost();
        host.signInWithServices();
        takenAndAcknowledged(host, "PDA01-T1-1");
        for (int i = 0; i < 50 && server.socket().connected() < 2; i++) host.run(200);
        long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60000L;
        server.socket().send("lock order", "{\"device_code\":\"PDA01\",\"device_name\":\"PDA01\",\"table_id\":\"T1\","
                + "\"tran_id\":\"PDA01-T1-1\",\"type_device\":\"com.norrevik.fabipda\",\"revision\":" + elevenMinutesAgo + "}");
        for (int i = 0; i < 25 && App.getInstance().getLocalServer().getByCode("PDA01-T1-1").getRevision() != elevenMinutesAgo; i++) host.run(200);
        server.takeRequests();

        LockReaper.reapStaleLocks(); // the reaper's scheduled run
        SessionInfo shop = App.getInstance().getPosConfig();
        String asked = "DELETE v1/pda-order/orders/unlock?company_uid=" + shop.getCompanyUid() + "&brand_uid=" + shop.getBrandUid()
                + "&store_uid=" + shop.getStoreUid() + "&device_code=PDA01";
        boolean unlocked = false;
        for (int i = 0; i < 50 && !unlocked; i++) {
            host.run(200);
            unlocked = server.takeRequests().stream().anyMatch(request -> request.startsWith(asked));
        }
        assertTrue("the cloud is not asked: " + asked, unlocked);
    }

    /** The PDA's order, once the main POS keeps it and has acknowledged it to the cloud (its own post of the order). */
    private static Sale takenAndAcknowledged(RobolectricHost host, String tranId) {
        Sale sale = null;
        JsonObject acknowledged = null;
        for (int i = 0; i < 75 && (sale == null || acknowledged == null); i++) {
            host.run(200);
            sale = SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId);
            for (JsonObject row : server.getRecords().rows("v1/pda-order/pos/sales")) {
                if (!row.toString().contains("\"CREATED\"") && row.toString().contains(tranId)) acknowledged = row;
            }
        }
        assertNotNull("the PDA's order " + tranId + " is not kept", sale);
        assertNotNull("the order " + tranId + " is not acknowledged to the cloud", acknowledged);
        return sale;
    }
}
