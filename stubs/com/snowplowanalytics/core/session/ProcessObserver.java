// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: the app foreground/background observer. The code names only its companion's
// initialize(context); it does nothing here.
package com.snowplowanalytics.core.session;

import android.content.Context;

public class ProcessObserver {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void initialize(Context context) {
        }
    }
}
