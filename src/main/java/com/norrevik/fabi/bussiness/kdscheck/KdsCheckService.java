/*
 * Checks whether the KDS display behind one printer can be reached through this device's LAN
 * server and will accept a print action, and records status, send mode, latency and any reply in a
 * KdsCheckResult. performCheck runs findLanServers, then pickServer, then dispatchCheck;
 * dispatchCheck relies on pickServer having set serverAddress and mode. A command goes either over
 * the matched client's websocket, waiting on KdsReplyCache for a reply with the same action id, or
 * as a blocking REST call to the client's address. collectTargets builds the ordered list of
 * device codes to check from stored KDS printers and connected KDS clients.
 */
package com.norrevik.fabi.bussiness.kdscheck;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.kds.KdsOrder;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.KdsApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Response;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;

public final class KdsCheckService {

    public static final String TAG = "KdsCheck";

    private KdsCheckService() {
    }

    /**
     * A non-null map means this device runs the LAN server. Null covers both a missing
     * LocalServerManager instance and any exception during the lookup, and every caller here reads
     * null as "not the server".
     */
    public static HashMap<String, ClientConnection> findLanServers() {
        try {
            if (LocalServerManager.getInstance() != null) {
                return LocalServerManager.getClientsSnapshot();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Đối chiếu đúng một thiết bị in, trả kết quả có cấu trúc. Không ghi DB — các xử lý mở
     * kết nối và gọi REST, phải chạy ngoài thread giao diện.
     */
    public static KdsCheckResult performCheck(PrinterDevice2 printer, PrintAction action) {
        // The action is read outside the try block, so a null action throws to the caller instead
        // of becoming a status.
        String taskName = action.getAction();
        KdsCheckResult result = new KdsCheckResult();
        try {
            // A KDS printer carries its display's device code in the IP address field.
            result.deviceCode = printer == null ? null : printer.getIpAddress();
            result.printerName = printer == null ? null : printer.getPrinterName();

            // The server check comes first, so a device without the LAN server reports not_server
            // even when the printer has no device code.
            HashMap<String, ClientConnection> lanServers = findLanServers();
            if (lanServers == null) {
                result.status = KdsCheckResult.STATUS_NOT_SERVER;
                return result;
            }
            if (TextUtils.isEmpty(result.deviceCode)) {
                result.status = KdsCheckResult.STATUS_NO_DEVICE;
                return result;
            }

            // Besides finding the match, pickServer fills serverAddress, mode and the list of
            // other KDS clients.
            ClientConnection server = pickServer(lanServers, result);
            if (server == null) {
                result.status = KdsCheckResult.STATUS_NOT_CONNECTED;
                return result;
            }

            dispatchCheck(result, action, server);
        } catch (Exception e) {
            result.status = KdsCheckResult.STATUS_SEND_FAIL;
            result.errorDetail = e.getClass().getSimpleName();
        }

        // Only reached after dispatchCheck or an exception, because the early returns above skip
        // this log line. latencyMs is still -1 when the exception came before dispatchCheck ran.
        Log.i(TAG, taskName + " " + result.deviceCode + " → " + result.status
                + " " + result.mode + " " + result.latencyMs + "ms"
                + (result.errorDetail == null ? "" : " " + result.errorDetail));
        return result;
    }

    public static ClientConnection pickServer(HashMap<String, ClientConnection> lanServers,
                                              KdsCheckResult result) {
        ClientConnection server = null;
        for (ClientConnection client : lanServers.values()) {
            if (client == null) {
                continue;
            }
            if (server == null && result.deviceCode.equals(client.getId())) {
                server = client;
            } else if (client.isKds()) {
                result.otherServers.add(client.getId() + " (" + client.getRemoteAddress() + ")");
            }
        }

        if (server != null) {
            result.serverAddress = server.getRemoteAddress();
            // The counter for this device code is cast to Integer, so a stored value of another
            // type throws and performCheck reports send_fail.
            Integer mode = (Integer) App.getInstance().getPosStore().getCounters().get(result.deviceCode);
            boolean preferRest = server.isKds()
                    && server.getRetryCount() > 10
                    && result.serverAddress != null
                    && !result.serverAddress.trim().isEmpty();
            boolean isForcedSocket = mode != null && mode == 0;
            result.mode = (isForcedSocket || !preferRest)
                    ? KdsCheckResult.MODE_WS : KdsCheckResult.MODE_REST;
        }
        return server;
    }

    /**
     * Sends the action by the mode pickServer chose and sets status and latencyMs. Latency is
     * measured from entry and includes any wait for a reply. In REST mode a non-2xx response gives
     * http_error with its code. A body whose data.printer_action is a JSON object gives ok, with
     * that object's text as printerAction. Any other body gives rejected. Exceptions become
     * unreachable or no_reply through KdsErrorClassifier.
     */
    public static void dispatchCheck(KdsCheckResult result, PrintAction action, ClientConnection server) {
        long startedAt = SystemClock.elapsedRealtime();
        if (KdsCheckResult.MODE_REST.equals(result.mode)) {
            KdsOrder order = new KdsOrder();
            order.setPrinterAction(action);
            try {
                Response<JsonObject> response = RetrofitClients
                        .forHost(result.serverAddress)
                        .create(KdsApi.class)
                        .updateKdsOrder(order)
                        .execute();
                result.latencyMs = SystemClock.elapsedRealtime() - startedAt;
                if (!response.isSuccessful()) {
                    result.status = KdsCheckResult.STATUS_HTTP_ERROR;
                    result.httpCode = response.code();
                    return;
                }

                String replyAction = null;
                JsonObject body = response.body();
                if (body != null) {
                    // A body of unexpected shape makes these reads throw. The exception is
                    // swallowed and the result ends as rejected, the same as a reply without
                    // printer_action.
                    try {
                        JsonElement actionElement = body.get("data");
                        if (actionElement != null && actionElement instanceof JsonObject) {
                            actionElement = actionElement.getAsJsonObject().get("printer_action");
                            if (actionElement != null && actionElement instanceof JsonObject) {
                                replyAction = actionElement.toString();
                            }
                        }
                    } catch (RuntimeException ignore) {
                    }
                }
                result.printerAction = replyAction;
                result.status = replyAction == null
                        ? KdsCheckResult.STATUS_REJECTED
                        : KdsCheckResult.STATUS_OK;
            } catch (Exception e) {
                result.latencyMs = SystemClock.elapsedRealtime() - startedAt;
                result.status = KdsErrorClassifier.classify(e);
                result.errorDetail = e.getClass().getSimpleName();
            }
            return;
        }

        long actionId = action.getIdAction();
        // The pending entry must exist before sending, because offerReply drops replies whose id
        // has no entry, so a quick reply would otherwise be lost.
        KdsReplyCache.expectReply(actionId);
        try {
            Gson gson = App.getInstance().getGson();
            SocketMessage<Object> message = new SocketMessage<>();
            message.setCommand("SEND_PRINT_KDS");
            message.setData(gson.toJson(action));
            server.getSocket().send(gson.toJson(message));
        } catch (Exception e) {
            // Removing the entry after a failed send keeps an id that can never be answered out of
            // the pending map.
            KdsReplyCache.discardReply(actionId);
            result.latencyMs = SystemClock.elapsedRealtime() - startedAt;
            result.status = KdsCheckResult.STATUS_SEND_FAIL;
            result.errorDetail = e.getClass().getSimpleName();
            return;
        }
        // Blocks for up to KdsErrorClassifier.CONNECT_TIMEOUT_MS (8000 ms). A null reply, from a
        // timeout or an interrupt, becomes no_reply.
        result.printerAction = KdsReplyCache.takeReply(actionId);
        result.latencyMs = SystemClock.elapsedRealtime() - startedAt;
        result.status = result.printerAction == null
                ? KdsCheckResult.STATUS_NO_REPLY
                : KdsCheckResult.STATUS_OK;
    }

    /**
     * Returns device-code and printer-name pairs to check. Stored KDS printers come first, keyed
     * by the trimmed IP field; the first name per code is kept, and a null IP gives key "".
     * Connected KDS clients not already present follow with a null name. A blank target returns
     * all pairs. Otherwise the first key equal to the target, ignoring case, is returned alone,
     * and an unknown target comes back as itself with a null name. Example: printer K1 named Bar
     * with clients K1 and K2 gives K1/Bar and K2/null for a blank target; "k2" gives K2/null and
     * "K9" gives K9/null.
     */
    public static ArrayList<KdsErrorClassifier.KdsTarget> collectTargets(String target,
                                                                  HashMap<String, ClientConnection> lanServers) {
        LinkedHashMap<String, String> byDeviceCode = new LinkedHashMap<>();
        for (PrinterDevice2 printer : PrinterDao.getInstance(App.getInstance()).getAllPrinters()) {
            if (printer == null || !printer.isKdsConnection()) {
                continue;
            }
            String deviceCode = printer.getIpAddress() == null ? "" : printer.getIpAddress().trim();
            if (!byDeviceCode.containsKey(deviceCode)) {
                byDeviceCode.put(deviceCode, printer.getPrinterName());
            }
        }

        ArrayList<String> kdsDeviceCodes = new ArrayList<>();
        if (lanServers != null) {
            for (ClientConnection client : lanServers.values()) {
                if (client != null && client.isKds() && !TextUtils.isEmpty(client.getId())) {
                    kdsDeviceCodes.add(client.getId());
                }
            }
        }

        LinkedHashMap<String, String> merged = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : byDeviceCode.entrySet()) {
            String deviceCode = entry.getKey() == null ? "" : entry.getKey().trim();
            if (!merged.containsKey(deviceCode)) {
                merged.put(deviceCode, entry.getValue());
            }
        }
        for (String kdsDeviceCode : kdsDeviceCodes) {
            // Client ids made only of whitespace become empty after trimming and are skipped.
            String deviceCode = kdsDeviceCode == null ? "" : kdsDeviceCode.trim();
            if (deviceCode.isEmpty()) {
                continue;
            }
            if (!merged.containsKey(deviceCode)) {
                merged.put(deviceCode, null);
            }
        }

        ArrayList<KdsErrorClassifier.KdsTarget> targets = new ArrayList<>();
        String wanted = target == null ? "" : target.trim();
        if (wanted.isEmpty()) {
            for (Map.Entry<String, String> entry : merged.entrySet()) {
                targets.add(new KdsErrorClassifier.KdsTarget(entry.getKey(), entry.getValue()));
            }
            return targets;
        }

        for (Map.Entry<String, String> entry : merged.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(wanted)) {
                targets.add(new KdsErrorClassifier.KdsTarget(entry.getKey(), entry.getValue()));
                return targets;
            }
        }
        targets.add(new KdsErrorClassifier.KdsTarget(wanted, null));
        return targets;
    }
}
