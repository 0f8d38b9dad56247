/*
 * Answers each call with AnalyticsTracker.getGlobalContexts(), never reading the event, so all
 * events get the same list.
 */
package com.norrevik.fabi.bussiness.analytics;

import com.snowplowanalytics.snowplow.globalcontexts.FunctionalGenerator;
import com.snowplowanalytics.snowplow.tracker.InspectableEvent;

import java.util.List;

/**
 * Gắn global contexts vào mọi sự kiện track.
 */
public class EventContextGenerator extends FunctionalGenerator {

    @Override
    public final List apply(InspectableEvent event) {
        return AnalyticsTracker.getGlobalContexts();
    }
}
