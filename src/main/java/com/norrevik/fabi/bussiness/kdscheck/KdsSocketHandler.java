/*
 * Receives a remote kds_check payload from a socket and runs it as a CommandTask on a daemon
 * thread when this device runs the LAN server. Payloads over 2000 characters are dropped. A
 * trimmed payload equal to the previous one within 15 s is also dropped, and the last payload and
 * its time are shared state guarded by the class lock. logMessage writes to the log and to
 * TelegramNotifier.
 */
package com.norrevik.fabi.bussiness.kdscheck;

import android.util.Log;

import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.service.TelegramNotifier;

public final class KdsSocketHandler {

    public static final String TAG = "KdsCheckRemote";

    /** Payload dài hơn ngưỡng này bị bỏ qua. */
    static final int MAX_PAYLOAD_LENGTH = 2000;

    static final long DEDUP_WINDOW_MS = 15000;

    private static String lastPayload;
    private static long lastPayloadTime;

    private KdsSocketHandler() {
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
        TelegramNotifier.sendLogWithCallback(message, "KDS_CHECK", TAG);
    }

    public static void handleSocketPayload(String message) {
        try {
            Log.i(TAG, "kds_check nhận: " + KdsTextFormatter.truncate(message));
            if (message != null && message.length() > MAX_PAYLOAD_LENGTH) {
                Log.i(TAG, "bỏ qua: payload dài " + message.length());
                return;
            }
            String normalized = message == null ? "" : message.trim();
            long now = System.currentTimeMillis();
            synchronized (KdsSocketHandler.class) {
                // A negative gap, from the wall clock moving back, is not treated as a repeat.
                // Example: the same text 14999 ms later is dropped, while 15000 ms later it runs.
                boolean sameAsLast = normalized.equals(lastPayload)
                        && now - lastPayloadTime >= 0 && now - lastPayloadTime < DEDUP_WINDOW_MS;
                if (sameAsLast) {
                    Log.i(TAG, "bỏ qua: cùng payload trong 15s (2 socket)");
                    return;
                }
                // The payload is recorded before the LAN server check, so a repeat within the
                // window is dropped even when the first copy was skipped.
                lastPayload = normalized;
                lastPayloadTime = now;
            }
            if (KdsCheckService.findLanServers() == null) {
                Log.i(TAG, "bỏ qua: máy này không chạy máy chủ LAN");
                return;
            }
            Thread thread = new Thread(new CommandTask(message, 3), "kds-check-remote");
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            Log.e(TAG, "onSocket error", e);
        }
    }
}
