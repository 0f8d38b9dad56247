/*
 * One listener class serves both the success and the error callbacks of the area client's
 * requests, and the kind fixed at construction picks the branch. On error, kind 0 shows the empty
 * state with an API toast, kind 2 hides progress and toasts the message, kind 4 goes to
 * onLoadError, and all others go to onRequestError. On success, kind 1 passes a sale detail to the
 * client, and every other kind is read as a paged sale list.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DmSaleResponse;
import app.net.response.PagedSaleResponse;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

/**
 * Success and error callbacks of the area client requests; kind selects the handling.
 */
public final class ClientNetResponseListener implements ErrorListener, SuccessListener {
    /**
     * The same kind drives both switches, so it must match the body the request returns. Kind 1
     * expects DmSaleResponse and any other kind expects PagedSaleResponse; a mismatch throws
     * ClassCastException at the cast.
     */
    public final int kind;
    public final BaseAreaNetClient client;

    public ClientNetResponseListener(BaseAreaNetClient client, int kind) {
        this.kind = kind;
        this.client = client;
    }
    @Override
    public void onError(final ApiException ex) {
        switch (kind) {
            case 0:
                client.showEmptyState(true);
                PosHelper.toastWithError(ex, new StringBuilder("API: "));
                break;
            case 2:
                client.dismissProgress();
                ToastUtil.showToastText(ex.getMessage());
                break;
            case 4:
                BaseAreaNetClient.onLoadError(client, ex);
                break;
            default:
                BaseAreaNetClient.onRequestError(client, ex);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 1:
                BaseAreaNetClient.onSaleDetailResult(this.client, (DmSaleResponse) response);
                break;
            default:
                PagedSaleResponse resp = (PagedSaleResponse) response;
                ArrayList res = resp.getData();
                // The list from getData is passed on as it is, so a null data field reaches
                // updateBillList unchanged.
                this.client.updateBillList(res);
                break;
        }
    }

}
