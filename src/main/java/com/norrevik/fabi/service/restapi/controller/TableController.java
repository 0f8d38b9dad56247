/*
 * Answers a GET with dining-table groups taken from the in-memory sale cache. They are picked by
 * the mode query parameter, or by area_id when no known mode is given. Unlike the other
 * controllers here, it does not extend BaseController and never sets an error.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import app.net.response.DmRevisionListResponse;

import java.util.ArrayList;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/table")
public class TableController {

    private static final String TAG = "TableController";
    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public DmRevisionListResponse getTable(final ResponseInfo response, final RequestInfo request) {
        // Missing parameters come back as empty strings, so the checks below never see null.
        String areaId = firstParam(request, "area_id");
        String mode = firstParam(request, "mode");
        String ownerTranId = firstParam(request, "tran_id");

        DmRevisionListResponse gResponse = new DmRevisionListResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();

        ArrayList<DiningTable> diningTables = loadTables(saleMemCache, mode, areaId, ownerTranId);

        gResponse.setData(diningTables);
        return gResponse;
    }

    /**
     * Returns the first value of a query parameter, or "" when the key is absent or has no values;
     * extra values are ignored.
     */
    private String firstParam(RequestInfo request, String key) {
        List<String> values = request.getParameters().get(key);
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        return "";
    }

    private ArrayList<DiningTable> loadTables(SaleMemCache saleMemCache,
                                              String mode,
                                              String areaId,
                                              String ownerTranId) {
        // A recognised mode wins over area_id: for example, mode=switch_table with area_id set
        // still returns getEmptyTableGroups.
        if ("merge_order".equals(mode)) {
            return saleMemCache.getBusyTableGroups();
        }
        if ("switch_table".equals(mode)) {
            return saleMemCache.getEmptyTableGroups();
        }
        if ("merge_table".equals(mode)) {
            // ownerTranId is "" when tran_id is not sent.
            return saleMemCache.getTableGroupsByOwner(ownerTranId);
        }
        if ("attach_table".equals(mode)) {
            return saleMemCache.getFreeTableGroups();
        }
        if (!TextUtils.isEmpty(areaId)) {
            return saleMemCache.getTableGroupsByType(areaId);
        }
        // An unknown or missing mode with no area_id gives an empty list rather than an error.
        return new ArrayList<>();
    }
}
