/*
 * Handles an authenticated POST that carries a PDA sale. It prints the sale's changed items at
 * most once per transaction id. Requests whose user client reports being the current device are
 * refused before anything else happens. The server sale cache's store record acts as the
 * print-once guard. Sales whose param matches one of the two partner codes are also saved locally
 * through OrderSaleBusiness, and every accepted request answers with the string "1".
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import app.net.response.StringResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/log-print-order-hub")
public class LogPrintOrderHubController extends BaseController {

    private static final String TAG = "UpdateSaleController";

    /**
     * Works only from the posted PdaSaleData and never reads the database. Printing runs through
     * SaleChangeUtil.printTableOrder with the payload's change list, printers and label flag.
     */
    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse updateSale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        StringResponse response = new StringResponse();
        Sale sale = saleData.getSale();

        // A client flagged as the current device is refused here, before anything is cached,
        // printed or saved.
        if (saleData.getUserClient().isCurrentDevice()) {
            response.setError(setErrorLocalserver(responseInfo, "Userlocal not inserted"));
            return response;
        }

        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        // The first request for a tran id records store uid, tran id and order number in the
        // cache, then prints. A repeat with the same tran id skips both, so a retried request does
        // not print again.
        if (!saleMemCache.isStoreCached(sale.getTranId())) {
            saleMemCache.cacheStore(sale.getStoreUid(), sale.getTranId(), sale.getOrderNo());
            SaleChangeUtil.printTableOrder(saleData.getSaleChange(), sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList(), saleData.getUserClient());
        }

        // đơn từ đối tác FOODBOOK / 10000134
        if ("FOODBOOK".equals(saleData.getParam()) || "10000134".equals(saleData.getParam())) {
            // This runs whether or not printing was skipped as a repeat, so a resent partner order
            // is saved again.
            OrderSaleBusiness.saveLocalOrder(sale);
        }
        // "1" is returned even when the print step was skipped as a repeat.
        response.setData("1");
        return response;
    }
}
