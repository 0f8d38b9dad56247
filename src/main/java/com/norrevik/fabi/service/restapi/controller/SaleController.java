/*
 * Lists open sales from the shared server sale cache. When table_id is given, only that table's
 * sales are returned; otherwise all cached sales are. The exclude_locked flag removes every sale
 * whose table lock is not owned by this device. The result is then sorted with the sale header
 * comparator.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.SaleComparators;

import app.net.response.PagedSaleResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController(value = "/v1/pda-order/get-sales")
public class SaleController  extends BaseController{
    private static final String TAG = "SaleController";

    /**
     * Only the first exclude_locked value counts: "1" or "true" in any case turns filtering on,
     * and anything else, including no value, leaves it off.
     */
    private boolean isExcludeLocked(RequestInfo requestInfo) {
        List<String> excluded = requestInfo.getParameters().get("exclude_locked");
        if (excluded == null || excluded.isEmpty()) return false;
        String value = excluded.get(0);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Drops every sale whose table lock is not owned by this device. It uses the iterator's remove
     * so the list can be changed while it is walked, which requires a list that supports removal.
     */
    private void removeLockedSale(List<Sale> sales) {
        if (sales == null || sales.isEmpty()) return;
        Iterator<Sale> iterator = sales.iterator();
        while (iterator.hasNext()) {
            Sale sale = iterator.next();
            if (!TableLockUtil.findTableForSale(sale).isOwnDevice()) {
                iterator.remove();
            }
        }
    }

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public PagedSaleResponse getSale(ResponseInfo responseInfo, RequestInfo requestInfo) {
        List<String> areaId = requestInfo.getParameters().get("area_id");
        List<String> tableId = requestInfo.getParameters().get("table_id");
        List<String> tranid = requestInfo.getParameters().get("tran_id");
        String tableID = tableId != null && !tableId.isEmpty() ? tableId.get(0) : "";
        String areaID = areaId != null && !areaId.isEmpty() ? areaId.get(0) : "";
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        PagedSaleResponse response = new PagedSaleResponse();
        // With a table id, both this branch and the next return the same table query; area_id only
        // decides which branch is taken.
        if (!TextUtils.isEmpty(tableID) && !TextUtils.isEmpty(areaID)) {
            response.setData(saleMemCache.getSalesOfTable(tableID));
        } else if (!TextUtils.isEmpty(tableID)) {
            response.setData(saleMemCache.getSalesOfTable(tableID));
        } else {
            Collection<Sale> sales = saleMemCache.getAllSales();
            // Copying the cache collection into a new ArrayList gives a list that the filter and
            // the sort can change without touching the cache's own collection.
            response.setData(new ArrayList<>(sales));
        }

        // Filter locked sales if requested
        if (isExcludeLocked(requestInfo)) {
            removeLockedSale(response.getData());
        }

        // Sorting happens after filtering, so only the remaining sales are ordered.
        Collections.sort(response.getData(), SaleComparators.saleHeaderComparator);
        return response;
    }

}
