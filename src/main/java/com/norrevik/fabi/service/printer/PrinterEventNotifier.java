/*
 * Implements PrinterCallback by posting an ActionDataLocationEvent tagged "DATACOMMANDPRINTER" on
 * the default EventBus; PrinterManager2.dispatchJob attaches one to each PrintJobProcessor it
 * creates.
 */
package com.norrevik.fabi.service.printer;

import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import org.greenrobot.eventbus.EventBus;

public class PrinterEventNotifier implements PrinterCallback {

    final PrinterManager2 manager;

    public PrinterEventNotifier(PrinterManager2 manager) {
        this.manager = manager;
    }

    public final void postDataCommandEvent() {
        manager.getClass();
        ActionDataLocationEvent event = new ActionDataLocationEvent("DATACOMMANDPRINTER");
        EventBus.getDefault().post(event);
    }
}
