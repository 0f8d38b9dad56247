/*
 * Text helper constants and a trim that turns null into an empty string instead of throwing.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public final class TextUtils2 {
    private static final String SEPARATOR = ", ";
    private static final String PARAGRAPH_BREAK = "\n\n";
    public static final int MAX_ITEMS = 5;
    public static final String ELLIPSIS = "…";

    private TextUtils2() {
    }

    public static String trim(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }
}
