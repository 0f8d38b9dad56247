// Stand-in for Firebase In-App Messaging's stored impression list message (not served by the
// registry), written from its caller: no campaign has been seen here.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import java.util.Collections;
import java.util.List;

public final class CampaignImpressionList {
    public List<CampaignImpression> getAlreadySeenCampaignsList() {
        return Collections.emptyList();
    }
}
