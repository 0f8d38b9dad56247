/*
 * Callback that receives one numeric value from a seek bar adapter.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

// Listener Interface
public interface ValueListener {
    void accept(double d);
}
