// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: told how many events a send delivered.
package com.snowplowanalytics.snowplow.network;

public interface RequestCallback {
    void onSuccess(int successCount);

    void onFailure(int successCount, int failureCount);
}
