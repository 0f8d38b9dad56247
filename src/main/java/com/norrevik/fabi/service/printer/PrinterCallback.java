package com.norrevik.fabi.service.printer;

/**
 * Declares no methods. PrinterEventNotifier is the implementation shown here.
 */
public interface PrinterCallback {
}
