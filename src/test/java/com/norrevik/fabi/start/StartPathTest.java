package com.norrevik.fabi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norrevik.fabi.service.restapi.MainServer;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of a new device: splash, registration (Next disabled for a blank code), login, main
 * screen, and the LAN server of the main POS that the back office made it. The app's classes are
 * named, not linked, like the manifest names them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static CloudApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(CloudApiStandIn.BACK_OFFICE_FILE, "stubs/backoffice/shop01.json");
        server = RobolectricHost.startCloud();
        System.clearProperty(CloudApiStandIn.BACK_OFFICE_FILE);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void newDeviceRegistersLogsInAndReachesTheMainScreen() throws IOException {
        RobolectricHost host = new RobolectricHost();
        host.runServices();
        assertScreen("SplashActivity", host.launch());
        host.run(2000);
        assertScreen("RegisterDeviceActivity", host.current());

        TextView next = host.find("next", TextView.class);
        assertFalse(next.isEnabled());
        host.type("edt_device_code", "A");
        host.type("edt_device_code", "   ");
        assertFalse(next.isEnabled());
        assertTrue(server.getRecords().devices().isEmpty());

        host.type("edt_device_code", " SHOP 01 ");
        host.click("next");
        host.run(2000);
        assertScreen("LoginActivity", host.current());
        assertEquals("SHOP01", server.getRecords().devices().get(0).get("device_code").getAsString());

        host.type("login_phonenumber", "owner@shop.test");
        host.type("login_password", "secret");
        host.click("submit_button");
        host.run(3000);
        assertTrue(host.current().getClass().getSimpleName().startsWith("Main"));

        // the back office made SHOP01 the store's main POS: its LAN server answers the PDAs
        HttpURLConnection ping = (HttpURLConnection) new URL("http://127.0.0.1:" + MainServer.DEFAULT_PORT + "/ping").openConnection();
        ping.setRequestProperty("device_code", "PDA01");
        assertEquals(200, ping.getResponseCode());

        // the README's cash sale of an item from the back-office file's records
        for (int i = 0, closed = 0; i < 100 && closed < 3; i++) { // the time zone, expiry and licence notices, as they come
            host.run(100);
            while (host.clickIfShown("btn_huy") || host.clickIfShown("btn_cancel")) closed++;
        }
        for (String step : new String[] {"open_shift", "btn_ok", "value", "control_price"}) {
            host.run(1000);
            for (int i = 0; i < 50 && !host.clickIfShown(step); i++) host.run(100);
        }
        host.type("money_received", "20000");
        host.click("payment_not_print");
        String requests = "";
        for (int i = 0; i < 50 && !requests.contains("POST v3/pos-client/sale {"); i++) {
            host.run(200);
            requests += String.join("\n", server.takeRequests());
        }
        assertTrue(requests.contains("POST v3/pos-client/sale {"));
    }

    private static void assertScreen(String name, Activity activity) {
        assertEquals(name, activity.getClass().getSimpleName());
    }
}
