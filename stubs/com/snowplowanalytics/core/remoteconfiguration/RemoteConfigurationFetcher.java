// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: the remote configuration download. The code calls only a(fetcher, error) (a name
// R8 gave), from the tracker executor's exception handler; it logs the failed download.
package com.snowplowanalytics.core.remoteconfiguration;

import android.util.Log;

public class RemoteConfigurationFetcher {
    private static final String TAG = "RemoteConfigurationFetcher";

    public static void a(RemoteConfigurationFetcher fetcher, Throwable t) {
        Log.e(TAG, "Unable to get remote configuration", t);
    }
}
