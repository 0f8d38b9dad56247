package com.norrevik.fabi.service;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.WebhookApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.SessionInfo;

/**
 * Sends operational alerts and log exports to the support chat through the webhook API. Each
 * message names its type and ends with the store, the device and the time. Sending is best-effort:
 * failures are dropped.
 */
public class TelegramNotifier {

    private static final String BOT_TOKEN = "bot<TELEGRAM_BOT_TOKEN>";
    private static final String CHAT_ID = "<TELEGRAM_CHAT_ID>";
    /** Longest text the chat accepts in one message. */
    private static final int MAX_LENGTH = 4000;

    public static void sendError(int status, String message, String type) {
        send(type, buildLogMessage(status, message, type));
    }

    public static void sendError(String message, String source, String type, String detail) {
        send(type, source + ": " + message + "\n" + detail);
    }

    public static void sendErrorAlert(String message) {
        send("ERROR_ALERT", message);
    }

    public static void sendTransactionAlert(String message, String tranId, String type, int status) {
        send(type, "tran_id: " + tranId + "\nstatus: " + status + "\n" + message);
    }

    public static void sendPaidUnbilledAlert(double amount, String tranId, String paymentId, String reason) {
        send("PAID_UNBILLED", "tran_id: " + tranId + "\npayment_id: " + paymentId + "\namount: " + amount + "\nreason: " + reason);
    }

    public static void sendQrAmountMismatch(String tranId, String paymentId, double totalPaid, double remaining,
                                            String orderNo, String deviceName, String tag) {
        send("QR_AMOUNT_MISMATCH", "tran_id: " + tranId + "\npayment_id: " + paymentId + "\norder: " + orderNo
                + "\npaid: " + totalPaid + "\nremaining: " + remaining + "\ntable device: " + deviceName + "\n" + tag);
    }

    public static void sendO2oOrderFailure(String title, String tableName, String tables, String detail) {
        send("O2O_ORDER_FAIL", title + "\ntable: " + tableName + (tables == null ? "" : "\ntables: " + tables)
                + (detail == null ? "" : "\n" + detail));
    }

    public static void notifyClockJump(String itemNames, int runningTables, long jumpMs) {
        send("CLOCK_JUMP", "clock moved " + formatDuration(Math.abs(jumpMs)) + (jumpMs < 0 ? " back" : " forward")
                + " with " + runningTables + " running tables\n" + itemNames);
    }

    public static void sendDbBackup(int code, String message) {
        send("DB_BACKUP", "code: " + code + "\n" + message);
    }

    public static void sendReport(String report) {
        send("DELIVERY_REPORT", report);
    }

    public static void sendLogWithCallback(String message, String type, String tag) {
        send(type, tag + ": " + message);
    }

    public static void sendServiceLogExport(String text) {
        send("SERVICE_LOG", text);
    }

    public static void sendPrintOrderLogExport(String text) {
        send("PRINT_ORDER_LOG", text);
    }

    public static String buildLogMessage(int code, String message, String content) {
        return content + "\ncode: " + code + "\n" + message + footer();
    }

    /**
     * "1h 2m 3s" style; parts that are zero are left out, except a lone "0s".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("h ");
        }
        if (minutes > 0) {
            text.append(minutes).append("m ");
        }
        if (seconds % 60 > 0 || text.length() == 0) {
            text.append(seconds % 60).append("s");
        }
        return text.toString().trim();
    }

    private static String footer() {
        SessionInfo session = App.getInstance().getPosConfig();
        StoreInfo store = App.getInstance().getPosData();
        return "\n---\nstore: " + (store != null ? store.getStoreName() : "-")
                + " (fb_store " + (session != null ? session.getFbStoreId() : "-") + ")"
                + "\ndevice: " + (session != null ? session.getDeviceCode() : "-")
                + "\ntime: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    private static void send(String type, String body) {
        try {
            String text = type + "\n" + body + (body != null && body.contains("\n---\n") ? "" : footer());
            if (text.length() > MAX_LENGTH) {
                text = text.substring(0, MAX_LENGTH);
            }
            WebhookApi api = RetrofitClients.getTelegramRetrofit().create(WebhookApi.class);
            new ApiRequest().enqueue2(api.sendTelegramMessage(BOT_TOKEN, CHAT_ID, text), response -> { }, error -> { });
        } catch (Exception ignored) {
        }
    }
}
