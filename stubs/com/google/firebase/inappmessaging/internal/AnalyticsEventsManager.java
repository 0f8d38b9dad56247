// Stand-in for Firebase In-App Messaging's AnalyticsEventsManager (com.google.firebase.inappmessaging;
// not served by the registry), written from its caller: no messaging service here, so there are no
// analytics triggers to register.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

public class AnalyticsEventsManager {
    public void updateContextualTriggers(FetchEligibleCampaignsResponse response) {
    }
}
