// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: the tracker's background executor, here only its exception handler type.
package com.snowplowanalytics.core.emitter;

public class Executor {
    public interface ExceptionHandler {
        void handle(Throwable t);
    }
}
