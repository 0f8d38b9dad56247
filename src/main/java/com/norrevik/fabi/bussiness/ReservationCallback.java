/*
 * Adapts the API listener interfaces to ReservationBusiness: an error goes to onSyncError, and a
 * reply, cast to DepositItemListResponse, goes to onSyncSuccess, each with the stored instance so
 * that instance's sync flag is cleared.
 */
package com.norrevik.fabi.bussiness;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.DepositItemListResponse;

public final class ReservationCallback implements SuccessListener, ErrorListener {
    public final ReservationBusiness reservationBusiness;

    public ReservationCallback(ReservationBusiness reservationBusiness) {
        this.reservationBusiness = reservationBusiness;
    }

    @Override
    public void onError(final ApiException error) {
        ReservationBusiness.onSyncError(this.reservationBusiness, error);
    }

    @Override
    public void onResponse(final Object response) {
        ReservationBusiness.onSyncSuccess(this.reservationBusiness, (DepositItemListResponse) response);
    }
}
