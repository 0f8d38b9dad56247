/*
 * Callback with one method, onCancel, for reacting to a cancellation.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

public interface CashInOutCancelCallback {

    void onCancel();
}
