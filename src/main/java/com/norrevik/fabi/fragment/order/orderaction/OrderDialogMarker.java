package com.norrevik.fabi.fragment.order.orderaction;

/**
 * Empty marker interface; it declares no methods for implementers.
 */
public interface OrderDialogMarker {
}
