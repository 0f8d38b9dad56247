/*
 * Serves two endpoints over PDA sales: a POST that turns a sale into a bill and a GET that reports
 * a bill's status for a transaction id. The POST first runs the revision and duplicate check for
 * the calling device, marks that device id locked in the shared server sale cache, and calls the
 * private createBill. The lock is released in a finally block, so a failure inside bill creation
 * still unlocks the device. Once a bill is created, its tran id is recorded in the cache, so a
 * repeated request returns the stored value instead of billing twice.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.BillCreator;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import app.net.response.StringResponse;

import java.util.List;
import java.util.Objects;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController(value = "/v1/pda-order/recon-bill")
public class ReconBillController extends BaseController {

    private static final String TAG = ReconBillController.class.getSimpleName();


    @Produces("application/json")
    @RequiresAuthentication
    @POST
    public StringResponse createBill(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData body) {
        StringResponse response = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        // The device code header value is the key for both the duplicate check and the lock, so
        // all three calls must use the same id.
        String id = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage errorMessage = checkRevisionDupplicate(saleMemCache, id, responseInfo);
        if (errorMessage != null) {
            response.setError(errorMessage);
            return response;
        }
        saleMemCache.markLocked(id);
        try {
            createBill(body, responseInfo, response, saleMemCache);
        } finally {
            saleMemCache.unlockId(id);
        }
        Objects.toString(response.getError());
        return response;
    }

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public StringResponse getSaleState(ResponseInfo responseInfo, RequestInfo requestInfo) {
        StringResponse response = new StringResponse();
        List<String> tranids = requestInfo.getParameters().get("tranid");
        // Rejects a missing parameter, an empty list and an empty first value alike; only the
        // first "tranid" value is ever used.
        if (tranids == null || tranids.isEmpty() || TextUtils.isEmpty(tranids.get(0))) {
            response.setError(setErrorLocalserver(responseInfo, "Not tran id"));
            return response;
        }
        String tranId = tranids.get(0);
        // Stays -1 when the status lookup throws, because the exception is swallowed. The caller
        // then receives "-1" as data rather than an error.
        int state = -1;
        if (!TextUtils.isEmpty(tranId)) {
            try {
                state = AutoCheckPaymentBusiness.getBillStatus(tranId);
            } catch (Exception e) {
            }
        }
        response.setData(String.valueOf(state));
        return response;
    }

    private void createBill(PdaSaleData body, ResponseInfo responseInfo, StringResponse response, SaleMemCache saleMemCache) {
        Sale sale = body == null ? null : body.getSale();
        if (sale == null) {
            response.setError(setErrorLocalserver(responseInfo, "Not sale data"));
            return;
        }
        // A tran id already in the store cache is not billed again. If a non-empty value is stored
        // for it, that value is returned as data, as if the call had succeeded; otherwise the
        // request fails as "duplicate order".
        if (saleMemCache.isStoreCached(sale.getTranId())) {
            String storeName = saleMemCache.getStoreName(sale.getTranId());
            if (!TextUtils.isEmpty(storeName)) response.setData(storeName);
            else response.setError(setErrorLocalserver(responseInfo, "duplicate order"));
            return;
        }
        BillCreator.BillResult billResult = BillCreator.createBill(sale);
        // On failure the message from BillCreator is passed to the client unchanged, and nothing
        // is cached, so the same sale can be retried.
        if (!billResult.succeeded) {
            response.setError(setErrorLocalserver(responseInfo, billResult.message));
            return;
        }
        // The tran id is cached before the open sale is deleted. A later request for the same tran
        // id therefore takes the duplicate branch above instead of creating a second bill.
        saleMemCache.cacheStore(sale.getDeviceCode(), sale.getTranId(), billResult.billNo);
        saleMemCache.deleteSaleAndNotify(sale.getTranId());
        response.setData(billResult.billNo);
    }


}
