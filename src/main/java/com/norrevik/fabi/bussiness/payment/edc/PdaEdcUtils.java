/*
 * Groups small EDC helpers: a null-or-empty string check, a decision type, an immutable result
 * value built only through named factories, and a mutable holder of public option fields.
 * PdaEdcCheckResult pairs a decision with a message, an amount, an existing id and a revised flag.
 * markRevised returns a copy instead of changing the instance.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import text.TextJoiner;


public final class PdaEdcUtils {
    private PdaEdcUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public enum PdaEdcDecisionType {
        ACCEPT, RETURN_EXISTING, REJECT, REVISION_OLD
    }

    /**
     * Each factory fills only the fields its decision uses; the rest stay at 0.0, null, an empty
     * message and false.
     */
    public static final class PdaEdcCheckResult {
        public final PdaEdcDecisionType decision;
        public final String message;
        public final double amount;
        public final String existingId;
        public final boolean revised;

        private PdaEdcCheckResult(PdaEdcDecisionType decision, String message, double amount, String existingId, boolean revised) {
            this.decision = decision;
            this.message = message;
            this.amount = amount;
            this.existingId = existingId;
            this.revised = revised;
        }

        public static PdaEdcCheckResult accept(double amount) {
            return new PdaEdcCheckResult(PdaEdcDecisionType.ACCEPT, "", amount, null, false);
        }

        /**
         * Rejects with message AMOUNT_CHANGED but keeps the amount, unlike reject(String), which
         * sets the amount to 0.0.
         */
        public static PdaEdcCheckResult rejectAmountChanged(double amount) {
            return new PdaEdcCheckResult(PdaEdcDecisionType.REJECT, "AMOUNT_CHANGED", amount, null, false);
        }

        public static PdaEdcCheckResult returnExisting(String id) {
            return new PdaEdcCheckResult(PdaEdcDecisionType.RETURN_EXISTING, "", 0.0d, id, false);
        }

        public static PdaEdcCheckResult reject(String message) {
            return new PdaEdcCheckResult(PdaEdcDecisionType.REJECT, message, 0.0d, null, false);
        }

        public static PdaEdcCheckResult revisionOld() {
            return new PdaEdcCheckResult(PdaEdcDecisionType.REVISION_OLD, "", 0.0d, null, false);
        }

        /**
         * Copies every field and sets revised to true. toString does not show this flag.
         */
        public final PdaEdcCheckResult markRevised() {
            return new PdaEdcCheckResult(this.decision, this.message, this.amount, this.existingId, true);
        }

        @Override
        public final String toString() {
            // Adds the message in parentheses only when it is non-empty. For example,
            // rejectAmountChanged prints REJECT(AMOUNT_CHANGED) and accept prints ACCEPT.
            return this.decision + (this.message.isEmpty() ? "" : TextJoiner.concat("(", this.message, ")"));
        }
    }

    /**
     * Mutable holder with public fields. Every field starts at false, 0 or null, except language,
     * which starts as "lan".
     */
    public static final class PdaEdcOptions {
        public boolean approved, paid, signed, reprinted, closed, settled, cancelled,
                reversed, held, billed, expired;
        public double amount;
        public String currency, traceNo, referenceNo, authCode, terminalId,
                merchantCode, cardNumber, batchNo, receiptNo;
        public long timestamp;
        public String lastError;

        public boolean enabled, offlineMode, printReceipt, voidAllowed, retryOnFail, cardRequired;
        public double maxAmount;
        public String lockTime;
        public long startTime, endTime;

        public String language = "lan";
    }
}
