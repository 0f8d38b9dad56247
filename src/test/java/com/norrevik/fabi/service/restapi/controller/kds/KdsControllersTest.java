package com.norrevik.fabi.service.restapi.controller.kds;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LanHost.Answer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kitchen display reports cooked items to the main POS through its REST server. */
@RunWith(RobolectricTestRunner.class)
public class KdsControllersTest {

    @Before
    public void startMainPos() throws Exception {
        LanHost.startMainPos();
    }

    @Test
    public void kitchenDisplayMarksItemsDoneUpToTheOrderedQuantity() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "K-1", "TB5", 0, "pho:2:50000"));

        Answer done = call("POST", "/v1/pda-order/kds-done-item", "KDS01", done("K-1", 1));
        assertEquals(200, done.status);
        assertEquals("1", done.body.get("data").getAsString());
        assertEquals(1, quantityDone("K-1"), 0.001);

        call("POST", "/v1/pda-order/kds-done-item", "KDS01", done("K-1", 5));
        assertEquals(2, quantityDone("K-1"), 0.001);
    }

    @Test
    public void doneAllFromTheKitchenCompletesEveryDoneItem() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "K-4", "TB7", 0, "pho:2:50000"));
        call("POST", "/v1/pda-order/kds-done-item", "KDS01", done("K-4", 1));
        KdsResponseDao kds = KdsResponseDao.getInstance(App.getInstance());
        assertFalse(kds.getDoneOrders().isEmpty());

        Answer all = call("POST", "/v1/pda-order/kds-pda-action?status=done_all", "KDS01", "{}");
        assertEquals("1", all.body.get("data").getAsString());
        assertTrue(kds.getDoneOrders().isEmpty());
    }

    @Test
    public void itemDoneWhileAPdaHoldsTheSaleWaitsUntilItIsReleased() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "K-2", "TB6", 0, "pho:2:50000"));
        call("POST", "/v1/pda-order/orders/lock", "PDA01", "{\"tran_id\":\"K-2\",\"store_uid\":\"S1\",\"device_code\":\"PDA01\",\"type_device\":\"com.norrevik.fabipda\"}");

        assertEquals(200, call("POST", "/v1/pda-order/kds-done-item", "KDS01", done("K-2", 1)).status);
        assertEquals(0, quantityDone("K-2"), 0.001);
    }

    @Test
    public void kitchenAnswerToADeleteRequestReachesTheDevicesThatFollowIt() throws Exception {
        LanHost.Client all = register("POS02", 2), own = register("POS03", 1), other = register("POS04", 1);

        Answer answer = call("POST", "/v1/pda-order/kds-response-del", "KDS01", "{\"tran_id\":\"K-3\",\"name\":\"pho\","
                + "\"table_name\":\"T\",\"quantity\":1,\"status\":\"ACCEPT\",\"device_code\":\"POS03\"}");
        assertEquals("1", answer.body.get("data").getAsString());

        assertTrue(received(all, "KDS_RESPONSE_DEL"));
        assertTrue(received(own, "KDS_RESPONSE_DEL"));
        assertFalse(received(other, "KDS_RESPONSE_DEL"));
    }

    @Test
    public void deviceInfoIsGivenOnlyToDevicesOfThisStore() throws Exception {
        LanHost.Client kds = new LanHost.Client();
        kds.send("{\"command\":\"REGISTER_DEVICE\",\"user_client\":{\"store_uid\":\"S1\",\"device_code\":\"KDS05\",\"type_device\":\"KDS\"}}");
        assertTrue(received(kds, "REGISTER_DEVICE"));
        assertEquals(401, call("GET", "/v1/pda-order/kds-get-info?device_code=KDS05", "S2", "KDS01", null).status);
        assertEquals(200, call("GET", "/v1/pda-order/kds-get-info?device_code=KDS05", "KDS01", null).status);
        assertEquals(401, call("GET", "/v1/pda-order/kds-notification", "S2", "KDS01", null).status);
    }

    /** A client POS on the websocket, following the kitchen display in the given mode (1: its own items, 2: all). */
    private static LanHost.Client register(String device, int kdsMode) throws Exception {
        LanHost.Client client = new LanHost.Client();
        client.send("{\"command\":\"REGISTER_DEVICE\",\"param\":\"" + kdsMode + "\",\"user_client\":{\"store_uid\":\"S1\","
                + "\"device_code\":\"" + device + "\",\"type_device\":\"com.norrevik.fabi\"}}");
        assertTrue(received(client, "REGISTER_DEVICE"));
        return client;
    }

    private static boolean received(LanHost.Client client, String command) throws Exception {
        for (String m; (m = client.messages.poll(2, TimeUnit.SECONDS)) != null; ) {
            if (m.contains("\"command\":\"" + command + "\"")) return true;
        }
        return false;
    }

    /** The item as the POS stored it, with the id the kitchen got it under. */
    private static String done(String tranId, int quantity) {
        String id = SaleDataSource.getInstance(App.getInstance()).getSaleDetails(tranId).get(0).getIdSaleDetailOrEmpty();
        return "{\"tran_id\":\"" + tranId + "\",\"id_sale_detail\":\"" + id + "\",\"item_id\":\"pho\",\"name\":\"pho\","
                + "\"quantity\":" + quantity + ",\"table_name\":\"T\",\"device_code\":\"KDS01\"}";
    }

    private static double quantityDone(String tranId) {
        return SaleDataSource.getInstance(App.getInstance()).getSaleDetails(tranId).get(0).getQuantityDone();
    }
}
