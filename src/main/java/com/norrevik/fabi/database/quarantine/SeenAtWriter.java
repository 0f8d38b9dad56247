/*
 * Runnable that asks Quarantine.purgeOld to purge entries in the quarantine directory, judged
 * against the current time. The directory may be null, and any Throwable is swallowed.
 */
package com.norrevik.fabi.database.quarantine;

import android.content.Context;

/**
 * Purges old quarantine entries; any failure is ignored.
 */
public class SeenAtWriter implements Runnable {
    final Context context;

    public SeenAtWriter(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Quarantine.purgeOld(QuarantineErrorHandler.quarantineDir(this.context), System.currentTimeMillis(), Quarantine.DEFAULT_LISTENER);
        } catch (Throwable ignored) {
        }
    }
}
