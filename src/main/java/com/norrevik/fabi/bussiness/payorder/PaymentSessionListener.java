/*
 * Receives success, a message to show, and the session, which is null on failure.
 */
package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.model.sale.SaleSession;

public interface PaymentSessionListener {
    void onSessionCreated(boolean isSuccess, String message, SaleSession session);
}
