/*
 * Serves a GET that lists pending KDS orders from KdsResponseDao, either all of them or only those
 * for one device. The device is the first device_code query value. When that value is missing or
 * empty, the unfiltered list is returned.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.KdsResponseDao;

import app.net.response.SaleDetailListResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-notification")
public class KdsNotificationController {

    private static final String TAG = KdsNotificationController.class.getSimpleName();

    @RequiresAuthentication
    @GET
    @Produces("text/plain")
    public SaleDetailListResponse getInfoKds(ResponseInfo responseInfo, RequestInfo requestInfo) {

        // Starts empty so that a missing parameter reaches getPendingOrders through the
        // TextUtils.isEmpty check.
        String deviceCode = "";
        List<String> value = requestInfo.getParameters().get("device_code");
        if (value != null && !value.isEmpty()) {
            deviceCode = value.get(0);
        }

        SaleDetailListResponse response = new SaleDetailListResponse();

        KdsResponseDao dao = KdsResponseDao.getInstance(App.getInstance());
        response.setData(TextUtils.isEmpty(deviceCode) ? dao.getPendingOrders() : dao.getPendingByDevice(deviceCode));


        return response;
    }

}
