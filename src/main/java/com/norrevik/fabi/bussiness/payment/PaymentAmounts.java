package com.norrevik.fabi.bussiness.payment;

/**
 * Compares a paid amount with the amount still due on a sale. Differences below one hundredth are
 * taken as equal, so rounding noise in the double amounts gives EXACT.
 */
public final class PaymentAmounts {

    public enum AmountVerdict {
        UNDERPAID, EXACT, OVERPAID
    }

    private static final double TOLERANCE = 0.01;

    private PaymentAmounts() {
    }

    public static AmountVerdict compareAmounts(double paid, double remaining) {
        if (paid - remaining > TOLERANCE) {
            return AmountVerdict.OVERPAID;
        }
        return remaining - paid > TOLERANCE ? AmountVerdict.UNDERPAID : AmountVerdict.EXACT;
    }

    /**
     * Only an overpayment is a mismatch; a short payment leaves the rest due on the sale.
     */
    public static boolean isAmountMismatch(String tranId, String paymentId, double paid, double remaining) {
        return compareAmounts(paid, remaining) == AmountVerdict.OVERPAID;
    }
}
