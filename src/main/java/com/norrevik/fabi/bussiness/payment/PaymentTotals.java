package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits paid-but-not-billed payment records into two groups by the bill
 * status of their transaction and sums each group. Records whose status is
 * {@link #KIND_SKIPPED} are left out.
 *
 * <p>A record contributes its paid amount when positive, else its amount.
 */
public class PaymentTotals {

    /** Bill status whose records go to the first group. */
    public static final int KIND_CASH = 1;

    /** Bill status whose records are skipped. */
    public static final int KIND_SKIPPED = 2;

    private final List<PaymentRecord> cashMethods = new ArrayList<>();
    private final List<PaymentRecord> otherMethods = new ArrayList<>();
    private double cashTotal;
    private double otherTotal;

    private PaymentTotals() {
    }

    /**
     * Summarize the given payment records into a {@link PaymentTotals}.
     */
    public static PaymentTotals summarize(ArrayList<PaymentRecord> records, ShiftNewCallback resolver) {
        PaymentTotals result = new PaymentTotals();
        // records must not be null. Null entries and records that are not paid-and-unbilled are
        // skipped.
        for (PaymentRecord r : records) {
            if (r == null || !r.isPaidAndNotBilled()) continue;
            // The status is looked up by transaction id. KIND_SKIPPED drops the record, and any
            // status other than KIND_CASH goes to the second group.
            int kind = AutoCheckPaymentBusiness.getBillStatus(r.getTranId());
            if (kind == KIND_SKIPPED) continue;
            if (kind == KIND_CASH) {
                result.cashMethods.add(r);
                // A positive paid amount wins: paid 48000 adds 48000, while paid 0 with amount
                // 50000 adds 50000.
                result.cashTotal += r.getPaidAmount() > 0 ? r.getPaidAmount() : r.getAmount();
            } else {
                result.otherMethods.add(r);
                result.otherTotal += r.getPaidAmount() > 0 ? r.getPaidAmount() : r.getAmount();
            }
        }
        return result;
    }

    public final int getCashCount() {
        return cashMethods.size();
    }

    public final int getOtherCount() {
        return otherMethods.size();
    }

    public final int getTotalCount() {
        return cashMethods.size() + otherMethods.size();
    }


    public final double getTotal() {
        return cashTotal + otherTotal;
    }
}
