package com.norrevik.fabi.service.pdanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** The cloud's realtime socket (at the host of the API address) and the app's watch on the cloud's reach. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the stopped cloud comes back without this device's records: last
public class CloudSocketTest {

    private static CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PrinterManager2Test.cloud();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        host.runServices();
        PrinterManager2Test.signIn(host);
        for (int i = 0; i < 50 && server.socket().connected() == 0; i++) host.run(200);
    }

    @Test
    public void printDebugFromTheCloudSocketSendsTheReportToTheChat() {
        assertTrue(server.socket().send("print_debug", "{\"data\":\"all\"}") > 0);
        String report = null;
        for (int i = 0; i < 80 && report == null; i++) {
            host.run(250);
            for (JsonElement message : (JsonArray) server.getRecords().find("sendMessage", new HashMap<>(), true)) {
                String text = message.getAsJsonObject().get("text").getAsString();
                if (text.contains("print_debug") && text.contains("device: SHOP01")) report = text;
            }
        }
        assertTrue(String.valueOf(report), report != null);
    }

    @Test
    public void menuChangedInTheCloudIsLoadedOnItsRevisionEvent() throws Exception {
        // the back office saves an item; the cloud raises the item table's revision and tells the
        // devices (saved again while the device's item sync holds back, 10 s after its last one)
        ItemDetail coffee = null;
        for (int i = 0; i < 60 && coffee == null; i++) {
            backOffice("{\"id\":\"u-coffee\",\"item_id\":\"COFFEE\",\"item_name\":\"Coffee\",\"ta_price\":20000,\"active\":1}");
            host.run(2500);
            coffee = ItemDao.getInstance(App.getInstance()).getItemById("COFFEE");
        }
        assertEquals("Coffee", coffee == null ? null : coffee.getItemName());
    }

    @Test
    public void whenTheCloudStopsFailedRequestsBringUpTheNetworkAlertAndItsCheckReachesOnlyThisMachine() throws Exception {
        host.clickIfShown("btn_huy");
        host.clickIfShown("btn_cancel");
        server.stop();
        // the opening-shift check, as the sync service asks it, fails to connect while the outage
        // lasts, until the alert's confirmation window has passed
        SessionInfo session = App.getInstance().getPosConfig();
        for (int i = 0; i < 150 && !alertShown(); i++) {
            new ApiRequest().enqueue(RetrofitClients.getPosApiRetrofit().create(PosApiService.class).getOpeningShifts(
                    session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), session.getDeviceCode()), response -> { }, error -> { });
            host.run(500);
        }
        TextView reason = host.find("lbl_net_reason", TextView.class);
        server = PrinterManager2Test.cloud();
        host.click("btn_ok");
        String result = "";
        for (int i = 0; i < 60 && !result.contains("\n\n"); i++) {
            host.run(250);
            result = String.valueOf(host.find("lbl_net_result", TextView.class).getText());
        }
        List<String> requests = server.takeRequests();
        // every probe reaches the stand-in (the device's network itself is not validated here)
        assertTrue(reason.getText() + "\n" + result, result.contains("HTTP 204")
                && result.contains(App.getInstance().getStringRes(R.string.net_diag_conclusion_ok)));
        assertTrue(requests.toString(), requests.contains("GET generate_204"));
    }

    private boolean alertShown() {
        try {
            return host.find("lbl_net_reason", TextView.class) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void backOffice(String item) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "v3/pos-client/item").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(item.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }
}
