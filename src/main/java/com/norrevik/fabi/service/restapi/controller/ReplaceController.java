/*
 * Lets a PDA take over the table lock of an open sale held by another device. The POST refuses
 * when the no-kick-PDA setting is on, and otherwise calls replaceLock. replaceLock takes the sale
 * from the server sale cache, fills in its items from the database, and creates a table lock for
 * the requesting user. It answers with the order carrying the new lock revision, together with the
 * sale.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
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

@RestController(value = "/v1/pda-order/orders/replace")
public class ReplaceController extends BaseController {
    private static final String TAG = ReplaceController.class.getSimpleName();

    private void replaceLock(PdaOrder body, ResponseInfo responseInfo, LockSaleResponse response) {
        long start = System.currentTimeMillis();
        SaleDataSource saleDataSource = SaleDataSource.getInstance(App.getInstance());
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        String tranid = body.getTranId();
        // A request marked as coming from this device is rejected as an invalid client.
        if(body.isThisDevice()) {
            response.setError(setErrorLocalserver(responseInfo, "data user client not valid"));
            return;
        }

        // Only sales present in the server cache can be taken over; the database is not searched
        // for the sale itself.
        Sale sale = saleMemCache.getCachedSale(tranid);
        if(sale == null) {
            response.setError(setErrorLocalserver(responseInfo, "sale not found"));
            return;
        }
        ArrayList items = saleDataSource.getSaleDetails(sale.getTranId());
        // A null result means the detail read failed. An empty list passes, so a sale without
        // items is still locked.
        if(items == null) {
            response.setError(setErrorLocalserver(responseInfo, "read db error"));
            return;
        }
        sale.setSaleItems(items);
        // The new lock is created for the user described by the request body, which moves the
        // table lock to that client.
        DeviceUser sSale = TableLockUtil.createTableLock(sale,body.toUserClient(),false);
        PdaSaleResponse saleResponse = new PdaSaleResponse();
        response.setData(saleResponse);
        // The order sent back carries the revision of the new lock, which the client must use on
        // later writes.
        body.setRevision(sSale.getRevision());
        saleResponse.setOrder(body);
        saleResponse.setSuccess(true);
        saleResponse.setSale(sale);

        long end = System.currentTimeMillis();
    }

    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public LockSaleResponse replace(RequestInfo requestInfo, ResponseInfo responseInfo, PdaOrder body) {
        LockSaleResponse response = new LockSaleResponse();
        // When isNoKickPda is set, every replace request fails with the localized message and no
        // lock is changed.
        boolean onoff = App.getInstance().getPosData().getExtraData().isNoKickPda();
        if (onoff) {
            response.setError(setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.no_kick_pda)));
            return response;
        }
        replaceLock(body, responseInfo, response);
        return response;
    }
}
