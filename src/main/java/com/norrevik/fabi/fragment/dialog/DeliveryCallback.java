/*
 * Callback that hands a chosen NamedAmount back to its caller.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.delivery.NamedAmount;

public interface DeliveryCallback {

    void onDeliverySelected(NamedAmount namedAmount);
}
