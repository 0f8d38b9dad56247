package com.norrevik.fabi.fragment.order.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A net client POS (its commands go to the cloud, which passes them on to the store's main POS). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderTaTabletClientNetFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() throws Exception {
        server.stop();
        dropPdaController();
        System.clearProperty("fabi.api.url");
    }

    /** The main POS's PDA controller goes with its process on a device; here the LocalServerManager singleton keeps it. */
    private static void dropPdaController() throws ReflectiveOperationException {
        // a main POS's controller, with the socket it keeps to the cloud
        if (LocalServerManager.getInstance().getPrinterConnection() != null && App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            LocalServerManager.getInstance().getPrinterConnection().shutdown();
        }
        Field connection = LocalServerManager.class.getDeclaredField("pdaConnection");
        connection.setAccessible(true);
        connection.set(LocalServerManager.getInstance(), null);
    }

    /**
     * The net client's map lists T1 of the area Hall (made as the app makes one: its record id is not its
     * code); a tea ordered on T1 and left with Back goes to the cloud and T1 shows taken on the map, also
     * after a tap on Hall; the store's main POS (this device, once it is one) takes the order from the
     * cloud and holds it as T1's.
     */
    @Test
    public void tableOrderLeftWithBackReachesTheMainPosAndTakesTheTable() throws Exception {
        netClientAtHall();
        String tranId = teaOnT1LeftWithBack();
        assertEquals("T1 is not shown taken", Color.WHITE, t1(true).getCurrentTextColor());
        tapHall();
        assertEquals("T1 is not shown taken after a tap on Hall", Color.WHITE, t1(true).getCurrentTextColor());
        assertNull("the net client keeps the order itself", SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId));

        Sale held = heldByTheMainPos(tranId);
        assertEquals("T1", held.getTableId());
        assertEquals(15000, held.getTotalAmount(), 0.001);
    }

    /**
     * T1's order paid on the net client (cash 100,000 on 15,000) is posted once by the main POS as a bill; the net
     * client's map then shows T1 free, and T1 opens empty.
     */
    @Test
    public void tableOrderPaidOnTheNetClientIsPostedOnceAndFreesTheTable() throws Exception {
        netClientAtHall();
        String tranId = teaOnT1LeftWithBack();
        Sale held = heldByTheMainPos(tranId);
        becomes(2);
        tapHall();
        openT1();
        host.click("control_price");
        host.type("money_received", "100000");
        host.click("payment_not_print");
        for (int i = 0; i < 50 && host.current() instanceof OrderActivity; i++) host.run(200);
        // one device plays both: the net client's record of its bill stays on it, and the main POS still holds the order
        SaleByShiftDataSource.getInstance().deleteByTranId(tranId);
        SaleDataSource.getInstance(App.getInstance()).insertSaleServer(held);
        server.takeRequests();
        becomes(1);
        server.socket().send("sale updated", "{\"tran_id\":\"" + tranId + "\"}");
        int posted = 0;
        for (int i = 0; i < 75; i++) {
            host.run(200);
            for (String request : server.takeRequests()) {
                if (request.startsWith("POST v3/pos-client/sale ") && request.contains(tranId)) posted++;
            }
        }
        assertEquals("bills posted", 1, posted);
        becomes(2);
        // the cloud tells the devices of the order's removal: the net client's map fetches its tables, with no tap
        server.socket().send("sale updated", "{\"tran_id\":\"" + tranId + "\"}");
        assertNotEquals("T1 is not shown free", Color.WHITE, t1(false).getCurrentTextColor());
        openT1();
        assertTrue("T1 does not open empty", order().getSaleDetails().isEmpty());
    }

    /** T1's order taken off the cloud by the main POS's removal, after the net client's own fetch: the net client's map shows T1 free, with no tap. */
    @Test
    public void tableFreedElsewhereShowsFreeOnTheNetClientsMap() throws Exception {
        netClientAtHall();
        server.takeRequests();
        String tranId = teaOnT1LeftWithBack();
        assertEquals("T1 is not shown taken", Color.WHITE, t1(true).getCurrentTextColor());
        // the main POS takes the command later than the net client's fetch that the command's own message set off
        List<String> requests = new ArrayList<>();
        for (int i = 0; i < 50 && !String.join("\n", requests).matches("(?s).*POST v1/pda-order/sales.*GET v1/pda-order/sales[^\n]*area_id=&.*"); i++) {
            host.run(200);
            requests.addAll(server.takeRequests());
        }
        // the main POS's removal, as it sends it (PdaOrderApi2.deletePosSale): the stand-in tells the store's devices
        SessionInfo shop = App.getInstance().getPosConfig();
        HttpURLConnection removal = (HttpURLConnection) new URL(server.baseUrl() + "v1/pda-order/pos/sale?company_uid="
                + shop.getCompanyUid() + "&brand_uid=" + shop.getBrandUid() + "&store_uid=" + shop.getStoreUid()
                + "&tran_id=" + tranId).openConnection();
        removal.setRequestMethod("DELETE");
        assertTrue("T1's command was not taken off", new String(removal.getInputStream().readAllBytes(), "UTF-8").contains("\"saleFound\":true"));
        assertNotEquals("T1 is not shown free", Color.WHITE, t1(false).getCurrentTextColor());
    }

    /** Back on T1 opened empty on the net client sends no command: T1 stays free on the net client's map. */
    @Test
    public void emptyTableLeftWithBackStaysFree() throws Exception {
        netClientAtHall();
        openT1();
        String tranId = order().getTranId();
        server.takeRequests();
        host.back();
        assertNotEquals("T1 is not shown free", Color.WHITE, t1(false).getCurrentTextColor());
        for (String request : server.takeRequests()) {
            assertFalse("a command was sent: " + request, request.startsWith("POST v1/pda-order/sales") && request.contains(tranId));
        }
    }

    /** Switch table on T1's order with the cloud down: the net client's table dialog shows the network error (a tap on it loads again). */
    @Test
    public void switchTableWithTheCloudDownShowsTheNetworkError() throws Exception {
        netClientAtHall();
        openT1();
        server.setReachable(false);
        host.click("setting_more");
        host.click("Chuyen ban");
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("[button error] " + App.getInstance().getString(R.string.error_network)));
    }

    /** On a net client with the phone UI, the cash screen (as its management tab opens it) closes with Back. */
    @Test
    public void phoneCashScreenClosesWithBack() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":2,"
                + "\"type_allow_connect_pos\":1,\"enable_ui_phone\":1}}}}");
        DatabaseHelper.clearAllData();
        host.signInWithServices();
        closeNotices();
        CateActivity.openCashManagement(host.current());
        host.run(1000);
        assertTrue(String.valueOf(host.current()), host.current() instanceof CatePhoneActivity);
        host.back();
        assertFalse("the cash screen is still shown", host.current() instanceof CatePhoneActivity);
    }

    /** This device as a net client of SHOP01 (T1 of the area Hall, tea, cash), signed in, its shift open, at its map's Hall. */
    private void netClientAtHall() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":2,"
                + "\"type_allow_connect_pos\":1,\"area_manager_enable\":1}}},\"records\":{"
                + "\"v3/pos-client/item\":[{\"item_id\":\"TEA\",\"item_name\":\"Tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}],"
                + "\"v3/pos-client/payment-method\":[{\"id\":\"PM-CASH\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\",\"active\":1}],"
                + "\"v3/pos-client/area\":[{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}],"
                + "\"v3/pos-client/table\":[{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}]}}");
        // the app's databases live as long as the JVM: a new device each time
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.click("tab4"); // the table map
        tapHall();
        assertTrue("T1 is not on the map", host.waitFor("T1", 5000));
    }

    /** Taps Hall on the net client's map (once the notices are closed). */
    private void tapHall() {
        closeNotices();
        host.click("Hall");
    }

    /** Closes the notices over the screen (the licence notice comes up from time to time). */
    private void closeNotices() {
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { }
    }

    /** Taps T1 on the net client's map (once the notices are closed) and waits for its order screen. */
    private void openT1() {
        closeNotices();
        host.click("T1");
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);
    }

    /** The order on the order screen shown. */
    private Sale order() {
        return ((OrderTaTabletClientNetFragment) ((OrderActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content)).saleSession.getOrder();
    }

    /** Orders a tea on T1 and leaves with Back (the order goes out to the cloud); returns the order's tran id. */
    private String teaOnT1LeftWithBack() {
        openT1();
        String tranId = order().getTranId();
        host.click("value"); // the Tea
        host.back(); // the not-sent warning, then the order goes out and the screen closes
        host.back();
        return tranId;
    }

    /** T1's tile on the map, once it shows taken (white text) or free as asked, else as it shows after 10 s. */
    private TextView t1(boolean taken) {
        TextView t1 = null;
        for (int i = 0; i < 50 && (t1 == null || (t1.getCurrentTextColor() == Color.WHITE) != taken); i++) {
            host.run(200);
            t1 = (TextView) RobolectricHost.withText(host.current().getWindow().getDecorView(), "T1"); // its tile on the map
        }
        assertNotNull(t1);
        return t1;
    }

    /** This device becomes the store's main POS (device_type_local 1) or a net client again (2), as the cloud's record of it says. */
    private void becomes(int deviceTypeLocal) throws ReflectiveOperationException {
        dropPdaController();
        JsonObject device = new Gson().toJsonTree(App.getInstance().getPosConfig()).getAsJsonObject();
        device.getAsJsonObject("extra_data").addProperty("device_type_local", deviceTypeLocal);
        new Gson().fromJson(device, SessionInfo.class).save();
        App.getInstance().loadPosConfig();
        int connected = server.socket().connected();
        LocalServerManager.getInstance().updateConnections();
        for (int i = 0; i < 50 && server.socket().connected() <= connected; i++) host.run(200);
    }

    /** The order as the main POS (this device, once it is one) holds it, once the cloud has told it of the order. */
    private Sale heldByTheMainPos(String tranId) throws ReflectiveOperationException {
        becomes(1);
        server.socket().send("sale updated", "{\"tran_id\":\"" + tranId + "\"}");
        Sale held = null;
        for (int i = 0; i < 75 && held == null; i++) {
            host.run(200);
            held = SaleDataSource.getInstance(App.getInstance()).getSaleById(tranId);
        }
        assertNotNull("the main POS does not hold the order", held);
        return held;
    }
}
