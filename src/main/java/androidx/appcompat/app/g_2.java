package androidx.appcompat.app;

import android.content.Context;

import com.norrevik.fabi.bussiness.anr.AnrRecovery;

/**
 * Deferred task on a context. Kind 1, the only one in use, reports ANRs of earlier runs. The
 * package name is the one the caller uses.
 */
public final class g_2 implements Runnable {

    public final Context context;
    public final int kind;

    public g_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        AnrRecovery.reportExitedAnrs(context);
    }
}
