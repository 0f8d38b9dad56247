package com.norrevik.fabi.bussiness.anr;

import android.content.Context;

/**
 * Deferred task on a context. Kind 1, the only one in use, reports ANRs of earlier runs.
 */
public final class AnrReportTask implements Runnable {

    public final Context context;
    public final int kind;

    public AnrReportTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        AnrRecovery.reportExitedAnrs(context);
    }
}
