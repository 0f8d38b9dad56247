/*
 * Callback with confirm, cancel and dismiss notifications for an order action.
 */
package com.norrevik.fabi.bussiness.delihub;

public interface OrderActionCallback {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
