/*
 * Static front for PDA sale requests that forwards each call to the PdaEdcPaymentManager given to
 * setImpl. When none is set, or the call throws anything, it answers with a REJECTED session built
 * by buildRejected. That status is DISABLED or POS_ERROR, except closeSale, which uses SALE_CLOSED
 * for both cases. query also sets checked to 0 on those answers. release hands a session to the
 * manager, or to PdaEdcPublisher when none is set, and swallows any error.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;

public final class PdaEdcGateway {
    /**
     * Only setImpl writes this field, and it accepts only a PdaEdcPaymentManager, so the casts
     * below hold for any value it stored.
     */
    private static volatile PdaEdcMarker impl;

    private PdaEdcGateway() {
    }

    public static EdcSession send(PdaSaleData data, String stage) {
        // The field is read once into a local, so a setImpl running at the same time cannot switch
        // managers between the null check and the call.
        PdaEdcMarker delegate = impl;
        if (delegate == null) {
            return buildRejected(data, "DISABLED");
        }
        try {
            // Catching Throwable also turns Errors from the manager into a POS_ERROR rejection
            // instead of letting them reach the caller.
            return ((PdaEdcPaymentManager) delegate).findOrCreateResult(data, stage);
        } catch (Throwable throwable) {
            return buildRejected(data, "POS_ERROR");
        }
    }

    public static EdcSession query(PdaSaleData data, String action) {
        PdaEdcMarker delegate = impl;
        if (delegate == null) {
            EdcSession result = buildRejected(data, "DISABLED");
            result.setChecked(0);
            return result;
        }
        try {
            return ((PdaEdcPaymentManager) delegate).processPayment(data, action);
        } catch (Throwable throwable) {
            EdcSession result = buildRejected(data, "POS_ERROR");
            result.setChecked(0);
            return result;
        }
    }

    public static EdcSession closeSale(PdaSaleData data) {
        PdaEdcMarker delegate = impl;
        if (delegate == null) {
            return buildRejected(data, "SALE_CLOSED");
        }
        try {
            return ((PdaEdcPaymentManager) delegate).findSaleResult(data);
        } catch (Throwable throwable) {
            return buildRejected(data, "SALE_CLOSED");
        }
    }

    public static EdcSession submit(PdaSaleData data, String stage, Sale sale) {
        PdaEdcMarker delegate = impl;
        if (delegate == null) {
            return buildRejected(data, "DISABLED");
        }
        try {
            return ((PdaEdcPaymentManager) delegate).executeSale(data, stage, sale);
        } catch (Throwable throwable) {
            return buildRejected(data, "POS_ERROR");
        }
    }

    public static void release(EdcSession session) {
        if (session == null) {
            return;
        }
        PdaEdcMarker delegate = impl;
        try {
            if (delegate != null) {
                ((PdaEdcPaymentManager) delegate).onResultReceived(session);
            } else {
                // With no manager, the session bypasses result handling and goes straight to
                // publishing.
                PdaEdcPublisher.publishPayment(session);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The status text is fixed at "REJECTED". Copying the sale number, session order and device
     * code is best-effort: a null data or a failing getter leaves the remaining fields unset but
     * still returns the result.
     */
    public static EdcSession buildRejected(PdaSaleData data, String status) {
        EdcSession result = EdcSession.create("REJECTED", status, "");
        try {
            result.setTranId(data.getSaleNumber());
            result.setSessionOrder(data.getSessionOrder());
            if (data.getUserClient() != null) {
                result.setDeviceCode(data.getUserClient().getDeviceCode());
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static void setImpl(PdaEdcPaymentManager manager) {
        impl = manager;
    }
}
