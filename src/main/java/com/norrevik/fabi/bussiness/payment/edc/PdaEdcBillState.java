/*
 * Summarises the stored bills for one transaction id. fromSale loads the sale by that id or, when
 * it is absent, the split bills tranId_1, tranId_2 and so on. It reports whether any bill exists,
 * whether one carries a MOMO_EDC payment whose trace number equals the gateway transaction id,
 * whether no bill is still in state 0 or STATE_PRINTED, the distinct payment method names, and the
 * first bill's currency.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.text.TextUtils;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;

import java.util.ArrayList;
import java.util.List;

public final class PdaEdcBillState {
    /** Số bill tách tối đa được dò. */
    private static final int MAX_BILLS = 10;

    final boolean hasBills;
    final boolean hasMomoEdc;
    /**
     * False as soon as any bill is in state 0 or STATE_PRINTED. It stays true for every other
     * state.
     */
    final boolean allPaid;
    /**
     * Comma-separated, in the order first seen, with no duplicates across all bills.
     */
    final String methodNames;
    final String currency;

    private PdaEdcBillState(boolean hasBills, boolean hasMomoEdc, boolean allPaid,
                            String methodNames, String currency) {
        this.hasBills = hasBills;
        this.hasMomoEdc = hasMomoEdc;
        this.allPaid = allPaid;
        this.methodNames = methodNames;
        this.currency = currency;
    }

    public static PdaEdcBillState fromSale(String tranId, String gatewayTranId) {
        List<Sale> bills = new ArrayList<>();
        Sale first = AutoCheckPaymentBusiness.loadSaleById(tranId);
        // The split ids are only tried when the plain id has no sale, so a plain bill and split
        // bills are never mixed.
        if (first == null) {
            // Bill tách: tranId_1, tranId_2, ... liên tiếp, dừng ở chỗ thiếu đầu tiên.
            for (int i = 1; i <= MAX_BILLS; i++) {
                // Example: "T_1" and "T_2" load and "T_3" is missing, so two bills are used and
                // "T_4" is never tried. At most 10 split bills are read.
                Sale shard = AutoCheckPaymentBusiness.loadSaleById(tranId + "_" + i);
                if (shard == null) {
                    break;
                }
                bills.add(shard);
            }
        } else {
            bills.add(first);
        }
        if (bills.isEmpty()) {
            // With no bill found, every flag is false and both strings are empty.
            return new PdaEdcBillState(false, false, false, "", "");
        }
        List<String> methodNames = new ArrayList<>();
        boolean hasMomoEdc = false;
        boolean allPaid = true;
        for (Sale sale : bills) {
            // This is read before the null-payments skip, so a bill without payments still counts
            // toward allPaid.
            int state = sale.getStateActionBill();
            if (state == 0 || state == Sale.STATE_PRINTED) {
                allPaid = false;
            }
            List<SalePayment> payments = sale.getSalePayments();
            if (payments == null) {
                continue;
            }
            for (SalePayment payment : payments) {
                if (payment == null) {
                    continue;
                }
                // Có MoMo EDC khi traceNo trùng mã giao dịch gateway.
                if (!TextUtils.isEmpty(gatewayTranId)
                        && "MOMO_EDC".equals(payment.getPaymentMethodId())
                        && gatewayTranId.equals(payment.getTraceNo())) {
                    hasMomoEdc = true;
                }
                // Falls back to the method id when the display name is empty. Entries where both
                // are empty are left out.
                String methodName = TextUtils.isEmpty(payment.getPaymentMethodName())
                        ? payment.getPaymentMethodId() : payment.getPaymentMethodName();
                if (!TextUtils.isEmpty(methodName) && !methodNames.contains(methodName)) {
                    methodNames.add(methodName);
                }
            }
        }
        // The currency comes from the first bill only, either the plain bill or tranId_1.
        return new PdaEdcBillState(true, hasMomoEdc, allPaid, TextUtils.join(", ", methodNames),
                bills.get(0).getCurrency());
    }
}
