/*
 * Handles a PDA's POST to lock an open sale for editing. The sale must be in the server's
 * SaleMemCache, and a request flagged as this device is refused. If the table is held by another
 * device, the reply carries success false and that device's order. Otherwise the sale items are
 * reloaded from the database, a table lock is created for the requesting client, and the new
 * revision comes back with the sale.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import app.net.response.LockSaleResponse;

import java.util.ArrayList;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/orders/lock")
public class LockSaleController extends BaseController {
    private static final String TAG = "LockSaleController";

    private void processSaleLock(PdaOrder request, ResponseInfo info, LockSaleResponse res) {
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        SaleMemCache cache = PosHelper.serverSaleCache();

        String tranId = request.getTranId();
        Sale lockSale = cache.getCachedSale(tranId);
        // Only sales in the memory cache can be locked; the database is consulted just for the
        // items below.
        if (lockSale == null) {
            ErrorMessage err =   setErrorLocalserver(info, "Sale not exist");
            res.setError(err);
            return;
        }

        if (request.isThisDevice()) {
            ErrorMessage err =   setErrorLocalserver(info, "Data lock error");
            res.setError(err);
            return;
        }

        DeviceUser devUser = TableLockUtil.findTableById(lockSale.getTranId());
        PdaSaleResponse response = new PdaSaleResponse();

        // A table user tied to a different device keeps the lock; the reply is a data payload with
        // success false and that user's order, not an error.
        if (!devUser.isSameDevice(request.toUserClient())) {
            response.setOrder(devUser.toPdaOrder());
            response.setSuccess(false);
            res.setData(response);
            return;
        }


        // A null list means the read failed. An empty list means the sale has no items, so it is
        // deleted from the cache with a notification and refused.
        ArrayList items = dataSource.getSaleDetails(tranId);
        if (items == null) {
            ErrorMessage err =   setErrorLocalserver(info, "read db error");
            res.setError(err);
            return;
        } else {
            if (items.isEmpty()) {
                cache.deleteSaleAndNotify(lockSale.getTranId());
                ErrorMessage err =   setErrorLocalserver(info, "sale is empty");
                res.setError(err);
                return;
            }

            lockSale.setSaleItems(items);
        }
        // The lock's revision is written into the request order, which is echoed back with success
        // true and the sale carrying its freshly loaded items.
        DeviceUser deviceUser = TableLockUtil.createTableLock(lockSale, request.toUserClient(), false);
        request.setRevision(deviceUser.getRevision());

        response.setOrder(request);
        response.setSuccess(true);
        response.setSale(lockSale);
        res.setData(response);
    }


    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public LockSaleResponse lockSale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaOrder data) {
        LockSaleResponse response = new LockSaleResponse();
        processSaleLock(data, responseInfo, response);
        return response;
    }

}
