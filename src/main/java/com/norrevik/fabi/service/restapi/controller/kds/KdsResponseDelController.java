/*
 * Receives a kitchen's answer to a delete request for an item. The item is stored in
 * KdsResponseDao as TYPE_REQ, and a notification saying whether the kitchen accepted is shown
 * according to the tab KDS mode. The item is then broadcast through LocalServerManager when it
 * exists. Any non-null body is answered with data "1".
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.StringResponse;

import app.config.PosSettings;
import app.config.SessionInfo;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-response-del")
public class KdsResponseDelController extends BaseController {

    private static final String TAG = KdsResponseDelController.class.getSimpleName();


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse responseDel(RequestInfo requestInfo, ResponseInfo responseInfo, OrderSaleDetail orderSaleDetail) {
        StringResponse response = new StringResponse();

        if (orderSaleDetail == null) {
            response.setError(setErrorLocalserver(responseInfo, "body is null"));
            return response;
        }


        KdsResponseDao dao = KdsResponseDao.getInstance(App.getInstance());
        dao.insertOrder(orderSaleDetail, "TYPE_REQ");

        // The notification is shown on this device before the broadcast to others.
        showNotification(orderSaleDetail);


        if (LocalServerManager.getInstance() != null) {
            LocalServerManager.broadcastKdsDelete(orderSaleDetail);
        }


        response.setData("1");

        return response;
    }

    /**
     * Fills #name, #table and #ans in the kds_reponse_del template. #ans gets the accept text only
     * for status ACCEPT, and any other status, null included, gets the not-accepted text. Mode 1
     * alerts only when this device's code equals the item's device code, mode 2 always alerts, and
     * other modes show nothing.
     */
    private void showNotification(OrderSaleDetail orderSaleDetail) {
        String title = App.getInstance().getStringRes(R.string.thongbao);
        String content = App.getInstance().getStringRes(R.string.kds_reponse_del);
        content = content.replace("#name", orderSaleDetail.getName());
        content = content.replace("#table", orderSaleDetail.getTableName());

        if ("ACCEPT".equals(orderSaleDetail.getStatus())) {
            content = content.replace("#ans", App.getInstance().getStringRes(R.string.accept_kds));
        } else {
            content = content.replace("#ans", App.getInstance().getStringRes(R.string.not_accept_kds));
        }

        NotificationHelper helper = new NotificationHelper(App.getInstance());
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosSettings posSettings = sessionInfo.getSettings();
        if (posSettings.getTabKdsMode() == 1) {
            if (sessionInfo.getDeviceCode().equals(orderSaleDetail.getDeviceCode())) {
                helper.showTimedAlarm(title, content);
            }
        } else if (posSettings.getTabKdsMode() == 2) {
            helper.showTimedAlarm(title, content);
        }
    }
}
