/*
 * Applies a handheld's status change to a KDS order item stored in KdsResponseDao. done_all only
 * calls probe and alerts the KDS screen. The other statuses need the body's OrderSaleDetail. DONE
 * saves it as COMPLETE, PROCESS saves it as PROCESS and may first run the accept handler, and
 * CANCEL deletes it by detail order id. Each accepted status ends with a KDS alert and data "1",
 * and any other status is an error.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.KdsAcceptHandler;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.restapi.controller.BaseController;
import com.norrevik.fabi.util.AppEvents;

import app.net.response.StringResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-pda-action")
public class KdsPdaActionController extends BaseController {

    private static final String TAG = KdsPdaActionController.class.getSimpleName();

    public static final String STATUS_DONE_ALL = "done_all";

    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse action(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData pdaSaleData) {
        StringResponse response = new StringResponse();
        // The status comes from the query string, while the item comes from the body.
        String status = firstParam(requestInfo, "status");

        KdsResponseDao dao = KdsResponseDao.getInstance(App.getInstance());

        // Checked before the body, so done_all succeeds even without a body.
        if (STATUS_DONE_ALL.equals(status)) {

            dao.probe();
            AppEvents.postAlertKds();
            response.setData("1");
            return response;
        }

        OrderSaleDetail orderSaleDetail = pdaSaleData == null ? null : pdaSaleData.getOrderSaleDetail();
        if (orderSaleDetail == null) {
            response.setError(setErrorLocalserver(responseInfo, "order_sale_detail is null"));
            return response;
        }

        if ("DONE".equals(status)) {
            orderSaleDetail.setStatus("COMPLETE");
            dao.updateOrder(orderSaleDetail);

        } else if ("PROCESS".equals(status)) {
            // The accept handler runs only when both the incoming item and the stored item with
            // the same detail order id are ACCEPT. The stored item must exist, because its status
            // is read directly. Table state is refreshed afterwards only if a local server manager
            // exists.
            if ("ACCEPT".equals(orderSaleDetail.getStatus())) {
                OrderSaleDetail local = dao.getByDetailOrderId(orderSaleDetail.getIdDetailOrder());
                if ("ACCEPT".equals(local.getStatus())) {
                    new KdsAcceptHandler().handleAcceptWithTable(orderSaleDetail, pdaSaleData.getPrinterList(), pdaSaleData.getUserClient());

                    if (LocalServerManager.getInstance() != null) {
                        LocalServerManager.refreshTableState();
                    }

                }
            }
            // Whether or not the accept handler ran, the incoming item is saved as PROCESS,
            // replacing the ACCEPT status it arrived with.
            orderSaleDetail.setStatus("PROCESS");
            dao.updateOrder(orderSaleDetail);

        } else if ("CANCEL".equals(status)) {
            dao.deleteByDetailOrderId(orderSaleDetail.getIdDetailOrder());

        } else {
            response.setError(setErrorLocalserver(responseInfo, "status not valid: " + status));
            return response;
        }

        AppEvents.postAlertKds();
        response.setData("1");
        return response;
    }

    /**
     * Returns the first query value for the key, or "" when it is absent or empty.
     */
    private String firstParam(RequestInfo requestInfo, String key) {
        List<String> value = requestInfo.getParameters().get(key);
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.get(0);
    }
}
