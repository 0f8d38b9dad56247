/*
 * Network and selection callbacks for the location dialog, split by action code. On error, code 0
 * clears the ship-fee display with null and toasts the network error, and other codes clear the
 * location list with null. On success, code 1 shows the features of a ServiceFeatures response as
 * locations, and other codes pass a DeliveryShiftSummaryResponse to handleShipFeeResult. Choosing
 * a location applies it to the saved order whatever the code.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.ServiceFeatures;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

import holder.LocationSelectListener;
import app.net.response.DeliveryShiftSummaryResponse;
import text.TextJoiner;

public final class LocationGrabResponseHandler implements ErrorListener, SuccessListener, LocationSelectListener {
    public final int action;
    public final DialogLocationGrabFragment fragment;

    public LocationGrabResponseHandler(DialogLocationGrabFragment dialogLocationGrabFragment, int i) {
        this.action = i;
        this.fragment = dialogLocationGrabFragment;
    }

    @Override // holder.LocationSelectListener
    public void onLocationSelected(Delivery delivery) {
        DialogLocationGrabFragment.applySavedOrder(this.fragment, delivery);
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        // Code 0 pairs with handleShipFeeResult and code 1 with the location list, so each
        // instance's error branch clears the same display that its success branch fills.
        switch (this.action) {
            case 0:
                DialogLocationGrabFragment dialogLocationGrabFragment = this.fragment;
                dialogLocationGrabFragment.showShipFee(null);
                PosHelper.toastWithError(apiException, TextJoiner.join(dialogLocationGrabFragment.activity.getString(R.string.error_network), "\n"));
                return;
            default:
                this.fragment.showLocations(null);
                return;
        }
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        switch (this.action) {
            case 1:
                ServiceFeatures serviceFeatures = (ServiceFeatures) obj;
                ArrayList features = serviceFeatures.getFeatures();
                DialogLocationGrabFragment dialogLocationGrabFragment = this.fragment;
                // A response without features is shown as null, the same as a failed request.
                if (features != null) {
                    dialogLocationGrabFragment.showLocations(serviceFeatures.getFeatures());
                    return;
                } else {
                    dialogLocationGrabFragment.showLocations(null);
                    return;
                }
            default:
                DialogLocationGrabFragment.handleShipFeeResult(this.fragment, (DeliveryShiftSummaryResponse) obj);
                return;
        }
    }
}
