/*
 * Feeds the result of the sale-log request to DialogSaleChangeLogFragment.showChangeLogs: the data
 * list of a SaleLogListResponse on success, or null on any error. The fragment therefore handles
 * both outcomes in one method.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.ArrayList;

import app.net.response.SaleLogListResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class SaleChangeLogCallback implements SuccessListener, ErrorListener {

    public final DialogSaleChangeLogFragment fragment;

    public SaleChangeLogCallback(DialogSaleChangeLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        this.fragment.showChangeLogs(null);
    }

    @Override
    public void onResponse(Object response) {
        SaleLogListResponse rawData = (SaleLogListResponse) response;
        ArrayList logs = rawData.getData();
        this.fragment.showChangeLogs(logs);
    }
}
