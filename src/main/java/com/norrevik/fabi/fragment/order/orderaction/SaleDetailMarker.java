package com.norrevik.fabi.fragment.order.orderaction;

/**
 * Empty interface; SaleDetailCallbacks implements it but gains no methods from it.
 */
public interface SaleDetailMarker {
}
