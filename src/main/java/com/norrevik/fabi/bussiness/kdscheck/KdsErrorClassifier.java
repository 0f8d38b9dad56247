/*
 * Maps an exception from the REST check to a result status, and holds the shared wait limit and a
 * key/value pair type used for check targets.
 */
package com.norrevik.fabi.bussiness.kdscheck;

import java.io.InterruptedIOException;
import java.util.Locale;

public final class KdsErrorClassifier {

    /**
     * Also the longest time KdsReplyCache.takeReply waits for a websocket reply.
     */
    public static final long CONNECT_TIMEOUT_MS = 8000;

    private KdsErrorClassifier() {
    }

    /**
     * Any type other than InterruptedIOException, or one whose message contains "failed to
     * connect" in any case, gives unreachable; other InterruptedIOExceptions give no_reply.
     */
    public static String classify(Exception e) {
        if (!(e instanceof InterruptedIOException)) {
            return KdsCheckResult.STATUS_UNREACHABLE;
        }
        String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase(Locale.ROOT);
        boolean isConnectFailure = message.contains("failed to connect");
        if (isConnectFailure) {
            return KdsCheckResult.STATUS_UNREACHABLE;
        }
        return KdsCheckResult.STATUS_NO_REPLY;
    }

    public static final class KdsTarget {

        public final String key;

        public final String value;

        public KdsTarget(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
