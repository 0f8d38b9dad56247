/*
 * PdanetController notifies this once its idle check finds no pending sales.
 */
package com.norrevik.fabi.service.pdanet;

public interface IdleCallback {
    void onIdle();
}
