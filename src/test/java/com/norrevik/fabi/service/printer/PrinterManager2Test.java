package com.norrevik.fabi.service.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.shift.SaleSummary;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config2.PrintAction;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;
import app.report2.Shift;
import app.report2.ShiftReportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * Printing to network printers: the app signed in, printers set up in its printer table (as the
 * printer settings save them) at 127.0.0.1 on a port a LanPrinter listens on, jobs handed to the
 * app's print entry point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderedWebView.class)
public class PrinterManager2Test {

    private static CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    /** Starts the cloud stand-in, also as the chat webhook, with the back office's main POS SHOP01 and its cash drawer. */
    public static CloudApiStandIn cloud() throws IOException {
        System.setProperty(CloudApiStandIn.BACK_OFFICE_FILE, "stubs/backoffice/shop01.json");
        CloudApiStandIn cloud = RobolectricHost.startCloud();
        System.clearProperty(CloudApiStandIn.BACK_OFFICE_FILE);
        System.setProperty("fabi.webhook.url", cloud.baseUrl());
        return cloud;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = cloud();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Tests share the JVM and the app's singletons: each starts with no printer, position or queued job. */
    @Before
    public void signInWithoutPrinters() {
        signIn(host);
        RenderedWebView.pages.clear();
        App app = App.getInstance();
        PrinterDao.getInstance(app).replaceAll(new ArrayList<>());
        PositionPrinterDao.getInstance(app).replaceAll(new ArrayList<>());
        PrinterManager2.getInstance(app).updatePrinters(PrinterManager2.ALL_PRINTERS_ID, false);
    }

    /** Registers and signs in where the app asks for it; a later test in the same JVM may find it done. */
    public static void signIn(RobolectricHost host) {
        host.launch();
        host.run(2000);
        if (host.current().getClass().getSimpleName().equals("RegisterDeviceActivity")) {
            host.type("edt_device_code", "SHOP01");
            host.click("next");
            host.run(2000);
        }
        if (host.current().getClass().getSimpleName().equals("LoginActivity")) {
            host.type("login_phonenumber", "owner@shop.test");
            host.type("login_password", "secret");
            host.click("submit_button");
            host.run(3000);
        }
    }

    @Test
    public void billPrintsOnTheLanPrinterAsOneCutRasterJob() throws Exception {
        try (LanPrinter printer = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("bill", printer.port(), null, 1));
            SynService.printJob(new PrintAction(sale("Iced tea", "Spring rolls"), "PRINT_BILL"));

            int[] job = LanPrinter.read(printer.await(host, 1, 30000).get(0));
            assertTrue("raster images", job[0] > 0);
            assertEquals("cuts", 1, job[1]);
            assertEquals("image bytes of a blank page that differ", 0, job[2]);
            assertEquals(1, RenderedWebView.pagesWith("Iced tea").size());
            assertTrue(RenderedWebView.pagesWith("Iced tea").get(0).contains("Spring rolls"));
        }
    }

    /** A reprint, from the sales history, comes out once, on one bill printer, and says it is a reprint. */
    @Test
    public void reprintedBillPrintsOneSheetOnOneBillPrinter() throws Exception {
        try (LanPrinter counter = new LanPrinter(); LanPrinter office = new LanPrinter()) {
            PrinterDao printers = PrinterDao.getInstance(App.getInstance());
            printers.replacePrinter(lanPrinter("counter", counter.port(), null, 2));
            printers.replacePrinter(lanPrinter("office", office.port(), null, 1));
            Sale paid = sale("Iced tea");
            paid.resetExtraSaleData();
            new PayOrderManager(host.current()).reprintBill(paid);

            assertEquals("sheets cut", 1, LanPrinter.read(counter.await(host, 1, 30000).get(0))[1]);
            host.run(2000);
            assertEquals(0, office.jobs.size());
            assertTrue(RenderedWebView.pagesWith("Iced tea").get(0).contains("Reprint"));
        }
    }

    @Test
    public void provisionalBillPrintsOnTheFirstBillPrinterOnly() throws Exception {
        try (LanPrinter counter = new LanPrinter(); LanPrinter office = new LanPrinter()) {
            PrinterDao printers = PrinterDao.getInstance(App.getInstance());
            printers.replacePrinter(lanPrinter("counter", counter.port(), null, 2));
            printers.replacePrinter(lanPrinter("office", office.port(), null, 1));
            SynService.printJob(new PrintAction(sale("Iced tea", "Pho bo"), "PRINT_TEMPRICE"));

            assertEquals("sheets cut", 1, LanPrinter.read(counter.await(host, 1, 30000).get(0))[1]);
            host.run(2000);
            assertEquals(0, office.jobs.size());
            assertTrue(RenderedWebView.pagesWith("Iced tea").get(0).contains("Pho bo"));
        }
    }

    @Test
    public void foodCheckPrintsOnTheBillPrinterNotTheKitchens() throws Exception {
        try (LanPrinter counter = new LanPrinter(); LanPrinter kitchen = new LanPrinter()) {
            position("KITCHEN", "FOOD", null);
            PrinterDao printers = PrinterDao.getInstance(App.getInstance());
            printers.replacePrinter(lanPrinter("kitchen", kitchen.port(), "KITCHEN", 1));
            printers.replacePrinter(lanPrinter("counter", counter.port(), null, 1));
            Sale sale = sale("Iced tea", "Pho bo");
            sale.setOrderNo("A-17");
            SynService.printJob(new PrintAction(sale, "PRINT_FOODCHECK"));

            assertEquals("cuts", 1, LanPrinter.read(counter.await(host, 1, 30000).get(0))[1]);
            assertEquals(0, kitchen.jobs.size());
            String page = RenderedWebView.pagesWith("A-17").get(0);
            assertTrue(page, page.contains("Food check") && page.contains("Iced tea") && page.contains("Pho bo"));
        }
    }

    @Test
    public void shiftReportPrintsThroughTheServiceInOneSheetAndOpensTheDrawer() throws Exception {
        host.runServices();
        try (LanPrinter counter = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("counter", counter.port(), null, 2));
            Shift shift = new Shift();
            shift.setUserName("Mai Tran");
            shift.setExtraData(new ShiftReportData());
            ArrayList<Sale> sales = new ArrayList<>();
            sales.add(sale("Iced tea"));
            PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
            action.setShift(SaleSummary.buildReport(shift, sales, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0, new ArrayList<>(), 0));
            SynService.startPrintJob(host.current(), action);

            int[] job = LanPrinter.read(counter.await(host, 1, 30000).get(0));
            assertEquals("sheets cut", 1, job[1]);
            assertEquals("drawer kicks", 1, job[3]);
            assertEquals(1, RenderedWebView.pagesWith("Mai Tran").size());
        }
    }

    /** Every bill printer prints the bill, in its number of sheets and in its print style. */
    @Test
    public void billGoesToEveryBillPrinterInItsNumberOfSheets() throws Exception {
        try (LanPrinter counter = new LanPrinter(); LanPrinter office = new LanPrinter()) {
            PrinterDao printers = PrinterDao.getInstance(App.getInstance());
            printers.replacePrinter(lanPrinter("counter", counter.port(), null, 2));
            PrinterDevice2 safeStyle = lanPrinter("office", office.port(), null, 1);
            safeStyle.getExtraData().setHightQuality(2);
            printers.replacePrinter(safeStyle);
            SynService.printJob(new PrintAction(sale("Iced tea"), "PRINT_BILL"));

            assertEquals("sheets cut", 2, LanPrinter.read(counter.await(host, 1, 30000).get(0))[1]);
            assertEquals("sheets cut", 1, LanPrinter.read(office.await(host, 1, 30000).get(0))[1]);
        }
    }

    /** A cash-in voucher asks the payer, not a receiver, to sign. */
    @Test
    public void cashInVoucherAsksThePayerToSign() throws Exception {
        try (LanPrinter counter = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("counter", counter.port(), null, 1));
            CashTransaction cashIn = new CashTransaction();
            cashIn.setType("IN");
            cashIn.setPaymentMethodId("COD");
            cashIn.setPaymentMethodName("Cash");
            cashIn.setAmount(150000);
            cashIn.setNote("Float top-up");
            cashIn.setTime(System.currentTimeMillis());
            PrintAction action = new PrintAction(PrintAction.ACTION_PRINT_CASH_IN_OUT);
            action.setCashInOut(cashIn);
            SynService.printJob(action);

            counter.await(host, 1, 30000);
            String page = RenderedWebView.pagesWith("Float top-up").get(0);
            assertTrue(page, page.contains("Nguoi nop tien") && !page.contains("Nguoi nhan tien"));
        }
    }

    @Test
    public void billWaitsForAnUnreachablePrinterAndPrintsOnceItAnswers() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("bill", port, null, 1));
        SynService.printJob(new PrintAction(sale("Iced tea"), "PRINT_BILL"));
        host.run(3000);

        try (LanPrinter printer = new LanPrinter(port)) {
            assertEquals("cuts", 1, LanPrinter.read(printer.await(host, 1, 40000).get(0))[1]);
        }
    }

    @Test
    public void drawerOpensThroughTheBillPrinterAndIsDroppedWhenItCannotBeReached() throws Exception {
        int port;
        try (LanPrinter counter = new LanPrinter()) {
            port = counter.port();
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("counter", port, null, 1));
            SynService.openDrawer();
            int[] job = LanPrinter.read(counter.await(host, 1, 30000).get(0));
            assertEquals("images, cuts, drawer kicks", "0 0 1", job[0] + " " + job[1] + " " + job[3]);
        }
        SynService.openDrawer();
        host.run(3000);
        try (LanPrinter counter = new LanPrinter(port)) {
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) host.run(250);
            assertEquals("a late drawer kick", 0, counter.jobs.size());
        }
    }

    /** The cash drawer tab and the sale screen's drawer button each kick the drawer through the bill printer. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void drawerTabAndSaleScreenButtonKickTheDrawer() throws Exception {
        try (LanPrinter counter = new LanPrinter()) {
            // the store, kept again, raises its revision: this device syncs its cash drawer setting
            server.getRecords().keep("v3/pos-client/store", server.getRecords().find("v3/pos-client/store", java.util.Collections.emptyMap(), false), false);
            host.runServices();
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !host.describe().contains("[button tab7]"); ) host.run(500); // the store's cash drawer setting synced
            while (host.clickIfShown("btn_huy") || host.clickIfShown("btn_cancel")) { }
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("counter", counter.port(), null, 1));
            host.click("tab7");
            assertEquals("drawer kicks", 1, LanPrinter.read(counter.await(host, 1, 30000).get(0))[3]);
            host.click("cash_drawer");
            assertEquals("drawer kicks", 1, LanPrinter.read(counter.await(host, 2, 30000).get(1))[3]);
        }
    }

    /** A scanner types the barcode's digits and Enter into the sale tab's search: its item joins the cart. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void barcodeScannedOnTheSaleTabAddsItsItem() {
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i-scan\",\"item_id\":\"SCANTEA\",\"item_id_barcode\":\"8930001\",\"item_name\":\"Scanned tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        host.runServices();
        host.run(5000);
        while (host.clickIfShown("btn_huy") || host.clickIfShown("btn_cancel")) { }
        EditText search = host.find("search", EditText.class);
        for (char digit : "8930001".toCharArray()) {
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Scanned tea"));
        assertTrue(host.describe(), host.describe().contains("Gio hang (1)"));
    }

    @Test
    public void kitchenTicketsGoToThePrinterOfEachItemsCategoryAndArea() throws Exception {
        try (LanPrinter kitchen = new LanPrinter(); LanPrinter bar = new LanPrinter(); LanPrinter terrace = new LanPrinter()) {
            position("KITCHEN", "FOOD", null);
            position("BAR", "DRINK", null);
            position("TERRACE", "FOOD", "AREA-2");
            PrinterDao printers = PrinterDao.getInstance(App.getInstance());
            printers.replacePrinter(lanPrinter("kitchen", kitchen.port(), "KITCHEN", 2));
            printers.replacePrinter(lanPrinter("bar", bar.port(), "BAR", 1));
            printers.replacePrinter(lanPrinter("terrace", terrace.port(), "TERRACE", 1));
            Sale sale = sale("Iced tea", "Pho bo");
            sale.setAreaId("AREA-1");

            OrderChangeTracker2.createChangeOrder(sale, new ArrayList<>(sale.getSaleDetails()), sale.getSaleDetails());

            assertEquals("sheets cut", 2, LanPrinter.read(kitchen.await(host, 1, 30000).get(0))[1]);
            assertEquals("sheets cut", 1, LanPrinter.read(bar.await(host, 1, 30000).get(0))[1]);
            host.run(2000);
            assertEquals("terrace serves another area", 0, terrace.jobs.size());
            assertEquals("bar ticket", 1, RenderedWebView.pagesWith("Iced tea").size());
            assertEquals("kitchen tickets", 2, RenderedWebView.pagesWith("Pho bo").size());
            assertFalse(RenderedWebView.pagesWith("Iced tea").get(0).contains("Pho bo"));
        }
    }

    /** A ping only renders the self-test, never connecting; its printer's worker then stops without a fault. */
    @Test
    public void pingedPrinterStopsWithoutHavingConnected() throws Exception {
        try (LanPrinter counter = new LanPrinter()) {
            PrinterDao.getInstance(App.getInstance()).replacePrinter(lanPrinter("counter", counter.port(), null, 1));
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.setErr(new PrintStream(log, true));
            try {
                SynService.printJob(new PrintAction(PrintAction.ACTION_PRINT_PING));
                for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !PrinterManager2.getPrinters(PrinterManager2.getInstance(App.getInstance())).isEmpty(); ) host.run(250);
            } finally {
                System.setErr(err);
            }
            assertTrue(PrinterManager2.getPrinters(PrinterManager2.getInstance(App.getInstance())).isEmpty());
            assertFalse(log.toString(), log.toString().contains("at com.norrevik.fabi.service.printer.PrintJobProcessor.stopPrinting"));
            assertEquals(0, counter.jobs.size());
        }
    }

    public static void position(String id, String categories, String areas) {
        PrinterPosition position = new PrinterPosition();
        position.setPrinterPositionId(id);
        position.setPrinterPositionName(id);
        position.setListItemTypeId(categories);
        position.setAreaIds(areas);
        PositionPrinterDao.getInstance(App.getInstance()).replace2(position);
    }

    static Sale sale(String... names) {
        Sale sale = Sale.create();
        for (int i = 0; i < names.length; i++) {
            SaleDetail2 item = SaleDetail2.newInstance();
            item.setItemId("ITEM-" + i);
            item.setItemName(names[i]);
            item.setItemTypeId(i % 2 == 0 ? "DRINK" : "FOOD");
            item.setQuantity(1 + i);
            item.setPrice(10000);
            item.setPriceOrg(10000);
            sale.getSaleDetails().add(item);
        }
        sale.recalculateAll();
        return sale;
    }

    /** A network printer as the printer settings save it; an order printer has a position. */
    public static PrinterDevice2 lanPrinter(String id, int port, String position, int sheets) {
        PrinterDevice2 printer = new PrinterDevice2();
        printer.setDeviceId(id);
        printer.setPrinterName(id);
        printer.setConnectionType("Wifi");
        printer.setType("PRINT_HS");
        printer.setIpAddress("127.0.0.1");
        printer.setPort(port);
        printer.setPrintOrder(position != null);
        PrinterDevice extra = new PrinterDevice();
        extra.setSheetNumber(sheets);
        extra.setPrinterPosition(position == null ? "" : position);
        extra.setScreenWidth(576);
        printer.setExtraData(extra);
        return printer;
    }
}
