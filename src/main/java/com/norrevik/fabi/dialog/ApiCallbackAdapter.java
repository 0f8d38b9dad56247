/*
 * Lets one object act as both the success and the error listener for an InvoiceInfoDialog API
 * call. An error only dismisses the dialog's progress indicator and does not pass the exception
 * on. A response is cast and routed by type.
 */
package com.norrevik.fabi.dialog;

import app.net.response.DmSaleResponse;
import app.net.response.ExtraVatResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Forwards API results to an {@link InvoiceInfoDialog}; {@code type} selects the response handler.
 */
public final class ApiCallbackAdapter implements SuccessListener, ErrorListener {

    public final int type;
    public final InvoiceInfoDialog owner;

    public ApiCallbackAdapter(InvoiceInfoDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onError(ApiException error) {
        InvoiceInfoDialog.dismissProgress(owner);
    }

    @Override
    public void onResponse(Object response) {
        switch (type) {
            // Type 0 expects a DmSaleResponse. Every other type casts to ExtraVatResponse, so the
            // type given at construction must match the request that was made, or the cast throws
            // ClassCastException.
            case 0:
                InvoiceInfoDialog.onSaveResult(owner, (DmSaleResponse) response);
                break;
            default:
                InvoiceInfoDialog.applyLookupResult(owner, (ExtraVatResponse) response);
                break;
        }
    }
}
