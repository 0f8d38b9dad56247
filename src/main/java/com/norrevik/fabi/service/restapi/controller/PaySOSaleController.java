/*
 * Pays SO sales sent from the PDA. A payment needs an open shift, whose id is stamped on the sale.
 * SoCardBill.decideBill then decides whether to write, retry or just answer with a message. Only
 * the WRITE outcome reaches PayOrderManager.payOrderSO, and on the first success for a tran id the
 * sale is cached and its changes printed. The card bill is reconciled after every successful
 * write. A GET returns the current shift id. The POST runs the worker under the per-device
 * revision check and lock and sends no LAN broadcast.
 */
package com.norrevik.fabi.service.restapi.controller;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.so.SoBillRules;
import com.norrevik.fabi.bussiness.payorder.so.SoCardBill;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.util.SaleIdUtil;

import app.net.response.StringResponse;

import java.util.Objects;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

import app.report2.Shift;

/**
 * API localserver thanh toan order SO
 */
@RestController("/v1/pda-order/pay-sale-so")
public class PaySOSaleController extends BaseController {

    private static final String TAG = "PaySOSaleController";

    /**
     * Without an open shift the request stops before the bill decision or any write.
     */
    private void paySale(PdaSaleData saleData, ResponseInfo responseInfo, StringResponse response) {
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        Sale sale = saleData.getSale();

        Shift currentShift = App.getInstance().getShiftManager().getShift();
        if (currentShift == null) {
            response.setError(setErrorNoShift(responseInfo, "No Shift Open"));
            return;
        }
        sale.setShiftId(currentShift.getShiftId());

        // RETRY answers with an error. Every outcome other than WRITE returns the decision's
        // message as data, not as an error, and writes nothing.
        SoCardBill.BillResult bill = SoCardBill.decideBill(sale);
        if (bill.action == SoBillRules.OutcomeAction.RETRY) {
            response.setError(setErrorLocalserver(responseInfo, "check bill error"));
            return;
        }
        if (bill.action != SoBillRules.OutcomeAction.WRITE && bill.action != SoBillRules.OutcomeAction.RETRY) {
            // action khác: không ghi bill, trả về message
            response.setData(bill.message);
            return;
        }

        // A tran id already cached keeps its existing sale code and is not assigned a new one.
        boolean cached = saleMemCache.isStoreCached(sale.getTranId());
        if (!cached) {
            SaleIdUtil.assignSaleCode(sale, true);
        }
        // An empty order number is filled from the name the cache stored for this tran id.
        if (TextUtils.isEmpty(sale.getOrderNo())) {
            sale.setOrderNo(saleMemCache.getStoreName(sale.getTranId()));
        }

        PayOrderManager payOrderManager = new PayOrderManager(App.getInstance());
        // Local
        boolean insert = payOrderManager.payOrderSO(sale);
        if (insert) {
            response.setData(sale.getOrderNo());

            if (!cached) {
                saleMemCache.cacheStore(sale.getStoreUid(), sale.getTranId(), sale.getOrderNo());
                SaleChangeUtil.printTableOrder(saleData.getSaleChange(), sale, saleData.isPrintLabelEnabled(), saleData.getPrinterList(), saleData.getUserClient());
            }
            // Reconciliation follows every successful write, repeat or not.
            SoCardBill.reconcileCardBill(sale);
        } else {
            response.setError(setErrorLocalserver(responseInfo, "insert db error"));
        }
    }

    /** Lấy ra shifId phiếu bán hàng */
    @RequiresAuthentication
    @GET
    @Produces("application/json")
    public StringResponse getShift(ResponseInfo responseInfo, RequestInfo requestInfo) {
        StringResponse response = new StringResponse();
        String shifId = "";
        Shift currentShift = App.getInstance().getShiftManager().getShift();
        if (currentShift == null) {
            response.setError(setErrorNoShift(responseInfo, shifId));
            return response;
        }
        response.setData(currentShift.getShiftId());
        return response;
    }

    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse paySale(RequestInfo requestInfo, ResponseInfo responseInfo, PdaSaleData saleData) {
        StringResponse response = new StringResponse();
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        // revision user đã gửi request đến bây h.
        String deviceCode = (String) requestInfo.getHeaders().get(RetrofitClients.deviceCodeKey);
        ErrorMessage mess = checkRevisionDupplicate(saleMemCache, deviceCode, responseInfo);
        if (mess != null) {
            response.setError(mess);
            return response;
        }
        saleMemCache.markLocked(deviceCode);

        try {
            paySale(saleData, responseInfo, response);
        } finally {
            // unlock when finish
            saleMemCache.unlockId(deviceCode);
        }
        Objects.toString(response.getError());
        return response;
    }

}
