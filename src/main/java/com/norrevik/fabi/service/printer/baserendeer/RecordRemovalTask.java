/*
 * Deletes the stored print command with recordId from the PrintCommandDatabase instance obtained
 * through the App instance, when the task runs.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrintCommandDatabase;

public final class RecordRemovalTask implements Runnable {
    public final long recordId;

    public RecordRemovalTask(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public final void run() {
        int retryLimit = PrintTaskManager.retryLimit;
        PrintCommandDatabase.getInstance(App.getInstance()).deleteCommand(recordId);
    }
}
