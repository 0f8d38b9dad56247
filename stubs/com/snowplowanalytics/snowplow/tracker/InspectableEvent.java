// Stand-in for the Snowplow Android tracker 5 (com.snowplowanalytics; only 1.x is served), written
// from its callers: an event as context generators see it.
package com.snowplowanalytics.snowplow.tracker;

public interface InspectableEvent {
}
