/*
 * Handles a DELETE from an order device. It passes the device code from the request header to
 * TableLockUtil.releaseLockIfNotSelf, then replies with success.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import app.net.response.LockSaleResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.DELETE;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/orders/unlock")
public class UnLockSaleController extends BaseController {
    private static final String TAG = "UnLockSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @DELETE
    public LockSaleResponse releaseSale(final RequestInfo request, final ResponseInfo response) {
        LockSaleResponse gresponse = new LockSaleResponse();
        // A missing header gives a null deviceCode, which is passed on unchanged.
        String deviceCode = (String) request.getHeaders().get(RetrofitClients.deviceCodeKey);
        unlockSale(deviceCode, response, gresponse);
        return gresponse;
    }

    /**
     * The reply always reports success, whatever releaseLockIfNotSelf did, and the response
     * argument is not used.
     */
    private void unlockSale(String deviceCode, ResponseInfo response, LockSaleResponse gresponse) {
        TableLockUtil.releaseLockIfNotSelf(deviceCode);
        PdaSaleResponse result = new PdaSaleResponse();
        result.setSuccess(true);
        gresponse.setData(result);
    }
}
