package com.norrevik.fabi.fragment.order.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A card payment on the store's card terminal (EDC): the payment is sent to the cloud, which passes it
 * on to the terminal, and the cashier is told the outcome (here: no terminal connected); a payment asked
 * again goes under the trace id the device's settings give it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class EdcPaymentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void cardPaymentTellsTheCashierTheTerminalIsNotConnected() throws Exception {
        openPaymentOfATea("");
        host.click("Card EDC");
        for (int i = 0; i < 50 && !host.describe().contains("not connected"); i++) host.run(200);

        assertTrue(host.describe(), host.describe().contains("Card terminal (EDC) not connected"));
    }

    /** With the device's "change id of wallet payments" setting on, a card payment asked again goes under a new trace id. */
    @Test
    public void cardPaymentAskedAgainTakesANewTraceWhenTheDeviceRenewsIt() throws Exception {
        openPaymentOfATea(",\"change_id_payment_wallet\":1");
        server.takeRequests();
        host.click("Card EDC");
        String first = askedTraceId();
        host.run(3500); // the wait the app keeps after an answered request
        host.click("resend");
        assertEquals(first + "1", askedTraceId());
    }

    /** Signs in on a device with a card terminal (and the given more device settings), opens a shift and pays a Tea. */
    private void openPaymentOfATea(String moreDeviceSettings) throws Exception {
        // the card terminal's serial is a device setting of the back office
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"device_type_local\":1,\"edc_device\":\"EDC-0001\""
                + moreDeviceSettings + "}}}}");
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "[{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"},"
                        + "{\"id\":\"p2\",\"payment_method_id\":\"MOMO_EDC\",\"payment_method_name\":\"Card EDC\"}]"), true);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2},{\"table_name\":\"payment_method\",\"server_revision\":2}]"), true);

        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.click("value");
        host.click("control_price");
    }

    /** The tran_id of the next payment the app asks the cloud to create, waited for up to 10 s. */
    private String askedTraceId() {
        for (int i = 0; i < 50; i++) {
            for (String request : server.takeRequests()) {
                if (request.contains("create_edc_payment")) {
                    String json = request.substring(request.indexOf('{'));
                    return JsonParser.parseString(json).getAsJsonObject().get("tran_id").getAsString();
                }
            }
            host.run(200);
        }
        throw new AssertionError("The app asked the cloud for no payment");
    }
}