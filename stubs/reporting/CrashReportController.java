// Stand-in for Firebase Crashlytics' CrashlyticsCore (firebase-crashlytics is not on the classpath here), written from
// its callers: start time, background workers, custom keys, user id, log lines and non-fatal errors (to logcat).
package reporting;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashReportController {
    private static final String TAG = "CrashReportController";

    public final long startTime = System.currentTimeMillis();
    public final Workers workers = new Workers();
    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public volatile boolean collecting;
    public volatile String userId;

    public static final class Workers {
        public final ExecutorService common = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "crash-common");
            t.setDaemon(true);
            return t;
        });
    }

    public void setCustomKey(String key, String value) {
        if (key != null) customKeys.put(key, value == null ? "" : value);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void writeToLog(long timestamp, String msg) {
        Log.i(TAG, timestamp + " " + msg);
    }

    public void logException(Throwable t) {
        Log.w(TAG, "non-fatal (user " + userId + ")", t);
    }
}
