package com.norrevik.fabi.fragment.order.posclient.phone;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A client POS (SHOP01, its phone UI on) of the store's main POS in this JVM (as LanHost starts it): the client sells
 * Tea on its phone sale screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPhoneClientFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"device_type_local\":2,\"use_ip_server_manual\":1,"
                + "\"ip_server\":\"127.0.0.1\",\"enable_ui_phone\":1}}}}"); // SHOP01 a phone client POS of the main POS at 127.0.0.1
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString("[{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\","
                + "\"ta_price\":15000,\"ots_price\":15000,\"active\":1}]"), true);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString("[{\"table_name\":\"item\",\"server_revision\":2},"
                + "{\"table_name\":\"payment_method\",\"server_revision\":2}]"), true);
        LanHost.startMainPos();
        SessionInfo.clear(); // this device is then set up as a new one
        host.signInWithServices();
        for (int i = 0; i < 50 && !LocalServerClient.isRegistered(); i++) host.run(100);
        host.run(2000);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** Tea in the phone sale screen's cart, the delete-cart button, the clear-cart dialog's OK: the cart is empty. */
    @Test
    public void clearCartConfirmedEmptiesTheCart() {
        host.type("search", "Tea");
        host.click("clear"); // the search cleared: the menu, synced after the screen opened, is read again
        host.run(500);
        host.click("value"); // the Tea
        host.run(500);
        assertEquals("1", host.find("count_cart", TextView.class).getText().toString());
        host.click("delete_cart");
        host.click("btn_ok");
        host.run(500);
        assertEquals("0", host.find("count_cart", TextView.class).getText().toString());
    }
}
