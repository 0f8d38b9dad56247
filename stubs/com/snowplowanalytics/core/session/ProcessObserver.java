// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: the app foreground/background observer. The code names only its companion's a()
// (a name R8 gave); it does nothing here.
package com.snowplowanalytics.core.session;

public class ProcessObserver {
    public static final class Companion {
        public void a() {
        }
    }
}
