/*
 * Handles paged sale replies for the sale-by-source screen. A success is cast to PagedSaleResponse
 * and passed with the fragment to onPageLoaded. A failure only dismisses progress; this class does
 * not touch the list.
 */
package com.norrevik.fabi.fragment.report;

import app.net.response.PagedSaleResponse;

import com.norrevik.fabi.holder.sale.SaleBySourceListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class SaleBySourceCallback
        implements SuccessListener, ErrorListener, SaleBySourceListener {

    public final SaleBySourceFragment fragment;

    public SaleBySourceCallback(SaleBySourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        fragment.dismissProgress();
    }

    @Override
    public void onResponse(Object response) {
        PagedSaleResponse r = (PagedSaleResponse) response;
        SaleBySourceFragment.onPageLoaded(fragment, r);
    }
}
