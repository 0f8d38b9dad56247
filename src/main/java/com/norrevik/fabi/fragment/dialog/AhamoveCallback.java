/*
 * Callback through which a chosen Delivery is handed back to its caller.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.ahamove.Delivery;

public interface AhamoveCallback {

    void onAhamoveSelected(Delivery delivery);
}
