/*
 * Callback that takes a result string and a cancel flag.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public interface PdaEdcListener {
    void onResult(String result, boolean cancel);
}
