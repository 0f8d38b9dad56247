package com.norrevik.fabi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.time.Duration;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's background jobs with the cloud: the MoMo QR status check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class CloudServicesTest {

    private static CloudApiStandIn server;

    /** The back office of a main POS selling tea, taking MoMo QR, with the automatic MoMo check on. */
    @BeforeClass
    public static void startCloud() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_name\":\"Main POS\",\"extra_data\":{\"device_type_local\":1}}},"
                + "\"store\":{\"extra_data\":{\"auto_check_momo_aio\":1}},"
                + "\"records\":{\"v3/pos-client/item\":[{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}],"
                + "\"v3/pos-client/payment-method\":[{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"},"
                + "{\"id\":\"p2\",\"payment_method_id\":\"MOMO_QR_AIO\",\"payment_method_name\":\"MoMo\"}]}}");
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /**
     * A MoMo QR the cloud logs for an open bill ("log qrpay order") is checked by the app's
     * automatic MoMo check on its own schedule; paid, the bill is closed from its notice (by the cashier, or by the notice's own countdown).
     */
    @Test
    public void momoQrPaidAtTheCloudClosesTheBill() {
        RobolectricHost host = new RobolectricHost();
        host.runServices();
        host.signIn();
        host.run(8000);
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("value");
        String tranId = ((OrderTaTabletFragment) ((OrderActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content)).saleSession.getOrder().getTranId();
        host.click("confirm_order"); // the order goes to the kitchen and stays open
        host.run(2000);
        host.back();
        host.run(2000);
        host.clickIfShown("btn_huy");

        server.getRecords().keep("v3/forward/food-book/pos-client/check-payment", JsonParser.parseString("{\"tran_id\":\"" + tranId
                + "\",\"payment_method\":\"MOMO_QR_AIO\",\"amount\":\"15000\",\"state\":\"SUCCESS\",\"paid_amount\":15000}"), false);
        for (int i = 0; i < 250 && server.socket().connected() == 0; i++) host.run(200);
        server.socket().send("log qrpay order", "{\"tranid\":\"" + tranId + "\",\"trace_id\":\"" + tranId
                + "\",\"payment_id\":\"MOMO_QR_AIO\",\"price\":15000}");
        host.run(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)); // the check's own 120 s round
        JsonObject sale = null;
        for (int i = 0; i < 250 && (sale == null || !sale.toString().contains("MOMO_QR_AIO")); i++) {
            host.clickIfShown("Auto payment closebill"); // or the notice's countdown closes it
            host.run(200);
            sale = (JsonObject) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", tranId), false);
        }
        assertTrue(String.valueOf(sale), sale != null && sale.toString().contains("MOMO_QR_AIO"));
        assertEquals(15000, sale.get("total_amount").getAsDouble(), 0.001);
    }
}
