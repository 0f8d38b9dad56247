/*
 * Receives the payment record of a row tapped in QrReconLogAdapter.
 */
package com.norrevik.fabi.adapter;

import com.norrevik.fabi.model.paymentmethold.PaymentRecord;

public interface ReconItemClickListener {
    void onItemClick(PaymentRecord item);
}
