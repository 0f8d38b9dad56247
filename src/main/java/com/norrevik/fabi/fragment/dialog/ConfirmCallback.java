/*
 * Callback with one method, onConfirm, invoked once the user confirms.
 */
package com.norrevik.fabi.fragment.dialog;

public interface ConfirmCallback {
    void onConfirm();
}
