/*
 * Static entry point that sends EDC payment calls to one registered PdaEdcPaymentManager. When no
 * manager is registered, or when the manager throws any Throwable, it returns a fallback
 * EdcSession instead of letting the error escape. setDelegate stores the manager in a volatile
 * field, and each call reads it once into a local, so a concurrent change cannot swap it partway
 * through a call. Payment and status queries fall back to buildErrorResult, while closeCheck falls
 * back to a REJECTED session.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.model.pdanet.EdcSession;
import com.norrevik.fabi.model.pdanet.PdaSaleData;

public final class PdaEdcFacade {
    public static final String STATUS_REJECTED = "REJECTED";
    public static final String REASON_NONE = "NONE";
    public static final String REASON_DISABLED = "DISABLED";
    public static final String REASON_POS_ERROR = "POS_ERROR";
    private static volatile PayErrorHandler delegate;

    private PdaEdcFacade() {
    }

    /**
     * Returns the manager's result unchanged, including null. Only a missing delegate or a thrown
     * error produces the NONE fallback.
     */
    public static EdcSession pay(String paymentId, String message, String sessionOrder) {
        PayErrorHandler pay = delegate;
        if (pay == null) {
            return buildErrorResult(paymentId, sessionOrder);
        }
        try {
            return ((PdaEdcPaymentManager) pay).queryWithCommand(paymentId, message, sessionOrder);
        } catch (Throwable ignored) {
            return buildErrorResult(paymentId, sessionOrder);
        }
    }

    /**
     * Unlike the other calls, this fallback tells an unregistered manager (DISABLED) apart from
     * one that threw (POS_ERROR). Both fallbacks have an empty third field.
     */
    public static EdcSession closeCheck(PdaSaleData sale) {
        PayErrorHandler result = delegate;
        if (result == null) {
            return EdcSession.create(STATUS_REJECTED, REASON_DISABLED, "");
        }
        try {
            return ((PdaEdcPaymentManager) result).queryPayment(sale);
        } catch (Throwable ignored) {
            return EdcSession.create(STATUS_REJECTED, REASON_POS_ERROR, "");
        }
    }

    public static EdcSession queryStatus(String paymentId, String message, String sessionOrder) {
        PayErrorHandler status = delegate;
        if (status == null) {
            return buildErrorResult(paymentId, sessionOrder);
        }
        try {
            return ((PdaEdcPaymentManager) status).queryFallback(paymentId, message, sessionOrder);
        } catch (Throwable ignored) {
            return buildErrorResult(paymentId, sessionOrder);
        }
    }

    /**
     * Three fallbacks stack here: a null manager, a thrown call and a null result all lead to the
     * error session. Reading the ids is guarded too, so a null response still yields a session
     * whose ids are null.
     */
    public static EdcSession resolveResult(PdaSaleData paymentResponse) {
        PayErrorHandler result = delegate;
        EdcSession finalStatus = null;
        if (result != null) {
            try {
                finalStatus = ((PdaEdcPaymentManager) result).queryBlocking(paymentResponse);
            } catch (Throwable ignored) {}
        }
        if (finalStatus != null) {
            return finalStatus;
        }
        String paymentId = null;
        String orderId = null;
        try {
            paymentId = paymentResponse.getParam();
            orderId = paymentResponse.getSessionOrder();
        } catch (Throwable ignored) {}
        EdcSession fallback = buildErrorResult(paymentId, orderId);
        // setChecked(0) is applied only on this fallback path; the other methods' fallbacks leave
        // it unset.
        fallback.setChecked(0);
        return fallback;
    }

    /**
     * Builds a NONE session with empty second and third fields. The tran id is always set, even
     * when null, but the session order is set only when it is non-empty. For example, ("P1", "")
     * sets tran id P1 and leaves the session order untouched.
     */
    public static EdcSession buildErrorResult(String paymentId, String orderId) {
        EdcSession errorStatus = EdcSession.create(REASON_NONE, "", "");
        errorStatus.setTranId(paymentId);
        if (orderId != null && !orderId.isEmpty()) {
            errorStatus.setSessionOrder(orderId);
        }
        return errorStatus;
    }

    public static void setDelegate(PdaEdcPaymentManager pdaEdcPaymentManager) {
        delegate = pdaEdcPaymentManager;
    }
}
