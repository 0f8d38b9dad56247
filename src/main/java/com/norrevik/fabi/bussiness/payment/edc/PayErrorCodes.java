/*
 * Holds the fixed string sub-codes that may accompany a PaymentState and checks whether a given
 * code fits a given state. The constants are grouped by the state that uses them. isReasonValid is
 * the only logic, and it matches a code by exact, case-sensitive equality against that state's
 * allowed set. A few codes are shared between states, so the groups overlap rather than split the
 * values cleanly.
 */
package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Error code values and which of them are valid for each {@link PaymentState}.
 */
public final class PayErrorCodes {

    /**
     * Only static members are used; the private constructor stops instances.
     */
    private PayErrorCodes() {
    }

    // --- REJECTED reasons ----------------------------------------------
    public static final String DISABLED = "DISABLED";
    public static final String NO_TERMINAL = "NO_TERMINAL";
    public static final String METHOD_INACTIVE = "METHOD_INACTIVE";
    public static final String NO_SHIFT = "NO_SHIFT";
    public static final String BAD_REQUEST = "BAD_REQUEST";
    public static final String COMMAND_TOO_OLD = "COMMAND_TOO_OLD";
    public static final String POS_ERROR = "POS_ERROR";
    public static final String SALE_NOT_FOUND = "SALE_NOT_FOUND";
    public static final String SALE_CLOSED = "SALE_CLOSED";
    public static final String SALE_BUSY = "SALE_BUSY";
    public static final String TERMINAL_BUSY = "TERMINAL_BUSY";
    public static final String DEVICE_BUSY = "DEVICE_BUSY";
    public static final String LOCKED_BY_OTHER = "LOCKED_BY_OTHER";
    public static final String AMOUNT_CHANGED = "AMOUNT_CHANGED";
    public static final String NOTHING_TO_PAY = "NOTHING_TO_PAY";
    public static final String PAID_NEED_POS = "PAID_NEED_POS";
    // --- WAITING sub-codes ----------------------------------------------
    public static final String CREATE_UNKNOWN = "CREATE_UNKNOWN";
    // --- FAILED reasons --------------------------------------------------
    public static final String CREATE_FAILED = "CREATE_FAILED";
    public static final String GATEWAY_FAIL = "GATEWAY_FAIL";
    public static final String NOT_EXIST = "NOT_EXIST";
    public static final String POS_RESTARTED = "POS_RESTARTED";
    // --- EXPIRED reasons ----------------------------------------------------
    public static final String TIMEOUT = "TIMEOUT";
    public static final String SHIFT_CLOSED = "SHIFT_CLOSED";
    // --- CANCELLED reasons ----------------------------------------------------
    public static final String BY_USER = "BY_USER";
    // --- PAID_UNBILLED reasons --------------------------------------------------
    public static final String AMOUNT_MISMATCH = "AMOUNT_MISMATCH";
    public static final String OPEN_ON_POS = "OPEN_ON_POS";
    public static final String SAVE_FAIL = "SAVE_FAIL";
    // --- CLOSED_BY_OTHER reason --------------------------------------------------
    public static final String BILLED = "BILLED";
    public static final String REMOVED = "REMOVED";
    // --- empty (no reason) ---------------------------------------------------------
    public static final String EMPTY = "";

    /**
     * True if {@code code} is a legal sub-code for {@code state}
     * (a null code counts as empty).
     */
    public static boolean isReasonValid(PaymentState state, String code) {
        // A null state has no allowed codes, so even an empty code fails here.
        if (state == null) return false;
        // Normalising null to empty lets null pass wherever empty is legal, e.g. (WAITING, null)
        // gives true while (REJECTED, null) gives false.
        String r = code == null ? "" : code;
        switch (state) {
            case PAID_UNBILLED:
                // METHOD_INACTIVE, NO_SHIFT and LOCKED_BY_OTHER also appear in the REJECTED set,
                // so the same code can be legal for both states.
                return AMOUNT_MISMATCH.equals(r) || LOCKED_BY_OTHER.equals(r)
                        || OPEN_ON_POS.equals(r) || NO_SHIFT.equals(r)
                        || METHOD_INACTIVE.equals(r) || SAVE_FAIL.equals(r);
            case CLOSED_BY_OTHER:
                return BILLED.equals(r) || REMOVED.equals(r);
            case FAILED:
                return CREATE_FAILED.equals(r) || GATEWAY_FAIL.equals(r)
                        || NOT_EXIST.equals(r) || POS_RESTARTED.equals(r);
            // Only BY_USER is accepted; an empty code is rejected for CANCELLED.
            case CANCELLED:
                return BY_USER.equals(r);
            case EXPIRED:
                return TIMEOUT.equals(r) || SHIFT_CLOSED.equals(r);
            // Accepts each REJECTED-group constant and no empty code, e.g. (REJECTED, "TIMEOUT")
            // gives false.
            case REJECTED:
                return DISABLED.equals(r) || NO_TERMINAL.equals(r)
                        || METHOD_INACTIVE.equals(r) || NO_SHIFT.equals(r)
                        || BAD_REQUEST.equals(r) || COMMAND_TOO_OLD.equals(r)
                        || POS_ERROR.equals(r) || SALE_NOT_FOUND.equals(r)
                        || SALE_CLOSED.equals(r) || SALE_BUSY.equals(r)
                        || TERMINAL_BUSY.equals(r) || DEVICE_BUSY.equals(r)
                        || LOCKED_BY_OTHER.equals(r) || AMOUNT_CHANGED.equals(r)
                        || NOTHING_TO_PAY.equals(r) || PAID_NEED_POS.equals(r);
            // WAITING is the one listed state where an empty code is also legal; CREATE_UNKNOWN is
            // its only non-empty option.
            case WAITING:
                return r.isEmpty() || CREATE_UNKNOWN.equals(r);
            // Any state without its own case accepts only the empty or null code.
            default:
                // other states take no sub-code
                return r.isEmpty();
        }
    }
}
