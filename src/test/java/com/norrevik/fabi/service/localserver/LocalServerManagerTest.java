package com.norrevik.fabi.service.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;

import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main POS's local websocket server, started as the app starts it, as client POS devices and PDAs reach it. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerManagerTest {

    @Test
    public void clientPosRegistersWithTheMainPos() throws Exception {
        LanHost.startMainPos();
        LanHost.Client pos = new LanHost.Client();
        pos.send("{\"id\":\"m1\",\"command\":\"REGISTER_DEVICE\",\"param\":\"0\",\"user_client\":"
                + "{\"store_uid\":\"S1\",\"device_code\":\"POS02\",\"type_device\":\"com.norrevik.fabi\"}}");
        JsonObject reply = pos.next();
        assertEquals("m1", reply.get("id").getAsString());
        assertEquals(200, reply.get("code").getAsInt());
        assertTrue(reply.get("data").getAsLong() > 0);
    }

    @Test
    public void deviceOfAnotherStoreIsClosed() throws Exception {
        LanHost.startMainPos();
        LanHost.Client other = new LanHost.Client();
        other.send("{\"id\":\"m2\",\"command\":\"REGISTER_DEVICE\",\"user_client\":{\"store_uid\":\"S2\",\"device_code\":\"X1\"}}");
        assertEquals(1003, (int) other.closed.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void clientPosConnectsToTheMainPosAtItsAddress() throws Exception {
        LanHost.startMainPos();
        SessionInfo client = App.getInstance().getPosConfig();
        client.setSettings(new Gson().fromJson("{\"device_type_local\":2,\"use_ip_server_manual\":1,\"ip_server\":\"127.0.0.1\"}", PosSettings.class));
        client.setDeviceCode("POS-C1");
        client.save();
        App.getInstance().loadPosConfig();
        LocalServerManager.getInstance().start(); // as FabiService starts it, no exception caught

        ClientConnection registered = null;
        for (int i = 0; i < 50 && registered == null; i++) {
            Thread.sleep(100);
            for (Object c : LocalServerManager.getClientsSnapshot().values()) {
                if ("POS-C1".equals(((ClientConnection) c).getId())) registered = (ClientConnection) c;
            }
        }
        assertNotNull("the client POS did not register with the main POS", registered);
        assertTrue(LocalServerClient.isRegistered());
    }
}
