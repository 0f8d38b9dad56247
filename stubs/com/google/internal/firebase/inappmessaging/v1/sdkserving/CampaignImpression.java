// Stand-in for Firebase In-App Messaging's campaign impression message (not served by the
// registry), written from its caller: the id of the campaign that was shown.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

public final class CampaignImpression {
    private String campaignId = "";

    public String getCampaignId() {
        return campaignId;
    }
}
