/*
 * Handles a POST that queues one print action sent by a handheld device. After the
 * duplicate-revision check for the caller's device key, the key is marked locked in the server
 * sale cache while actionPrint runs, and it is released in a finally block.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import app.config2.PrintAction;
import app.net.response.StringResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/print-action")
public class PrintActionController extends BaseController {
    private static final String TAG = "PaySOSaleController";

    /**
     * A print action without a printer is rejected with "No Printer". Otherwise the job is handed
     * to SynService and "1" is returned; the response does not wait for the printout.
     */
    private void actionPrint(PrintAction printAction, ResponseInfo responseinfo, StringResponse stringResresponse) {
        //printer
        if (printAction.getPrinter() == null) {
            stringResresponse.setError(setErrorLocalserver(responseinfo, "No Printer"));
            return;
        }
        //job
        SynService.printJob(printAction);
        stringResresponse.setData("1");
    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse printAction(RequestInfo requestInfo, ResponseInfo responseInfo, PrintAction printAction) {
        StringResponse stringResresponse = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        final String key = requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        // The device code header is checked for a duplicate revision before locking, and a
        // non-null error is returned without touching the cache lock.
        ErrorMessage check = checkRevisionDupplicate(saleMemCache, key, responseInfo);
        if (check != null) {
            stringResresponse.setError(check);
            return stringResresponse;
        }
        // Marks the key locked; the finally block releases it even when printJob throws.
        saleMemCache.markLocked(key);
        try {
            actionPrint(printAction, responseInfo, stringResresponse);
        } finally {
            saleMemCache.unlockId(key);
        }
        return stringResresponse;
    }
}
