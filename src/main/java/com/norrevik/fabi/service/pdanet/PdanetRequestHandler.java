/*
 * Error listener that passes each ApiException to PdaNetOrderProcessor.onCloudSalesFailed for its
 * owner. The SyncMarker and SyncListener types it also implements declare no methods.
 */
package com.norrevik.fabi.service.pdanet;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

public final class PdanetRequestHandler implements SyncMarker , SyncListener , ErrorListener{

    public final PdaNetOrderProcessor owner;

    public PdanetRequestHandler(PdaNetOrderProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ApiException apiException) {
        PdaNetOrderProcessor.onCloudSalesFailed(owner,apiException);
    }


}
