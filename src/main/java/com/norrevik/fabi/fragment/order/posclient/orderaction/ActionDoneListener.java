/*
 * Callback invoked once an order action finishes; it carries no result back to the caller.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

public interface ActionDoneListener {
    void onDone();
}
