/*
 * Serves a GET on the out-of-stock change path that requires the query parameters item and status.
 * If either one is missing or empty, an error is set and the response is returned right away. When
 * both are present, their first values are read and the response is returned with no data set.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.StringResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/change-out-of-stock")
public class KdsDineController extends BaseController {

    private static final String TAG = KdsDineController.class.getSimpleName();


    @RequiresAuthentication
    @GET
    @Produces("application/json")
    public StringResponse getSale(ResponseInfo responseInfo, RequestInfo requestInfo) {


        StringResponse stringResponse = new StringResponse();

        // Only the first value of a repeated parameter is used, and an empty list is treated the
        // same as a missing one.
        List<String> value = requestInfo.getParameters().get("item");
        if (value == null || value.isEmpty()) {
            stringResponse.setError(setErrorLocalserver(responseInfo, "item_id not found"));
            return stringResponse;
        }

        String itemId = value.get(0);

        List<String> qty = requestInfo.getParameters().get("status");
        if (qty == null || qty.isEmpty()) {
            stringResponse.setError(setErrorLocalserver(responseInfo, "status not found"));
            return stringResponse;
        }

        String quantity = qty.get(0);

        return stringResponse;
    }

}
