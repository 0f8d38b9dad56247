/*
 * Starts a test print on each printer listed in the request body. No revision check or cache lock
 * is used; the handler only checks that the body and the printer list are present.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.service.SynService;

import app.config2.PrinterDevice2;
import app.net.response.StringResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/print-test")
public class PrintTestController extends BaseController {
    private static final String TAG = "PrintTestController";

    /**
     * in thu tren cac may in gui tu pda
     *
     * @param body
     * @return
     */

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse printTest(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData body) {
        StringResponse stringResresponse = new StringResponse();
        // A null body is rejected before the printer list is read.
        if (body == null) {
            stringResresponse.setError(setErrorLocalserver(responseInfo, "body is null"));
            return stringResresponse;
        }
        ArrayList<PrinterDevice2> printers = body.getPrinterList();
        // Null entries are skipped but still make the list non-empty, so a list holding only nulls
        // returns "1" without starting any test.
        if (printers != null && !printers.isEmpty()) {
            for (PrinterDevice2 printer : printers) {
                if (printer == null) {
                    continue;
                }
                SynService.startPrinterTest(printer);
            }
            stringResresponse.setData("1");
            int size=printers.size();
        } else {
            stringResresponse.setError(setErrorLocalserver(responseInfo, "No Printer"));

        }
        return stringResresponse;
    }
}
