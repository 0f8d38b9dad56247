/*
 * Enumerates five fixed outcome constants; declaration order sets each ordinal.
 */
package com.norrevik.fabi.bussiness.payment;

public enum BillVoidResult {
    SALE_NOT_FOUND,
    BILL_VOID_HANDLED,
    BILL_VOID_NEEDS_ATTENTION,
    ALREADY_PAID_BY_PARTNER,
    PROCEED
}
