/*
 * Callback interface with one method, onCancel, taking no arguments.
 */
package com.norrevik.fabi.fragment.order.orderaction;

public interface DialogCancelListener {
    void onCancel();
}
