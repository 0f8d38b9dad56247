/*
 * Serializes an EDC payment session with the app's Gson and passes it to SynService log sync, but
 * only while the socket handler reports reconnecting. Any error is swallowed.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;

public final class PdaEdcPublisher {
    private static final String TAG = "PdaEdcPublisher";

    private PdaEdcPublisher() {
    }

    public static void publishPayment(EdcSession payment) {
        try {
            // Nothing is sent for a null payment or when isReconnecting returns false.
            if (payment != null && SocketEventHandler2.isReconnecting()) {
                SynService.startLogSync(App.getInstance().getGson().toJson(payment), "edc payment");
            }
        } catch (Throwable t) {
            try {
                t.toString();
            } catch (Throwable ignored) {
            }
        }
    }
}
