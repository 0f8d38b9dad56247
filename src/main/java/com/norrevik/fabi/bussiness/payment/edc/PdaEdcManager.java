package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.app.App;

/**
 * Starts or stops the PDA EDC payment flow after the settings change, as the service does at its
 * start: a manager runs only while the PDA EDC setting is on.
 */
public final class PdaEdcManager {

    private PdaEdcManager() {
    }

    public static void reload() {
        PdaEdcPaymentManager current = PaymentFacade.getManager();
        boolean enabled;
        try {
            enabled = App.getInstance().getPosConfig().getSettings().isPdaEdcPayment();
        } catch (Exception e) {
            return;
        }
        if (enabled && current == null) {
            new PdaEdcPaymentManager();
        } else if (!enabled && current != null) {
            current.destroy();
        }
    }
}
