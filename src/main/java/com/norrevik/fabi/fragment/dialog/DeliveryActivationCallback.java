/*
 * Handles the reply to a delivery-activation request for one sale and provider. It stores whether
 * the provider is active in the fragment's settings, under the same keys DeliveryChoiceDialog
 * reads. It then opens that provider's location dialog if active, or a connect notice if not.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.delivery.DeliveryStatus;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DeliveryItemResponse;

public final class DeliveryActivationCallback implements SuccessListener {

    public final DialogPickSaleDeliFragment fragment;
    public final String provider;
    public final Sale sale;

    public DeliveryActivationCallback(
            DialogPickSaleDeliFragment fragment, String provider, Sale sale) {
        this.fragment = fragment;
        this.provider = provider;
        this.sale = sale;
    }

    @Override
    public final void onResponse(Object data) {
        DeliveryItemResponse item = (DeliveryItemResponse) data;
        DialogPickSaleDeliFragment fragment = this.fragment;
        DeliveryStatus ds = item.getData();
        // Progress is dismissed before any check, so it also closes when the reply carries no
        // status.
        fragment.dismissProgress();
        if (ds != null) {
            String str = this.provider;
            // Only the exact key "AHAMOVE" sets ACTIVE_AHAMOVE; any other provider, such as
            // "GRAB_EXPRESS", is stored as ACTIVE_GRAB.
            if ("AHAMOVE".equals(str)) {
                fragment.settings.putBoolean("ACTIVE_AHAMOVE", ds.getStatus());
            } else {
                fragment.settings.putBoolean("ACTIVE_GRAB", ds.getStatus());
            }
            if (ds.getStatus()) {
                if ("AHAMOVE".equals(str)) {
                    // The second argument is true only for a sale without a note.
                    // DeliveryPickCallback mode 1 routes the picked delivery to applyAhamoveInfo,
                    // and the branch below uses mode 0 for applyGrabExpressInfo.
                    DialogLocationAhamoveFragment.newInstance
                            (this.sale,
                                    !this.sale.hasNote(),
                                    new DeliveryPickCallback(fragment, this.sale, 1)).
                            show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
                    return;
                }
                DialogLocationGrabFragment.newInstance(this.sale,
                        !this.sale.hasNote(),
                        new DeliveryPickCallback(fragment, this.sale, 0)).
                        show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
                return;
            }
            DeliveryConnectDialog dialog =
                    new DeliveryConnectDialog(fragment, fragment.activity, str);
            dialog.centerOkButton();
            dialog.show();
        }
    }
}
