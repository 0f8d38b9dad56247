/*
 * Runnable whose taskType picks the job and the class payload is cast to. 0 runs a
 * PrintJobProcessor's queue, 1 replays each saved PrintAction through a PrinterManager2's
 * assignPrinters, and any other value saves a PrintAction to PrintCommandDatabase. PrinterManager2
 * queues type 1 when it is built and type 2 for each submitted job.
 */
package com.norrevik.fabi.service.printer;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrintCommandDatabase;

import java.util.ArrayList;

import app.config2.PrintAction;

public final class PrinterTask implements Runnable {
    public final int taskType;
    public final Object payload;

    /**
     * payload must be of the class that taskType expects, or run fails with a ClassCastException.
     */
    public PrinterTask(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                PrintJobProcessor worker = (PrintJobProcessor) payload;
                String errorStatus = PrintJobProcessor.REJECTED_STATUS;
                worker.processQueue();
                break;
            case 1:
                PrinterManager2 manager = (PrinterManager2) payload;
                PrintCommandDatabase dbInstance = PrintCommandDatabase.getInstance(App.getInstance());
                ArrayList<PrintAction> commands = dbInstance.loadCommands();

                // A null or empty load replays nothing.
                if (commands != null && !commands.isEmpty()) {
                    int size = commands.size();

                    for (int index = 0; index < size; index++) {
                        PrintAction pending = commands.get(index);
                        manager.assignPrinters(pending);
                    }
                }
                break;
            default:
                PrintAction command = (PrintAction) payload;
                PrintCommandDatabase instance = PrintCommandDatabase.getInstance(App.getInstance());
                instance.saveCommand(command);
        }
    }
}
