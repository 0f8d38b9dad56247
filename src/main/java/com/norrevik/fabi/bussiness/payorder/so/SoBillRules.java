package com.norrevik.fabi.bussiness.payorder.so;

import java.util.Locale;

/**
 * Rules for a cash order (SO) whose tran id may already have a bill.
 *
 * The outcome depends on the current bill state:
 * <ul>
 *   <li>WRITE if {@link BillLocation#NONE} (no bill yet)</li>
 *   <li>RETRY when the bill could not be read</li>
 *   <li>ALREADY_PAID if the order has no partner method</li>
 *   <li>ALREADY_PAID if the bill already carries one of the order's partner methods</li>
 *   <li>ALERT_ONLY when the bill is voided, only in the backup, split, or the amounts differ</li>
 *   <li>CHANGE_TO_SO_PAYMENT when the bill and order amounts match</li>
 * </ul>
 */
public final class SoBillRules {

    /** Tolerance when comparing bill and order amounts. */
    static final double TOLERANCE = 1d;
    /** method id=COD isn't really a partner */
    static final String COD_METHOD = "COD";


    private SoBillRules() {
    }

    /** A non-blank payment method id other than COD counts as a partner method. */
    public static boolean isPartnerName(String value) {
        // The comparison is case sensitive and untrimmed, so "cod" and "COD " count as partner
        // methods.
        return value != null && !value.trim().isEmpty() && !COD_METHOD.equals(value);
    }

    /** Where the bill was read from. */
    public enum BillLocation {
        /** no bill anywhere */
        NONE,
        /** bill on the shift for this tran */
        ON_SHIFT,
        /** bill found only in the backup data */
        BACKUP_ONLY,
        /** the bill could not be read */
        UNKNOWN
    }

    /** Facts about the order and its existing bill used to pick the outcome. */
    public static final class BillState {
        /**
         * These defaults stand when no bill was found. decideBill reads them only after the
         * location checks.
         */
        public BillLocation location = BillLocation.NONE;
        /** The bill is not voided. */
        public boolean notVoided;
        /** The bill was found under the suffixed (split) id. */
        public boolean splitBill;
        /** The order has a partner payment method. */
        public boolean partnerLinePresent;
        /** The bill already carries one of the order's partner methods. */
        public boolean samePartner;
        /** Total amount of the existing bill. */
        public double billedAmount;
        /** Total amount of the order. */
        public double orderAmount;
    }

    /** Action chosen for the order. */
    public enum OutcomeAction {
        /** Write the order as usual. */
        WRITE,
        /** The bill state is unknown; try again. */
        RETRY,
        /** The order is already paid. */
        ALREADY_PAID,
        /** Change the bill's payments to the order's partner methods. */
        CHANGE_TO_SO_PAYMENT,
        /** Only alert, for manual handling. */
        ALERT_ONLY,
    }
    /** Reason for the outcome, part of the logged key. */
    public enum OutcomeReason {
        /** NONE. */
        NONE,
        /** The bill could not be read. */
        READ_ERROR,
        /** Bill has already been billed using the same partner. */
        SAME_PARTNER,
        /** The order has no partner payment method. */
        NO_PARTNER_LINE,
        /** The bill is voided. */
        VOIDED,
        /** The bill exists only in the backup. */
        OTHER_DEVICE,
        /** The bill was found under the split id. */
        SPLIT_BILL,
        /** The bill and order amounts differ. */
        AMOUNT_MISMATCH,
        /** Changeable. */
        CHANGEABLE
    }

    /** Final outcome of the order. */
    public static final class BillOutcome {
        public final OutcomeAction action;
        public final OutcomeReason reason;

        public BillOutcome(OutcomeAction action, OutcomeReason reason) {
            // The reason should not be null, or key() throws.
            this.action = action;
            this.reason = reason;
        }


        /** Compact key string for the event log, e.g. already_paid_same_partner. */
        public final String key() {
            // For example, RETRY with READ_ERROR gives "retry_read_error".
            return (action.name() + "_" + reason.name()).toLowerCase(Locale.US);
        }
    }

    /** What happens to the stored SO order after the sale is written. */
    public enum ChangeDecision { NONE, REMOVE, KEEP_AND_ALERT }
}
