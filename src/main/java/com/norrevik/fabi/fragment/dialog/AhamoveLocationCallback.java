/*
 * Shared callback for the delivery location dialog's network calls and pickers; the mode set at
 * construction tells which request it answers. Location picks and execute forward straight to the
 * dialog. onError and onResponse switch on mode: an error resets the delivery info, the location
 * list or the service list, and a success delivers a fee summary, location features or the service
 * list.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.ServiceFeatures;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

import holder.LocationSelectListener;
import holder.ServiceSelectListener;
import app.net.response.AhamoveServiceListResponse;
import app.net.response.DeliveryShiftSummaryResponse;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public final class AhamoveLocationCallback implements ErrorListener,
        LocationSelectListener, SuccessListener, SelectMethodMarker, ServiceSelectListener, ActionCallback2 {

    public final int mode;
    public final DialogLocationAhamoveFragment dialog;

    public AhamoveLocationCallback(DialogLocationAhamoveFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onLocationSelected(Delivery delivery) {
        DialogLocationAhamoveFragment.onLocationSelected(dialog, delivery);
    }

    /**
     * Run for the service request list: the fee is estimated again for the current location.
     */
    @Override
    public void execute() {
        DialogLocationAhamoveFragment.schedulePriceUpdate(dialog);
    }

    @Override
    public void onError(ApiException e) {
        switch (this.mode) {
            case 0:
                this.dialog.applyDeliveryInfo(null);
                PosHelper.toastWithError(e,
                        TextJoiner.concat(this.dialog.activity.getString(R.string.error_network), "\n"));
                return;
            case 4:
                this.dialog.showLocations(null);
                return;
            // Every mode besides 0 and 4 lands here, including 2 and 3, so a failed fee or feature
            // request empties the service list.
            default:
                this.dialog.showServices(null);
                return;
        }
    }

    @Override
    public void onResponse(Object data) {
        switch (this.mode) {
            case 2:
                DialogLocationAhamoveFragment.onShipFeeResponse(this.dialog,
                        (DeliveryShiftSummaryResponse) data);
                return;
            case 3:
                ServiceFeatures cap = (ServiceFeatures) data;
                ArrayList features = cap.getFeatures();
                // A response without a feature list is shown as null, the same as the error path
                // of mode 4.
                if (features != null) {
                    this.dialog.showLocations(cap.getFeatures());
                } else {
                    this.dialog.showLocations(null);
                }
                return;
            // Any mode other than 2 and 3, including 0 and 4, expects an
            // AhamoveServiceListResponse here; any other type throws ClassCastException.
            default:
                ArrayList services = ((AhamoveServiceListResponse) data).getData();
                this.dialog.showServices(services);
                return;
        }
    }
}
