/*
 * Keeps one PrintJobProcessor per printer connection key and routes PrintActions to them. The
 * constructor registers a USB permission receiver whose listener resets every worker to idle on
 * attach. It also queues a PrinterTask that reloads saved commands and feeds them through
 * assignPrinters. submitPrintJob has assignPrinters choose printers (through resolvePrinter or by
 * fanning bills out) and dispatch, then persists the action. dispatchJob creates or reuses
 * workers, and updatePrinters clears or removes queued jobs and announces the change on the
 * EventBus.
 */
package com.norrevik.fabi.service.printer;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.receive.UsbDeviceReceiver;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.printer.baserendeer.PrinterConnector;
import com.norrevik.fabi.util.Api26Helper;
import com.norrevik.fabi.util.MonotonicClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.config2.PrintAction;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import org.greenrobot.eventbus.EventBus;

public class PrinterManager2 {
    public static final long ALL_PRINTERS_ID = -10L;

    private static final String TAG = "com.norrevik.fabi.service.printer.h";
    private static final int MAX_RETRY = 10;
    /**
     * Set only by getInstance, so currentInstance returns null until getInstance has run once.
     */
    protected static PrinterManager2 instance;
    /**
     * Keyed by PrinterDevice2.getConnectionKey(); a ConcurrentHashMap, so getPrinterList and
     * updatePrinters can iterate it while dispatchJob adds or removes entries.
     */
    private final Map<String, PrintJobProcessor> printers = new ConcurrentHashMap<>();
    private final PrinterDao database;
    private final UsbManager usbManager;
    private final Context context;
    private UsbDeviceReceiver usbReceiver;

    public PrinterManager2(Context ctx) {
        this.database = PrinterDao.getInstance(App.getInstance());
        this.usbManager = (UsbManager) App.getInstance().getSystemService(Context.USB_SERVICE);
        this.context = ctx.getApplicationContext();
        this.usbReceiver = new UsbDeviceReceiver();
        this.usbReceiver.setListener(new UsbPrinterListener(this));
        IntentFilter iF = new IntentFilter();
        iF.addAction(UsbDeviceReceiver.USB_PERMISSION_ACTION);
        // From TIRAMISU on, the receiver goes through the helper as not exported; older versions
        // use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api26Helper.registerNotExportedReceiver(this.context, this.usbReceiver, iF);
        } else {
            this.context.registerReceiver(this.usbReceiver, iF);
        }

        // Task type 1 replays, through assignPrinters, the commands that earlier submitPrintJob
        // calls saved.
        TaskManager.getInstance().execute(new PrinterTask(this, 1));
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect dispatch.
     */
    public static Map getPrinters(PrinterManager2 manager) {
        return manager.printers;
    }

    /**
     * The device is only read; every worker's connectionState is set to STATUS_IDLE, whatever
     * printer it serves.
     */
    public static void resetPrinterStates(PrinterManager2 manager, UsbDevice device) {
        manager.getClass();
        device.getDeviceName();
        Iterator<PrintJobProcessor> iterator = manager.printers.values().iterator();

        while (iterator.hasNext()) {
            PrinterConnector connector = iterator.next();
            connector.getClass();
            connector.connectionState = PrinterConnector.STATUS_IDLE;
        }

    }

    /**
     * Synchronized so concurrent first calls build one manager and register one receiver; later
     * calls ignore ctx.
     */
    public static synchronized PrinterManager2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrinterManager2(ctx);
        }

        return instance;
    }

    public static PrinterManager2 currentInstance() {
        return instance;
    }

    /**
     * Dispatch already happens inside assignPrinters; the action is saved afterwards only if it
     * ended up with a printer. So a bill with no bill printers configured is neither dispatched
     * nor saved, and with fan-out only the original action (first printer) is saved.
     */
    public final void submitPrintJob(PrintAction action) {
        assignPrinters(action);
        if (action.getPrinter() != null) {
            TaskManager manager = TaskManager.getInstance();
            manager.execute(new PrinterTask(action, 2));
        }

    }

    /**
     * The action id is passed to MonotonicClock first. Example of fan-out: with bill printers A, B
     * and C, the original action takes A and two new PRINT_BILL actions sharing the same Sale take
     * B and C; all three are dispatched only after the list is built.
     */
    public final void assignPrinters(PrintAction action) {
        action.getClass();
        MonotonicClock.updateLastTimestamp(action.getIdAction());
        if (action.isPrintBill() && action.getPrinter() == null) {
            Sale sale = action.getContent();
            if (sale != null && sale.isPrintedTwice()) {
                this.resolvePrinter(action);
                this.dispatchJob(action);
            } else {
                // One bill job per bill printer; the first printer takes the original action.
                ArrayList<PrinterDevice2> billPrinters = this.database.getNonOrderNonLabelPrinters();
                ArrayList<PrintAction> actions = new ArrayList<>();
                int index = 0;
                for (PrinterDevice2 printer : billPrinters) {
                    if (index == 0) {
                        action.setPrinter(printer);
                        actions.add(action);
                    } else {
                        PrintAction copy = new PrintAction(action.getContent(), "PRINT_BILL");
                        copy.setPrinter(printer);
                        actions.add(copy);
                    }
                    ++index;
                }

                for (PrintAction job : actions) {
                    this.dispatchJob(job);
                }

            }
        } else {
            this.resolvePrinter(action);
            this.dispatchJob(action);
        }
    }

    /**
     * Synchronized so that lookup, replacement and insertion in printers act as one step. A worker
     * whose queue is empty is stopped and replaced by a new one, which receives the job before
     * startWorker runs; a worker with queued jobs simply gets the job appended. An action with no
     * printer is ignored.
     */
    public final synchronized void dispatchJob(PrintAction action) {
        PrinterDevice2 target = action.getPrinter();
        if (target != null) {
            PrintJobProcessor worker = this.printers.get(target.getConnectionKey());
            if (worker != null && worker.isQueueEmpty()) {
                worker.stopPrinting();
                this.printers.remove(target.getConnectionKey());
                worker = null;
            }

            if (worker == null) {
                worker = new PrintJobProcessor(target, this.usbManager);
                worker.addJob(action);
                PrinterEventNotifier notifier = new PrinterEventNotifier(this);
                worker.setListener(notifier);
                this.printers.put(target.getConnectionKey(), worker);
                worker.startWorker();
            } else {
                worker.addJob(action);
            }

        }
    }

    /**
     * An already-set printer is kept. Otherwise the first database printer of the needed kind is
     * taken; ping and drawer actions that find none get a FAKE_PRINTER placeholder, while other
     * kinds may keep a null printer, which dispatchJob ignores.
     */
    public final void resolvePrinter(PrintAction action) {
        if (action.getPrinter() == null) {
            PrinterDevice2 printer;
            if (action.isPrintAction() || action.isOpenDrawer() || action.isPrintPing()) {
                printer = this.database.findFirstNonOrderNonLabelPrinter();
            } else if (action.isPrintLabel()) {
                printer = this.database.findFirstLabelPrinter();
            } else if (action.isPrintOrder()) {
                printer = this.database.findFirstPrintOrderPrinter();
            } else if (action.isPrinterSwitchTable()) {
                printer = this.database.findFirstPrintOrderPrinter();
            } else {
                printer = null;
            }

            // Ping and drawer jobs fall back to a placeholder printer when none is configured.
            if (printer == null && (action.isPrintPing() || action.isOpenDrawer())) {
                PrinterDevice2 hwPrinter = new PrinterDevice2();
                PrinterDevice fake = new PrinterDevice();
                fake.setIdentifyPrinter("PingTest");
                hwPrinter.setConnectionType("FAKE_PRINTER");
                hwPrinter.setExtraData(fake);
                printer = hwPrinter;
            }

            action.setPrinter(printer);
        } else {
            Objects.toString(action.getPrinter());
        }
    }

    /**
     * Returns a snapshot copy, so callers iterate without seeing later map changes, and gives an
     * empty list rather than an exception when every copy attempt fails.
     */
    public final ArrayList getPrinterList() {
        int attempt = 0;

        // Retries the copy up to three times if it throws.
        while (attempt < 3) {
            try {
                return new ArrayList(this.printers.values());
            } catch (Exception e) {
                ++attempt;
            }
        }

        return new ArrayList();
    }

    /**
     * printerId -10 clears every worker and wipes the saved commands on a background
     * PrinterSyncTask. Otherwise printerId is removed from KDS workers when forceAll is true, or
     * from non-KDS workers when it is false. Every path then cancels the printer notification and
     * posts DATACOMMANDPRINTER; the forceAll path posts it twice.
     */
    public final void updatePrinters(long printerId, boolean forceAll) {
        int size;
        if (printerId == -10L) {
            for (PrintJobProcessor worker : this.printers.values()) {
                worker.clearAll();
            }

            TaskManager manager = TaskManager.getInstance();
            manager.execute(new PrinterSyncTask());
        } else if (forceAll) {
            // Copying the values first makes the removal loop run over a fixed list, not the
            // changing map.
            ArrayList<PrintJobProcessor> list = new ArrayList<>(this.printers.values());
            size = list.size();

            for (int index = 0; index < size; ++index) {
                PrintJobProcessor worker = list.get(index);
                if (worker.isKdsConnection()) {
                    worker.removeJob(printerId);
                }
            }

            ActionDataLocationEvent event = new ActionDataLocationEvent("DATACOMMANDPRINTER");
            EventBus.getDefault().post(event);
        } else {
            ArrayList<PrintJobProcessor> list = new ArrayList<>(this.printers.values());
            size = list.size();

            for (int index = 0; index < size; ++index) {
                PrintJobProcessor worker = list.get(index);
                if (!worker.isKdsConnection()) {
                    worker.removeJob(printerId);
                }
            }
        }

        NotificationHelper helper = new NotificationHelper(App.getInstance());
        helper.cancelPrinterNotification();
        ActionDataLocationEvent event = new ActionDataLocationEvent("DATACOMMANDPRINTER");
        EventBus.getDefault().post(event);
    }

    /**
     * Exceptions from unregistering, such as for a receiver that is not registered, are swallowed,
     * so repeated calls do not throw.
     */
    public final void unregisterUsbReceiver() {
        try {
            this.context.unregisterReceiver(this.usbReceiver);
        } catch (Exception e) {
        }
    }
}
