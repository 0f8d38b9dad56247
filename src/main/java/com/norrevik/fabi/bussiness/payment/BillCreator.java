package com.norrevik.fabi.bussiness.payment;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.SaleIdUtil;

import java.util.ArrayList;

/**
 * Creates the bill for a sale once its state allows it: the sale must be
 * neither still on the table nor already billed, and its payments must add
 * up to the bill total.
 */
public class BillCreator {

    private static final String TAG = "i0";

    /**
     * Compared with the result of AutoCheckPaymentBusiness.getBillStatus; STATE_ERROR is also the
     * value used before the status is read.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_ON_TABLE = 1;
    public static final int STATE_BILLED = 2;

    /**
     * Failure codes carried in BillResult.code; each failure path sets exactly one of them.
     */
    public static final String CODE_SALE_ON_TABLE = "SALE_ON_TABLE";
    public static final String CODE_SALE_BILLED = "SALE_BILLED";
    public static final String CODE_NO_TRAN_NO = "NO_TRAN_NO";
    public static final String CODE_SAVE_FAIL = "SAVE_FAIL";
    public static final String CODE_STATE_UNKNOWN = "STATE_UNKNOWN";
    public static final String CODE_AMOUNT_MISMATCH = "AMOUNT_MISMATCH";

    /**
     * Result of {@link #createBill(Sale)}. On success {@code succeeded}
     * is {@code true} and {@code billNo} carries the bill number. On
     * failure {@code succeeded} is {@code false}; {@code code} holds one of
     * the {@code CODE_*} constants and {@code message} explains the reason.
     */
    public static class BillResult {
        public final boolean succeeded;
        public final String billNo;
        public final String code;
        public final String message;

        private BillResult(boolean succeeded, String billNo, String code, String message) {
            this.succeeded = succeeded;
            this.billNo = billNo;
            this.code = code;
            this.message = message;
        }

        public static BillResult failure(String code, String message) {
            return new BillResult(false, null, code, message);
        }

        public static BillResult success(String billNo) {
            return new BillResult(true, billNo, null, null);
        }
    }

    public static BillResult createBill(Sale sale) {
        // The same value is passed to getBillStatus below, so a sale without it cannot be checked
        // or billed.
        if (TextUtils.isEmpty(sale.getTranId())) {
            return BillResult.failure(CODE_STATE_UNKNOWN, "Không có dữ liệu hoá đơn");
        }
        String closedPayStatus = sale.getTranId();
        int state = STATE_ERROR;
        if (!TextUtils.isEmpty(closedPayStatus)) {
            try {
                // A thrown status check counts as STATE_ERROR, which stops bill creation.
                state = AutoCheckPaymentBusiness.getBillStatus(closedPayStatus);
            } catch (Exception e) {
                state = STATE_ERROR;
            }
        }
        // Only the error, on-table and billed states are refused here; any other state goes on to
        // the amount check.
        if (state == STATE_ERROR) {
            return BillResult.failure(CODE_STATE_UNKNOWN,
                    "Không kiểm tra được trạng thái đơn, không tạo hoá đơn");
        }

        // (a) Still on the table.
        if (state == STATE_ON_TABLE) {
            return BillResult.failure(CODE_SALE_ON_TABLE,
                    "Đơn vẫn còn trên bàn — vào bàn bấm thanh toán để tạo hoá đơn");
        }

        // (b) Already billed.
        if (state == STATE_BILLED) {
            return BillResult.failure(CODE_SALE_BILLED,
                    "Đơn đã có hoá đơn, không tạo thêm");
        }

        // (c) Sum the payments and require it to equal the bill total.
        double total = 0;
        // A null list or null entries add nothing, so a sale with no payments totals 0.
        ArrayList<SalePayment> salePaymentList = sale.getSalePayments();
        if (salePaymentList != null) {
            for (SalePayment payment : salePaymentList) {
                if (payment != null) total += payment.getAmount();
            }
        }

        // A tolerance of 0.01 absorbs double rounding: payments of 33.33 + 33.33 + 33.34 against a
        // total of 100 still pass.
        if (Math.abs(total - sale.getTotalAmount()) <= 0.01) {
            // (d) Resolve the voucher time.
            BillNumberResolver.resolveBillNumber(sale);

            // (e) Assign the sale code; failures are ignored.
            try {
                // Exceptions here are ignored; step (f) still rejects the sale when
                // STATE_PRINTED() is empty.
                SaleIdUtil.assignSaleCode(sale, true);
            } catch (Exception ignore) {
            }

            // (f) A bill number is required before the bill is saved.
            if (TextUtils.isEmpty(sale.getTranNo())) {
                return BillResult.failure(CODE_NO_TRAN_NO,
                        "Máy chủ chưa cấp được số hoá đơn");
            }
            try {
                // Runs only after a bill number exists. A false return and an exception both give
                // CODE_SAVE_FAIL; the exception message may be null.
                PayOrderManager transactionManager = new PayOrderManager(App.getInstance());
                boolean served = transactionManager.payInBackground(sale);
                if (!served) {
                    return BillResult.failure(CODE_SAVE_FAIL,
                            "Máy chủ không lưu được hoá đơn");
                }
            } catch (Exception e) {
                return BillResult.failure(CODE_SAVE_FAIL,
                        e.getMessage());
            }

            // Success — return the bill number.
            return BillResult.success(sale.getTranNo());
        }

        // (g) Amount mismatch.
        return BillResult.failure(CODE_AMOUNT_MISMATCH,
                "Tổng thanh toán " + total + " khác tổng hoá đơn " + sale.getTotalAmount());
    }
}
