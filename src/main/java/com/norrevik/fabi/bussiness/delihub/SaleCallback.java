/*
 * Carries the sale and its owning DeliverySyncManager into an async success callback and
 * dispatches the reply by mode: 0, from submitSale, goes to onConfirmResponse, and anything else
 * (retryPending passes 1) goes to onAssignResponse.
 */
package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.FoodbookGAllDataResponse;

public final class SaleCallback implements SuccessListener {
    public final int mode;
    public final DeliverySyncManager owner;
    public final Sale sale;

    public SaleCallback(DeliverySyncManager owner, Sale sale, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.sale = sale;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 0: {
                // Both branches cast the reply to FoodbookGAllDataResponse; any other type throws
                // ClassCastException before the owner's in-flight flag is cleared.
                FoodbookGAllDataResponse foodbookGAllDataResponse = (FoodbookGAllDataResponse) obj;
                DeliverySyncManager.onConfirmResponse(this.owner, this.sale, foodbookGAllDataResponse);
                return;
            }
            default: {
                FoodbookGAllDataResponse foodbookGAllDataResponse = (FoodbookGAllDataResponse) obj;
                DeliverySyncManager.onAssignResponse(this.owner, this.sale, foodbookGAllDataResponse);
                return;
            }
        }
    }
}
