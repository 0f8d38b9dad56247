package com.norrevik.fabi.fragment.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The canteen screen on a tablet: the canteen back office's tickets are on the cloud; the cashier
 * opens a shift and the canteen screen, sees today's report and scans tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CanteenTicketTest {

    private static final String TICKETS = "v3/forward/canteen/pos-client/internal/pos/ticket";

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();
    private final List<QrPaymentEvent> statuses = new ArrayList<>();
    private final long usedAt = System.currentTimeMillis() / 1000 - 3600;

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"RICE\",\"item_name\":\"Chicken rice\",\"ta_price\":30000,\"ots_price\":30000,\"active\":1}"), false);
        server.getRecords().keep("v3/pos-client/payment-method", JsonParser.parseString(
                "{\"id\":\"p1\",\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}"), false);
        server.getRecords().keep(TICKETS, JsonParser.parseString("[" + ticket("CT1", "AVAILABLE") + "," + ticket("CT2", "USED") + "]"), true);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    /** A ticket of one chicken rice for today, as the canteen back office writes it. */
    private String ticket(String id, String status) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"id\":\"" + id + "\",\"foodbook_code\":\"" + id + "\",\"status\":\"" + status + "\",\"table_name\":\"Canteen\","
                + "\"order_type\":\"STORE\",\"ticket_date_ts\":" + now + ("USED".equals(status) ? ",\"used_at_ts\":" + usedAt : "")
                + ",\"created_at\":\"2026-01-01 11:00:00\",\"amount\":30000,\"total_amount\":30000,"
                + "\"order_data_item\":[{\"Item_Id\":\"RICE\",\"Item_Name\":\"Chicken rice\",\"Quantity\":1,\"Price\":30000}]}";
    }

    @Subscribe
    public void onStatus(QrPaymentEvent event) {
        if ("CANTEEN_STATUS_SCAN".equals(event.getValues())) statuses.add(event);
    }

    /** Signs in, syncs the menu, opens a shift and the canteen screen. */
    private void openCanteen() {
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        // the management screen's entry refuses an expired store (the stand-in's shop holds no licence); it then opens this
        CateActivity.openCanTeen(host.current());
        host.run(2000);
    }

    /** Scans a ticket id as the scanner types it and ends it; waits for the screen to take the answer. */
    private QrPaymentEvent scan(String ticketId) {
        int before = statuses.size();
        EditText input = host.find("content", EditText.class);
        host.type("content", ticketId);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int i = 0; i < 50 && statuses.size() == before; i++) host.run(200);
        return statuses.get(before);
    }

    private JsonObject cloudTicket(String id) {
        for (JsonObject ticket : server.getRecords().rows(TICKETS)) {
            if (id.equals(ticket.get("id").getAsString())) return ticket;
        }
        return null;
    }

    private JsonObject cloudSale(String tranIdEnd) {
        for (JsonElement sale : server.getRecords().find("v3/pos-client/sale", Collections.emptyMap(), true).getAsJsonArray()) {
            if (sale.getAsJsonObject().get("tran_id").getAsString().endsWith(tranIdEnd)) return sale.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void availableTicketIsSavedAsAnOrderAndUsedOnTheCloud() {
        openCanteen();
        assertTrue(host.describe(), host.waitFor("Chicken rice", 5000));
        assertEquals("1", host.find("now_stock", TextView.class).getText().toString()); // CT2 is used already

        QrPaymentEvent status = scan("CT1");

        assertEquals("AVAILABLE", status.getKeyType());
        for (int i = 0; i < 50 && cloudSale("CT1") == null; i++) host.run(200);
        JsonObject sale = cloudSale("CT1");
        assertNotNull("the ticket's order reaches the cloud as a sale", sale);
        assertEquals("Canteen STORE", sale.get("table_name").getAsString());
        assertEquals(30000, sale.get("total_amount").getAsDouble(), 0.001);
        JsonObject ticket = cloudTicket("CT1");
        assertEquals("USED", ticket.get("status").getAsString());
        assertTrue(ticket.get("used_at_ts").getAsLong() > usedAt);
        for (int i = 0; i < 25 && !"0".equals(host.find("now_stock", TextView.class).getText().toString()); i++) host.run(200);
        assertEquals("the report reloads", "2", host.find("now_complete", TextView.class).getText().toString());
        assertEquals("0", host.find("now_stock", TextView.class).getText().toString());
    }

    @Test
    public void usedTicketTellsWhenAndUnknownTicketIsEmpty() {
        openCanteen();

        QrPaymentEvent used = scan("CT2");
        assertEquals("USED", used.getKeyType());
        assertEquals(usedAt, used.getKeyTime());
        QrPaymentEvent unknown = scan("NOPE");
        assertEquals("", unknown.getKeyType());
        assertEquals("Data empty", RobolectricHost.toastText());

        host.run(1000);
        assertNull("a used ticket makes no order", cloudSale("CT2"));
        assertEquals(usedAt, cloudTicket("CT2").get("used_at_ts").getAsLong());
    }
}
