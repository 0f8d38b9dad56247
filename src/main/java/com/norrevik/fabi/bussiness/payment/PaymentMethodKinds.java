package com.norrevik.fabi.bussiness.payment;

/**
 * Predicates that classify a payment method by its integer type and its
 * method code.
 */
public final class PaymentMethodKinds {

    public static final int KIND_NONE = 0;

    public static final int KIND_EDC = 1;

    public static final int KIND_OTHER = 2;

    private PaymentMethodKinds() {
    }

    /**
     * True for method type 4 or 1, or the {@code MOMO_EDC} method code.
     */
    public static boolean isEdcLike(int type, String methodCode) {
        // Types 4 and 1 count whatever the method code; the code comparison is case-sensitive.
        return type == 4
                || type == 1
                || "MOMO_EDC".equals(methodCode);
    }

    /**
     * {@link #isEdcLike(int, String)}, or the {@code TRANSFER} method code.
     */
    public static boolean isTransferLike(int type, String methodCode) {
        // Every EDC-like method is also transfer-like.
        return isEdcLike(type, methodCode)
                || "TRANSFER".equals(methodCode);
    }
}
