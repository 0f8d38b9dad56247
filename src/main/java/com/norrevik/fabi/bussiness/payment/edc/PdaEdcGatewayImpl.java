package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.app.AnalyticsLogger;

/**
 * PDA EDC payment gateway.
 */
public final class PdaEdcGatewayImpl implements PdaEdcMarker {

    private static final String TAG = "PdaEdcGateway";
    private static final int DEFAULT_MODE = 0;

    /** Runs only the first task handed to it; later tasks are ignored. */
    public static final class OnceRunner {
        /**
         * started is neither volatile nor synchronized, so the run-once rule holds only for calls
         * from one thread.
         */
        private boolean started;
        public final void runOnce(Runnable t) {
            if (started) return;
            // started is set before running, so a task that throws still blocks later ones. Only
            // RuntimeException is reported; Errors propagate.
            started = true;
            try {
                t.run();
            } catch (RuntimeException e) {
                AnalyticsLogger.reportError(e);
            }
        }
    }
}
