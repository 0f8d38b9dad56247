/*
 * Answers a GET with one bill. It uses tran_id when that parameter has a value, and otherwise the
 * Sale that SalePosUtil.mergeTableSales builds for table_id. Each lookup sets an error instead of
 * data when no bill comes back, and only the first value of each parameter is read.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.SalePosUtil;

import app.net.response.DmSaleResponse;

import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/view-sale-order")
public class ViewSaleController extends BaseController {

    private static final String TAG = "ViewSaleController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public DmSaleResponse getSale(final ResponseInfo response, final RequestInfo request) {
        List<String> tableId = request.getParameters().get("table_id");

        List<String> tranId = request.getParameters().get("tran_id");

        String ids = "";
        if (tranId != null && !tranId.isEmpty()) {
            ids = tranId.get(0);
        }

        String tableIds = "";
        if (tableId != null && !tableId.isEmpty()) {
            tableIds = tableId.get(0);
        }

        DmSaleResponse gResponse = new DmSaleResponse();

        // tran_id takes precedence, so when both parameters are sent table_id is ignored. With
        // neither, "" is passed as the table id.
        if (TextUtils.isEmpty(ids)) {
            viewAllSaleWithTableId(response, tableIds, gResponse);
        } else {
            viewSaleWithTranId(response, ids, gResponse);
        }

        return gResponse;
    }

    private void viewAllSaleWithTableId(ResponseInfo response, String tableId, DmSaleResponse gResponse) {
        // A null result from mergeTableSales becomes "Sale not found".
        Sale sale = SalePosUtil.mergeTableSales(tableId, true);
        if (sale == null) {
            gResponse.setError(setErrorLocalserver(response, "Sale not found"));
            return;
        }
        gResponse.setData(sale);
    }

    private void viewSaleWithTranId(ResponseInfo response, String ids, DmSaleResponse gResponse) {
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        // Reads the bill directly from the database by tranId, not from the in-memory sale cache,
        // and a null result becomes "Not sale".
        Sale sale = dataSource.getSaleById(ids);
        if (sale == null) {
            gResponse.setError(setErrorLocalserver(response, "Not sale"));
            return;
        }
        gResponse.setData(sale);
    }
}
