/*
 * Callback that processPayment fires after storing a paid sale, before printing.
 */
package com.norrevik.fabi.bussiness.payorder;

public interface PayOrderListener {
    void onPayDone();
}
