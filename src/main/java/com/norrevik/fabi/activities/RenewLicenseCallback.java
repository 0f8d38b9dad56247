/*
 * Links an API call to the license renewal screen. A success is cast and passed to the activity's
 * static license handler, and a failure only tells the activity the load failed.
 */
package com.norrevik.fabi.activities;

import app.net.response.DmRemainingInvoiceResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class RenewLicenseCallback implements SuccessListener, ErrorListener {

    public final RenewLicenseActivity activity;

    public RenewLicenseCallback(final RenewLicenseActivity activity) {
        this.activity = activity;
    }

     @Override
     public void onError(ApiException apiError) {
         // The ApiException details are dropped; the activity only learns that the load failed.
         activity.onLoadFailed();
     }

     @Override
     public void onResponse(Object responseObject) {

         // The cast throws ClassCastException if the call delivers any type other than
         // DmRemainingInvoiceResponse.
         DmRemainingInvoiceResponse response = (DmRemainingInvoiceResponse) responseObject;
         RenewLicenseActivity.handleLicenseResponse(activity, response);
     }
}
