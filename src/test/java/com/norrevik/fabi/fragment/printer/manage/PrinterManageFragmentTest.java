package com.norrevik.fabi.fragment.printer.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentActivity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.service.printer.LanPrinter;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.service.printer.RenderedWebView;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.localserver.LanHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.config2.PrinterDevice2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The printer settings: a network printer added there prints its test page from the printer list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderedWebView.class)
public class PrinterManageFragmentTest {

    private static CloudApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PrinterManager2Test.cloud();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void lanPrinterAddedInTheSettingsPrintsItsTestPage() throws Exception {
        RobolectricHost host = new RobolectricHost();
        PrinterManager2Test.signIn(host);
        PrinterDao.getInstance(App.getInstance()).replaceAll(new ArrayList<>());
        try (LanPrinter printer = new LanPrinter()) {
            Intent settings = new Intent(App.getInstance(), ManagementTabletActivity.class).putExtra("TYPE", ManagementTabletActivity.TYPE_PRINTER);
            App.getInstance().startActivity(settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            host.run(1000);
            closeNotices(host);
            host.click("setting_more");
            host.run(1000);
            host.click("tile_lan");
            host.type("ip_config", "127.0.0.1");
            host.type("port_config", String.valueOf(printer.port()));
            host.click("seg_purpose_bill");
            host.click("setting_more");
            host.run(2000);

            PrinterDevice2 saved = PrinterDao.getInstance(App.getInstance()).getAllPrinters().get(0);
            assertEquals("Wifi 127.0.0.1:" + printer.port(), saved.getConnectionType() + " " + saved.getIpAddress() + ":" + saved.getPort());
            HashMap<String, String> lan = new HashMap<>();
            lan.put("ip", "127.0.0.1");
            assertEquals(1, server.getRecords().find("v3/pos-client/printer", lan, true).getAsJsonArray().size());
            host.click("device_name");

            assertEquals("cuts", 1, LanPrinter.read(printer.await(host, 1, 30000).get(0))[1]);
            assertTrue(RenderedWebView.pagesWith("Ip:</b> 127.0.0.1").get(0).contains(saved.getPrinterName()));
        }
    }

    /** Opens the printer settings of the signed-in app, with no printer saved. */
    private static RobolectricHost openPrinterSettings() {
        RobolectricHost host = new RobolectricHost();
        PrinterManager2Test.signIn(host);
        PrinterDao.getInstance(App.getInstance()).replaceAll(new ArrayList<>());
        Intent settings = new Intent(App.getInstance(), ManagementTabletActivity.class).putExtra("TYPE", ManagementTabletActivity.TYPE_PRINTER);
        App.getInstance().startActivity(settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(1000);
        closeNotices(host);
        return host;
    }

    /** Closes the notices over the screen: the store's time zone question (when the host's zone differs), the expiry and licence notices. */
    static void closeNotices(RobolectricHost host) {
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) {
            host.run(500);
        }
    }

    /** The form's own checks answer before the port is read, and a printer type without a port saves. */
    @Test
    public void printerWithoutAPortSavesAfterTheFormsChecks() {
        RobolectricHost host = openPrinterSettings();
        host.click("setting_more");
        host.run(1000);
        host.click("tile_lan");
        host.click("seg_purpose_bill");
        host.click("setting_more");
        assertEquals("Ip config Not empty", RobolectricHost.toastText());

        host.click("tile_sunmi");
        host.click("setting_more");
        host.run(2000);
        assertEquals("Sunmi", PrinterDao.getInstance(App.getInstance()).getAllPrinters().get(0).getConnectionType());
    }

    @Test
    public void newPrinterPositionShowsInTheListOnceSaved() {
        RobolectricHost host = openPrinterSettings();
        host.click("position_printer");
        host.click("create_position_printer");
        host.type("position_name", "Terrace grill");
        host.click("setting_more");
        host.run(1500);
        assertTrue(host.describe(), host.describe().contains("  Terrace grill\n"));
    }

    /** A position's edit form and its category dialog open when the screen is recreated (the device turns) close instead of coming back as a create form. */
    @Test
    public void positionEditOpenWhenTheScreenIsRecreatedCloses() {
        PrinterManager2Test.position("TERRACE", "", null);
        RobolectricHost host = openPrinterSettings();
        host.click("position_printer");
        host.click("TERRACE");
        assertEquals("TERRACE", host.find("position_name", EditText.class).getText().toString());
        host.click("add_apply"); // its category dialog over it
        host.run(500);
        host.current().recreate();
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("-- dialog --"));
    }

    /**
     * A KDS printer saves with the kitchen display picked from the store's devices (its device id is
     * not its code); the display on the LAN gets the kitchen ticket, and the printer's test finds it.
     */
    @Test
    public void kdsPrinterSetUpInTheSettingsGetsTheKitchenTicketAndItsCheckFindsTheDisplay() throws Exception {
        server.getRecords().keep("v1/pos-devices/by-type", JsonParser.parseString(
                "[{\"device_id\":\"8f3e2a91c0d4\",\"device_code\":\"KDS01\",\"device_name\":\"Kitchen screen\",\"device_type\":\"KDS\",\"status\":1}]"), true);
        PrinterManager2Test.position("GRILL", "FOOD", null);
        RobolectricHost host = openPrinterSettings();
        BlockingQueue<String> tickets = new LinkedBlockingQueue<>();
        LanHost.Client display = new LanHost.Client() {
            @Override
            public void onMessage(String message) {
                JsonObject m = JsonParser.parseString(message).getAsJsonObject();
                if ("SEND_PRINT_KDS".equals(m.get("command").getAsString()) && m.has("data")) {
                    tickets.add(m.get("data").getAsString());
                    send(message); // the display acknowledges the action it got
                }
            }
        };
        display.send("{\"command\":\"REGISTER_DEVICE\",\"user_client\":{\"device_code\":\"KDS01\",\"type_device\":\"KDS\"}}");
        host.click("setting_more");
        host.run(1000);
        host.click("tile_kds");
        host.run(1000);
        host.click("device_code");
        host.click("Kitchen screen");
        // the position, as picked from the form's position menu
        CreatePrinterFragment form = (CreatePrinterFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content);
        CreatePrinterFragment.onPositionSelected(form, new MenuBuilder(host.current()).add("GRILL"));
        host.click("setting_more");
        host.run(2000);

        PrinterDevice2 saved = PrinterDao.getInstance(App.getInstance()).getAllPrinters().get(0);
        assertEquals("KDS KDS01 GRILL", saved.getConnectionType() + " " + saved.getIpAddress() + " " + saved.getExtraData().getPrinterPosition());
        host.click("device_name");
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && host.describe().contains("Kds check checking"); ) host.run(250);
        String dialog = host.describe();
        assertTrue(dialog, dialog.contains("Kds check ok"));

        Sale sale = Sale.create();
        SaleDetail2 item = SaleDetail2.newInstance();
        item.setItemId("ITEM-PHO");
        item.setItemName("Pho bo");
        item.setItemTypeId("FOOD");
        item.setQuantity(1);
        sale.getSaleDetails().add(item);
        OrderChangeTracker2.createChangeOrder(sale, new ArrayList<>(sale.getSaleDetails()), sale.getSaleDetails());
        String ticket = "";
        for (int i = 0; i < 50 && !ticket.contains("PRINT_ORDER"); i++) {
            host.run(200);
            String next = tickets.poll();
            if (next != null) ticket = next;
        }
        assertTrue(ticket, ticket.contains("PRINT_ORDER") && ticket.contains("Pho bo"));
    }

    /** A printer another device of the store set up comes with the sync into the store printers; picked there, it is cloned onto this device. */
    @Test
    public void storePrinterOfAnotherDeviceIsClonedFromTheStorePrinters() {
        server.getRecords().keep("v3/pos-client/printer-by-store", JsonParser.parseString(
                "{\"printer_device_id\":\"PRINTER_PDA01_BAR\",\"device_code\":\"PDA01\",\"printer_name\":\"Bar printer\",\"type_printer\":\"Wifi\","
                        + "\"type\":\"PRINT_HS\",\"ip\":\"127.0.0.1\",\"port\":9100,\"extra_data\":{\"sheet_number\":1,\"printer_position\":\"\"}}"), false);
        RobolectricHost host = openPrinterSettings();
        host.runServices();
        host.run(6000);
        host.click("printer");
        host.run(500);
        assertTrue(host.describe(), host.describe().contains("Name printer: Bar printer\nPDA01"));
        host.click("device_name");
        host.click("btn_ok");

        StringBuilder printers = new StringBuilder();
        for (PrinterDevice2 p : PrinterDao.getInstance(App.getInstance()).getAllPrinters()) {
            printers.append(p.getPrinterName()).append(' ').append(p.getConnectionType()).append(' ').append(p.getIpAddress()).append(':').append(p.getPort()).append('\n');
        }
        assertTrue(printers.toString(), printers.toString().contains("Bar printer Wifi 127.0.0.1:9100\n"));
    }

    /** Print simulate: an item picked into a made-up order is routed to the printer of its category's position, and the outcome listed. */
    @Test
    public void printSimulateRoutesAPickedItemToItsPositionsPrinter() throws Exception {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i-sim\",\"item_id\":\"SIMTEA\",\"item_name\":\"Simulated tea\",\"item_type_id\":\"DRINK\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        RobolectricHost host = openPrinterSettings();
        host.runServices();
        host.run(6000);
        closeNotices(host);
        try (LanPrinter printer = new LanPrinter()) {
            PrinterManager2Test.position("BAR", "DRINK", null);
            PrinterDao.getInstance(App.getInstance()).replacePrinter(PrinterManager2Test.lanPrinter("bar", printer.port(), "BAR", 1));
            host.click("print_simulate");
            host.run(1000);
            host.click("sim_add_item");
            host.run(500);
            host.click("Simulated tea");
            host.run(500);
            host.click("btn_ok");
            host.run(3000);
            String results = host.describe();
            assertTrue(results, results.contains("Simulated tea") && results.contains(" bar\n") && !results.contains("Print sim missed"));
        }
    }
}
