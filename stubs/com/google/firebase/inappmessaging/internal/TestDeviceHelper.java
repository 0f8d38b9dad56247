// Stand-in for Firebase In-App Messaging's TestDeviceHelper (com.google.firebase.inappmessaging; not
// served by the registry), written from its caller: no campaigns are fetched here, so the device is
// never marked as a test device.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

public class TestDeviceHelper {
    public void processCampaignFetch(FetchEligibleCampaignsResponse response) {
    }
}
