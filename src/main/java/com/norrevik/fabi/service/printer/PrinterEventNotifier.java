package com.norrevik.fabi.service.printer;

import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;

public class PrinterEventNotifier implements PrinterCallback {

    final PrinterManager2 manager;

    public PrinterEventNotifier(PrinterManager2 manager) {
        this.manager = manager;
    }

    public final void postDataCommandEvent() {
        manager.getClass();
        // This is the same DATACOMMANDPRINTER event that updatePrinters posts after changing
        // queues.
        ActionDataLocationEvent event = new ActionDataLocationEvent("DATACOMMANDPRINTER");
        zk.c_2.b().f(event);
    }
}
