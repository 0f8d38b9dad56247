/*
 * Empty interface with no methods; implementing it only tags a class with this type.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

public interface CashInOutMarker {}
