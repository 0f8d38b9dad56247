package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DepositItemListResponse;

/**
 * One instance serves as both success and error listener; each call hands off to the static
 * handlers, which clear the sync flag.
 */
public final class ReservationCallback implements SuccessListener, ErrorListener {
    public final ReservationBusiness reservationBusiness;

    public ReservationCallback(ReservationBusiness reservationBusiness) {
        this.reservationBusiness = reservationBusiness;
    }

    @Override
    public void onError(final ApiException error) {
        final ReservationBusiness invoke = this.reservationBusiness;
        ReservationBusiness.onSyncError(invoke, error);
    }

    @Override
    public void onResponse(final Object response) {
        final ReservationBusiness invoke = this.reservationBusiness;
        // Any other response type throws ClassCastException here.
        final DepositItemListResponse response2 = (DepositItemListResponse)response;
        ReservationBusiness.onSyncSuccess(invoke, response2);
    }
}
