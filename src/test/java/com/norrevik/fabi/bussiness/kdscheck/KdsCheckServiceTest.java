package com.norrevik.fabi.bussiness.kdscheck;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.service.localserver.LanHost;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main POS checks that a kitchen display on its websocket answers print actions. */
@RunWith(RobolectricTestRunner.class)
public class KdsCheckServiceTest {

    @Test
    public void connectedKitchenDisplayAnswersTheCheck() throws Exception {
        LanHost.startMainPos();
        LanHost.Client kds = new LanHost.Client() {
            @Override
            public void onMessage(String message) {
                JsonObject m = JsonParser.parseString(message).getAsJsonObject();
                if ("SEND_PRINT_KDS".equals(m.get("command").getAsString()) && m.has("data")) {
                    m.add("user_client", JsonParser.parseString("{\"store_uid\":\"S1\",\"device_code\":\"KDS01\",\"type_device\":\"KDS\"}"));
                    send(m.toString()); // the display acknowledges the action it got
                }
            }
        };
        kds.send("{\"id\":\"r1\",\"command\":\"REGISTER_DEVICE\",\"user_client\":{\"store_uid\":\"S1\",\"device_code\":\"KDS01\",\"type_device\":\"KDS\"}}");
        Thread.sleep(500);

        KdsCheckResult result = KdsCheckService.performCheck(printer("KDS01"), new PrintAction("PRINT_ORDER"));
        assertEquals(KdsCheckResult.STATUS_OK, result.status);
        assertEquals(KdsCheckResult.MODE_WS, result.mode);

        assertEquals(KdsCheckResult.STATUS_NOT_CONNECTED, KdsCheckService.performCheck(printer("KDS09"), new PrintAction("PRINT_ORDER")).status);
        assertEquals(KdsCheckResult.STATUS_NO_DEVICE, KdsCheckService.performCheck(printer(""), new PrintAction("PRINT_ORDER")).status);
    }

    private static PrinterDevice2 printer(String deviceCode) {
        return new Gson().fromJson("{\"device_code\":\"" + deviceCode + "\",\"printer_name\":\"Kitchen\"}", PrinterDevice2.class);
    }
}
