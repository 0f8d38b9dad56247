package com.norrevik.fabi.fragment.printer.positon;

/**
 * Declares no methods, so it serves only as a type marker.
 */
public interface PositionPrinterCallback {
}
