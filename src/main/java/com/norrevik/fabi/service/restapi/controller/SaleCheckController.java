/*
 * Returns the stored sale for the "tran_id" query parameter, read from the database, or a "Not
 * sale" error when no row is found. A missing parameter falls back to an empty id, which is still
 * passed to the lookup.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;

import app.net.response.DmSaleResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController(value = "/v1/pda-order/sale-check-quantity")
public class SaleCheckController extends BaseController{
    private static final String TAG = "ViewSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public DmSaleResponse getSale(ResponseInfo responseInfo, RequestInfo requestInfo) {
        List<String> tranid = requestInfo.getParameters().get("tran_id");
        // Only the first tran_id value is used.
        String id = tranid != null && !tranid.isEmpty() ? tranid.get(0) : "";
        DmSaleResponse response = new DmSaleResponse();
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        Sale sale = saleDataSource.getSaleById(id);
        if(sale == null) {
            response.setError(setErrorLocalserver(responseInfo, "Not sale"));
            return response;
        }
        response.setData(sale);
        return response;
    }

}
