// Stand-in for Crashlytics worker tasks (firebase-crashlytics is not on the classpath here), written from its one
// caller (AnalyticsLogger): kind 4 sets the user id, the (core, Throwable) form records a non-fatal error.
package crashtask;

import reporting.CrashReportController;

public final class CrashTask implements Runnable {
    private final int kind;
    private final CrashReportController core;
    private final Object payload;

    public CrashTask(int kind, CrashReportController core, String userId) {
        this.kind = kind;
        this.core = core;
        this.payload = userId;
    }

    public CrashTask(CrashReportController core, Throwable error) {
        this.kind = 0;
        this.core = core;
        this.payload = error;
    }

    @Override
    public void run() {
        if (kind == 4) core.setUserId((String) payload);
        else if (kind == 0) core.logException((Throwable) payload);
    }
}
