// Stand-in for Firebase In-App Messaging's campaign fetch response message (not served by the
// registry); its callers only pass it on.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

public final class FetchEligibleCampaignsResponse {
}
