/*
 * Starts this service with work requests and sends some print jobs straight to the printer
 * manager. Most static helpers build an Intent that targets SynService, tag it with an integer
 * "ACTION_SERVICE_SYN" code, and may add "KEY_DATA", "TYPE", "KEY_ACTION" or "INCLOUD" extras.
 * Every such intent goes through startServiceSafely, which drops an IllegalStateException from
 * startService. Some helpers first check device settings, O2O state or device-sync flags and
 * return without starting anything. The static rateLimiter is shared by the two helpers that catch
 * RuntimeException, so the same exception class is reported only when it allows.
 */
package com.norrevik.fabi.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.o2o.O2oState;
import com.norrevik.fabi.bussiness.pdanet.RateCounter;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.printer.PrinterManager2;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import com.norrevik.fabi.vicescreen.ViceScreenTask2;
import app.config.PosSettings;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;

import java.util.ArrayList;
import java.util.Objects;

public class SynService extends FabiService {

    public static final int ACTION_NONE = 0;

    /**
     * Keyed by the exception's class name and stamped with SystemClock.elapsedRealtime. Only a
     * true result from tryRecord sends the error to analytics.
     */
    private static final RateCounter rateLimiter = new RateCounter();

    /**
     * Goes straight to the PrinterManager2 singleton through the application context, without
     * starting the service.
     */
    public static void printJob(PrintAction printAction) {
        PrinterManager2.getInstance(App.getInstance().getApplicationContext()).submitPrintJob(printAction);
    }

    /**
     * Unlike printJob, this routes the PrintAction through the service as KEY_DATA with code 4.
     */
    public static void startPrintJob(Context context, PrintAction printer) {
        Intent intentService = new Intent(context, SynService.class);
        intentService.putExtra("KEY_DATA", printer);
        intentService.putExtra("ACTION_SERVICE_SYN", 4);
        startServiceSafely(context, intentService);
    }


    /**
     * Stops the service first, then posts ViceScreenTask2 with argument 0 to the vice screen
     * manager's main thread.
     */
    public static void stopSyncService(Context context) {
        context.stopService(new Intent(context, SynService.class));
        ViceScreenManager viceScreenManager = ViceScreenManager.getInstance();
        viceScreenManager.runOnMainThread(new ViceScreenTask2(viceScreenManager, 0));
    }

    public static void startSyncService(Context context) {
        // Sends no ACTION_SERVICE_SYN extra at all.
        startServiceSafely(context, new Intent(context, SynService.class));
    }



    public static void startSync11() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 11);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startSync12() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 12);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    /**
     * Returns true only when both checks pass and the intent was handed on. A start dropped by
     * startServiceSafely still returns true.
     */
    public static boolean startDeviceSync() {
        if (KeyboardUtils.isDeviceSyncEnabled() && App.getInstance().getPosConfig().getSettings().isDeviceTypeOne()) {
            Intent intentService = new Intent(App.getInstance(), SynService.class);
            intentService.putExtra("ACTION_SERVICE_SYN", 21);
            startServiceSafely(App.getInstance(), intentService);
            return true;
        }
        return false;
    }

    public static void openDrawer() {
        // Submitted directly, the same way as printJob.
        PrintAction printAction = new PrintAction(null, "OPEN_DRAWER");
        PrinterManager2.getInstance(App.getInstance().getApplicationContext()).submitPrintJob(printAction);
    }

    public static void startPrinterTest(PrinterDevice2 printerDevice) {
        // The test job is bound to the given device before it is submitted.
        PrintAction printAction = new PrintAction("PRINTER_TEST");
        printAction.setPrinter(printerDevice);
        PrinterManager2.getInstance(App.getInstance().getApplicationContext()).submitPrintJob(printAction);
    }


    public static void startSync20() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 20);
        SynService.startServiceSafely(App.getInstance(), intentService);

    }

    /**
     * Does nothing for a null payment. The checks run in order: a supported device type starts a
     * code-28 sync, a main device logs the payment as JSON, and any other device calls the LAN
     * API. A main device whose type is supported therefore takes the first branch.
     */
    public static void processPayment(PaymentTransaction2 orderPayment) {
        PosSettings cf = App.getInstance().getPosConfig().getSettings();
        Objects.toString(orderPayment);
        cf.isDeviceTypeSupported();
        if (orderPayment == null) {
            return;
        }
        if (cf.isDeviceTypeSupported()) {
            SynService.startPaymentOrderSync(orderPayment);
            return;
        }
        if (KeyboardUtils.isMainDevice()) {
            SynService.startLogSync(App.getInstance().getGson().toJson(orderPayment), "log qrpay order");
            return;
        }
        // Builds the API on the LAN Retrofit client and passes the transaction and payment ids.
        // NoOpCallback(15) and NoOpCallback(16) are handed to enqueue2.
        PdaOrderApi serviceApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
        new ApiRequest().enqueue2(serviceApi.getLogOrderQrPay(orderPayment.getTranId(), orderPayment.getPaymentId()), new NoOpCallback(15), new NoOpCallback(16));
    }


    public static void startSaleSync26(Sale sale) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("KEY_DATA", sale);
        intentService.putExtra("ACTION_SERVICE_SYN", 26);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startPosOrderTrigger(String trigger) {
        // The event is logged before the start attempt, so it is recorded even if the start is
        // dropped.
        com.norrevik.fabi.app.AnalyticsLogger.logEvent("POS_ORDER_TRIGGER", "order_type", "deli", "trigger", trigger);
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 34);
        intentService.putExtra("TYPE", trigger);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startO2oTrigger(String trigger) {
        // Same as startPosOrderTrigger but tagged "o2o" and sent with code 31; the push handler
        // passes "fcm" as the trigger.
        com.norrevik.fabi.app.AnalyticsLogger.logEvent("POS_ORDER_TRIGGER", "order_type", "o2o", "trigger", trigger);
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 31);
        intentService.putExtra("TYPE", trigger);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startOrderSyncIfOnline() {
        PosSettings cf = PosHelper.settings();
        // Returns without starting when the device type is two or service items are enabled.
        if (cf.isDeviceTypeTwo() || cf.isEnableServiceItem())
            return;
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 33);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }


    public static void startPaymentSync(PaymentTransaction2 orderPayment) {
        // orderPayment must not be null, because toString on null throws NullPointerException.
        orderPayment.toString();
        // Stamped with wall-clock time before it is put in the intent, so the service receives the
        // stamped value. Otherwise this sends the same code 28 as startPaymentOrderSync.
        orderPayment.setChangeCheckTime(System.currentTimeMillis());
        Intent inss = new Intent(App.getInstance(), SynService.class);
        inss.putExtra("KEY_DATA", orderPayment);
        inss.putExtra("ACTION_SERVICE_SYN", 28);
        SynService.startServiceSafely(App.getInstance(), inss);
    }

    public static void startPendingSync() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 17);
        startServiceSafely(App.getInstance(), intentService);
    }

    public static void startSyncSafely() {
        try {
            Intent intentService = new Intent(App.getInstance(), SynService.class);
            intentService.putExtra("ACTION_SERVICE_SYN", 13);
            startServiceSafely(App.getInstance(), intentService);
        } catch (RuntimeException ex) {
            String throwableName = ex.getClass().getName();
            long now = SystemClock.elapsedRealtime();
            boolean allow = rateLimiter.tryRecord(throwableName, now);
            if (allow) {
                AnalyticsLogger.reportError(ex);
            }
        }
    }


    public static void startSync27() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 27);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startMessageSync(SocketMessage data) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 15);
        intentService.putExtra("KEY_DATA", data);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    /**
     * Uses the caller's context rather than App. It sends a long as KEY_DATA together with the
     * "KEYKDSNOTI" type.
     */
    public static void startKdsNotification(ContextWrapper context, long d) {
        Intent intentService = new Intent(context, SynService.class);
        intentService.putExtra("KEY_DATA", d);
        intentService.putExtra("TYPE", "KEYKDSNOTI");
        intentService.putExtra("ACTION_SERVICE_SYN", 7);
        startServiceSafely(context, intentService);
    }

    public static void startLogSync(String data, String type) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 19);
        intentService.putExtra("KEY_DATA", data);
        intentService.putExtra("TYPE", type);
        startServiceSafely(App.getInstance(), intentService);
    }

    public static void startPaymentOrderSync(PaymentTransaction2 orderPayment) {
        if (orderPayment == null) return;
        orderPayment.toString();
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("KEY_DATA", orderPayment);
        intentService.putExtra("ACTION_SERVICE_SYN", 28);
        startServiceSafely(App.getInstance(), intentService);
    }

    public static void startSync22() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 22);
        startServiceSafely(App.getInstance(), intentService);
    }

    public static void startSync30() {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 30);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    /**
     * Same code 6 and extras as startSyncAction, plus INCLOUD set to 1. Here TYPE is an int, while
     * other helpers put a String under TYPE, so the receiver must read TYPE with the getter that
     * matches the code.
     */
    public static void startIncloudSync(int from, int action, String data) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 6);
        intentService.putExtra("KEY_DATA", data);
        intentService.putExtra("TYPE", from);
        intentService.putExtra("KEY_ACTION", action);
        intentService.putExtra("INCLOUD", 1);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startRefresh() {
        try {
            // Does nothing unless device sync is enabled. It shares code 34 with
            // startPosOrderTrigger but logs no analytics event, and any exception is printed
            // instead of thrown.
            if (!KeyboardUtils.isDeviceSyncEnabled()) return;
            Intent intentService = new Intent(App.getInstance(), SynService.class);
            intentService.putExtra("ACTION_SERVICE_SYN", 34);
            intentService.putExtra("TYPE", "refresh");
            SynService.startServiceSafely(App.getInstance(), intentService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSyncWithDelay() {
        try {
            Intent intentService = new Intent(App.getInstance(), SynService.class);
            intentService.putExtra("ACTION_SERVICE_SYN", 13);
            // Differs from startSyncSafely only in this int KEY_DATA of 5000. Both use the same
            // rateLimiter when they fail.
            intentService.putExtra("KEY_DATA", 5000);
            startServiceSafely(App.getInstance(), intentService);
        } catch (RuntimeException ex) {
            String throwableName = ex.getClass().getName();
            long now = SystemClock.elapsedRealtime();
            boolean allow = rateLimiter.tryRecord(throwableName, now);
            if (allow) {
                AnalyticsLogger.reportError(ex);
            }
        }
    }


    public static void startListSync(ArrayList listData) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 10);
        // Sent as a Serializable extra, so every element must be serializable for the intent to be
        // parceled.
        intentService.putExtra("KEY_DATA", listData);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startSyncAction(int t, int action, String data) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 6);
        intentService.putExtra("KEY_DATA", data);
        intentService.putExtra("TYPE", t);
        intentService.putExtra("KEY_ACTION", action);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    public static void startO2oSync(Sale order) {
        // When O2O is not allowed, this returns silently with no intent. Otherwise TYPE is the int
        // 1.
        if (!O2oState.isO2oAllowed()) {
            return;
        }
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("KEY_DATA", order);
        intentService.putExtra("TYPE", 1);
        intentService.putExtra("ACTION_SERVICE_SYN", 24);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

    // Ignores the IllegalStateException thrown when the service cannot be started
    public static void startServiceSafely(Context ctx, Intent intent) {
        try {
            // Starting a service while the app is in the background can throw
            // IllegalStateException on newer Android versions. That request is then dropped
            // without retry, while other exceptions still reach the caller.
            ctx.startService(intent);
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    /**
     * Sends a Sale under code 18; startSaleSync26 sends the same type of data under code 26.
     */
    public static void startSaleOrderSync(Sale sale) {
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 18);
        intentService.putExtra("KEY_DATA", sale);
        SynService.startServiceSafely(App.getInstance(), intentService);
    }

}
