/*
 * Serves an authenticated GET that looks up a connected device's session by its device_code query
 * parameter and returns it as the response data. A missing or empty parameter, or an unknown
 * device, yields a response whose error is filled by setErrorLocalserver instead of data.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.DmItemResponse;

import java.util.List;

import app.config.SessionInfo;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-get-info")
public class KdsgetInfoController extends BaseController {
    private static final String TAG = "KdsNotificationController";

    @RequiresAuthentication
    @Produces("text/plain")
    @GET
    public DmItemResponse getInfoKds(ResponseInfo response, RequestInfo request) {
        // The parameter map holds each name's values as a list; only the first device_code is
        // used, so repeated values are ignored.
        List<String> idKds = (List<String>) request.getParameters().get("device_code");
        if (idKds == null || idKds.isEmpty()) {
            DmItemResponse error = new DmItemResponse();
            String warning = "device_code not found";
            error.setError(setErrorLocalserver(response, warning));
            return error;
        } else {
            LocalServerManager localServerManager = LocalServerManager.getInstance();

            DmItemResponse responseData = new DmItemResponse();
            SessionInfo sessionInfo = localServerManager.findClientInfo(idKds.get(0));
            // A null lookup result is treated as an unknown device.
            if (sessionInfo == null) {
                responseData.setError(setErrorLocalserver(response, "Device not found"));
                return responseData;
            }
            responseData.setData(sessionInfo);
            return responseData;
        }
    }
}
