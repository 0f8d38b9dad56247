package com.norrevik.fabi.service.localserver;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A client POS opens, changes and pays table sales on the main POS over its websocket. */
@RunWith(RobolectricTestRunner.class)
public class LocalCommandServerTest {

    private static final String POS02 = "{\"store_uid\":\"S1\",\"device_code\":\"POS02\",\"device_name\":\"POS02\",\"type_device\":\"com.norrevik.fabi\"}";

    @Before
    public void startMainPos() throws Exception {
        LanHost.startMainPos();
    }

    @Test
    public void clientPosChangesATableSaleAndReleasesItsLock() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "W-1", "TB7", 0, "rice:1:30000"));
        LanHost.Client pda = new LanHost.Client();
        pda.send("{\"command\":\"REGISTER_DEVICE\",\"user_client\":" + LanHost.device("PDA05", 0) + "}");
        LanHost.Client pos = new LanHost.Client();
        JsonObject opened = open(pos, "W-1");
        assertEquals(200, opened.get("code").getAsInt());
        // while the client POS holds the sale, a PDA cannot take it
        assertEquals(false, lock("PDA01", "W-1").get("success").getAsBoolean());

        JsonObject saved = update(pos, opened, "u1", 3);
        assertEquals(200, saved.get("code").getAsInt());
        assertEquals("1", saved.get("data").getAsString());
        assertTrue("the other devices are told the tables changed", received(pda, "BROAD_TABLESTATE"));

        // saved: the lock is let go, so the PDA can take the sale again
        assertTrue(lock("PDA01", "W-1").get("success").getAsBoolean());
    }

    @Test
    public void clientPosGetsOneAnswerToAnUpdateThatLowersTheSale() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "W-3", "TB9", 0, "rice:3:30000"));
        LanHost.Client pos = new LanHost.Client();
        JsonObject opened = open(pos, "W-3");
        assertEquals(205, update(pos, opened, "u2", 1).get("code").getAsInt()); // a lower total with no changed item is refused

        pos.send("{\"id\":\"g1\",\"command\":\"PING\"}");
        assertEquals("g1", pos.next().get("id").getAsString()); // the next answer is the ping's
    }

    @Test
    public void clientPosPaysATableSaleOnce() throws Exception {
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "W-2", "TB8", 0, "rice:2:30000"));
        LanHost.Client pos = new LanHost.Client();
        JsonObject opened = open(pos, "W-2");
        JsonObject pay = new JsonObject();
        pay.addProperty("id", "p1");
        pay.addProperty("command", "PAY_ORDER");
        pay.addProperty("data", opened.get("data").getAsString());
        pay.add("user_client", opened.get("user_client"));
        pos.send(pay.toString());
        JsonObject paid = pos.next();
        assertEquals(200, paid.get("code").getAsInt());
        assertFalse(paid.get("data").getAsString().isEmpty());
        assertEquals(520, open(pos, "W-2").get("code").getAsInt()); // no longer an open sale

        pos.send(pay.toString());
        assertEquals(205, pos.next().get("code").getAsInt()); // paid: its lock is gone, a repeat is refused
    }

    private static boolean received(LanHost.Client client, String command) throws Exception {
        for (String m; (m = client.messages.poll(3, TimeUnit.SECONDS)) != null; ) {
            if (m.contains("\"command\":\"" + command + "\"")) return true;
        }
        return false;
    }

    /** The client POS saves the opened sale with its first line at the given quantity; returns the answer. */
    private static JsonObject update(LanHost.Client pos, JsonObject opened, String id, int quantity) throws Exception {
        JsonObject sale = JsonParser.parseString(opened.get("data").getAsString()).getAsJsonObject();
        sale.getAsJsonArray("sale_detail").get(0).getAsJsonObject().addProperty("quantity", quantity);
        JsonObject update = new JsonObject();
        update.addProperty("id", id);
        update.addProperty("command", "UPDATE_SALE_IN_TABLE");
        update.addProperty("data", sale.toString());
        update.add("user_client", opened.get("user_client"));
        update.add("sale_change", JsonParser.parseString("[]"));
        pos.send(update.toString());
        return pos.next();
    }

    private static JsonObject open(LanHost.Client pos, String tranId) throws Exception {
        pos.send("{\"id\":\"o1\",\"command\":\"GET_SALE_FUL_DETAIL\",\"param\":\"" + tranId + "\",\"user_client\":" + POS02 + "}");
        return pos.next();
    }

    private static JsonObject lock(String device, String tranId) throws Exception {
        return call("POST", "/v1/pda-order/orders/lock", device, "{\"tran_id\":\"" + tranId + "\",\"store_uid\":\"S1\",\"device_code\":\""
                + device + "\",\"type_device\":\"com.norrevik.fabipda\"}").body.getAsJsonObject("data");
    }
}
