/*
 * Checks, before payment starts on a handheld device, that a sale can be paid, and returns it with
 * fresh totals. The revision and tran_id query parameters, an open shift and an exact match with
 * the table lock revision are checked in that order, and the first failure is returned. The sale
 * is then taken from the server cache, its items are reloaded from the database, item times may be
 * adjusted and saved when Aeon export is enabled, and totals are accumulated then distributed
 * before the sale and its id are returned.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.item.ItemServiceBusiness;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;

import app.net.response.PaymentCheckSaleResponse;

import com.norrevik.fabi.model.pdanet.PaymentCheckSaleData;

import java.util.ArrayList;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/pda/pre-payment")
public class PrePdaPaymentController extends BaseController {
    private static final String TAG = "PdaPaymentController";

    @Produces("application/json")
    @RequiresAuthentication
    @GET
    public PaymentCheckSaleResponse checkSalePayment(ResponseInfo responseInfo, RequestInfo requestInfo) {
        List<String> saleIdParams = requestInfo.getParameters().get("tran_id");
        List<String> revisionParams = requestInfo.getParameters().get("revision");
        PaymentCheckSaleResponse stringResresponse = new PaymentCheckSaleResponse();
        // A missing revision is reported as an old revision rather than as a missing parameter, so
        // the device treats it as needing a reload.
        if (revisionParams == null || revisionParams.isEmpty()) {
            ErrorMessage err = setRevisonOld(responseInfo);
            stringResresponse.setError(err);
            return stringResresponse;
        }
        // The revision is parsed before tran_id is checked. A non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        long currentRevision = Long.parseLong(revisionParams.get(0));
        if (saleIdParams == null || saleIdParams.isEmpty()) {
            ErrorMessage err = setErrorLocalserver(responseInfo, "tran_id not found");
            stringResresponse.setError(err);
            return stringResresponse;
        }
        final String saleCode = saleIdParams.get(0);
        //Check current shift null -> không đồng ý thanh toán
        if (App.getInstance().getShiftManager().getShift() == null) {
            ErrorMessage err = setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.mess_pos_not_open_shift));
            stringResresponse.setError(err);
            return stringResresponse;
        }
        // Equality is required in both directions: a client revision of 5 against a lock revision
        // of 6 is rejected, and so is 7.
        long lockRevision = TableLockUtil.findTableById(saleCode).getRevision();
        if (lockRevision != currentRevision) {
            stringResresponse.setError(setRevisonOld(responseInfo));
            return stringResresponse;
        }
        LocalServerManager manager = LocalServerManager.getInstance();
        SaleMemCache saleMemCache = LocalServerManager.getServerState();
        Sale saleMem = saleMemCache.getCachedSale(saleCode);
        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
        ArrayList items = dataSource.getSaleDetails(saleMem.getTranId());
        // Only a null list is rejected here; an empty item list passes and goes on to the totals.
        if (items == null) {
            ErrorMessage err = setErrorLocalserver(responseInfo, App.getInstance().getStringRes(R.string.error_read_sale_db));
            stringResresponse.setError(err);
            return stringResresponse;
        }
        saleMem.setSaleItems(items);
        int newTime = ItemServiceJobs.NONE;
        // adjustItemTimes returns a positive value only when it changed something. In that case
        // the sale is saved, and a save result of zero or less is logged to analytics without
        // stopping the response.
        if (App.getInstance().getPosConfig().getStoreConfig().isHasAeonExport()) {
            newTime = ItemServiceBusiness.adjustItemTimes(saleMem, null, false, "PDA_LAN");//mem p2p
            if (newTime > 0) {
                long rs = dataSource.updateOpenSaleServer(saleMem, "item_service_pda");
                if (rs <= 0) {
                    AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "item_service_pda");
                }
            }
        }

        // Totals are accumulated before they are distributed, so distribution works on the sums
        // computed from the freshly loaded items.
        SaleCalculator.accumulateTotals(saleMem);
        SaleCalculator.distributeTotals(saleMem);

        PaymentCheckSaleData data = new PaymentCheckSaleData();
        data.setSale(saleMem);
        data.setSaleId(saleMem.getTranId());
        stringResresponse.setData(data);
        return stringResresponse;
    }
}
