// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics is not on the classpath here), written
// from its callers (AnalyticsLogger, AnrWatchdog, ProcessResourceMonitor): the one reporter, its core and its
// custom-key store.
package crash;

import java.util.Map;

import reporting.CrashReportController;

public class CrashReporterManager {
    private static final CrashReporterManager INSTANCE = new CrashReporterManager();

    public final CrashReportController core = new CrashReportController();
    public final Map<String, String> store = core.customKeys;

    public static CrashReporterManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        core.collecting = true;
    }
}
