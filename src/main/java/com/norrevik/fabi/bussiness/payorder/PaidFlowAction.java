/*
 * Outcomes of showPaidDialog; OLD_POPUP and the CLOSE values show no dialog.
 */
package com.norrevik.fabi.bussiness.payorder;

public enum PaidFlowAction {
    OLD_POPUP,
    MISMATCH,
    CLOSE_PRINT,
    CLOSE_NO_PRINT,
    ASK,
}
