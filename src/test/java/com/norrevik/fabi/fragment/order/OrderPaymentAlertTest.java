package com.norrevik.fabi.fragment.order;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cloud's payment alert for the order open on the screen. Alone in its class: it runs the services from the
 * app's launch, which an earlier test's leftover threads in the same JVM can disturb.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class OrderPaymentAlertTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2}]"), true);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /**
     * A MoMo payment alert the cloud sends for the open order: the order screen checks the charge and offers the
     * payment screen, which checks it again and closes the bill.
     */
    @Test
    public void paymentAlertForTheOpenOrderShowsOnTheOrderAndPaymentScreens() {
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p2\",\"payment_method_id\":\"MOMO_QR_AIO\",\"payment_method_name\":\"MoMo\"}"), false);
        host.runServices(); // the realtime socket connects at sign-in
        host.signIn();
        host.run(8000);
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        String tranId = orderScreen().saleSession.getOrder().getTranId();
        server.getRecords().keep("v3/forward/food-book/pos-client/check-payment", JsonParser.parseString("{\"tran_id\":\"" + tranId
                + "\",\"payment_method\":\"MOMO_QR_AIO\",\"amount\":\"15000\",\"state\":\"SUCCESS\",\"paid_amount\":15000}"), false);
        String alert = "{\"orderInfo\":\"" + tranId + "\",\"orderId\":\"" + tranId + "\",\"sale_id_pos\":\"" + tranId
                + "\",\"paymentMethod\":\"MOMO_QR_AIO\",\"amount\":15000,\"resultCode\":0}";
        for (int i = 0; i < 50 && server.socket().connected() == 0; i++) host.run(200);
        server.socket().send("payment_alert", alert);
        assertTrue(host.waitFor("Mess payment momo inorrder 15,000", 10000));
        host.click("Btn de sau"); // the volume notice
        host.click("Btn ok"); // go on to payment
        host.run(2500); // the app takes one payment alert in 2 s
        server.socket().send("payment_alert", alert);
        assertTrue(host.waitFor("Auto payment confirm message MoMo 15,000", 10000));
        host.click("Auto payment closebill");
        sentSale(tranId);
    }

    private OrderTaTabletFragment orderScreen() {
        return (OrderTaTabletFragment) ((OrderActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The sale of this tran id as the cloud got it, waited for up to 10 s. */
    private JsonObject sentSale(String tranId) {
        for (int i = 0; i < 50; i++) {
            JsonObject sale = (JsonObject) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", tranId), false);
            if (sale != null) return sale;
            host.run(200);
        }
        throw new AssertionError("The cloud got no sale " + tranId);
    }
}
