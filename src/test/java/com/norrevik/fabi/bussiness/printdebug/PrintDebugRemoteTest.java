package com.norrevik.fabi.bussiness.printdebug;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.service.printer.LanPrinter;
import com.norrevik.fabi.service.printer.PrinterManager2Test;
import com.norrevik.fabi.service.printer.RenderedWebView;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The remote print check: asked for the store's printers, the app reports each one's state to the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderedWebView.class)
public class PrintDebugRemoteTest {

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
    public void reportNamesThePrinterThatCannotBeReachedAndTheOneWithoutItsPosition() throws Exception {
        RobolectricHost host = new RobolectricHost();
        PrinterManager2Test.signIn(host);
        App app = App.getInstance();
        PositionPrinterDao.getInstance(app).replaceAll(new ArrayList<>());
        PrinterDao printers = PrinterDao.getInstance(app);
        printers.replaceAll(new ArrayList<>());
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        try (LanPrinter counter = new LanPrinter()) {
            printers.replacePrinter(PrinterManager2Test.lanPrinter("Counter", counter.port(), null, 1));
            printers.replacePrinter(PrinterManager2Test.lanPrinter("Bar", closed, "REMOVED", 1));
            JsonObject command = new JsonObject();
            command.addProperty("store_uid", app.getPosConfig().getStoreUid());
            command.addProperty("data", "all");
            PrintDebugRemote.onPayload(command.toString());

            String counterLine = null, barLine = null;
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && barLine == null; ) {
                host.run(250);
                for (JsonElement message : (JsonArray) server.getRecords().find("sendMessage", new HashMap<>(), true)) {
                    for (String line : message.getAsJsonObject().get("text").getAsString().split("\n")) {
                        if (line.contains("Counter · LAN 127.0.0.1:" + counter.port())) counterLine = line;
                        if (line.contains("Bar · LAN 127.0.0.1:" + closed)) barLine = line;
                    }
                }
            }
            assertTrue(counterLine, counterLine.startsWith(PrintDebugReport.OK_PREFIX) && counterLine.contains("m\u1edf c\u1ed5ng OK"));
            assertTrue(barLine, barLine.startsWith(PrintDebugReport.FAIL_PREFIX) && barLine.contains("KH\u00d4NG m\u1edf \u0111\u01b0\u1ee3c c\u1ed5ng")
                    && barLine.contains("\u0110\u00c3 B\u1eca XO\u00c1"));
        }
    }
}
