// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: gives the contexts to attach to an event.
package com.snowplowanalytics.snowplow.globalcontexts;

import com.snowplowanalytics.snowplow.tracker.InspectableEvent;

import java.util.List;

public abstract class FunctionalGenerator {
    public abstract List<?> apply(InspectableEvent event);
}
