/*
 * A plain enum of three constants with no fields or methods.
 */
package com.norrevik.fabi.bussiness.payorder;

public enum PaymentCheckMode {
    IGNORE,
    OLD_POPUP,
    VERIFY,
}
