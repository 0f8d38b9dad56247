/*
 * Serves as both the success and the error listener for the notification fetch, and as the done
 * listener for the flat notification list. Fetch results are handed to the fragment's static
 * handlers. The success object is cast to SaleDetailListResponse, so it must be of that type.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.holder.order.OrderActionListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.SaleDetailListResponse;

public final class NotifiActionCallback implements SuccessListener, ErrorListener, OrderActionListener{
    public final NotifiKDSClientFragment fragment;

    public NotifiActionCallback(NotifiKDSClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException ex) {
        NotifiKDSClientFragment.onNotifiFailure(fragment, ex);
    }

    @Override
    public void onResponse(Object response) {
        NotifiKDSClientFragment.onNotifiLoaded(fragment, (SaleDetailListResponse) response);
    }

    @Override
    public void onOrderAction(OrderSaleDetail item) {
        // Marks the tapped flat-list item finished through the fragment's socket action.
        fragment.sendAction(item,"DONE");
    }
}
