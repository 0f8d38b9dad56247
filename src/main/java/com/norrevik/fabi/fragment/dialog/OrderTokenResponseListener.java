/*
 * Completes the order token lookup. A failure only hides the dialog's progress indicator and shows
 * no message. A success casts the response to a sale-details list and hands it to the dialog's
 * token result handler.
 */
package com.norrevik.fabi.fragment.dialog;

import app.net.response.SaleDetailsListResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class OrderTokenResponseListener implements SuccessListener, ErrorListener {
    public final DialogOrderToken token;

    public OrderTokenResponseListener(DialogOrderToken dialog) {
        this.token = dialog;
    }

    @Override
    public void onError(ApiException e) {
        token.dismissProgress();
    }

    @Override
    public void onResponse(Object response) {
        DialogOrderToken.onTokenResult(token, (SaleDetailsListResponse) response);
    }
}
