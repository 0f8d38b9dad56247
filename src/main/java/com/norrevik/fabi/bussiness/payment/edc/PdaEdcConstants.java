/*
 * Status strings, plus small helpers for building error codes, adding to deduplicated lists and
 * testing whether a payment is settled.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import java.util.ArrayList;
import java.util.Locale;

import text.TextJoiner;

public final class PdaEdcConstants {

    public static final String ERROR_PREFIX = "E";
    public static final String STATUS_FAIL = "FAIL";
    public static final String STATUS_NOT_EXIST = "NOT_EXIST";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_SUCCESS = "SUCCESS";

    private PdaEdcConstants() {
    }

    /**
     * Appends value unless it is null, empty, equal to exclude, or already present in the list.
     */
    public static void addIfNew(String value, String exclude, ArrayList<String> list) {
        if (!isEmpty(value) && !value.equals(exclude) && !list.contains(value)) {
            list.add(value);
        }
    }

    public static String buildErrorCode(String prefix, long value) {
        // The value is written in base 36 and upper-cased with the US locale, so the output does
        // not vary with device language. Example: 35 becomes "Z" and 36 becomes "10".
        return TextJoiner.join(prefix, ERROR_PREFIX).append(Long.toString(value, 36).toUpperCase(Locale.US)).toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True only for status SUCCESS with a non-empty paid id equal to expectedId, or any id when
     * expectedId is empty, and an amount above zero.
     */
    public static boolean isSettledPayment(double amount, String paidId, String status, String expectedId) {
        return "SUCCESS".equals(status)
                && !isEmpty(paidId)
                && (isEmpty(expectedId) || paidId.equals(expectedId))
                && amount > 0.0d;
    }

    public enum PaidConflictAction {
        CREATE_NEW,
        CLOSE_WITH_OLD,
        REJECT_PAID_NEED_POS
    }
}
