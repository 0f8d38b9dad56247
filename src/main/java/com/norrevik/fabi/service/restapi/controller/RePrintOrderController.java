/*
 * Reprints an order sent by a handheld device and records the reprint in the data log. There is no
 * revision check or cache lock: the sale in the request is reprinted as received, and the log
 * entry stores the sale, the requesting user and the printer list.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;

import app.net.response.StringResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/re-print-order")
public class RePrintOrderController extends BaseController {
    private static final String TAG = "UpdateSaleController";
    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse updateSale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData pdaSale) {
        StringResponse stringResresponse = new StringResponse();
        // The analytics event is logged before validation, so rejected requests are counted as
        // well.
        AnalyticsLogger.logEvent("POS_REPRINT_ORDER", "channel", "lan");
        // A missing body, a missing user client, and a user client that is this device all get the
        // same error message.
        if (pdaSale == null || pdaSale.getUserClient() == null) {
            stringResresponse.setError(setErrorLocalserver(responseInfo, "Userlocal not inserted"));
            return stringResresponse;
        }
        Sale sale = pdaSale.getSale();
        DeviceUser userClient = pdaSale.getUserClient();
        if (userClient.isCurrentDevice()) {
            stringResresponse.setError(setErrorLocalserver(responseInfo, "Userlocal not inserted"));
            return stringResresponse;
        }
        // The sale's own detail list is passed as the items to reprint, together with the
        // request's label flag and printer list; nothing is reloaded from the database.
        SaleChangeUtil.reprintOrder(sale.getSaleDetails(), sale, pdaSale.isPrintLabelEnabled(),pdaSale.getPrinterList());
        stringResresponse.setData("1");
        App app = App.getInstance();
        // The data log entry is written after the response data is set, and it records which
        // printers were asked to reprint.
        DataLogDataSource.getInstance().insertReprintOrder(sale, userClient, pdaSale.getPrinterList());
        return stringResresponse;
    }
}
