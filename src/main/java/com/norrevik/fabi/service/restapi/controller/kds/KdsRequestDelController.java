/*
 * Passes a kitchen delete request on to printing. The sale and change set from the body go to
 * SaleChangeUtil.dispatchPrint together with the sale's details, the label flag, a printer list
 * and the body's param, and the KDS screen is then alerted. When the body brings no printers,
 * PrinterDao's KDS printers are used instead.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.restapi.controller.BaseController;
import com.norrevik.fabi.util.AppEvents;

import app.net.response.StringResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-request-del")
public class KdsRequestDelController extends BaseController {

    private static final String TAG = KdsRequestDelController.class.getSimpleName();

    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse requestDel(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData pdaSaleData) {
        StringResponse response = new StringResponse();
        // Both the body and its sale must be present, and if either is missing the error is "sale
        // is null".
        if (pdaSaleData == null || pdaSaleData.getSale() == null) {
            response.setError(setErrorLocalserver(responseInfo, "sale is null"));
            return response;
        }
        Sale sale = pdaSaleData.getSale();
        ArrayList printerList = pdaSaleData.getPrinterList();
        // A null list and an empty list both fall back to getKdsPrinters.
        if (printerList == null || printerList.isEmpty()) {
            printerList = PrinterDao.getInstance(App.getInstance()).getKdsPrinters();
        }

        OrderChangeTracker tracker = new OrderChangeTracker(sale);
        SaleChangeUtil.dispatchPrint(pdaSaleData.getSaleChange(), sale.getSaleDetails(), sale, pdaSaleData.isPrintLabelEnabled(), printerList, pdaSaleData.getParam());

        AppEvents.postAlertKds();
        response.setData("1");
        return response;
    }
}
