/*
 * Three fixed mode constants; declaration order sets each ordinal, with SKIP first.
 */
package com.norrevik.fabi.bussiness.payment;

public enum PaymentFlowMode {
    SKIP,
    ALLOW_STATE_LOSS,
    NORMAL
}
