// Stand-in for a Crashlytics worker task (firebase-crashlytics is not on the classpath here), written from its one
// caller (AnrWatchdog): kind 0 writes a log line at a time offset from the core's start.
package reporting;

public final class ReportPaymentClickListener implements Runnable {
    private final CrashReportController core;
    private final long timestamp;
    private final String msg;
    private final int kind;

    public ReportPaymentClickListener(CrashReportController core, long timestamp, String msg, int kind) {
        this.core = core;
        this.timestamp = timestamp;
        this.msg = msg;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) core.writeToLog(timestamp, msg);
    }
}
