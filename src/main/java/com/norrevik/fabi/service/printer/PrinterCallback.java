package com.norrevik.fabi.service.printer;

/**
 * Told when the stored print commands change. PrinterEventNotifier is the implementation shown here.
 */
public interface PrinterCallback {
    void postDataCommandEvent();
}
