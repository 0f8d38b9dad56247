package com.norrevik.fabi.fragment.o2o;

import app.net.response.InboxListResponse;

import com.norrevik.fabi.fragment.dialog.DialogEventListener;
import com.norrevik.fabi.holder.o2o.NotifiClickListener;
import com.norrevik.fabi.holder.o2o.OrderStatusListener;
import com.norrevik.fabi.holder.o2o.TableSelectCallback;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Ties the O2O request screen to its lists, dialogs and the request loading it starts. The holders
 * reach the screen through fragment; a loaded inbox, or a failed load, goes to onDataLoaded.
 */
public final class NotifiO2OCallback implements SuccessListener, ErrorListener, OrderStatusListener,
        NotifiClickListener, TableSelectCallback, DialogEventListener {

    public final NotifiO2OFragment fragment;

    public NotifiO2OCallback(NotifiO2OFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        fragment.onDataLoaded(response == null ? null : ((InboxListResponse) response).getData());
    }

    @Override
    public void onError(ApiException error) {
        fragment.onDataLoaded(null);
    }
}
