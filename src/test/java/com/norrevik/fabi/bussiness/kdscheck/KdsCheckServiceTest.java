package com.norrevik.fabi.bussiness.kdscheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.start.RobolectricHost;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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

    /**
     * A kitchen display of version 11 or later takes the POS's order tickets on its own REST port
     * 8082 (the display played by a small server on 127.0.0.1), as its KDS check does.
     */
    @Test
    public void kitchenDisplayOfARestVersionGetsTheOrderTicketAtPort8082() throws Exception {
        LanHost.startMainPos();
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        NanoHTTPD display = new NanoHTTPD("127.0.0.1", 8082) {
            @Override
            public Response serve(IHTTPSession session) {
                HashMap<String, String> body = new HashMap<>();
                try {
                    session.parseBody(body);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{}");
                }
                posted.add(session.getUri() + " " + body.get("postData"));
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"data\":" + body.get("postData") + "}");
            }
        };
        display.start();
        try {
            LanHost.Client kds = new LanHost.Client();
            kds.send("{\"id\":\"r2\",\"command\":\"REGISTER_DEVICE\",\"version\":11,\"user_client\":{\"store_uid\":\"S1\",\"device_code\":\"KDS02\",\"type_device\":\"KDS\"}}");
            kds.next();

            KdsCheckResult result = KdsCheckService.performCheck(printer("KDS02"), new PrintAction("PRINTER_TEST"));
            assertEquals(KdsCheckResult.MODE_REST, result.mode);
            assertEquals(KdsCheckResult.STATUS_OK, result.status);
            assertTrue(posted.take().startsWith("/v1/kds-dine/kds-update-order {\"printer_action\":{"));

            PrinterManager2Test.position("GRILL", "FOOD", null);
            PrinterDevice2 grill = new Gson().fromJson("{\"type_printer\":\"KDS\",\"printer_name\":\"Grill screen\",\"ip\":\"KDS02\",\"print_order\":true,"
                    + "\"extra_data\":{\"printer_position\":\"GRILL\",\"identify_printer\":\"KDS02\",\"device_name\":\"KDS02\"}}", PrinterDevice2.class);
            PrinterDao.getInstance(App.getInstance()).replaceAll(new ArrayList<>());
            PrinterDao.getInstance(App.getInstance()).replacePrinter(grill);
            Sale sale = Sale.create();
            SaleDetail2 item = SaleDetail2.newInstance();
            item.setItemId("ITEM-PHO");
            item.setItemName("Pho bo");
            item.setItemTypeId("FOOD");
            item.setQuantity(2);
            item.setPrice(45000);
            sale.getSaleDetails().add(item);
            sale.recalculateAll();
            OrderChangeTracker2.createChangeOrder(sale, new ArrayList<>(sale.getSaleDetails()), sale.getSaleDetails());

            RobolectricHost host = new RobolectricHost();
            String ticket = null;
            for (int i = 0; i < 100 && ticket == null; i++) {
                host.run(200);
                ticket = posted.poll();
            }
            assertNotNull("the display got no ticket", ticket);
            assertTrue(ticket, ticket.startsWith("/v1/kds-dine/kds-update-order ") && ticket.contains("Pho bo") && ticket.contains(sale.getTranId()));
        } finally {
            display.stop();
        }
    }

    private static PrinterDevice2 printer(String deviceCode) {
        return new Gson().fromJson("{\"type_printer\":\"KDS\",\"ip\":\"" + deviceCode + "\",\"printer_name\":\"Kitchen\"}", PrinterDevice2.class);
    }
}
