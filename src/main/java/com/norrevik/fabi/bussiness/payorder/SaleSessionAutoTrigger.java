package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;

import app.config.SessionInfo;
import host.FragmentHost;

import java.util.ArrayList;

/**
 * Starts the sale-session flow automatically when a temporary bill or a food check is printed
 * and the store and POS settings allow it.
 */
public class SaleSessionAutoTrigger {

    private SaleSessionAutoTrigger() {}

    private static final String TAG = "SaleSessionAutoTrigger";

    /**
     * Check condition and trigger SALE_SESSION flow if all conditions met.
     *
     * @param sale Current sale/order
     * @param command PRINT_TEMPRICE or PRINT_FOODCHECK
     */
    public static void triggerSaleSession(Sale sale, String command) {
        // Exceptions are swallowed, so a failed trigger is silent to the caller.
        try {
            if (!shouldAutoTrigger(sale, command)) {
                return;
            }
            // The session is created for a copy, and the old session id is that copy's tranId.
            Sale copy = new Sale(sale);
            String oldSaleSessionId = copy.getTranId();

            SaleSessionBussiness.createSession(copy, true, new FragmentHost(copy, oldSaleSessionId));
        } catch (Exception e) {
        }
    }

    /**
     * Check if all conditions are met for auto-trigger.
     * Use this when you need to check conditions without triggering.
     */
    public static boolean canAutoTrigger(Sale sale, String command) {
        // Also requires isAutoTriggerEnabled, which triggerSaleSession does not check. Any
        // exception counts as false.
        try {
            SessionInfo posConfig = App.getInstance().getPosConfig();
            if (posConfig.getSettings().isAutoSaleSessionPrintEnabled() && shouldAutoTrigger(sale, command)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks run cheapest first: command, null sale, empty items, store model, auto confirm, then
     * the payment lock.
     */
    public static boolean shouldAutoTrigger(Sale sale, String command) {
        // Only trigger for PRINT_TEMPRICE or PRINT_FOODCHECK
        if (!"PRINT_TEMPRICE".equals(command)
                && !"PRINT_FOODCHECK".equals(command)) {
            return false;
        }
        // Check if sale has items
        if (sale == null) {
            return false;
        }

        ArrayList items = sale.getSaleDetails();
        if (items.isEmpty()) {
            return false;
        }

        // Store config: normal operation model
        StoreConfig posData = App.getInstance().getPosData().getExtraData();
        if (!posData.isNormalOperationModel()) {
            return false;
        }

        // POS config: auto confirm
        SessionInfo posConfig = App.getInstance().getPosConfig();
        if (!posConfig.getSettings().isAutoSaleSessionPrint()) {
            return false;
        }

        // Payment lock
        if (PaymentLockStore.isLocked("MOMO_QR_AIO")) {
            return false;
        }

        return true;
    }
}
