/*
 * Receives network results for the MoMo setup fragment and forwards each by an action code fixed
 * at construction. Code 0 casts the payload to StringResponse and hands it to handleQrResponse.
 * Code 1 unwraps a PaymentMethodResponse into a MomoPromo and shows its QR code. The same object
 * serves as both success and error listener for one request.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import com.norrevik.fabi.model.paymentmethold.MomoPromo;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PaymentMethodResponse;
import app.net.response.StringResponse;

public final class MoMoResponseCallback implements SuccessListener, ErrorListener{
    /**
     * Picks the onResponse branch. It must match the response type the request produces, because
     * the casts are unchecked and a mismatch throws ClassCastException.
     */
    public final int action;
    public final CreateMoMoAIOFragment fragment;

    public MoMoResponseCallback(CreateMoMoAIOFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Errors are ignored here.
    }

    @Override
    public void onResponse(Object content) {
        switch (action) {
            case 0:CreateMoMoAIOFragment.handleQrResponse(fragment, (StringResponse) content); break;
            // getData must yield a MomoPromo here. That promo is passed straight to showQrCode.
            case 1: {PaymentMethodResponse promoMethod = (PaymentMethodResponse) content;
                MomoPromo momoPromo = promoMethod.getData();
                fragment.showQrCode(momoPromo);
                break;}
            // Any other action ignores the payload and shows the MoMo success dialog.
            default:CreateMoMoAIOFragment.showCreateMoMoDialog(fragment);
        }
    }
}
