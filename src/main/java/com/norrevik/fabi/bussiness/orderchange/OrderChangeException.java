/*
 * Carries an error code and a free-text detail for order-change failures, and builds the exception
 * message from the code, a spaced colon and the detail through TextJoiner. The public constants
 * are the shared codes; the count validator in this package throws COUNT_MISMATCH when a count
 * differs and SPLIT_EMPTY when neither side of a split expects any rows.
 */
package com.norrevik.fabi.bussiness.orderchange;

import text.TextJoiner;


/**
 * Ngoại lệ có mã lỗi + chi tiết.
 */
public class OrderChangeException extends Exception {

    private final String errorCode;
    private final String detail;

    // --- Mã lỗi dùng chung ---
    public static final String DB_ERROR = "DB_ERROR";
    public static final String SALE_CLOSED = "SALE_CLOSED";
    public static final String CART_LOCKED = "CART_LOCKED";
    public static final String HAVE_VOUCHER = "HAVE_VOUCHER";
    public static final String ADD_REJECTED = "ADD_REJECTED";
    public static final String COUNT_MISMATCH = "COUNT_MISMATCH";
    public static final String SPLIT_EMPTY = "SPLIT_EMPTY";

    public OrderChangeException(String errorCode, String detail) {
        super(TextJoiner.concat(errorCode, " : ", detail));
        this.errorCode = errorCode;
        this.detail = detail;
    }

    /**
     * Same as the two-argument form, but keeps the underlying cause so it shows in the stack
     * trace.
     */
    public OrderChangeException(String errorCode, String detail, Throwable cause) {
        super(TextJoiner.concat(errorCode, " : ", detail), cause);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    /** Tạo mô tả ngắn cho thao tác gộp. */
    public static String describeMerge(String tranFrom, String tranTo) {
        return TextJoiner.concat("merge ", tranFrom, " <- ", tranTo);
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final String getDetail() {
        return detail;
    }

    /**
     * Joins the fields with plain string concatenation, using the same separator as the message.
     */
    public final String getDescription() {
        return errorCode + " : " + detail;
    }
}
