package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Payment lifecycle states, each carrying a label equal to its name. canMoveTo defines the allowed
 * transitions: REQUESTING and WAITING move forward or to an end, and CLOSING ends in SUCCESS,
 * PAID_UNBILLED or CLOSED_BY_OTHER. EXPIRED, CANCELLED and CLOSED_BY_OTHER may reopen only to
 * CLOSING. SUCCESS, FAILED, REJECTED and NONE accept no move.
 */
public enum PaymentState {
    REQUESTING("REQUESTING"),
    WAITING("WAITING"),
    CLOSING("CLOSING"),
    SUCCESS("SUCCESS"),
    FAILED("FAILED"),
    EXPIRED("EXPIRED"),
    CANCELLED("CANCELLED"),
    REJECTED("REJECTED"),
    PAID_UNBILLED("PAID_UNBILLED"),
    CLOSED_BY_OTHER("CLOSED_BY_OTHER"),
    NONE("NONE");

    private final String label;

    PaymentState(String label) {
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive: "WAITING" gives WAITING, while "waiting", "" or null
     * give null.
     */
    public static PaymentState fromLabel(String label) {
        if (label == null || label.isEmpty()) {
            return null;
        }
        for (PaymentState state : values()) {
            if (state.label.equals(label)) {
                return state;
            }
        }
        return null;
    }

    /**
     * A move to the same state is refused, so CLOSING to CLOSING is false. WAITING to REQUESTING
     * is also false because no state leads back to REQUESTING.
     */
    public final boolean canMoveTo(PaymentState target) {
        if (target == null || target == this) {
            return false;
        }
        switch (this) {
            case REQUESTING:
                return target == WAITING
                        || target == CLOSING
                        || target == FAILED
                        || target == EXPIRED
                        || target == CANCELLED
                        || target == REJECTED
                        || target == CLOSED_BY_OTHER;
            case WAITING:
                return target == CLOSING
                        || target == FAILED
                        || target == EXPIRED
                        || target == CANCELLED
                        || target == CLOSED_BY_OTHER;
            case CLOSING:
                return target == SUCCESS
                        || target == PAID_UNBILLED
                        || target == CLOSED_BY_OTHER;
            case PAID_UNBILLED:
                return target == SUCCESS || target == CLOSED_BY_OTHER;
            // These three are the only states that can go back to CLOSING, for example CANCELLED
            // to CLOSING is true.
            case EXPIRED:
            case CANCELLED:
            case CLOSED_BY_OTHER:
                return target == CLOSING;
            case SUCCESS:
            case FAILED:
            case REJECTED:
            case NONE:
            default:
                return false;
        }
    }

    /**
     * Covers exactly the three reopenable states. SUCCESS, FAILED and REJECTED return false here,
     * even though they allow no further move.
     */
    public final boolean isFinished() {
        return this == EXPIRED
                || this == CANCELLED
                || this == CLOSED_BY_OTHER;
    }

    public final boolean isActive() {
        return this == REQUESTING
                || this == WAITING
                || this == CLOSING;
    }

    public final String getLabel() {
        return this.label;
    }
}
