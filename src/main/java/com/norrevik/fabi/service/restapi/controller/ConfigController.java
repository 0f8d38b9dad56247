/*
 * Serves the PDA's GET for its configuration: it loads a PdaSyncRequest with load(false) and
 * returns it as the data of a DmConfigPdaNetResponse, with no error path of its own.
 */
package com.norrevik.fabi.service.restapi.controller;

import app.net.response.DmConfigPdaNetResponse;

import com.norrevik.fabi.model.pdanet.PdaSyncRequest;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/configs")
public class ConfigController extends BaseController {
    private static final String TAG = "QuantityPerItemController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public DmConfigPdaNetResponse getConfig(ResponseInfo responseInfo, RequestInfo requestInfo) {
        DmConfigPdaNetResponse response = new DmConfigPdaNetResponse();
        // Neither the request info nor the response info is read, so every authenticated caller
        // gets the same kind of payload.
        PdaSyncRequest sync = PdaSyncRequest.load(false);
        response.setData(sync);
        return response;
    }

}
