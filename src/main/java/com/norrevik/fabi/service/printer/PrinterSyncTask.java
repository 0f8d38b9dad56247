/*
 * Runnable that clears all commands saved in PrintCommandDatabase; updatePrinters runs it when
 * resetting every printer.
 */
package com.norrevik.fabi.service.printer;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrintCommandDatabase;

public final class PrinterSyncTask implements Runnable {
    @Override
    public final void run() {
        PrintCommandDatabase instance = PrintCommandDatabase.getInstance(App.getInstance());
        instance.clearCommands();
    }
}
