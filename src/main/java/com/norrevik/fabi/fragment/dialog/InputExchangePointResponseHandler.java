/*
 * Network callbacks for the exchange-point input dialog; the action code chooses both the error
 * path and the success path. On error, code 0 shows a toast built from the network-error string
 * and the exception, and any other code hands the exception to onRateError. On success, code 1
 * passes the DmItemStatusResponse to onRateLoaded, and any other code reports onExchangeSuccess
 * without reading the response body.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.CampaignListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DmItemStatusResponse;
import app.net.response.FoodbookSourceListResponse;
import text.TextJoiner;

public final class InputExchangePointResponseHandler implements ErrorListener, SuccessListener, CampaignListener {
    public final int action;
    public final DialogInputExchangePointFragment fragment;

    public InputExchangePointResponseHandler(DialogInputExchangePointFragment dialogInputExchangePointFragment, int i) {
        this.action = i;
        this.fragment = dialogInputExchangePointFragment;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        // Code 1 pairs onRateError here with onRateLoaded in onResponse, and code 0 pairs the
        // toast with onExchangeSuccess, so one instance can serve as both listeners of one
        // request.
        switch (this.action) {
            case 0:
                // The message is the network-error string joined with "\n", passed to PosHelper.toastWithError
                // together with the exception.
                PosHelper.toastWithError(apiException, TextJoiner.join(this.fragment.activity.getString(R.string.error_network), "\n"));
                return;
            default:
                DialogInputExchangePointFragment.onRateError(this.fragment, apiException);
                return;
        }
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        switch (this.action) {
            case 1:
                DialogInputExchangePointFragment.onRateLoaded(this.fragment, (DmItemStatusResponse) obj);
                return;
            default:
                FoodbookSourceListResponse foodbookSourceListResponse = (FoodbookSourceListResponse) obj;
                DialogInputExchangePointFragment.onExchangeSuccess(this.fragment);
                return;
        }
    }
}
