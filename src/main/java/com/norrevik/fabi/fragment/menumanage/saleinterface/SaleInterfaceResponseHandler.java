/*
 * Finishes a settings save. On error it hides the progress and shows a toast built from the error.
 * On success it hides the progress and stores the returned session config if there is one. It then
 * reloads the app's POS config, starts the sync service, posts a customer event and refreshes the
 * current preview adapter.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.AppEvents;

import app.config.SessionInfo;
import app.net.response.DmItemResponse;

public final class SaleInterfaceResponseHandler implements SuccessListener, ErrorListener {
    public final SaleInterfaceFragment fragment;

    public SaleInterfaceResponseHandler(SaleInterfaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiError) {
        this.fragment.dismissProgress();
        PosHelper.toastWithError(apiError, new StringBuilder());
    }

    @Override
    public void onResponse(Object obj) {
        // The response object is cast to DmItemResponse; any other type throws ClassCastException.
        DmItemResponse itemResponse = (DmItemResponse) obj;
        SaleInterfaceFragment menuManageFragment = this.fragment;
        menuManageFragment.dismissProgress();
        SessionInfo sessionInfo = itemResponse.getData();
        App.getInstance();
        // A null payload only skips the save; the reload, sync and refresh below still run.
        if (sessionInfo != null) {
            sessionInfo.save();
        }
        App.getInstance().loadPosConfig();
        AppEvents.startSyncService();
        AppEvents.postCustomerEvent();
        // Uses the fragment's adapter at the time of the response, which may have been replaced
        // since the request was sent.
        menuManageFragment.adapter.notifyDataSetChanged();
    }
}
