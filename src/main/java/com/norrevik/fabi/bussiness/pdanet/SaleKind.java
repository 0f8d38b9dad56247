/*
 * Enum of four constants with no fields or methods, declared in ordinal order.
 */
package com.norrevik.fabi.bussiness.pdanet;

public enum SaleKind {
    NEW_SALE,
    EXISTING_SALE,
    RETRY_READ_ERROR,
    DROP_READ_ERROR
}
