/*
 * Receiver for ShiftResyncCloud results: onAction takes one ResyncResult, and onComplete takes no
 * arguments.
 */
package com.norrevik.fabi.bussiness.shift;

public interface ShiftActionListener {
    void onAction(ShiftResyncCloud.ResyncResult resyncResult);

    void onComplete();
}
