/*
 * Two-way callback for a confirm prompt, with one method for each possible answer from the user.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

public interface ConfirmListener {
    void onCancel();

    void onConfirm();
}
